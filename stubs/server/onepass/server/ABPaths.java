/*
 * The stand-in backend's About Beauty paths (network/ABApiInterface): brands and their shops from
 * the seed (buId 2), the filter dictionary, days off and slots, bookings, records and cancelling. A
 * booking is kept in the account's appointments in the calendar's shape (DateAppointmentObject)
 * with the About Beauty fields beside it. Also the skin analysis pages. Part of the stand-in
 * server (StandInServer), not the real backend.
 */
package onepass.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import onepass.server.StandInServer.Account;
import onepass.server.StandInServer.Fail;
import onepass.server.StandInServer.Raw;
import onepass.server.StandInServer.Req;

import static onepass.server.DrVioPaths.HOURS;
import static onepass.server.DrVioPaths.MINUTES;
import static onepass.server.DrVioPaths.YMD;
import static onepass.server.DrVioPaths.empty;
import static onepass.server.DrVioPaths.in;
import static onepass.server.DrVioPaths.pair;
import static onepass.server.DrVioPaths.workingDay;
import static onepass.server.StandInServer.array;
import static onepass.server.StandInServer.byKey;
import static onepass.server.StandInServer.filter;
import static onepass.server.StandInServer.liked;
import static onepass.server.StandInServer.str;

class ABPaths {

    static final int BU = 2;
    static final AtomicInteger NEXT_ID = new AtomicInteger(2000);

    static void register(StandInServer s) {
        s.on("GET", "/onepass/ab/brand/filter", false, r -> {
            JsonObject o = new JsonObject();
            JsonArray types = new JsonArray(), districts = new JsonArray();
            for (JsonObject sv : services(s)) types.add(intPair(sv.get("id").getAsInt(), str(sv, "name")));
            JsonArray dict = s.seed.getAsJsonObject("dictionaries").getAsJsonArray("districts");
            for (int i = 0; i < dict.size(); i++) districts.add(intPair(i + 1, str(dict.get(i).getAsJsonObject(), "name")));
            o.add("serviceTypes", types);
            o.add("districts", districts);
            return o;
        });
        s.on("GET", "/onepass/ab/brand", false, r -> {
            List<JsonObject> rows = new ArrayList<>();
            if (r.p("searchText") != null) {
                String q = r.p("searchText").toLowerCase();
                for (JsonObject shop : shops(s)) {
                    JsonObject row = row(s, r.acct, shop);
                    if ((str(row, "brandName") + " " + str(row, "shopName") + " " + str(row, "address")).toLowerCase().contains(q)) rows.add(row);
                }
                return array(rows);
            }
            for (JsonObject shop : shops(s)) {
                JsonObject row = row(s, r.acct, shop);
                if (Boolean.parseBoolean(r.p("starred")) && !row.get("starred").getAsBoolean()) continue;
                if (!empty(r.p("districts")) && !in(r.p("districts"), String.valueOf(districtCode(s, str(shop, "district"))))) continue;
                if (!empty(r.p("serviceTypes"))) {
                    boolean any = false;
                    for (JsonElement e : brand(s, shop.get("brandId").getAsInt()).getAsJsonArray("services")) any |= in(r.p("serviceTypes"), e.getAsString());
                    if (!any) continue;
                }
                rows.add(row);
            }
            if (r.p("latitude") != null && r.p("longitude") != null) {
                double lat = Double.parseDouble(r.p("latitude")), lng = Double.parseDouble(r.p("longitude"));
                rows.sort(Comparator.comparingDouble(o -> Math.hypot(o.get("latitude").getAsDouble() - lat, o.get("longitude").getAsDouble() - lng)));
            } else {
                Comparator<JsonObject> byName = Comparator.comparing(o -> str(o, "brandName") + " " + str(o, "shopName"));
                rows.sort("false".equals(r.p("ascSortByName")) ? byName.reversed() : byName);
            }
            return array(rows);
        });
        s.on("GET", "/onepass/ab/brand/{brandId}", false, r -> row(s, r.acct, shopOf(s, r.p("brandId"))));
        // The skin analysis pages (onepass.ab.skin.url): a plain page headed by the topic its name gives.
        s.on("GET", "/ab/{page}", false, r -> {
            String topic = r.p("page").replaceAll("(_en|_zh_tw|_zh_cn)?\\.html$", "").replace('_', ' ');
            topic = Character.toUpperCase(topic.charAt(0)) + topic.substring(1);
            return new Raw(("<html><body><h1>" + topic + "</h1></body></html>").getBytes(StandardCharsets.UTF_8), "text/html");
        });
        s.on("GET", "/onepass/dictionary/ab/nature-of-service", false, r -> {
            JsonArray a = new JsonArray();
            a.add(pair("FIRST_VISIT", "First visit"));
            a.add(pair("FOLLOW_UP", "Follow-up treatment"));
            a.add(pair("CONSULTATION", "Consultation"));
            return a;
        });

        // ---- booking ----
        s.on("GET", "/onepass/ab/appointment/days-off", true, r -> {
            String brandId = str(shopOf(s, r.p("brandId")), "brandId");
            LocalDate today = LocalDate.now();
            JsonObject o = DrVioPaths.dates(s, null);
            // days on which every slot of the brand is taken count as booked
            for (JsonElement m : o.getAsJsonArray("appointmentDates"))
                for (int i = 0; i <= DrVioPaths.DAYS_AHEAD; i++) {
                    LocalDate d = today.plusDays(i);
                    String name = d.getMonth().getDisplayName(java.time.format.TextStyle.SHORT, java.util.Locale.ENGLISH);
                    if (name.equals(str(m.getAsJsonObject(), "month")) && workingDay(d) && fullyBooked(s, brandId, d))
                        m.getAsJsonObject().getAsJsonArray("bookedDates").add(d.format(YMD));
                }
            return o;
        });
        s.on("GET", "/onepass/ab/brand/{brandId}/appointment-slots/{date}", true, r -> {
            String brandId = str(shopOf(s, r.p("brandId")), "brandId");
            LocalDate day = LocalDate.parse(r.p("date"), YMD);
            JsonArray slots = new JsonArray();
            if (workingDay(day)) for (int h : HOURS) {
                JsonObject o = new JsonObject();
                o.addProperty("hour", h);
                JsonArray free = new JsonArray(), booked = new JsonArray();
                for (String m : MINUTES) {
                    boolean taken = taken(s, brandId, day, String.format("%02d:%s", h, m))
                            || day.equals(LocalDate.now()) && LocalTime.of(h, Integer.parseInt(m)).isBefore(LocalTime.now());
                    (taken ? booked : free).add(m);
                }
                o.add("available", free);
                o.add("booked", booked);
                slots.add(o);
            }
            JsonObject o = new JsonObject();
            o.add("timeSlots", slots);
            return o;
        });
        s.on("POST", "/onepass/ab/appointment", true, r -> {
            JsonObject b = r.body();
            for (String k : new String[]{"brandId", "bookingDateTime", "firstName", "lastName", "phone", "natureService"})
                if (empty(str(b, k))) throw new Fail(400, "invalid_request", k + " is required");
            if (!b.has("services") || b.getAsJsonArray("services").size() == 0) throw new Fail(400, "invalid_request", "services is required");
            JsonObject shop = shopOf(s, str(b, "brandId")), brand = brand(s, shop.get("brandId").getAsInt());
            String[] when = str(b, "bookingDateTime").split("T");
            LocalDate day = LocalDate.parse(when[0], YMD);
            String time = when[1].substring(0, 2) + ":" + when[1].substring(2, 4);
            if (!workingDay(day) || day.isBefore(LocalDate.now()) || taken(s, str(brand, "brandId"), day, time))
                throw new Fail(400, "invalid_request", "This time is not available");
            JsonArray services = new JsonArray();
            List<String> names = new ArrayList<>();
            for (JsonElement id : b.getAsJsonArray("services")) {
                JsonObject sv = service(s, id.getAsInt());
                services.add(intPair(id.getAsInt(), str(sv, "name")));
                names.add(str(sv, "name"));
            }
            JsonObject a = new JsonObject(), st = new JsonObject();
            st.addProperty("id", "1");
            st.addProperty("name", "Pending");
            a.add("status", st);
            a.addProperty("buName", "About Beauty");
            a.addProperty("buId", BU);
            a.addProperty("appointmentId", String.valueOf(NEXT_ID.incrementAndGet()));
            a.addProperty("date", day.toString());
            a.addProperty("time", time);
            a.addProperty("shopName", str(brand, "brandName") + " (" + str(shop, "shopName") + ")");
            a.addProperty("service", String.join(", ", names));
            // About Beauty's own fields
            a.addProperty("brandId", brand.get("brandId").getAsInt());
            a.addProperty("shopId", shop.get("shopId").getAsInt());
            a.add("services", services);
            a.addProperty("patientFirstname", str(b, "firstName"));
            a.addProperty("patientSurname", str(b, "lastName"));
            a.addProperty("phone", str(b, "phone"));
            a.addProperty("natureService", str(b, "natureService"));
            a.addProperty("couponId", str(b, "couponId"));
            a.addProperty("otherRemark", str(b, "otherRemark"));
            a.addProperty("createDate", LocalDate.now().format(YMD));
            r.acct.appointments.add(a);
            JsonObject o = new JsonObject();
            o.addProperty("id", Integer.parseInt(str(a, "appointmentId")));
            return o;
        });
        s.on("GET", "/onepass/ab/appointment", true, r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject a : mine(r.acct))
                if (empty(r.p("statuses")) || in(r.p("statuses"), statusKey(a))) out.add(record(s, a));
            Comparator<JsonObject> byTime = Comparator.comparing(o -> str(o, "date") + str(o, "time"));
            out.sort("DESC".equalsIgnoreCase(r.p("sortByDate")) ? byTime.reversed() : byTime);
            return array(out);
        });
        s.on("GET", "/onepass/ab/appointment/{appointmentId}", true, r -> record(s, appointment(r.acct, r.p("appointmentId"))));
        s.on("POST", "/onepass/ab/appointment/{appointmentId}/cancel", true, r -> {
            JsonObject a = appointment(r.acct, r.p("appointmentId"));
            if (!"1".equals(DrVioPaths.statusId(a)) && !"2".equals(DrVioPaths.statusId(a)))
                throw new Fail(400, "invalid_request", "This appointment can no longer be cancelled");
            JsonObject st = new JsonObject();
            st.addProperty("id", "0");
            st.addProperty("name", "Cancelled");
            a.add("status", st);
            return null;
        });
    }

    // ---- slots ----

    static boolean taken(StandInServer s, String brandId, LocalDate day, String time) {
        for (Account acct : s.accounts.values())
            for (JsonObject a : mine(acct))
                if (!"0".equals(DrVioPaths.statusId(a)) && str(a, "brandId").equals(brandId)
                        && str(a, "date").equals(day.toString()) && str(a, "time").equals(time)) return true;
        return false;
    }

    static boolean fullyBooked(StandInServer s, String brandId, LocalDate day) {
        for (int h : HOURS) for (String m : MINUTES) if (!taken(s, brandId, day, String.format("%02d:%s", h, m))) return false;
        return true;
    }

    // ---- records ----

    static List<JsonObject> mine(Account a) {
        return StandInServer.appointments(a, BU);
    }

    /** The status ids of ABAppointmentObject (PENDING, CANCELED, CONFIRMED, COMPLETED). */
    static String statusKey(JsonObject a) {
        switch (DrVioPaths.statusId(a)) {
            case "0": return "CANCELED";
            case "1": return "PENDING";
            case "2": return "CONFIRMED";
            default: return "COMPLETED";
        }
    }

    /** ABAppointmentObject: dates yyyyMMdd, time HHmmss. */
    static JsonObject record(StandInServer s, JsonObject a) {
        JsonObject o = new JsonObject(), shop = shopOf(s, str(a, "brandId")), brand = brand(s, a.get("brandId").getAsInt());
        for (JsonObject x : shops(s)) if (str(x, "shopId").equals(str(a, "shopId"))) shop = x;
        o.addProperty("id", Integer.parseInt(str(a, "appointmentId")));
        o.addProperty("shopName", str(shop, "shopName"));
        o.addProperty("shopLocation", str(shop, "address"));
        o.addProperty("phone", str(shop, "phoneNumber"));
        o.add("latitude", shop.get("latitude"));
        o.add("longitude", shop.get("longitude"));
        o.add("status", pair(statusKey(a), str(a.getAsJsonObject("status"), "name")));
        o.addProperty("patientFirstname", str(a, "patientFirstname"));
        o.addProperty("patientSurname", str(a, "patientSurname"));
        o.addProperty("customerName", str(a, "patientSurname") + " " + str(a, "patientFirstname"));
        o.addProperty("brandId", brand.get("brandId").getAsInt());
        o.addProperty("brandName", str(brand, "brandName"));
        o.addProperty("createDate", str(a, "createDate"));
        o.addProperty("date", str(a, "date").replace("-", ""));
        o.addProperty("time", str(a, "time").replace(":", "") + "00");
        o.add("therapists", new JsonArray());
        o.add("schedule", shop.get("schedule"));
        o.add("services", a.get("services"));
        return o;
    }

    static JsonObject appointment(Account acct, String id) {
        return byKey(mine(acct), "appointmentId", id, "appointment");
    }

    // ---- brands and shops ----

    static List<JsonObject> shops(StandInServer s) { return filter(s.list("shops"), x -> x.get("buId").getAsInt() == BU); }

    static List<JsonObject> services(StandInServer s) { return filter(s.list("services"), x -> x.get("buId").getAsInt() == BU); }

    static JsonObject service(StandInServer s, int id) {
        for (JsonObject x : services(s)) if (x.get("id").getAsInt() == id) return x;
        throw new Fail(400, "invalid_request", "No service " + id);
    }

    static JsonObject brand(StandInServer s, int brandId) {
        for (JsonObject b : s.list("brands")) if (b.get("buId").getAsInt() == BU && b.get("brandId").getAsInt() == brandId) return b;
        throw new Fail(404, "not_found", "No brand " + brandId);
    }

    /** The brand's shop (the app names a listed shop by its brandId: each shop has a brand of its own). */
    static JsonObject shopOf(StandInServer s, String brandId) {
        return byKey(shops(s), "brandId", brandId, "brand");
    }

    static int districtCode(StandInServer s, String district) {
        JsonArray dict = s.seed.getAsJsonObject("dictionaries").getAsJsonArray("districts");
        for (int i = 0; i < dict.size(); i++) if (str(dict.get(i).getAsJsonObject(), "id").equals(district)) return i + 1;
        return 0;
    }

    /** ABBrandObject: one row per shop, with its brand's fields and services. */
    static JsonObject row(StandInServer s, Account acct, JsonObject shop) {
        JsonObject brand = brand(s, shop.get("brandId").getAsInt()), o = new JsonObject();
        JsonArray services = new JsonArray();
        for (JsonElement id : brand.getAsJsonArray("services")) services.add(intPair(id.getAsInt(), str(service(s, id.getAsInt()), "name")));
        o.addProperty("id", str(shop, "shopId"));
        o.addProperty("name", str(brand, "brandName"));
        o.addProperty("address", str(shop, "address"));
        o.addProperty("phone", str(shop, "phoneNumber"));
        o.addProperty("allowBooking", true);
        o.add("serviceTypes", new JsonArray());
        o.addProperty("district", DrVioPaths.districtName(s, str(shop, "district")));
        o.addProperty("starred", liked(acct, "brand", "ab", str(brand, "brandId")));
        o.add("longitude", shop.get("longitude"));
        o.add("latitude", shop.get("latitude"));
        o.addProperty("brandId", brand.get("brandId").getAsInt());
        o.addProperty("brandName", str(brand, "brandName"));
        o.addProperty("image", str(brand, "image"));
        o.addProperty("shopId", shop.get("shopId").getAsInt());
        o.addProperty("stringShopId", str(shop, "shopId"));
        o.addProperty("shopName", str(shop, "shopName"));
        o.addProperty("phoneNumber", str(shop, "phoneNumber"));
        o.add("schedule", shop.get("schedule"));
        o.add("services", services);
        JsonObject dto = new JsonObject();
        dto.addProperty("shopName", str(shop, "shopName"));
        dto.addProperty("brandName", str(brand, "brandName"));
        dto.addProperty("id", brand.get("brandId").getAsInt());
        dto.addProperty("image", str(brand, "image"));
        dto.addProperty("phoneNumber", str(shop, "phoneNumber"));
        dto.addProperty("address", str(shop, "address"));
        dto.addProperty("district", DrVioPaths.districtName(s, str(shop, "district")));
        dto.add("services", services);
        dto.add("schedule", shop.get("schedule"));
        o.add("abBrandDetailsDto", dto);
        return o;
    }

    static JsonObject intPair(int id, String name) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", name);
        return o;
    }
}
