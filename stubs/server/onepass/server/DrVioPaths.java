/*
 * The stand-in backend's DrVio paths (network/DrVioApiInterface): doctors and clinics from the seed
 * (buId 3), the filter dictionary, free dates and times, bookings, records and cancelling. A booking
 * is kept in the account's appointments in the calendar's shape (DateAppointmentObject) with the
 * DrVio fields beside it. Part of the stand-in server (StandInServer), not the real backend.
 */
package onepass.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import onepass.server.StandInServer.Account;
import onepass.server.StandInServer.Fail;
import onepass.server.StandInServer.Req;

import static onepass.server.StandInServer.array;
import static onepass.server.StandInServer.byKey;
import static onepass.server.StandInServer.filter;
import static onepass.server.StandInServer.liked;
import static onepass.server.StandInServer.str;

class DrVioPaths {

    static final int BU = 3;
    static final DateTimeFormatter YMD = DateTimeFormatter.ofPattern("yyyyMMdd");
    /** Days ahead that can be booked. */
    static final int DAYS_AHEAD = 60;
    static final AtomicInteger NEXT_ID = new AtomicInteger(3000);

    static void register(StandInServer s) {
        s.on("GET", "/onepass/dictionary/drvio/doctor-filter", false, r -> {
            JsonObject d = s.seed.getAsJsonObject("dictionaries"), o = new JsonObject();
            o.add("gender", d.get("genders"));
            o.add("serviceType", d.get("serviceTypes"));
            o.add("specialist", names(d.getAsJsonArray("specialists")));
            o.add("district", names(d.getAsJsonArray("districts")));
            JsonArray times = new JsonArray();
            times.add(pair("AM", "Morning"));
            times.add(pair("PM", "Afternoon"));
            o.add("appointmentTime", times);
            return o;
        });
        s.on("GET", "/onepass/drvio/doctor/clinic", false, r -> {
            List<JsonObject> clinics = filter(clinics(s), c -> clinicMatches(s, r, c));
            List<JsonObject> doctors = filter(doctors(s), d -> doctorMatches(s, r, d));
            boolean byDoctor = !empty(r.p("gender")) || !empty(r.p("specialist")) || !empty(r.p("dates")) || !empty(r.p("appointmentTime"));
            List<JsonObject> docRows = new ArrayList<>(), clinicRows = new ArrayList<>();
            for (JsonObject d : doctors) {
                JsonObject c = clinic(s, str(d, "clinicId"));
                if (clinics.contains(c)) docRows.add(doctorRow(s, r.acct, d, c));
            }
            if (!byDoctor) for (JsonObject c : clinics) clinicRows.add(clinicRow(r.acct, c));
            sort(r, docRows);
            sort(r, clinicRows);
            JsonObject o = new JsonObject();
            o.add("doctors", array(docRows));
            o.add("clinics", array(clinicRows));
            return o;
        });
        s.on("GET", "/onepass/drvio/clinic/location", false, r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : filter(clinics(s), c -> clinicMatches(s, r, c))) {
                JsonObject o = clinicRow(r.acct, c);
                JsonArray docs = new JsonArray();
                for (JsonObject d : doctors(s))
                    if (str(d, "clinicId").equals(str(c, "id")) && doctorMatches(s, r, d)) {
                        JsonObject x = new JsonObject();
                        x.addProperty("id", str(d, "id"));
                        x.addProperty("gender", str(d, "gender"));
                        x.addProperty("name", str(d, "name"));
                        x.addProperty("specialization", specialistName(s, str(d, "specialist")));
                        docs.add(x);
                    }
                o.add("doctors", docs);
                if (docs.size() > 0 || empty(r.p("gender")) && empty(r.p("specialist"))) out.add(o);
            }
            sort(r, out);
            return array(out);
        });
        s.on("GET", "/onepass/drvio/search/detailed", false, r -> {
            String q = String.valueOf(r.p("searchStr")).toLowerCase();
            List<JsonObject> docRows = new ArrayList<>(), clinicRows = new ArrayList<>();
            for (JsonObject d : doctors(s)) {
                JsonObject c = clinic(s, str(d, "clinicId"));
                if ((str(d, "name") + " " + specialistName(s, str(d, "specialist"))).toLowerCase().contains(q))
                    docRows.add(doctorRow(s, r.acct, d, c));
            }
            for (JsonObject c : clinics(s))
                if ((str(c, "name") + " " + str(c, "address") + " " + districtName(s, str(c, "district"))).toLowerCase().contains(q))
                    clinicRows.add(clinicRow(r.acct, c));
            JsonObject o = new JsonObject();
            o.add("doctors", array(docRows));
            o.add("clinics", array(clinicRows));
            return o;
        });
        s.on("GET", "/onepass/drvio/doctor/{doctorId}", false, r -> {
            JsonObject d = doctor(s, r.p("doctorId"));
            JsonObject c = clinic(s, r.p("clinicId") != null ? r.p("clinicId") : str(d, "clinicId"));
            JsonObject o = doctorRow(s, r.acct, d, c);
            o.addProperty("specialization", specialistName(s, str(d, "specialist")));
            o.add("clinic", clinicDetail(r.acct, c));
            o.add("schedule", c.get("openingHours"));
            return o;
        });
        s.on("GET", "/onepass/drvio/clinic/{clinicId}", false, r -> clinicDetail(r.acct, clinic(s, r.p("clinicId"))));

        // ---- booking ----
        s.on("GET", "/onepass/drvio/appointment/pending", true, r -> {
            JsonObject o = new JsonObject();
            boolean present = false;
            for (JsonObject a : mine(r.acct))
                if ("1".equals(statusId(a)) && str(a, "doctorId").equals(String.valueOf(r.p("doctorId")))) present = true;
            o.addProperty("present", present);
            o.addProperty("message", present ? "You already have a pending appointment with this doctor" : "");
            return o;
        });
        s.on("GET", "/onepass/drvio/appointment/available/dates", true, r -> {
            doctor(s, r.p("doctorId"));
            return dates(s, r.p("doctorId"));
        });
        s.on("GET", "/onepass/drvio/appointment/available/times/{date}", true, r -> {
            doctor(s, r.p("doctorId"));
            LocalDate day = LocalDate.parse(r.p("date"), YMD);
            JsonArray slots = new JsonArray();
            if (workingDay(day)) for (int h : HOURS) {
                JsonObject o = new JsonObject();
                o.addProperty("hour", h);
                JsonArray free = new JsonArray(), booked = new JsonArray();
                for (String m : MINUTES) {
                    boolean taken = taken(s, r.p("doctorId"), day, String.format("%02d:%s", h, m))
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
        s.on("GET", "/onepass/dictionary/drvio/visit-reason", false, r -> {
            JsonArray a = new JsonArray();
            a.add(pair("CONSULTATION", "Consultation"));
            a.add(pair("FOLLOW_UP", "Follow-up"));
            a.add(pair("CHECK_UP", "Check-up"));
            return a;
        });
        s.on("POST", "/onepass/drvio/upload", true, r -> {
            byte[] img = r.files.get("imageToUpload");
            if (img == null || img.length == 0) throw new Fail(400, "invalid_request", "No image");
            JsonObject o = new JsonObject();
            o.addProperty("id", Integer.parseInt(s.putBlob(img)));
            return o;
        });
        s.on("POST", "/onepass/drvio/appointment/booking", true, r -> {
            JsonObject b = r.body();
            for (String k : new String[]{"firstName", "lastName", "phoneNumber", "doctorId", "clinicId", "bookDate"})
                if (empty(str(b, k))) throw new Fail(400, "invalid_request", k + " is required");
            JsonObject d = doctor(s, str(b, "doctorId")), c = clinic(s, str(b, "clinicId"));
            String[] when = str(b, "bookDate").split("T");
            LocalDate day = LocalDate.parse(when[0], YMD);
            String time = when[1].substring(0, 2) + ":" + when[1].substring(2, 4);
            if (!workingDay(day) || day.isBefore(LocalDate.now()) || taken(s, str(d, "id"), day, time))
                throw new Fail(400, "invalid_request", "This time is not available");
            JsonObject a = new JsonObject();
            JsonObject st = new JsonObject();
            st.addProperty("id", "1");
            st.addProperty("name", "Pending");
            a.add("status", st);
            a.addProperty("buName", "DrVio");
            a.addProperty("buId", BU);
            a.addProperty("appointmentId", String.valueOf(NEXT_ID.incrementAndGet()));
            a.addProperty("date", day.toString());
            a.addProperty("time", time);
            a.addProperty("doctorName", str(d, "name"));
            a.addProperty("shopName", str(c, "name"));
            a.addProperty("service", specialistName(s, str(d, "specialist")));
            // DrVio's own fields
            a.addProperty("doctorId", str(d, "id"));
            a.addProperty("clinicId", str(c, "id"));
            a.addProperty("patientFirstname", str(b, "firstName"));
            a.addProperty("patientSurname", str(b, "lastName"));
            a.addProperty("phoneNumber", str(b, "phoneNumber"));
            a.addProperty("reasonVisit", str(b, "reasonVisit"));
            a.addProperty("couponRemark", str(b, "couponRemark"));
            a.add("imageIds", b.has("imageIds") ? b.get("imageIds") : new JsonArray());
            a.addProperty("creationDate", LocalDate.now().format(YMD));
            r.acct.appointments.add(a);
            JsonObject o = new JsonObject();
            o.addProperty("id", str(a, "appointmentId"));
            return o;
        });

        // ---- records ----
        s.on("GET", "/onepass/drvio/appointment/record/list/info", true, r -> {
            String want = r.p("status");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject a : mine(r.acct))
                if (empty(want) || want.equals(statusKey(a))) out.add(record(s, a));
            Comparator<JsonObject> byTime = Comparator.comparing(o -> str(o, "date") + " " + str(o, "time"));
            out.sort("true".equals(r.p("sortByDate")) ? byTime.reversed() : byTime);
            return array(out);
        });
        s.on("GET", "/onepass/drvio/appointment/record/info", true, r -> {
            JsonObject a = appointment(r.acct, r.p("appointmentId"));
            JsonObject o = record(s, a), c = clinic(s, str(a, "clinicId"));
            o.addProperty("clinicName", str(c, "name"));
            o.addProperty("address", str(c, "address"));
            o.addProperty("district", districtName(s, str(c, "district")));
            o.addProperty("phone", str(c, "phone"));
            o.add("openingHours", c.get("openingHours"));
            o.add("latitude", c.get("latitude"));
            o.add("longitude", c.get("longitude"));
            return o;
        });
        s.on("POST", "/onepass/drvio/appointment/booking/cancel", true, r -> {
            JsonObject a = appointment(r.acct, r.p("id"));
            if (!"1".equals(statusId(a)) && !"2".equals(statusId(a)))
                throw new Fail(400, "invalid_request", "This appointment can no longer be cancelled");
            JsonObject st = new JsonObject();
            st.addProperty("id", "0");
            st.addProperty("name", "Cancelled");
            a.add("status", st);
            JsonObject o = new JsonObject();
            o.addProperty("id", Integer.parseInt(str(a, "appointmentId")));
            return o;
        });
    }

    // ---- slots ----

    static final int[] HOURS = {9, 10, 11, 14, 15, 16};
    static final String[] MINUTES = {"00", "30"};

    static boolean workingDay(LocalDate d) { return d.getDayOfWeek() != DayOfWeek.SUNDAY; }

    /** Whether any account holds an open (not cancelled) booking with this doctor at this time. */
    static boolean taken(StandInServer s, String doctorId, LocalDate day, String time) {
        for (Account acct : s.accounts.values())
            for (JsonObject a : mine(acct))
                if (!"0".equals(statusId(a)) && str(a, "doctorId").equals(doctorId)
                        && str(a, "date").equals(day.toString()) && str(a, "time").equals(time)) return true;
        return false;
    }

    static boolean fullyBooked(StandInServer s, String doctorId, LocalDate day) {
        for (int h : HOURS) for (String m : MINUTES) if (!taken(s, doctorId, day, String.format("%02d:%s", h, m))) return false;
        return true;
    }

    /** AppointmentDateResponseObject: per month, the days off (Sundays) and the fully booked days. */
    static JsonObject dates(StandInServer s, String doctorId) {
        LocalDate today = LocalDate.now(), last = today.plusDays(DAYS_AHEAD);
        JsonArray months = new JsonArray();
        JsonObject month = null;
        for (LocalDate d = today; !d.isAfter(last); d = d.plusDays(1)) {
            String name = d.getMonth().getDisplayName(java.time.format.TextStyle.SHORT, java.util.Locale.ENGLISH);
            if (month == null || !str(month, "month").equals(name)) {
                month = new JsonObject();
                month.addProperty("month", name);
                month.add("nonWorkingDays", new JsonArray());
                month.add("bookedDates", new JsonArray());
                months.add(month);
            }
            if (!workingDay(d)) month.getAsJsonArray("nonWorkingDays").add(d.format(YMD));
            else if (doctorId != null && fullyBooked(s, doctorId, d)) month.getAsJsonArray("bookedDates").add(d.format(YMD));
        }
        JsonObject o = new JsonObject();
        o.add("appointmentDates", months);
        o.addProperty("lastAvailableDay", last.format(YMD));
        return o;
    }

    // ---- records ----

    static List<JsonObject> mine(Account a) {
        return StandInServer.appointments(a, BU);
    }

    static String statusId(JsonObject a) { return str(a.getAsJsonObject("status"), "id"); }

    /** The status names of GetAppointmentListRequest (PENDING, CANCEL, ACCEPT, ...). */
    static String statusKey(JsonObject a) {
        switch (statusId(a)) {
            case "0": return "CANCEL";
            case "1": return "PENDING";
            case "2": return "ACCEPT";
            default: return "COMPLETED";
        }
    }

    /** DrVioAppointmentObject: status as AppointmentObject names it (Pending, Cancel, Accept, Completed). */
    static JsonObject record(StandInServer s, JsonObject a) {
        JsonObject o = new JsonObject(), d = doctor(s, str(a, "doctorId"));
        String key = statusKey(a);
        o.addProperty("onePassAppreqId", str(a, "appointmentId"));
        o.addProperty("patientSurname", str(a, "patientSurname"));
        o.addProperty("patientFirstname", str(a, "patientFirstname"));
        o.addProperty("status", key.charAt(0) + key.substring(1).toLowerCase());
        o.addProperty("doctorName", str(a, "doctorName"));
        o.addProperty("doctorId", str(a, "doctorId"));
        o.addProperty("clinicId", str(a, "clinicId"));
        o.addProperty("doctorSpeciality", specialistName(s, str(d, "specialist")));
        o.addProperty("reasonVisit", str(a, "reasonVisit"));
        o.addProperty("creationDate", str(a, "creationDate"));
        o.addProperty("date", str(a, "date"));
        o.addProperty("time", str(a, "time"));
        return o;
    }

    static JsonObject appointment(Account acct, String id) {
        return byKey(mine(acct), "appointmentId", id, "appointment");
    }

    // ---- doctors and clinics ----

    static List<JsonObject> clinics(StandInServer s) { return filter(s.list("clinics"), c -> c.get("buId").getAsInt() == BU); }

    static List<JsonObject> doctors(StandInServer s) { return filter(s.list("doctors"), d -> d.get("buId").getAsInt() == BU); }

    static JsonObject clinic(StandInServer s, String id) {
        return byKey(clinics(s), "id", id, "clinic");
    }

    static JsonObject doctor(StandInServer s, String id) {
        return byKey(doctors(s), "id", id, "doctor");
    }

    static boolean clinicMatches(StandInServer s, Req r, JsonObject c) {
        if (Boolean.parseBoolean(r.p("starred")) && !liked(r.acct, "clinic", "drvio", str(c, "id"))
                && filter(doctors(s), d -> str(d, "clinicId").equals(str(c, "id")) && liked(r.acct, "specialist", "drvio", str(d, "id"))).isEmpty())
            return false;
        if (!empty(r.p("serviceType"))) {
            boolean any = false;
            for (String t : r.p("serviceType").split(",")) for (JsonElement e : c.getAsJsonArray("serviceTypes")) any |= e.getAsString().equals(t.trim());
            if (!any) return false;
        }
        return empty(r.p("districts")) || in(r.p("districts"), str(c, "district"), districtName(s, str(c, "district")));
    }

    static boolean doctorMatches(StandInServer s, Req r, JsonObject d) {
        if (!empty(r.p("gender")) && !in(r.p("gender"), str(d, "gender"))) return false;
        if (!empty(r.p("specialist")) && !in(r.p("specialist"), str(d, "specialist"), specialistName(s, str(d, "specialist")))) return false;
        if (!empty(r.p("dates")) || !empty(r.p("appointmentTime"))) {
            List<LocalDate> days = new ArrayList<>();
            if (!empty(r.p("dates"))) for (String x : r.p("dates").split(",")) days.add(LocalDate.parse(x.trim(), YMD));
            else for (int i = 0; i <= DAYS_AHEAD; i++) days.add(LocalDate.now().plusDays(i));
            String period = empty(r.p("appointmentTime")) ? "" : r.p("appointmentTime");
            boolean free = false;
            for (LocalDate day : days) {
                if (!workingDay(day) || day.isBefore(LocalDate.now())) continue;
                for (int h : HOURS) {
                    if (!period.isEmpty() && !in(period, h < 12 ? "AM" : "PM")) continue;
                    for (String m : MINUTES) free |= !taken(s, str(d, "id"), day, String.format("%02d:%s", h, m));
                }
            }
            if (!free) return false;
        }
        return true;
    }

    static JsonObject clinicRow(Account acct, JsonObject c) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "name", "address", "phone", "allowBooking", "serviceTypes", "district", "longitude", "latitude", "clinicCode", "clinicType", "openingHours"})
            if (c.has(k)) o.add(k, c.get(k));
        o.addProperty("starred", liked(acct, "clinic", "drvio", str(c, "id")));
        return o;
    }

    static JsonObject clinicDetail(Account acct, JsonObject c) {
        JsonObject o = clinicRow(acct, c);
        o.addProperty("image", str(c, "image"));
        return o;
    }

    /** DrVioDoctorObject. */
    static JsonObject doctorRow(StandInServer s, Account acct, JsonObject d, JsonObject c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", str(d, "id"));
        o.addProperty("name", str(d, "name"));
        o.addProperty("gender", str(d, "gender"));
        o.addProperty("specialistId", str(d, "specialist"));
        o.addProperty("allowBooking", c.get("allowBooking").getAsBoolean());
        o.addProperty("starred", liked(acct, "specialist", "drvio", str(d, "id")));
        o.addProperty("clinicId", str(c, "id"));
        o.addProperty("clinicName", str(c, "name"));
        o.addProperty("address", str(c, "address"));
        o.addProperty("phone", str(d, "phoneNumber"));
        o.addProperty("hasAppointment", c.get("allowBooking").getAsBoolean());
        o.add("longitude", c.get("longitude"));
        o.add("latitude", c.get("latitude"));
        return o;
    }

    /** Nearest first when a location is sent, else by name (ascSortByName false: Z to A). */
    static void sort(Req r, List<JsonObject> rows) {
        if (r.p("latitude") != null && r.p("longitude") != null) {
            double lat = Double.parseDouble(r.p("latitude")), lng = Double.parseDouble(r.p("longitude"));
            rows.sort(Comparator.comparingDouble(o -> Math.hypot(o.get("latitude").getAsDouble() - lat, o.get("longitude").getAsDouble() - lng)));
        } else {
            Comparator<JsonObject> byName = Comparator.comparing(o -> str(o, "name"));
            rows.sort("false".equals(r.p("ascSortByName")) ? byName.reversed() : byName);
        }
    }

    // ---- dictionaries ----

    static String specialistName(StandInServer s, String id) { return dictName(s, "specialists", id); }

    static String districtName(StandInServer s, String id) { return dictName(s, "districts", id); }

    static String dictName(StandInServer s, String dict, String id) {
        for (JsonElement e : s.seed.getAsJsonObject("dictionaries").getAsJsonArray(dict))
            if (str(e.getAsJsonObject(), "id").equals(id)) return str(e.getAsJsonObject(), "name");
        return id;
    }

    static JsonArray names(JsonArray dict) {
        JsonArray a = new JsonArray();
        for (JsonElement e : dict) a.add(str(e.getAsJsonObject(), "name"));
        return a;
    }

    static JsonObject pair(String id, String name) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", name);
        return o;
    }

    static boolean empty(String v) { return v == null || v.trim().isEmpty(); }

    /** Whether the comma list holds one of the values. */
    static boolean in(String list, String... values) {
        List<String> vs = Arrays.asList(values);
        for (String x : list.split(",")) if (vs.contains(x.trim())) return true;
        return false;
    }
}
