/*
 * The stand-in server's HKO paths (network/HKOApiInterface): the shops (list, filter, search,
 * sort, detail, star) and the services, answered from seed.json's hkoShops, hkoDistricts and
 * hkoServices. A shop's star is the account's like "shop/hko/<shopId>" that GeneralPaths' starred
 * path keeps.
 */
package onepass.server;

import static onepass.server.StandInServer.array;
import static onepass.server.StandInServer.filter;
import static onepass.server.StandInServer.liked;
import static onepass.server.StandInServer.str;

import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class HKOPaths {

    static void register(StandInServer s) {
        // Registered before shop/{id}, which has as many parts.
        s.on("GET", "/onepass/hko/shop/filter", false, r -> {
            JsonObject o = new JsonObject();
            o.add("districts", array(s.list("hkoDistricts")));
            o.add("serviceTypes", new com.google.gson.JsonArray());
            return o;
        });
        s.on("GET", "/onepass/hko/shop", false, r -> {
            List<JsonObject> out = filter(s.list("hkoShops"), shop -> true);
            if (Boolean.parseBoolean(r.p("starred")))
                out = filter(out, shop -> liked(r.acct, "shop", "hko", str(shop, "shopId")));
            String districts = r.p("districts");
            if (districts != null && !districts.isEmpty()) {
                List<String> ids = Arrays.asList(districts.split(","));
                out = filter(out, shop -> ids.contains(str(shop, "districtId")));
            }
            String text = r.p("searchText");
            if (text != null) {
                String t = text.toLowerCase();
                out = filter(out, shop -> str(shop, "shopName").toLowerCase().contains(t)
                        || str(shop, "address").toLowerCase().contains(t));
            }
            if (r.p("latitude") != null && r.p("longitude") != null) {
                double lat = Double.parseDouble(r.p("latitude")), lng = Double.parseDouble(r.p("longitude"));
                out.sort(Comparator.comparingDouble(shop -> Math.hypot(shop.get("latitude").getAsDouble() - lat,
                        shop.get("longitude").getAsDouble() - lng)));
            } else {
                Comparator<JsonObject> byName = Comparator.comparing(shop -> str(shop, "shopName"));
                out.sort("false".equals(r.p("ascSortByName")) ? byName.reversed() : byName);
            }
            List<JsonObject> items = new java.util.ArrayList<>();
            for (JsonObject shop : out) items.add(listItem(r.acct, shop));
            return array(items);
        });
        s.on("GET", "/onepass/hko/shop/{id}", false, r -> {
            // isSpecial asks for the shop that offers the services, whatever the id.
            boolean special = Boolean.parseBoolean(r.p("isSpecial"));
            for (JsonObject shop : s.list("hkoShops"))
                if (special ? shop.get("special").getAsBoolean() : str(shop, "shopId").equals(r.p("id")))
                    return detail(r.acct, shop);
            throw new StandInServer.Fail(404, "not_found", "No HKO shop " + r.p("id"));
        });
        s.on("GET", "/onepass/hko/service", false, r -> array(s.list("hkoServices")));
    }

    /** A shop as ABBrandObject. */
    static JsonObject listItem(StandInServer.Account a, JsonObject shop) {
        JsonObject o = shop.deepCopy();
        o.addProperty("id", str(shop, "shopId"));
        o.addProperty("name", str(shop, "shopName"));
        o.addProperty("district", str(shop, "districtId"));
        o.addProperty("starred", liked(a, "shop", "hko", str(shop, "shopId")));
        return o;
    }

    /** A shop as HKOLocationObject. */
    static JsonObject detail(StandInServer.Account a, JsonObject shop) {
        JsonObject o = new JsonObject();
        o.addProperty("id", str(shop, "shopId"));
        o.addProperty("name", str(shop, "shopName"));
        for (String k : new String[]{"image", "address", "phoneNumber", "workStartTime", "workEndTime", "remark"})
            o.addProperty(k, str(shop, k));
        o.add("latitude", shop.get("latitude"));
        o.add("longitude", shop.get("longitude"));
        o.addProperty("starred", liked(a, "shop", "hko", str(shop, "shopId")));
        return o;
    }
}
