/*
 * The stand-in backend's THMD paths (network/THMDApiInterface): clinics, their filter dictionary,
 * doctors, dates and times per doctor, bookings, records and cancelling. Q9 and Healthy Vision
 * (Q9HVPaths) answer the same shapes under their own prefix. Part of the stand-in server
 * (StandInServer), not the real backend.
 */
package onepass.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import onepass.server.StandInServer.Fail;

import static onepass.server.StandInServer.array;
import static onepass.server.StandInServer.filter;
import static onepass.server.StandInServer.str;

class THMDPaths {

    static void register(StandInServer s) {
        // The clinic list without a location, as the membership screens fetch it (before
        // /clinic/{clinicId}, which would take "list" for an id).
        s.on("GET", "/onepass/thmd/clinic/list", false, r -> clinicList(s, 4, "thmd", r));
        registerClinicBU(s, "thmd", 4);
    }

    /** The paths THMD, Q9 ("qosc", 10) and Healthy Vision ("hvec", 9) share, under /onepass/{group}. */
    static void registerClinicBU(StandInServer s, String group, int buId) {
        String p = "/onepass/" + group;
        s.on("GET", "/onepass/dictionary/" + group + "/clinic-filter", false, r -> {
            JsonObject dict = s.seed.getAsJsonObject("dictionaries"), o = new JsonObject();
            o.add("districts", HKHCPaths.districts(s));
            o.add("serviceTypes", dict.get("serviceTypes"));
            o.add("specialists", numbered(dict.getAsJsonArray("specialists")));
            o.add("genders", dict.get("genders"));
            return o;
        });
        s.on("GET", "/onepass/dictionary/" + group + "/visit-reason", false, r -> array(s.list("visitReasons")));
        s.on("GET", p + "/clinic", false, r -> clinicList(s, buId, group, r));
        s.on("GET", p + "/clinic/{clinicId}", false, r -> {
            JsonObject c = HKHCPaths.clinic(s, buId, r.p("clinicId")), o = HKHCPaths.view(c, r.acct, group);
            JsonArray hours = new JsonArray();
            for (JsonElement t : c.getAsJsonArray("serviceTypes")) {
                JsonObject h = new JsonObject();
                h.add("serviceType", serviceType(s, t.getAsString()));
                h.add("openingHours", c.get("openingHours"));
                hours.add(h);
            }
            o.add("openingHours", hours);
            return o;
        });
        s.on("GET", p + "/clinic/{clinicId}/speciality", false, r -> {
            JsonObject c = HKHCPaths.clinic(s, buId, r.p("clinicId")), o = new JsonObject();
            JsonArray services = new JsonArray(), specialities = new JsonArray();
            for (JsonElement t : c.getAsJsonArray("serviceTypes")) services.add(str(serviceType(s, t.getAsString()), "name"));
            for (String sp : specialities(s, c)) specialities.add(sp);
            o.add("services", services);
            o.add("speciality", specialities);
            return o;
        });
        s.on("GET", p + "/clinic/{clinicId}/doctor", false, r -> {
            JsonObject c = HKHCPaths.clinic(s, buId, r.p("clinicId"));
            JsonArray out = new JsonArray();
            for (JsonElement t : c.getAsJsonArray("serviceTypes")) {
                JsonObject o = new JsonObject();
                o.add("serviceType", serviceType(s, t.getAsString()));
                JsonArray sp = new JsonArray();
                for (JsonObject d : doctors(s, c)) sp.add(str(d, "name") + " (" + specialistName(s, str(d, "specialist")) + ")");
                o.add("specialities", sp);
                out.add(o);
            }
            return out;
        });
        s.on("GET", p + "/appointment/doctors/{clinicId}", true, r -> {
            JsonObject c = HKHCPaths.clinic(s, buId, r.p("clinicId"));
            JsonArray out = new JsonArray();
            for (JsonObject d : doctors(s, c)) {
                JsonObject o = new JsonObject();
                o.addProperty("id", d.get("id").getAsInt());
                o.addProperty("name", str(d, "name"));
                o.addProperty("gender", str(d, "gender"));
                o.addProperty("speciality", specialistName(s, str(d, "specialist")));
                o.add("serviceType", serviceType(s, c.getAsJsonArray("serviceTypes").get(0).getAsString()));
                o.addProperty("starred", StandInServer.liked(r.acct, "doctor", group, str(d, "id")));
                JsonArray cred = new JsonArray();
                for (JsonElement e : d.has("credentials") ? d.getAsJsonArray("credentials") : new JsonArray()) cred.add(e);
                o.add("credentials", cred);
                out.add(o);
            }
            return out;
        });
        s.on("GET", p + "/appointment/available/dates", true, r ->
                HKHCPaths.dates(s, HKHCPaths.clinic(s, buId, r.p("clinicId")), group, doctor(s, buId, r.p("clinicId"), r.p("doctorId"))));
        s.on("GET", p + "/appointment/available/times/{date}", true, r ->
                HKHCPaths.slots(s, HKHCPaths.clinic(s, buId, r.p("clinicId")), group, doctor(s, buId, r.p("clinicId"), r.p("doctorId")), r.p("date")));
        s.on("POST", p + "/upload", true, r -> HKHCPaths.upload(s, r));
        s.on("POST", p + "/appointment", true, r -> {
            JsonObject b = r.body(), c = HKHCPaths.clinic(s, buId, str(b, "clinicId"));
            String doctorId = doctor(s, buId, str(c, "id"), str(b, "doctorId"));
            JsonObject d = null;
            for (JsonObject x : doctors(s, c)) if (str(x, "id").equals(doctorId)) d = x;
            String reason = null;
            for (JsonObject v : s.list("visitReasons")) if (str(v, "id").equals(str(b, "visitReason"))) reason = str(v, "name");
            if (reason == null) throw new Fail(400, "invalid_request", "Unknown visit reason " + str(b, "visitReason"));
            JsonObject a = HKHCPaths.book(s, r.acct, buId, group, c, d, b, reason);
            a.addProperty("specialityType", specialistName(s, str(d, "specialist")));
            return null;
        });
        s.on("GET", p + "/appointment", true, r -> {
            JsonArray out = new JsonArray();
            for (JsonObject a : HKHCPaths.records(r.acct, group, r.p("status"), "DESC".equals(r.p("sortByRequestDate")))) {
                JsonObject o = new JsonObject();
                o.addProperty("id", a.get("appointmentId").getAsInt());
                o.addProperty("status", str(a, "buStatus"));
                o.addProperty("patientSurname", str(a, "lastName"));
                o.addProperty("patientFirstname", str(a, "firstName"));
                o.addProperty("patient", str(a, "lastName") + " " + str(a, "firstName"));
                o.addProperty("creationDate", str(a, "creationDate"));
                o.addProperty("requestDate", str(a, "creationDate"));
                o.addProperty("date", str(a, "date").replace("-", ""));
                o.addProperty("time", str(a, "time").replace(":", "") + "00");
                o.addProperty("specialityType", str(a, "specialityType"));
                o.addProperty("clinic", str(a, "shopName"));
                o.addProperty("doctor", str(a, "doctorName"));
                out.add(o);
            }
            return out;
        });
        s.on("GET", p + "/appointment/record/info", true, r -> {
            JsonObject o = HKHCPaths.recordInfo(s, r.acct, group, r.p("appointmentId"));
            String c = str(o, "creationDate");
            o.addProperty("creationDate", c.substring(0, 4) + "-" + c.substring(4, 6) + "-" + c.substring(6));
            return o;
        });
        s.on("POST", p + "/appointment/cancel", true, r -> HKHCPaths.cancel(r.acct, group, r.p("appointmentId")));
    }

    /** The clinic list: starred, serviceTypes, gender, districts, specialists (or specialist), searchText; sorted. */
    static JsonArray clinicList(StandInServer s, int buId, String group, StandInServer.Req r) {
        List<JsonObject> out = HKHCPaths.clinics(s, buId);
        String q = r.p("searchText");
        if (q != null) out = filter(out, c -> HKHCPaths.matches(s, c, q) || doctorsMatch(s, c, q));
        if (Boolean.parseBoolean(r.p("starred"))) out = filter(out, c -> StandInServer.liked(r.acct, "clinic", group, str(c, "id")));
        List<String> types = ids(r.p("serviceTypes")), districts = ids(r.p("districts")), genders = ids(r.p("gender"));
        List<String> specialists = ids(r.p("specialists") != null ? r.p("specialists") : r.p("specialist"));
        if (!types.isEmpty()) out = filter(out, c -> {
            for (JsonElement t : c.getAsJsonArray("serviceTypes")) if (types.contains(t.getAsString())) return true;
            return false;
        });
        if (!districts.isEmpty()) out = filter(out, c -> districts.contains(String.valueOf(HKHCPaths.districtId(s, str(c, "district")))));
        if (!specialists.isEmpty()) out = filter(out, c -> {
            for (JsonObject d : doctors(s, c)) if (specialists.contains(String.valueOf(specialistId(s, str(d, "specialist"))))) return true;
            return false;
        });
        if (!genders.isEmpty()) out = filter(out, c -> {
            for (JsonObject d : doctors(s, c)) if (genders.contains(str(d, "gender"))) return true;
            return false;
        });
        JsonArray a = new JsonArray();
        for (JsonObject c : HKHCPaths.sorted(out, r)) a.add(HKHCPaths.view(c, r.acct, group));
        return a;
    }

    static List<String> ids(String joined) {
        List<String> out = new ArrayList<>();
        if (joined != null) for (String x : joined.split(",")) if (!x.trim().isEmpty()) out.add(x.trim());
        return out;
    }

    static List<JsonObject> doctors(StandInServer s, JsonObject clinic) {
        return filter(s.list("doctors"), d -> str(d, "clinicId").equals(str(clinic, "id")));
    }

    static boolean doctorsMatch(StandInServer s, JsonObject clinic, String q) {
        for (JsonObject d : doctors(s, clinic)) if (str(d, "name").toLowerCase().contains(q.toLowerCase())) return true;
        return false;
    }

    /** The doctor id asked for, checked against the clinic's doctors. */
    static String doctor(StandInServer s, int buId, String clinicId, String doctorId) {
        for (JsonObject d : doctors(s, HKHCPaths.clinic(s, buId, clinicId))) if (str(d, "id").equals(doctorId)) return doctorId;
        throw new Fail(404, "not_found", "No doctor " + doctorId + " at clinic " + clinicId);
    }

    static Set<String> specialities(StandInServer s, JsonObject clinic) {
        Set<String> out = new LinkedHashSet<>();
        for (JsonObject d : doctors(s, clinic)) out.add(specialistName(s, str(d, "specialist")));
        return out;
    }

    /** A dictionary list of string ids, given int ids (position from 1) as the THMD filter sends. */
    static JsonArray numbered(JsonArray in) {
        JsonArray out = new JsonArray();
        for (int i = 0; i < in.size(); i++) {
            JsonObject o = new JsonObject();
            o.addProperty("id", i + 1);
            o.addProperty("name", str(in.get(i).getAsJsonObject(), "name"));
            out.add(o);
        }
        return out;
    }

    static int specialistId(StandInServer s, String id) {
        JsonArray all = s.seed.getAsJsonObject("dictionaries").getAsJsonArray("specialists");
        for (int i = 0; i < all.size(); i++) if (str(all.get(i).getAsJsonObject(), "id").equals(id)) return i + 1;
        return 0;
    }

    static String specialistName(StandInServer s, String id) {
        for (JsonElement e : s.seed.getAsJsonObject("dictionaries").getAsJsonArray("specialists"))
            if (str(e.getAsJsonObject(), "id").equals(id)) return str(e.getAsJsonObject(), "name");
        return id;
    }

    static JsonObject serviceType(StandInServer s, String id) {
        for (JsonElement e : s.seed.getAsJsonObject("dictionaries").getAsJsonArray("serviceTypes"))
            if (str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", id);
        return o;
    }
}
