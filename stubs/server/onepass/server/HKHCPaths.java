/*
 * The stand-in backend's HKHC paths (network/HKHCApiInterface): health centres, their filter
 * dictionary, days off and slots, bookings, records and cancelling. Also the booking helpers the
 * THMD, Q9 and Healthy Vision paths share (opening hours, slots, the kept booking). Part of the
 * stand-in server (StandInServer), not the real backend.
 */
package onepass.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import onepass.server.StandInServer.Account;
import onepass.server.StandInServer.Fail;
import onepass.server.StandInServer.Req;

import static onepass.server.StandInServer.array;
import static onepass.server.StandInServer.byKey;
import static onepass.server.StandInServer.filter;
import static onepass.server.StandInServer.str;

class HKHCPaths {

    static final DateTimeFormatter YMD = DateTimeFormatter.ofPattern("yyyyMMdd");
    /** How far ahead bookings may be made. */
    static final int DAYS_AHEAD = 60;
    static final AtomicInteger NEXT_ID = new AtomicInteger(5000);

    static void register(StandInServer s) {
        s.on("GET", "/onepass/hkhc/clinic/filter", false, r -> {
            JsonObject o = new JsonObject();
            o.add("services", s.seed.getAsJsonArray("hkhcServiceCategories"));
            o.add("districts", districts(s));
            return o;
        });
        s.on("GET", "/onepass/hkhc/clinic", false, r -> {
            List<JsonObject> out = clinics(s, 5);
            String q = r.p("searchText");
            if (q != null) out = filter(out, c -> matches(s, c, q));
            if (Boolean.parseBoolean(r.p("starred"))) out = filter(out, c -> StandInServer.liked(r.acct, "clinic", "hkhc", str(c, "id")));
            if (r.p("services") != null && !r.p("services").isEmpty()) {
                List<String> ids = Arrays.asList(r.p("services").split(","));
                out = filter(out, c -> {
                    for (JsonElement e : c.getAsJsonArray("hkhcServiceIds")) if (ids.contains(e.getAsString())) return true;
                    return false;
                });
            }
            if (r.p("districts") != null && !r.p("districts").isEmpty()) {
                List<String> ids = Arrays.asList(r.p("districts").split(","));
                out = filter(out, c -> ids.contains(String.valueOf(districtId(s, str(c, "district")))));
            }
            return array(sorted(out, r));
        });
        s.on("GET", "/onepass/hkhc/clinic/{clinicId}", false, r -> view(clinic(s, 5, r.p("clinicId")), r.acct, "hkhc"));
        s.on("GET", "/onepass/dictionary/hkhc/general-service-category", false, r -> {
            JsonArray out = new JsonArray();
            for (JsonObject cat : s.list("hkhcServiceCategories")) out.add(cat.get("category"));
            return out;
        });
        s.on("GET", "/onepass/hkhc/appointment/services/{clinicId}", true, r -> {
            JsonObject c = clinic(s, 5, r.p("clinicId"));
            JsonArray out = new JsonArray();
            for (JsonElement id : c.getAsJsonArray("hkhcServiceIds")) {
                JsonObject svc = hkhcService(s, id.getAsInt());
                JsonObject o = new JsonObject();
                o.addProperty("id", str(svc, "id"));
                o.addProperty("name", str(svc, "name"));
                out.add(o);
            }
            return out;
        });
        s.on("GET", "/onepass/hkhc/appointment/days-off", true, r ->
                dates(s, clinic(s, 5, r.p("clinicId")), "hkhc", null));
        s.on("GET", "/onepass/hkhc/clinic/{clinicId}/appointment-slots/{date}", true, r ->
                slots(s, clinic(s, 5, r.p("clinicId")), "hkhc", null, r.p("date")));
        s.on("POST", "/onepass/hkhc/upload", true, r -> upload(s, r));
        s.on("POST", "/onepass/appointment/upload", true, r -> upload(s, r));
        s.on("POST", "/onepass/hkhc/appointment", true, r -> {
            JsonObject b = r.body();
            JsonObject c = clinic(s, 5, str(b, "clinicId"));
            String service = "";
            for (JsonElement id : c.getAsJsonArray("hkhcServiceIds"))
                if (id.getAsString().equals(str(b, "category"))) service = str(hkhcService(s, id.getAsInt()), "name");
            if (service.isEmpty()) throw new Fail(400, "invalid_request", "The clinic offers no service " + str(b, "category"));
            book(s, r.acct, 5, "hkhc", c, null, b, service);
            return null;
        });
        s.on("GET", "/onepass/hkhc/appointment", true, r -> {
            JsonArray out = new JsonArray();
            for (JsonObject a : records(r.acct, "hkhc", r.p("status"), "DESC".equals(r.p("sortByDate")))) {
                JsonObject o = new JsonObject();
                o.addProperty("id", a.get("appointmentId").getAsInt());
                o.addProperty("status", str(a, "buStatus"));
                o.addProperty("patientSurname", str(a, "lastName"));
                o.addProperty("patientFirstname", str(a, "firstName"));
                o.addProperty("requestDate", str(a, "creationDate"));
                o.addProperty("creationDate", str(a, "creationDate"));
                o.addProperty("category", str(a, "service"));
                o.addProperty("clinic", str(a, "shopName"));
                o.addProperty("requestedDateTime", str(a, "date").replace("-", "") + "T" + str(a, "time").replace(":", "") + "00");
                out.add(o);
            }
            return out;
        });
        s.on("GET", "/onepass/hkhc/appointment/record/info", true, r -> recordInfo(s, r.acct, "hkhc", r.p("appointmentId")));
        s.on("POST", "/onepass/hkhc/appointment/cancel", true, r -> cancel(r.acct, "hkhc", r.p("appointmentId")));
    }

    // ---- shared with THMDPaths and Q9HVPaths ----

    /** The seed clinics of a BU. */
    static List<JsonObject> clinics(StandInServer s, int buId) {
        return filter(s.list("clinics"), c -> c.get("buId").getAsInt() == buId);
    }

    static JsonObject clinic(StandInServer s, int buId, String id) {
        return byKey(clinics(s, buId), "id", id, "clinic");
    }

    /** A clinic as the account sees it (starred or not). */
    static JsonObject view(JsonObject c, Account a, String group) {
        JsonObject o = c.deepCopy();
        o.addProperty("starred", StandInServer.liked(a, "clinic", group, str(c, "id")));
        return o;
    }

    /** The districts with the int ids the filters send (position in the dictionary, from 1). */
    static JsonArray districts(StandInServer s) {
        JsonArray out = new JsonArray(), all = s.seed.getAsJsonObject("dictionaries").getAsJsonArray("districts");
        for (int i = 0; i < all.size(); i++) {
            JsonObject o = new JsonObject();
            o.addProperty("id", i + 1);
            o.addProperty("name", str(all.get(i).getAsJsonObject(), "name"));
            out.add(o);
        }
        return out;
    }

    static int districtId(StandInServer s, String district) {
        JsonArray all = s.seed.getAsJsonObject("dictionaries").getAsJsonArray("districts");
        for (int i = 0; i < all.size(); i++) if (str(all.get(i).getAsJsonObject(), "id").equals(district)) return i + 1;
        return 0;
    }

    static String districtName(StandInServer s, String district) {
        for (JsonElement d : s.seed.getAsJsonObject("dictionaries").getAsJsonArray("districts"))
            if (str(d.getAsJsonObject(), "id").equals(district)) return str(d.getAsJsonObject(), "name");
        return district;
    }

    /** Free text against name, address and district. */
    static boolean matches(StandInServer s, JsonObject c, String q) {
        return (str(c, "name") + " " + str(c, "address") + " " + districtName(s, str(c, "district"))).toLowerCase().contains(q.toLowerCase());
    }

    /** Nearest first when latitude/longitude are given, else by name (ascSortByName, default true). */
    static List<JsonObject> sorted(List<JsonObject> in, Req r) {
        List<JsonObject> out = new ArrayList<>(in);
        if (r.p("latitude") != null && r.p("longitude") != null) {
            double lat = Double.parseDouble(r.p("latitude")), lng = Double.parseDouble(r.p("longitude"));
            out.sort(Comparator.comparingDouble(c -> Math.pow(c.get("latitude").getAsDouble() - lat, 2) + Math.pow(c.get("longitude").getAsDouble() - lng, 2)));
        } else {
            Comparator<JsonObject> byName = Comparator.comparing(c -> str(c, "name"));
            out.sort("false".equals(r.p("ascSortByName")) ? byName.reversed() : byName);
        }
        return out;
    }

    /** Opening hours of a clinic on a day ("Mon-Fri 09:00-18:00", "Sat 09:00-13:00"), or null when closed. */
    static LocalTime[] hours(JsonObject clinic, LocalDate day) {
        List<String> names = Arrays.asList("mon", "tue", "wed", "thu", "fri", "sat", "sun");
        for (JsonElement e : clinic.getAsJsonArray("openingHours")) {
            String[] parts = e.getAsString().split(" ");
            String[] days = parts[0].toLowerCase(Locale.ROOT).split("-"), times = parts[1].split("-");
            int from = names.indexOf(days[0]), to = names.indexOf(days[days.length - 1]), d = day.getDayOfWeek().getValue() - 1;
            if (d >= from && d <= to) return new LocalTime[]{LocalTime.parse(times[0]), LocalTime.parse(times[1])};
        }
        return null;
    }

    /** The kept, not cancelled bookings of every account at this clinic (and doctor) on this day. */
    static List<JsonObject> taken(StandInServer s, String group, String clinicId, String doctorId, LocalDate day) {
        List<JsonObject> out = new ArrayList<>();
        for (Account a : s.accounts.values())
            for (JsonObject b : a.appointments)
                if (group.equals(str(b, "group")) && clinicId.equals(str(b, "clinicId")) && !"CANCELLED".equals(str(b, "buStatus"))
                        && (doctorId == null || doctorId.equals(str(b, "doctorId"))) && str(b, "date").equals(day.toString()))
                    out.add(b);
        return out;
    }

    static final String[] MINUTES = {"00", "15", "30", "45"};

    /** AppointmentTimeResponseObject: per opening hour, the free and the taken quarter hours. */
    static JsonObject slots(StandInServer s, JsonObject clinic, String group, String doctorId, String date) {
        LocalDate day = LocalDate.parse(date, YMD);
        LocalTime[] open = hours(clinic, day);
        if (day.isBefore(LocalDate.now()) || day.isAfter(LocalDate.now().plusDays(DAYS_AHEAD)))
            throw new Fail(400, "invalid_request", "No appointments can be made on " + date);
        JsonArray slots = new JsonArray();
        List<String> taken = new ArrayList<>();
        for (JsonObject b : taken(s, group, str(clinic, "id"), doctorId, day)) taken.add(str(b, "time"));
        if (open != null)
            for (int h = open[0].getHour(); h < open[1].getHour(); h++) {
                JsonObject slot = new JsonObject();
                JsonArray available = new JsonArray(), booked = new JsonArray();
                for (String m : MINUTES) {
                    String t = String.format("%02d:%s", h, m);
                    if (taken.contains(t)) booked.add(m);
                    else if (LocalDateTime.of(day, LocalTime.parse(t)).isAfter(LocalDateTime.now())) available.add(m);
                }
                slot.addProperty("hour", h);
                slot.add("available", available);
                slot.add("booked", booked);
                if (available.size() + booked.size() > 0) slots.add(slot);
            }
        JsonObject o = new JsonObject();
        o.add("timeSlots", slots);
        return o;
    }

    /**
     * AppointmentDateResponseObject (the THMD form has the same members): per month the days the
     * clinic is closed and the days with no free slot left, and the last day bookable.
     */
    static JsonObject dates(StandInServer s, JsonObject clinic, String group, String doctorId) {
        JsonArray months = new JsonArray();
        LocalDate today = LocalDate.now(), last = today.plusDays(DAYS_AHEAD);
        JsonObject month = null;
        for (LocalDate d = today; !d.isAfter(last); d = d.plusDays(1)) {
            String name = d.getMonth().getDisplayName(java.time.format.TextStyle.SHORT, Locale.ENGLISH);
            if (month == null || !str(month, "month").equals(name)) {
                month = new JsonObject();
                month.addProperty("month", name);
                month.add("nonWorkingDays", new JsonArray());
                month.add("bookedDates", new JsonArray());
                months.add(month);
            }
            LocalTime[] open = hours(clinic, d);
            if (open == null) month.getAsJsonArray("nonWorkingDays").add(d.format(YMD));
            else if (taken(s, group, str(clinic, "id"), doctorId, d).size() >= (open[1].getHour() - open[0].getHour()) * MINUTES.length)
                month.getAsJsonArray("bookedDates").add(d.format(YMD));
        }
        JsonObject o = new JsonObject();
        o.add("appointmentDates", months);
        o.addProperty("lastAvailableDay", last.format(YMD));
        return o;
    }

    static JsonObject upload(StandInServer s, Req r) {
        byte[] img = r.files.get("imageToUpload");
        if (img == null || img.length == 0) throw new Fail(400, "invalid_request", "No image");
        JsonObject o = new JsonObject();
        o.addProperty("id", Integer.parseInt(s.putBlob(img)));
        return o;
    }

    /**
     * Keeps a booking in the account's appointments: the DateAppointmentObject members the
     * calendar reads, plus what the BU's records show. preferredDate is yyyyMMdd'T'HHmmss.
     */
    static JsonObject book(StandInServer s, Account a, int buId, String group, JsonObject clinic, JsonObject doctor, JsonObject body, String service) {
        String when = str(body, "preferredDate");
        LocalDateTime at;
        try {
            at = LocalDateTime.parse(when, DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss"));
        } catch (RuntimeException e) {
            throw new Fail(400, "invalid_request", "preferredDate is not valid: " + when);
        }
        if (str(body, "firstName").isEmpty() || str(body, "lastName").isEmpty() || str(body, "phoneNumber").isEmpty())
            throw new Fail(400, "invalid_request", "Name and phone number are required");
        String time = at.toLocalTime().toString().substring(0, 5);
        for (JsonObject t : taken(s, group, str(clinic, "id"), doctor == null ? null : str(doctor, "id"), at.toLocalDate()))
            if (str(t, "time").equals(time)) throw new Fail(400, "invalid_request", "This time is already booked");
        if (!str(body, "couponId").isEmpty()) a.couponStatus.put(str(body, "couponId"), "COLLECTED");
        JsonObject o = new JsonObject();
        o.add("status", status("NEW_REQUEST"));
        o.addProperty("buName", buName(s, buId));
        o.addProperty("buId", buId);
        o.addProperty("appointmentId", String.valueOf(NEXT_ID.incrementAndGet()));
        o.addProperty("date", at.toLocalDate().toString());
        o.addProperty("time", time);
        if (doctor != null) o.addProperty("doctorName", str(doctor, "name"));
        o.addProperty("shopName", str(clinic, "name"));
        o.addProperty("service", service);
        o.addProperty("group", group);
        o.addProperty("buStatus", "NEW_REQUEST");
        o.addProperty("clinicId", str(clinic, "id"));
        if (doctor != null) o.addProperty("doctorId", str(doctor, "id"));
        for (String k : new String[]{"firstName", "lastName", "phoneNumber", "couponId"}) o.addProperty(k, str(body, k));
        o.add("imageIds", body.has("imageIds") ? body.get("imageIds") : new JsonArray());
        o.addProperty("creationDate", LocalDate.now().format(YMD));
        a.appointments.add(o);
        return o;
    }

    static String buName(StandInServer s, int buId) {
        for (JsonObject bu : s.list("buList")) if (bu.get("id").getAsInt() == buId) return str(bu, "name");
        return "";
    }

    /** DateAppointmentObject.Status: 0 cancelled, 1 pending (the calendar's codes). */
    static JsonObject status(String buStatus) {
        JsonObject st = new JsonObject();
        boolean cancelled = "CANCELLED".equals(buStatus);
        st.addProperty("id", cancelled ? "0" : "1");
        st.addProperty("name", cancelled ? "Cancelled" : "Pending");
        return st;
    }

    /** The account's bookings of a BU with a status filter (the list screens' names) and date order. */
    static List<JsonObject> records(Account a, String group, String status, boolean newestFirst) {
        List<JsonObject> out = filter(a.appointments, b -> group.equals(str(b, "group")));
        if (status != null && !status.isEmpty()) {
            String want = "PENDING".equals(status) ? "NEW_REQUEST" : status;
            out = filter(out, b -> want.equals(str(b, "buStatus")));
        }
        Comparator<JsonObject> byDate = Comparator.comparing(b -> str(b, "date") + " " + str(b, "time"));
        out.sort(newestFirst ? byDate.reversed() : byDate);
        return out;
    }

    static JsonObject record(Account a, String group, String id) {
        for (JsonObject b : a.appointments) if (group.equals(str(b, "group")) && str(b, "appointmentId").equals(id)) return b;
        throw new Fail(404, "not_found", "No appointment " + id);
    }

    /** HKHCClinicDetailObject / THMDClinicDetailObjectTwo: the booking with its clinic. */
    static JsonObject recordInfo(StandInServer s, Account a, String group, String id) {
        JsonObject b = record(a, group, id), c = null;
        for (JsonObject x : s.list("clinics")) if (str(x, "id").equals(str(b, "clinicId"))) c = x;
        JsonObject o = new JsonObject();
        o.addProperty("onePassAppreqId", str(b, "appointmentId"));
        o.addProperty("patientSurname", str(b, "lastName"));
        o.addProperty("patientFirstname", str(b, "firstName"));
        o.addProperty("status", str(b, "buStatus"));
        o.addProperty("clinicId", str(b, "clinicId"));
        o.addProperty("clinicName", str(c, "name"));
        o.addProperty("address", str(c, "address"));
        o.addProperty("phone", str(c, "phone"));
        o.addProperty("district", str(c, "district"));
        o.add("latitude", c.get("latitude"));
        o.add("longitude", c.get("longitude"));
        o.add("openingHours", c.get("openingHours"));
        if (b.has("doctorId")) {
            o.addProperty("doctorId", str(b, "doctorId"));
            o.addProperty("doctorName", str(b, "doctorName"));
        }
        o.addProperty("creationDate", str(b, "creationDate"));
        o.addProperty("date", str(b, "date"));
        o.addProperty("time", str(b, "time"));
        return o;
    }

    static JsonObject cancel(Account a, String group, String id) {
        JsonObject b = record(a, group, id);
        if ("CANCELLED".equals(str(b, "buStatus"))) throw new Fail(400, "invalid_request", "The appointment is already cancelled");
        b.addProperty("buStatus", "CANCELLED");
        b.add("status", status("CANCELLED"));
        JsonObject o = new JsonObject();
        o.addProperty("id", Integer.parseInt(id));
        return o;
    }

    static JsonObject hkhcService(StandInServer s, int id) {
        for (JsonObject cat : s.list("hkhcServiceCategories"))
            for (JsonElement svc : cat.getAsJsonArray("services"))
                if (svc.getAsJsonObject().get("id").getAsInt() == id) return svc.getAsJsonObject();
        throw new Fail(404, "not_found", "No service " + id);
    }
}
