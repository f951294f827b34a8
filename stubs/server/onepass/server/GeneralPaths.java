/*
 * The stand-in backend's general paths (network/GeneralApiInterface and configure.json): account,
 * system lists, membership cards, search, calendar, messages, coupons, likes. Part of the stand-in
 * server (StandInServer), not the real backend.
 */
package onepass.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.TreeSet;

import onepass.server.StandInServer.Account;
import onepass.server.StandInServer.Fail;
import onepass.server.StandInServer.Raw;
import onepass.server.StandInServer.Req;

import static onepass.server.StandInServer.array;
import static onepass.server.StandInServer.byKey;
import static onepass.server.StandInServer.filter;
import static onepass.server.StandInServer.str;

/**
 * Registers handlers on the given server, and each handler answers a JSON object or array, raw
 * bytes, a string array or null. Per-user state lives on the account that the request carries: its
 * profile fields, cards, likes, read messages, coupon statuses and deletions, and health records.
 * Seed lists are read from the server by name. Each coupon request rebuilds its coupons from the
 * seed list, applies the account's status, which is NEW where none is set, and drops deleted
 * coupons and expired ones that were not collected. Activation PINs, card PINs and reset passwords
 * are made with one shared Random and printed to standard output.
 */
class GeneralPaths {

    static final String[] INFO = {"firstName", "lastName", "phoneNumber", "email", "birthDay", "birthMonth", "gender", "ageRangeId", "preferredLanguage"};
    static final Random RANDOM = new Random();

    static void register(StandInServer s) {
        s.on("GET", "/configure.json", false, r -> {
            JsonObject o = new JsonObject(), link = new JsonObject();
            o.addProperty("head-android", StandInServer.VERSION);
            link.addProperty(StandInServer.VERSION, "http://127.0.0.1:" + s.port + "/onepass");
            o.add("link", link);
            o.addProperty("china_life_webshop_url", "http://127.0.0.1:" + s.port + "/onepass/chlf/webshop");
            return o;
        });
        s.on("GET", "/onepass/chlf/webshop", false, r -> new Raw("<html><body><h1>China Life web shop (stand-in)</h1></body></html>".getBytes(StandardCharsets.UTF_8), "text/html"));
        s.on("GET", "/onepass/system/blob/{id}", false, r -> {
            byte[] b = s.blobs.get(r.p("id"));
            if (b == null) throw new Fail(404, "not_found", "No blob " + r.p("id"));
            return new Raw(b, b.length > 3 && b[1] == 'P' && b[2] == 'N' ? "image/png" : "application/octet-stream");
        });
        // The QR chart of the virtual card and coupons (setting onepass.qrchart.url): cht=qr, chs=WxH, chl=text.
        s.on("GET", "/chart", false, r -> {
            if (!"qr".equals(r.p("cht"))) throw new Fail(400, "invalid_request", "Only cht=qr is drawn");
            String[] size = String.valueOf(r.p("chs")).split("x");
            BitMatrix qr = new QRCodeWriter().encode(r.p("chl"), BarcodeFormat.QR_CODE, Integer.parseInt(size[0]), Integer.parseInt(size[1]));
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            MatrixToImageWriter.writeToStream(qr, "PNG", png);
            return new Raw(png.toByteArray(), "image/png");
        });

        // ---- account ----
        s.on("POST", "/onepass/user/register", false, r -> {
            String email = r.p("email");
            if (email == null || email.trim().isEmpty() || r.p("password") == null)
                throw new Fail(400, "invalid_request", "Email and password are required");
            if (s.accountByEmail(email) != null) throw new Fail(400, "invalid_request", "Email already registered");
            Account a = new Account();
            a.email = email.trim();
            a.password = r.p("password");
            for (String k : INFO) copy(r, a.info, k);
            a.info.addProperty("email", a.email);
            if (!a.info.has("preferredLanguage")) a.info.addProperty("preferredLanguage", "ENGLISH");
            a.onePassId = r.p("onePassId") != null && !r.p("onePassId").isEmpty() ? r.p("onePassId") : String.format("8%011d", Math.abs(RANDOM.nextLong()) % 100000000000L);
            s.accounts.put(a.email.toLowerCase(), a);
            newPin(a);
            return new JsonObject();
        });
        s.on("POST", "/onepass/user/activation", false, r -> {
            Account a = s.accountByEmail(r.p("email"));
            if (a == null || a.pin == null || !a.pin.equals(r.p("pin")))
                throw new Fail(400, "invalid_pin", "Activation PIN is not valid");
            a.locked = false;
            a.pin = null;
            return new JsonObject();
        });
        s.on("POST", "/onepass/user/activation/pin", false, r -> {
            Account a = s.accountByEmail(r.p("email"));
            if (a == null) throw new Fail(400, "invalid_request", "Email is not registered");
            if (!a.locked) throw new Fail(400, "invalid_request", "Account is already activated");
            newPin(a);
            return null;
        });
        s.on("POST", "/onepass/oauth/token", false, r -> {
            if ("refresh_token".equals(r.p("grant_type"))) {
                Account a = s.tokens.get(String.valueOf(r.p("refresh_token")));
                if (a == null) throw new Fail(401, "invalid_grant", "Invalid refresh token");
                s.tokens.remove(r.p("refresh_token"));
                return tokens(s, a);
            }
            String email = r.p("username") != null ? r.p("username") : r.p("email");
            Account a = s.accountByEmail(email);
            if (a == null || !a.password.equals(r.p("password"))) throw new Fail(400, "invalid_grant", "Bad credentials");
            if (a.locked) throw new Fail(400, "invalid_grant", "User account is locked");
            return tokens(s, a);
        });
        s.on("POST", "/onepass/user/password/forgot", false, r -> {
            Account a = s.accountByEmail(r.p("email"));
            if (a == null) throw new Fail(400, "invalid_request", "Email is not registered");
            a.password = Long.toString(Math.abs(RANDOM.nextLong()), 36).substring(0, 8);
            System.out.println("[stand-in server] new password for " + a.email + ": " + a.password);
            return new JsonObject();
        });
        s.on("GET", "/onepass/user/profile", true, r -> r.acct.info);
        s.on("PUT", "/onepass/user/profile", true, r -> {
            for (String k : INFO) if (!k.equals("email")) copy(r, r.acct.info, k);
            return r.acct.info;
        });
        s.on("PUT", "/onepass/user/password", true, r -> {
            if (!r.acct.password.equals(r.p("oldPassword"))) throw new Fail(400, "invalid_request", "Old password is not correct");
            r.acct.password = r.p("newPassword");
            return new JsonObject();
        });
        s.on("POST", "/onepass/user/profile/image", true, r -> {
            byte[] img = r.files.isEmpty() ? null : r.files.values().iterator().next();
            if (img == null || img.length == 0) throw new Fail(400, "invalid_request", "No image");
            r.acct.image = img;
            return null;
        });
        s.on("GET", "/onepass/user/profile/image", true, r -> {
            byte[] img = r.acct.image != null ? r.acct.image : s.blobs.get("1");
            return new Raw(img, "image/png");
        });
        s.on("POST", "/onepass/user/device", true, r -> {
            String id = String.valueOf(r.acct.devices.size() + 1);
            r.acct.devices.put(id, r.p("token"));
            JsonObject o = new JsonObject();
            o.addProperty("id", Integer.parseInt(id));
            return o;
        });
        s.on("DELETE", "/onepass/user/device/{id}", true, r -> {
            if (r.acct.devices.remove(r.p("id")) == null) throw new Fail(404, "not_found", "No device " + r.p("id"));
            return null;
        });
        s.on("PUT", "/onepass/user/profile/locale", true, r -> { r.acct.locale = r.p("value"); return null; });

        // ---- system lists ----
        s.on("GET", "/onepass/user/bu", true, r -> array(s.list("buList")));
        s.on("GET", "/onepass/general/bu", false, r -> array(s.list("buList")));
        s.on("GET", "/onepass/dictionary/age-range", false, r -> array(s.list("ageRanges")));
        s.on("GET", "/onepass/system/version/{id}", false, r -> {
            String[] names = {"", "THMD", "DRVIO", "HKKC", "ABOUT", "HKO", "Q9", "HV"};
            int id = r.i("id", 0);
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("buNmae", id < names.length ? names[id] : "");
            o.addProperty("versionCode", 1);
            return o;
        });
        s.on("GET", "/onepass/message/new-count", true, r -> {
            JsonObject o = new JsonObject();
            o.addProperty("newMessageCount", filter(s.list("messages"), m -> !r.acct.readMessages.contains(m.get("id").getAsInt())).size());
            o.addProperty("newCouponCount", filter(coupons(s, r.acct), c -> "NEW".equals(str(c, "status"))).size());
            return o;
        });

        // ---- OnePass ID, virtual card, membership cards ----
        s.on("GET", "/onepass/user/profile/onepass-id", true, r -> value(r.acct.onePassId));
        s.on("POST", "/onepass/user/profile/onepass-id/verify", true, r -> {
            r.acct.cardPin = String.format("%06d", RANDOM.nextInt(1000000));
            System.out.println("[stand-in server] virtual card PIN for " + r.acct.email + ": " + r.acct.cardPin);
            return new JsonObject();
        });
        s.on("PUT", "/onepass/user/profile/onepass-id", true, r -> {
            String old = r.p("oldOnePassId"), neu = r.p("newOnePassId");
            if (r.acct.cardPin == null || !r.acct.cardPin.equals(r.p("pin"))) throw new Fail(400, "invalid_pin", "PIN is not valid");
            if (old != null && !old.equals(r.acct.onePassId)) throw new Fail(400, "invalid_request", "OnePass ID does not match");
            if (neu == null || !neu.matches("\\d{6,}")) throw new Fail(400, "invalid_request", "New OnePass ID is not valid");
            r.acct.onePassId = neu;
            r.acct.cardPin = null;
            return value(neu);
        });
        s.on("GET", "/onepass/user/membership", true, r -> {
            JsonObject o = new JsonObject();
            o.add("list", array(r.acct.cards));
            return o;
        });
        s.on("POST", "/onepass/user/membership", true, r -> {
            int buId = r.i("buId", 0);
            String cardId = r.p("cardId");
            if (buId == 0 || cardId == null || cardId.isEmpty()) throw new Fail(400, "invalid_request", "Membership card is not valid");
            if (filter(s.list("members"), m -> m.get("buId").getAsInt() == buId && str(m, "cardId").equals(cardId)).isEmpty())
                throw new Fail(404, "not_found", "Member not found");
            for (JsonObject c : r.acct.cards)
                if (c.get("buId").getAsInt() == buId && str(c, "memberId").equals(cardId)) throw new Fail(400, "invalid_request", "Card already bound");
            JsonObject c = new JsonObject();
            c.addProperty("bindingId", r.acct.cards.isEmpty() ? 1 : r.acct.cards.get(r.acct.cards.size() - 1).get("bindingId").getAsInt() + 1);
            c.addProperty("buId", buId);
            c.addProperty("shopId", r.p("storesId"));
            c.addProperty("memberId", cardId);
            c.addProperty("memberName", (str(r.acct.info, "lastName") + " " + str(r.acct.info, "firstName")).trim());
            JsonObject shop = clinicOrShop(s, r.p("storesId"));
            c.addProperty("clinicName", shop == null ? "" : str(shop, shop.has("name") ? "name" : "shopName"));
            c.addProperty("clinicAddress", shop == null ? "" : str(shop, "address"));
            r.acct.cards.add(c);
            return null;
        });
        s.on("DELETE", "/onepass/user/membership", true, r -> {
            List<String> ids = Arrays.asList(String.valueOf(r.p("bindingIds")).split(","));
            if (!r.acct.cards.removeIf(c -> ids.contains(str(c, "bindingId")))) throw new Fail(404, "not_found", "No card " + r.p("bindingIds"));
            return null;
        });

        // ---- search, calendar ----
        s.on("GET", "/onepass/search", false, r -> {
            String q = String.valueOf(r.p("searchText")).toLowerCase();
            JsonArray out = new JsonArray();
            for (JsonObject c : s.list("clinics")) {
                List<JsonObject> docs = filter(s.list("doctors"), d -> str(d, "clinicId").equals(str(c, "id")));
                int before = out.size();
                for (JsonObject d : docs)
                    if (str(d, "name").toLowerCase().contains(q) || str(d, "specialist").toLowerCase().contains(q)) out.add(searchRow(s, r.acct, c, d));
                if (out.size() == before && (str(c, "name") + " " + str(c, "address") + " " + str(c, "district")).toLowerCase().contains(q))
                    out.add(searchRow(s, r.acct, c, null));
            }
            for (JsonObject shop : s.list("shops")) {
                JsonObject brand = brand(s, shop.get("brandId").getAsInt());
                if ((str(shop, "shopName") + " " + str(shop, "address") + " " + str(brand, "brandName")).toLowerCase().contains(q)) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", str(shop, "shopId"));
                    o.addProperty("name", str(brand, "brandName") + " - " + str(shop, "shopName"));
                    o.addProperty("address", str(shop, "address"));
                    o.addProperty("phone", str(shop, "phoneNumber"));
                    o.addProperty("phoneNumber", str(shop, "phoneNumber"));
                    o.addProperty("district", str(shop, "district"));
                    o.addProperty("buId", str(shop, "buId"));
                    o.addProperty("allowBooking", true);
                    o.add("serviceTypes", new JsonArray());
                    o.addProperty("gender", "");
                    // HomeSearchResultActvity stars AB rows as "brand" and HKO rows as "shop", by the row's id.
                    o.addProperty("starred", StandInServer.liked(r.acct, shop.get("buId").getAsInt() == 7 ? "shop" : "brand", s.group(shop.get("buId").getAsInt()), str(shop, "shopId")));
                    out.add(o);
                }
            }
            return out;
        });
        // The calendar screens read date as yyyyMMdd and time as HHmmss (AppointmentFromCalendarActivity
        // parses both so), whatever separators the BU booking paths kept.
        s.on("GET", "/onepass/appointment/dates", true, r -> {
            TreeSet<String> dates = new TreeSet<>();
            for (JsonObject a : r.acct.appointments) dates.add(digits(str(a, "date")));
            return dates.toArray(new String[0]);
        });
        s.on("GET", "/onepass/appointment/date/{date}", true, r -> {
            List<JsonObject> day = filter(calendarRows(r.acct), a -> str(a, "date").equals(digits(r.p("date"))));
            day.sort(Comparator.comparing(a -> str(a, "time")));
            return array(day);
        });
        s.on("GET", "/onepass/appointment", true, r -> {
            List<JsonObject> all = calendarRows(r.acct);
            Comparator<JsonObject> byTime = Comparator.comparing(a -> str(a, "date") + " " + str(a, "time"));
            all.sort("desc".equalsIgnoreCase(r.p("sort")) ? byTime.reversed() : byTime);
            return array(all);
        });

        // ---- messages ----
        s.on("GET", "/onepass/message", true, r -> {
            String q = r.p("keyword") == null ? "" : r.p("keyword").toLowerCase();
            JsonArray out = new JsonArray();
            for (JsonObject m : s.list("messages")) {
                if (!(str(m, "title") + " " + str(m, "message")).toLowerCase().contains(q)) continue;
                JsonObject o = m.deepCopy();
                o.addProperty("newFlag", !r.acct.readMessages.contains(m.get("id").getAsInt()));
                out.add(o);
            }
            return out;
        });
        s.on("GET", "/onepass/message/{id}", true, r -> {
            for (JsonObject m : s.list("messages"))
                if (str(m, "id").equals(r.p("id"))) {
                    JsonObject o = m.deepCopy();
                    o.addProperty("firstName", str(r.acct.info, "firstName"));
                    o.addProperty("lastName", str(r.acct.info, "lastName"));
                    return o;
                }
            throw new Fail(404, "not_found", "No message " + r.p("id"));
        });
        s.on("PUT", "/onepass/message/{id}/read", true, r -> { r.acct.readMessages.add(r.i("id", 0)); return null; });

        // ---- coupons ----
        s.on("GET", "/onepass/coupon", true, r -> {
            // filter: the list screen's spinner position (all, new, collected, OnePass (BU 1), China Life,
            // THMD, DrVio, About Beauty, HKHC); sort true = soonest expiry first, else newest first.
            int[] bu = {0, 0, 0, 1, 6, 4, 3, 2, 5};
            int f = r.i("filter", 0);
            List<JsonObject> out = filter(coupons(s, r.acct), c ->
                    f == 1 ? "NEW".equals(str(c, "status")) : f == 2 ? "COLLECTED".equals(str(c, "status"))
                            : f >= 3 && f < bu.length ? c.get("buId").getAsInt() == bu[f] : true);
            if (r.i("businessUnitId", 0) != 0) out = filter(out, c -> str(c, "buId").equals(r.p("businessUnitId")));
            return array(sorted(out, Boolean.parseBoolean(r.p("ascSortByExpireDate"))));
        });
        s.on("GET", "/onepass/coupon/featured", true, r -> {
            List<JsonObject> out = coupons(s, r.acct);
            if (r.p("businessUnitId") != null) out = filter(out, c -> str(c, "buId").equals(r.p("businessUnitId")));
            String status = r.p("status") != null ? r.p("status") : Boolean.parseBoolean(r.p("isNew")) ? "NEW" : "";
            if (!status.isEmpty()) out = filter(out, c -> str(c, "status").equals(status));
            return array(sorted(out, Boolean.parseBoolean(r.p("ascSortByExpireDate"))));
        });
        s.on("GET", "/onepass/coupon/mine", true, r -> {
            // Collected and redeemed ones; a collected one past its date is answered EXPIRED.
            List<JsonObject> mine = filter(coupons(s, r.acct), c -> "COLLECTED".equals(str(c, "status")) || "REDEEMED".equals(str(c, "status")));
            for (JsonObject c : mine)
                if ("COLLECTED".equals(str(c, "status")) && LocalDate.parse(str(c, "expireDate"), DateTimeFormatter.BASIC_ISO_DATE).isBefore(LocalDate.now())) c.addProperty("status", "EXPIRED");
            return array(mine);
        });
        s.on("GET", "/onepass/coupon/business-unit/{businessUnitId}", true, r -> {
            // The account's coupons (not deleted, not expired) that can be used when booking with this BU.
            return array(filter(coupons(s, r.acct), c -> str(c, "consumeBuId").equals(r.p("businessUnitId"))));
        });
        s.on("GET", "/onepass/coupon/detail/{couponId}", true, r -> coupon(s, r.acct, r.p("couponId")));
        s.on("PUT", "/onepass/coupon/detail/{couponId}/status", true, r -> {
            JsonObject c = coupon(s, r.acct, r.p("couponId"));
            String st = r.p("value");
            if (!Arrays.asList("NEW", "VIEWED", "COLLECTED", "UNCOLLECTED").contains(st)) throw new Fail(400, "invalid_request", "Unknown status " + st);
            r.acct.couponStatus.put(str(c, "couponId"), st);
            return null;
        });
        s.on("DELETE", "/onepass/coupon/mine", true, r -> {
            for (String id : String.valueOf(r.p("ids")).split(",")) r.acct.deletedCoupons.add(str(coupon(s, r.acct, id.trim()), "couponId"));
            return null;
        });

        // ---- likes, eye test, health data, China Life ----
        s.on("PUT", "/onepass/user/profile/starred/{partyType}/{partyGroup}/{id}", true, r -> {
            String key = r.p("partyType") + "/" + r.p("partyGroup") + "/" + r.p("id");
            boolean like = Boolean.parseBoolean(r.p("value"));
            if (like) r.acct.likes.add(key); else r.acct.likes.remove(key);
            if ("shop".equals(r.p("partyType"))) return null; // HKOApiInterface's shop star reads no answer
            JsonObject o = new JsonObject();
            o.addProperty("isLike", like);
            return o;
        });
        s.on("POST", "/onepass/hko/eye-test", false, r -> { sent(r, "eyeTest"); return null; });
        s.on("GET", "/onepass/health-management/{category}/records", true, r -> {
            // Records of this category (obesity, cholesterol, blood-pressure, glucose), by month.
            List<JsonObject> recs = filter(r.acct.records, x -> str(x, "category").equals(r.p("category"))
                    && (r.p("type") == null || r.p("type").isEmpty() || !x.has("type") || str(x, "type").equals(r.p("type"))));
            recs.sort(Comparator.comparing((JsonObject x) -> str(x, "date")).reversed());
            JsonArray out = new JsonArray();
            JsonObject group = null;
            for (JsonObject x : recs) {
                String month = str(x, "date").length() >= 6 ? str(x, "date").substring(0, 6) + "01" : str(x, "date");
                if (group == null || !str(group, "groupDate").equals(month)) {
                    group = new JsonObject();
                    group.addProperty("groupDate", month);
                    group.add("data", new JsonArray());
                    out.add(group);
                }
                JsonObject d = new JsonObject();
                d.addProperty("date", str(x, "date"));
                d.add("values", x.get("values"));
                group.getAsJsonArray("data").add(d);
            }
            return out;
        });
        s.on("DELETE", "/onepass/health-management/{category}/records", true, r -> {
            List<String> dates = Arrays.asList(String.valueOf(r.p("dates")).split(","));
            r.acct.records.removeIf(x -> str(x, "category").equals(r.p("category")) && dates.contains(str(x, "date")));
            return null;
        });
        s.on("GET", "/onepass/chlf/promotionInfo/statement", false, r -> {
            for (JsonObject p : s.list("promotions"))
                if (str(p, "type").equals(r.p("type"))) return p;
            throw new Fail(404, "not_found", "No promotion " + r.p("type"));
        });
        s.on("POST", "/onepass/chlf/protection", false, r -> sent(r, "protection"));
    }

    // ---- helpers ----

    static void newPin(Account a) {
        a.pin = String.format("%06d", RANDOM.nextInt(1000000));
        System.out.println("[stand-in server] activation PIN for " + a.email + ": " + a.pin);
    }

    /** Copies one field of the request (JSON member as it is, or form field) into to. */
    static void copy(Req r, JsonObject to, String k) {
        JsonObject b = r.body();
        if (b.has(k) && !b.get(k).isJsonNull()) to.add(k, b.get(k));
        else if (r.params.containsKey(k)) to.addProperty(k, r.params.get(k));
    }

    static JsonObject tokens(StandInServer s, Account a) {
        JsonObject o = new JsonObject();
        o.addProperty("access_token", s.newToken(a));
        o.addProperty("token_type", "bearer");
        o.addProperty("refresh_token", s.newToken(a));
        o.addProperty("expires_in", 43199);
        o.addProperty("scope", "read write");
        return o;
    }

    static JsonObject value(String v) {
        JsonObject o = new JsonObject();
        o.addProperty("value", v);
        return o;
    }

    /** Keeps what a form sends (eye test, protection) with the account, or alone; answers its id. */
    static JsonObject sent(Req r, String kind) {
        JsonObject o = r.json != null && r.json.isJsonObject() ? r.body().deepCopy() : new JsonObject();
        for (java.util.Map.Entry<String, String> e : r.params.entrySet()) o.addProperty(e.getKey(), e.getValue());
        o.addProperty("kind", kind);
        if (r.acct != null) r.acct.sent.add(o);
        System.out.println("[stand-in server] " + kind + ": " + o);
        JsonObject res = new JsonObject();
        res.addProperty("id", r.acct == null ? 1 : r.acct.sent.size());
        return res;
    }

    /** The seed coupons with this account's status (NEW until changed), less the ones it deleted. */
    static List<JsonObject> coupons(StandInServer s, Account a) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : s.list("coupons")) {
            String id = str(c, "couponId");
            if (a.deletedCoupons.contains(id)) continue;
            JsonObject o = c.deepCopy();
            String st = a.couponStatus.getOrDefault(id, "NEW");
            if (LocalDate.parse(str(c, "expireDate"), DateTimeFormatter.BASIC_ISO_DATE).isBefore(LocalDate.now()) && !"COLLECTED".equals(st)) continue;
            o.addProperty("status", st);
            out.add(o);
        }
        return out;
    }

    static JsonObject coupon(StandInServer s, Account a, String id) {
        return byKey(coupons(s, a), "couponId", id, "coupon");
    }

    static List<JsonObject> sorted(List<JsonObject> in, boolean byExpiry) {
        List<JsonObject> out = new ArrayList<>(in);
        out.sort(byExpiry ? Comparator.comparing((JsonObject c) -> str(c, "expireDate"))
                : Comparator.comparing((JsonObject c) -> str(c, "publishDate")).reversed());
        return out;
    }

    static JsonObject brand(StandInServer s, int brandId) {
        for (JsonObject b : s.list("brands")) if (b.get("brandId").getAsInt() == brandId) return b;
        return new JsonObject();
    }

    static JsonObject clinicOrShop(StandInServer s, String id) {
        for (JsonObject c : s.list("clinics")) if (str(c, "id").equals(id)) return c;
        for (JsonObject c : s.list("shops")) if (str(c, "shopId").equals(id)) return c;
        return null;
    }

    static String digits(String s) { return s == null ? "" : s.replaceAll("[^0-9]", ""); }

    /** The account's bookings as DateAppointmentObject rows: date yyyyMMdd, time HHmmss. */
    static List<JsonObject> calendarRows(Account a) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject x : a.appointments) {
            JsonObject o = x.deepCopy();
            o.addProperty("date", digits(str(x, "date")));
            String t = digits(str(x, "time"));
            o.addProperty("time", (t + "000000").substring(0, 6));
            out.add(o);
        }
        return out;
    }

    static JsonObject searchRow(StandInServer s, Account a, JsonObject clinic, JsonObject doctor) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "name", "address", "phone", "allowBooking", "district", "longitude", "latitude", "serviceTypes"})
            o.add(k, clinic.get(k));
        o.addProperty("buId", str(clinic, "buId"));
        o.addProperty("phoneNumber", str(clinic, "phone"));
        String group = s.group(clinic.get("buId").getAsInt());
        o.addProperty("starred", StandInServer.liked(a, "clinic", group, str(clinic, "id")));
        o.addProperty("gender", "");
        if (doctor != null) {
            // HomeSearchResultActvity stars DrVio doctors as "specialist" by doctorId.
            if (clinic.get("buId").getAsInt() == 3) o.addProperty("starred", StandInServer.liked(a, "specialist", group, str(doctor, "id")));
            o.addProperty("doctorId", str(doctor, "id"));
            o.addProperty("name", str(doctor, "name") + " - " + str(clinic, "name"));
            o.addProperty("gender", str(doctor, "gender"));
        }
        return o;
    }
}
