/*
 * The stand-in backend's health management paths (network/healthmanagement/*): dashboard, health
 * profile, unit preferences, obesity/BMI, blood pressure, cholesterol, glucose and the risk tools
 * (diabetes, heart disease, stress). Part of the stand-in server (StandInServer), not the real
 * backend: where the real server computes a result (BMI, levels, risk points) this computes a plain
 * one from the inputs. Readings are kept in the account's records (as GeneralPaths lists and
 * deletes them): {category (obesity, blood-pressure, cholesterol, glucose), date yyyyMMdd, values}.
 */
package onepass.server;

import static onepass.server.StandInServer.array;
import static onepass.server.StandInServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Predicate;

import onepass.server.StandInServer.Account;
import onepass.server.StandInServer.Fail;
import onepass.server.StandInServer.Req;

final class HealthPaths {

    static final String OBESITY = "obesity", BLOOD = "blood-pressure", CHOLESTEROL = "cholesterol", GLUCOSE = "glucose";
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
    /** The display date of the lists (the app's hm__date_formatter). */
    static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    static final String[] CHOLESTEROL_TYPES = {"LDL", "HDL", "TRIGLYCERIDES", "CHOLESTEROL"};
    static final String[] MEALS = {"BEFORE_BREAKFAST", "AFTER_BREAKFAST", "BEFORE_LUNCH", "AFTER_LUNCH", "BEFORE_DINNER", "AFTER_DINNER", "BEFORE_BED"};

    /** Per account (by email): unit preferences, and saved assessments {type, trackDate, result, additionalValue}. */
    static final Map<String, JsonObject> PREFERENCES = new ConcurrentHashMap<>();
    static final Map<String, List<JsonObject>> ASSESSMENTS = new ConcurrentHashMap<>();

    private HealthPaths() {}

    static void register(StandInServer s) {
        String hm = "/onepass/health-management";

        // ---- hub ----
        s.on("GET", hm + "/dashboard", true, r -> dashboard(r.acct));
        s.on("GET", hm + "/dashboard/assessment/types", true, r -> s.seed.get("healthAssessmentTypes"));
        s.on("GET", hm + "/dashboard/assessment", true, r -> {
            List<JsonObject> out = StandInServer.filter(assessments(r.acct), a -> str(a, "type").equals(r.p("unit")));
            out.sort(Comparator.comparing((JsonObject a) -> str(a, "trackDate")).reversed());
            return array(out);
        });
        s.on("GET", hm + "/healthprofile", true, r -> profile(r.acct));
        s.on("GET", hm + "/prefference", true, r -> preference(r.acct));
        s.on("PUT", hm + "/prefference", true, r -> {
            JsonObject p = preference(r.acct);
            for (Map.Entry<String, JsonElement> e : r.body().entrySet())
                if (!e.getValue().isJsonNull() && !"id".equals(e.getKey())) p.add(e.getKey(), e.getValue());
            return null;
        });

        // ---- obesity / BMI ----
        s.on("POST", hm + "/obesity/calculate", true, r -> bmiResult(r, s));
        s.on("POST", hm + "/obesity/calc", true, r -> {
            JsonObject b = bmiResult(r, s);
            JsonObject o = new JsonObject();
            o.addProperty("points", b.get("bmi").getAsFloat());
            o.addProperty("color", str(b, "color"));
            o.addProperty("lastSaved", lastSaved(r.acct, OBESITY));
            JsonArray ps = new JsonArray();
            ps.add(str(b, "bmiFeedbackTitle"));
            ps.add(str(b, "bmiFeedback"));
            ps.add(str(b, "waistFeedback"));
            o.add("paragraphs", ps);
            return o;
        });
        s.on("POST", hm + "/obesity/validation", true, r -> valid(r.p("bmi") != null && inRange(Double.parseDouble(r.p("bmi")), 12, 35)));
        s.on("PUT", hm + "/obesity/assessment/{date}", true, r -> {
            JsonObject v = put(r.acct, OBESITY, date(r.p("date")));
            JsonObject pref = preference(r.acct);
            boolean waistCm = !"IMPERIAL".equals(r.p("waistUnit") != null ? r.p("waistUnit") : str(pref, "waistUnit"));
            double height = toCm(d(r.p("height")), !"IMPERIAL".equals(str(pref, "heightUnit")));
            double weight = toKg(d(r.p("weight")), !"IMPERIAL".equals(str(pref, "weightUnit")));
            double waist = toCm(d(r.p("waist")), waistCm);
            double bmi = r.p("bmi") != null ? d(r.p("bmi")) : bmi(weight, height);
            v.addProperty("bmi", one(bmi));
            if (height > 0) { v.addProperty("height", one(height)); v.addProperty("imperialHeight", one(height / 2.54)); }
            if (weight > 0) { v.addProperty("weight", one(weight)); v.addProperty("imperialWeight", one(weight / 0.45359237)); }
            if (waist > 0) { v.addProperty("waist", one(waist)); v.addProperty("imperialWaist", one(waist / 2.54)); }
            assess(r.acct, "OBESITY_ASSESSMENT", date(r.p("date")), bmi, waist);
            return id(r.acct);
        });
        s.on("PUT", hm + "/obesity/bmi-track/{date}", true, r -> {
            put(r.acct, OBESITY, date(r.p("date"))).addProperty("bmi", one(d(r.p("bmi"))));
            return id(r.acct);
        });
        s.on("GET", hm + "/obesity/data", true, r -> weekGroups(r.acct, OBESITY, v -> str(v, "bmi"), null));
        s.on("GET", hm + "/obesity/month/dateList", true, r -> dateList(r.acct, OBESITY, r.i("year", 0), r.i("month", 0)));
        s.on("GET", hm + "/obesity/year", true, r -> zones(s, "bmi"));
        for (String kind : new String[]{"daily", "weekly", "monthly", "yearly"})
            s.on("GET", hm + "/obesity/" + kind, true, r -> {
                JsonArray out = new JsonArray();
                for (Period p : series(r.acct, OBESITY, kind, r)) {
                    Double avg = p.avg("bmi");
                    if (avg == null) continue;
                    JsonObject o = new JsonObject();
                    if (kind.equals("daily")) { o.addProperty("trackDate", p.key); o.addProperty("bmi", one(avg)); }
                    else { o.addProperty("period", p.label); o.addProperty("avgBmi", one(avg)); }
                    out.add(o);
                }
                return out;
            });
        s.on("DELETE", hm + "/obesity", true, r -> deleteDates(r.acct, OBESITY, r.p("dates")));
        deletes(s, hm + "/obesity", OBESITY);

        // ---- blood pressure ----
        s.on("POST", hm + "/blood-pressure/calculate", true, r -> bloodResult(s, d(r.p("systolic")), d(r.p("diastolic"))));
        s.on("PUT", hm + "/blood-pressure/{dateString}", true, r -> {
            JsonObject v = put(r.acct, BLOOD, date(r.p("dateString")));
            v.addProperty("systolic", String.valueOf(Math.round(d(r.p("systolic")))));
            v.addProperty("diastolic", String.valueOf(Math.round(d(r.p("diastolic")))));
            return null;
        });
        s.on("DELETE", hm + "/blood-pressure", true, r -> deleteDates(r.acct, BLOOD, r.p("dates")));
        s.on("GET", hm + "/blood-pressure/data", true, r -> weekGroups(r.acct, BLOOD, v -> str(v, "systolic") + "/" + str(v, "diastolic"), null));
        s.on("GET", hm + "/blood-pressure/month/dateList", true, r -> dateList(r.acct, BLOOD, r.i("year", 0), r.i("month", 0)));
        String[][] bpPaths = {{"year", "yearly"}, {"month", "monthly"}, {"week", "weekly"}, {"daily", "daily"}};
        for (String[] bp : bpPaths)
            s.on("GET", hm + "/blood-pressure/" + bp[0], true, r -> {
                JsonArray list = new JsonArray();
                for (Period p : series(r.acct, BLOOD, bp[1], r)) {
                    Double sys = p.avg("systolic"), dia = p.avg("diastolic");
                    if (sys == null || dia == null) continue;
                    JsonObject o = new JsonObject();
                    o.addProperty("systolic", Math.round(sys));
                    o.addProperty("diastolic", Math.round(dia));
                    o.addProperty("color", bloodColor(bloodLevel(sys, dia)));
                    o.addProperty(bp[1].equals("yearly") ? "year" : bp[1].equals("monthly") ? "month" : bp[1].equals("weekly") ? "week" : "date",
                            bp[1].equals("daily") ? p.key : p.label);
                    list.add(o);
                }
                JsonObject out = new JsonObject();
                out.add("value", list);
                return out;
            });
        deletes(s, hm + "/blood-pressure", BLOOD);

        registerCholesterolGlucose(s, hm);
        registerRisks(s, hm);
    }

    /**
     * Cholesterol readings (LDL, HDL, TRIGLYCERIDES, CHOLESTEROL) and glucose readings (the seven
     * meal times), kept per day with a colour from each value.
     */
    static void registerCholesterolGlucose(StandInServer s, String hm) {
        // ---- cholesterol ----
        s.on("POST", hm + "/cholesterol/validation", true, r -> {
            boolean ok = true;
            for (JsonObject t : typeLevels(r)) ok &= inRange(d(str(t, "level")), 0.1, 10);
            return valid(ok);
        });
        s.on("PUT", hm + "/cholesterol/calculate/{date}", true, r -> {
            JsonArray results = new JsonArray();
            String worst = "GREEN";
            for (JsonObject t : typeLevels(r)) {
                String type = str(t, "type"), color = cholesterolColor(type, d(str(t, "level")));
                worst = worse(worst, color);
                JsonObject o = new JsonObject();
                o.addProperty("type", type);
                o.addProperty("level", one(d(str(t, "level"))));
                o.addProperty("color", color);
                o.add("paragraphs", s.seed.getAsJsonObject("healthAdvice").getAsJsonObject("cholesterol").getAsJsonObject(type).get(color).deepCopy());
                results.add(o);
            }
            JsonObject data = new JsonObject();
            data.add("relust", results);
            data.add("information", s.seed.getAsJsonObject("healthAdvice").getAsJsonObject("cholesterol").get("information").deepCopy());
            JsonObject o = new JsonObject();
            o.addProperty("unit", "mmol/L");
            o.addProperty("color", worst);
            o.add("data", data);
            return o;
        });
        s.on("PUT", hm + "/cholesterol/save/{date}", true, r -> {
            JsonObject v = put(r.acct, CHOLESTEROL, date(r.p("date")));
            for (JsonObject t : typeLevels(r)) v.addProperty(str(t, "type"), one(d(str(t, "level"))));
            return null;
        });
        s.on("PUT", hm + "/cholesterol/{dateString}", true, r -> {
            put(r.acct, CHOLESTEROL, date(r.p("dateString"))).addProperty(r.p("type"), one(d(r.p("level"))));
            return null;
        });
        s.on("GET", hm + "/cholesterol/available/{date}", true, r -> {
            String month = r.p("date");
            return dateList(r.acct, CHOLESTEROL, Integer.parseInt(month.substring(0, 4)), Integer.parseInt(month.substring(4, 6)));
        });
        s.on("GET", hm + "/cholesterol/zone/{type}", true, r -> {
            JsonObject o = new JsonObject();
            o.add("value", zones(s, r.p("type")));
            return o;
        });
        s.on("GET", hm + "/cholesterol/data", true, r -> typedWeekGroups(r.acct, CHOLESTEROL, CHOLESTEROL_TYPES));
        s.on("GET", hm + "/cholesterol/daily", true, r -> {
            // One entry per reading of the 7 days ending at the day: type, trackDate, level, colour.
            JsonArray list = new JsonArray();
            for (Period p : series(r.acct, CHOLESTEROL, "daily", r))
                for (JsonObject v : p.values)
                    for (String t : CHOLESTEROL_TYPES)
                        if (v.has(t)) {
                            JsonObject o = new JsonObject();
                            o.addProperty("type", t);
                            o.addProperty("trackDate", p.key);
                            o.addProperty("level", str(v, t));
                            o.addProperty("color", cholesterolColor(t, d(str(v, t))));
                            list.add(o);
                        }
            JsonObject out = new JsonObject();
            out.add("value", list);
            return out;
        });
        for (String kind : new String[]{"weekly", "monthly", "yearly"})
            s.on("GET", hm + "/cholesterol/" + kind, true, r -> {
                JsonArray list = new JsonArray();
                for (Period p : series(r.acct, CHOLESTEROL, kind, r)) {
                    JsonObject o = new JsonObject();
                    o.addProperty("mark", p.label);
                    boolean any = false;
                    for (String t : CHOLESTEROL_TYPES) {
                        Double avg = p.avg(t);
                        if (avg != null) { o.addProperty(t.toLowerCase(Locale.ROOT), one(avg)); any = true; }
                    }
                    if (any) list.add(o);
                }
                JsonObject out = new JsonObject();
                out.add("value", list);
                return out;
            });
        s.on("DELETE", hm + "/cholesterol/day", true, r -> removeType(r.acct, CHOLESTEROL, r.p("type"), x -> x.getYear() == r.i("year", 0)
                && x.getMonthValue() == r.i("month", 0) && x.getDayOfMonth() == r.i("day", 0)));
        s.on("DELETE", hm + "/cholesterol/month", true, r -> removeType(r.acct, CHOLESTEROL, r.p("type"), x -> x.getYear() == r.i("year", 0)
                && x.getMonthValue() == r.i("month", 0)));

        // ---- glucose ----
        s.on("GET", hm + "/glucose/meal-type", true, r -> s.seed.get("glucoseMealTypes"));
        s.on("POST", hm + "/glucose/validation", true, r -> {
            boolean ok = true;
            for (JsonObject t : typeLevels(r)) ok &= inRange(d(str(t, "level")), 2, 15);
            return valid(ok);
        });
        s.on("POST", hm + "/glucose/calc", true, r -> {
            JsonArray data = new JsonArray();
            String worst = "GREEN";
            for (JsonObject t : typeLevels(r)) {
                String meal = str(t, "type"), color = glucoseColor(meal, d(str(t, "level")));
                worst = worse(worst, color);
                JsonObject o = new JsonObject();
                o.addProperty("mealType", meal);
                o.addProperty("glucoseLeve", color);
                o.addProperty("feedback", s.seed.getAsJsonObject("healthAdvice").getAsJsonObject("glucose").get(color).getAsString());
                data.add(o);
            }
            JsonObject o = new JsonObject();
            o.addProperty("colorZone", worst);
            o.add("data", data);
            return o;
        });
        s.on("PUT", hm + "/glucose/{dateString}", true, r -> {
            JsonObject v = put(r.acct, GLUCOSE, date(r.p("dateString")));
            if (r.json != null && r.json.isJsonObject()) v.addProperty(r.p("type"), one(d(r.p("level"))));
            else for (JsonObject t : typeLevels(r)) v.addProperty(str(t, "type"), one(d(str(t, "level"))));
            return null;
        });
        s.on("DELETE", hm + "/glucose/{date}/{type}", true, r -> removeType(r.acct, GLUCOSE, r.p("type"),
                x -> x.format(DAY).equals(date(r.p("date")))));
        s.on("GET", hm + "/glucose/data", true, r -> typedWeekGroups(r.acct, GLUCOSE, MEALS));
        s.on("GET", hm + "/glucose/month/dateList", true, r -> dateList(r.acct, GLUCOSE, r.i("year", 0), r.i("month", 0)));
        s.on("GET", hm + "/glucose/daily", true, r -> {
            // The 7-day grid: each day with its readings and their colours.
            JsonArray out = new JsonArray();
            for (Period p : series(r.acct, GLUCOSE, "daily", r)) {
                JsonObject day = new JsonObject();
                day.addProperty("date", p.key);
                JsonArray data = new JsonArray();
                for (JsonObject v : p.values)
                    for (String m : MEALS)
                        if (v.has(m)) {
                            JsonObject o = new JsonObject();
                            o.addProperty("type", m);
                            o.addProperty("value", str(v, m));
                            o.addProperty("colorZone", glucoseColor(m, d(str(v, m))));
                            data.add(o);
                        }
                day.add("data", data);
                out.add(day);
            }
            return out;
        });
        for (String kind : new String[]{"daily", "weekly", "monthly", "yearly"})
            s.on("GET", hm + "/glucose/" + kind + "/{type}", true, r -> {
                // A meal's before/after averages per period (BREAKFAST, LUNCH, DINNER; BED has only before).
                String meal = r.p("type");
                JsonArray out = new JsonArray();
                for (Period p : series(r.acct, GLUCOSE, kind, r)) {
                    Double before = p.avg("BEFORE_" + meal), after = p.avg("AFTER_" + meal);
                    if (before == null && after == null) continue;
                    JsonObject o = new JsonObject();
                    o.addProperty("date", kind.equals("daily") ? p.key : p.label);
                    // A side with no reading has no zone ("").
                    o.addProperty("beforeColorZone", before == null ? "" : glucoseColor("BEFORE_" + meal, before));
                    o.addProperty("afterColorZone", after == null ? "" : glucoseColor("AFTER_" + meal, after));
                    if (before != null) o.addProperty("before", one(before));
                    if (after != null) o.addProperty("after", one(after));
                    out.add(o);
                }
                return out;
            });
        deletes(s, hm + "/glucose", GLUCOSE);
    }

    /** The {type, level} list a request carries: the bare body array, or one object. */
    static List<JsonObject> typeLevels(Req r) {
        List<JsonObject> out = new ArrayList<>();
        JsonElement body = r.json;
        if (body != null && body.isJsonObject()) {
            for (String k : new String[]{"list", "glucoseTypeAndLevels"})
                if (body.getAsJsonObject().has(k) && body.getAsJsonObject().get(k).isJsonArray()) body = body.getAsJsonObject().get(k);
        }
        if (body != null && body.isJsonArray()) for (JsonElement e : body.getAsJsonArray()) out.add(e.getAsJsonObject());
        else if (body != null && body.isJsonObject() && body.getAsJsonObject().has("type")) out.add(body.getAsJsonObject());
        return out;
    }

    /** Removes one type's reading from the records of the days that match (the record goes when empty). */
    static Object removeType(Account a, String category, String type, Predicate<LocalDate> when) {
        for (JsonObject x : new ArrayList<>(a.records)) {
            if (!str(x, "category").equals(category) || !when.test(LocalDate.parse(str(x, "date"), DAY))) continue;
            if (type == null || type.isEmpty()) values(x).entrySet().clear();
            else values(x).remove(type);
            if (values(x).size() == 0) a.records.remove(x);
        }
        return null;
    }

    /** Week groups with one row per reading type of each day (cholesterol, glucose). */
    static JsonArray typedWeekGroups(Account a, String category, String[] types) {
        JsonArray out = new JsonArray();
        for (JsonElement g : weekGroups(a, category, v -> "", null)) {
            JsonObject group = g.getAsJsonObject(), copy = new JsonObject();
            copy.add("title", group.get("title"));
            JsonArray rows = new JsonArray();
            for (JsonElement e : group.getAsJsonArray("data")) {
                JsonObject row = e.getAsJsonObject();
                JsonObject v = null;
                for (JsonObject x : records(a, category)) if (str(x, "date").equals(str(row, "localDate"))) v = values(x);
                for (String t : types)
                    if (v != null && v.has(t)) {
                        JsonObject r2 = row.deepCopy();
                        r2.addProperty("type", t);
                        r2.addProperty("value", str(v, t));
                        if (GLUCOSE.equals(category)) r2.addProperty("other", t);
                        rows.add(r2);
                    }
            }
            copy.add("data", rows);
            out.add(copy);
        }
        return out;
    }

    /**
     * The risk tools: plain points from the answers sent, a level colour (GREEN, YELLOW, RED) and
     * advice paragraphs; a save keeps the result as an assessment of that day.
     */
    static void registerRisks(StandInServer s, String hm) {
        s.on("POST", hm + "/diabetes-risk/calc", true, r -> {
            int points = diabetesPoints(r);
            String color = points < 7 ? "GREEN" : points < 12 ? "YELLOW" : "RED";
            JsonObject o = risk(s, "diabetes", color, points, lastAssessmentDate(r.acct, "DIABETES_RISK_TOOL"));
            o.addProperty("percent", Math.min(100, points * 100 / 25) + "%");
            return o;
        });
        s.on("PUT", hm + "/diabetes-risk/{date}", true, r -> {
            int points = r.i("points", 0) > 0 ? r.i("points", 0) : diabetesPoints(r);
            double waist = toCm(d(r.p("waistline")), !"IMPERIAL".equals(r.p("waistlineMeasure")));
            assess(r.acct, "DIABETES_RISK_TOOL", date(r.p("date")), points, waist, points < 7 ? "GREEN" : points < 12 ? "YELLOW" : "RED");
            return idString(r.acct);
        });
        for (String kind : new String[]{"coronary", "cardiovascular"}) {
            String type = kind.equals("coronary") ? "CORONARY_RISK_TOOL" : "CARDIOVASCULAR_RISK_TOOL";
            s.on("POST", hm + "/heart-disease-risk/" + kind + "/calc", true, r -> {
                int percent = heartPercent(r);
                JsonObject o = risk(s, "heart", heartColor(percent), percent, lastAssessmentDate(r.acct, type));
                double height = toCm(d(r.p("height")), !"IMPERIAL".equals(r.p("heightUnit")));
                double weight = toKg(d(r.p("weight")), !"IMPERIAL".equals(r.p("weightUnit")));
                if (kind.equals("cardiovascular") && height > 0) o.addProperty("bmi", one(bmi(weight, height)));
                return o;
            });
            s.on("PUT", hm + "/heart-disease-risk/" + kind + "/{date}", true, r -> {
                int percent = r.p("points") != null ? r.i("points", 0) : heartPercent(r);
                assess(r.acct, type, date(r.p("date")), percent, 0, heartColor(percent));
                return idString(r.acct);
            });
        }
        s.on("POST", hm + "/stress/calculate", true, r -> {
            int score = stressScore(r, s);
            JsonObject o = risk(s, "stress", stressColor(score), score, lastAssessmentDate(r.acct, "STRESS_TEST"));
            o.remove("points");
            o.addProperty("score", score);
            o.addProperty("percent", score * 100 / s.seed.getAsJsonObject("healthAdvice").get("stressQuestions").getAsInt() + "%");
            return o;
        });
        s.on("PUT", hm + "/stress/current", true, r -> {
            int score = stressScore(r, s);
            assess(r.acct, "STRESS_TEST", LocalDate.now().format(DAY), score, 0, stressColor(score));
            return idString(r.acct);
        });
    }

    /** Points of the diabetes answers: age group, gender, BMI, waist, blood pressure, family history and ethnicity. */
    static int diabetesPoints(Req r) {
        int points = 0;
        String age = String.valueOf(r.p("diabetesAgeRange"));
        points += age.equals("AGE_50_59") ? 5 : age.equals("AGE_60_69") ? 9 : age.equals("AGE_70_OR_OLDER") ? 13 : 0;
        boolean male = "MALE".equals(r.p("gender"));
        if (male) points += 1;
        if (!"WHITE_EUROPEAN".equals(r.p("ethnicity"))) points += 6;
        if (!"NONE".equals(r.p("diabetesType")) && r.p("diabetesType") != null) points += 5;
        double height = toCm(d(r.p("height")), !"IMPERIAL".equals(r.p("heightUnit")));
        double weight = toKg(d(r.p("weight")), !"IMPERIAL".equals(r.p("weightUnit")));
        double bmi = bmi(weight, height);
        points += bmi >= 30 ? 5 : bmi >= 25 ? 3 : 0;
        double waist = toCm(d(r.p("waistline")), !"IMPERIAL".equals(r.p("waistlineMeasure")));
        String waistLevel = waistLevel(waist, male);
        points += waistLevel.equals("OVER") ? 6 : waistLevel.equals("AT_RISK") ? 4 : 0;
        if (Boolean.parseBoolean(r.p("hasHypertension"))) points += 5;
        return points;
    }

    /** A plain 10-year risk in percent from age, sex, smoking, diabetes, blood pressure and cholesterol. */
    static int heartPercent(Req r) {
        int age = r.i("age", 0), points = 0;
        points += age >= 70 ? 8 : age >= 60 ? 6 : age >= 50 ? 4 : age >= 40 ? 2 : 0;
        if ("MALE".equals(r.p("gender"))) points += 2;
        if (Boolean.parseBoolean(r.p("smoking"))) points += 3;
        if (Boolean.parseBoolean(r.p("hasDiabetes"))) points += 3;
        if (Boolean.parseBoolean(r.p("hasHypertension"))) points += 2;
        double sys = d(r.p("systolicBloodPressure"));
        points += sys >= 160 ? 3 : sys >= 140 ? 2 : sys >= 130 ? 1 : 0;
        double total = d(r.p("totalCholesterol")), hdl = d(r.p("hdlCholesterol"));
        points += total >= 6.2 ? 2 : total >= 5.2 ? 1 : 0;
        if (hdl > 0 && hdl < 1.0) points += 1;
        return Math.min(points * 2, 60);
    }

    static String heartColor(int percent) {
        return percent < 10 ? "GREEN" : percent < 20 ? "YELLOW" : "RED";
    }

    /** The stress score: one point per question answered yes. */
    static int stressScore(Req r, StandInServer s) {
        JsonElement ids = r.body().get("stressPositiveIds");
        return ids == null || !ids.isJsonArray() ? 0 : ids.getAsJsonArray().size();
    }

    static String stressColor(int score) {
        return score < 4 ? "GREEN" : score < 7 ? "YELLOW" : "RED";
    }

    /** A risk answer: points, colour, the advice paragraphs of that colour, and the last saved day. */
    static JsonObject risk(StandInServer s, String tool, String color, int points, String lastSaved) {
        JsonObject o = new JsonObject();
        o.addProperty("points", points);
        o.addProperty("color", color);
        o.add("paragraphs", s.seed.getAsJsonObject("healthAdvice").getAsJsonObject(tool).get(color).deepCopy());
        if (lastSaved != null) o.addProperty("lastSaved", lastSaved);
        return o;
    }

    static String lastAssessmentDate(Account a, String type) {
        JsonObject x = lastAssessment(a, type);
        return x == null ? null : shown(str(x, "trackDate"));
    }

    static JsonObject idString(Account a) {
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(assessments(a).size()));
        return o;
    }

    // ---- the hub ----

    static JsonArray dashboard(Account a) {
        JsonArray out = new JsonArray();
        JsonObject ob = latest(a, OBESITY, "bmi"), ch = latest(a, CHOLESTEROL, null), bp = latest(a, BLOOD, "systolic"), gl = latest(a, GLUCOSE, null);
        // 0 obesity
        JsonObject data = null; String color = null;
        if (ob != null) {
            data = lastUpdated(ob);
            double bmi = d(str(values(ob), "bmi"));
            data.addProperty("bmi", bmi);
            color = levelColor(bmiLevel(bmi));
        }
        out.add(entry(color, "", data));
        // 1 cholesterol
        data = null; color = null;
        if (ch != null) {
            data = lastUpdated(ch);
            color = copyWorst(ch, CHOLESTEROL_TYPES, HealthPaths::cholesterolColor, data);
        }
        out.add(entry(color, "mmol/L", data));
        // 2 blood pressure
        data = null; color = null;
        if (bp != null) {
            data = lastUpdated(bp);
            double sys = d(str(values(bp), "systolic")), dia = d(str(values(bp), "diastolic"));
            data.addProperty("systolic", Math.round(sys));
            data.addProperty("diastolic", Math.round(dia));
            color = bloodColor(bloodLevel(sys, dia));
        }
        out.add(entry(color, "mmHg", data));
        // 3 glucose
        data = null; color = null;
        if (gl != null) {
            data = lastUpdated(gl);
            color = copyWorst(gl, MEALS, HealthPaths::glucoseColor, data);
        }
        out.add(entry(color, "mmol/L", data));
        // 4 diabetes, 5 heart disease, 6 stress: the latest saved assessment
        JsonObject di = lastAssessment(a, "DIABETES_RISK_TOOL");
        out.add(di == null ? entry(null, "", null) : entry(str(di, "color"), "", points(di)));
        JsonObject cor = lastAssessment(a, "CORONARY_RISK_TOOL"), car = lastAssessment(a, "CARDIOVASCULAR_RISK_TOOL");
        data = null; color = null;
        if (cor != null || car != null) {
            JsonObject last = cor == null ? car : car == null ? cor : str(cor, "trackDate").compareTo(str(car, "trackDate")) >= 0 ? cor : car;
            data = new JsonObject();
            data.addProperty("lastUpdated", shown(str(last, "trackDate")));
            if (cor != null) data.addProperty("coronaryPercent", String.valueOf((int) cor.get("result").getAsFloat()));
            if (car != null) data.addProperty("cardiovascularPercent", String.valueOf((int) car.get("result").getAsFloat()));
            color = str(last, "color");
        }
        out.add(entry(color, "%", data));
        JsonObject st = lastAssessment(a, "STRESS_TEST");
        out.add(st == null ? entry(null, "", null) : entry(str(st, "color"), "", points(st)));
        return out;
    }

    static JsonObject entry(String color, String unit, JsonObject data) {
        JsonObject o = new JsonObject();
        if (color != null) o.addProperty("color", color);
        o.addProperty("unit", unit);
        if (data != null) o.add("data", data);
        return o;
    }

    static JsonObject lastUpdated(JsonObject record) {
        JsonObject data = new JsonObject();
        data.addProperty("lastUpdated", shown(str(record, "date")));
        return data;
    }

    static JsonObject points(JsonObject assessment) {
        JsonObject data = new JsonObject();
        data.addProperty("lastUpdated", shown(str(assessment, "trackDate")));
        data.addProperty("points", (int) assessment.get("result").getAsFloat());
        return data;
    }

    /** The health profile: the latest reading of each measure, the account's gender and the last risk scores. */
    static JsonObject profile(Account a) {
        JsonObject p = new JsonObject();
        p.addProperty("id", a.email);
        JsonObject ob = latest(a, OBESITY, "height");
        String gender = ob != null && values(ob).has("gender") ? str(values(ob), "gender") : str(a.info, "gender");
        p.addProperty("gender", gender.isEmpty() ? "MALE" : gender.toUpperCase(Locale.ROOT).startsWith("F") ? "FEMALE" : "MALE");
        if (ob != null)
            for (String k : new String[]{"height", "weight", "waist", "imperialHeight", "imperialWeight", "imperialWaist"})
                if (values(ob).has(k)) p.addProperty(k, d(str(values(ob), k)));
        JsonObject bmi = latest(a, OBESITY, "bmi");
        if (bmi != null) p.addProperty("bmi", d(str(values(bmi), "bmi")));
        JsonObject bp = latest(a, BLOOD, "systolic");
        if (bp != null) { p.addProperty("systolic", d(str(values(bp), "systolic"))); p.addProperty("diastolic", d(str(values(bp), "diastolic"))); }
        String[][] ch = {{"LDL", "ldl"}, {"HDL", "hdl"}, {"TRIGLYCERIDES", "triglycerides"}, {"CHOLESTEROL", "totalCholesterol"}};
        for (String[] c : ch) {
            JsonObject x = latest(a, CHOLESTEROL, c[0]);
            if (x != null) p.addProperty(c[1], d(str(values(x), c[0])));
        }
        JsonObject di = lastAssessment(a, "DIABETES_RISK_TOOL"), st = lastAssessment(a, "STRESS_TEST");
        if (di != null) p.addProperty("diabetesRiskScore", di.get("result").getAsFloat());
        if (st != null) p.addProperty("stressRiskScore", st.get("result").getAsFloat());
        return p;
    }

    static JsonObject preference(Account a) {
        return PREFERENCES.computeIfAbsent(a.email, k -> {
            JsonObject p = new JsonObject();
            p.addProperty("id", a.email);
            p.addProperty("heightUnit", "METRIC");
            p.addProperty("weightUnit", "METRIC");
            p.addProperty("waistUnit", "METRIC");
            return p;
        });
    }

    static List<JsonObject> assessments(Account a) {
        return ASSESSMENTS.computeIfAbsent(a.email, k -> new ArrayList<>());
    }

    /** Keeps one assessment result per type and day (a new one on the same day replaces it). */
    static void assess(Account a, String type, String date, double result, double additional) {
        assess(a, type, date, result, additional, null);
    }

    static void assess(Account a, String type, String date, double result, double additional, String color) {
        List<JsonObject> list = assessments(a);
        list.removeIf(x -> str(x, "type").equals(type) && str(x, "trackDate").equals(date));
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("trackDate", date);
        o.addProperty("result", one(result));
        o.addProperty("additionalValue", one(additional));
        if (color != null) o.addProperty("color", color);
        list.add(o);
    }

    static JsonObject lastAssessment(Account a, String type) {
        JsonObject last = null;
        for (JsonObject x : assessments(a))
            if (str(x, "type").equals(type) && (last == null || str(x, "trackDate").compareTo(str(last, "trackDate")) >= 0)) last = x;
        return last;
    }

    // ---- BMI ----

    static double bmi(double kg, double cm) {
        return cm <= 0 ? 0 : kg / ((cm / 100) * (cm / 100));
    }

    static String bmiLevel(double bmi) {
        return bmi < 18.5 ? "UNDER" : bmi < 23 ? "NORMAL" : bmi < 25 ? "OVER" : bmi < 30 ? "OBESE" : "SEVERELY_OBESE";
    }

    static String levelColor(String level) {
        switch (level) {
            case "NORMAL": return "GREEN";
            case "UNDER": case "OVER": case "AT_RISK": case "LOW": return "YELLOW";
            default: return "RED";
        }
    }

    /** The waist level against the usual limits (men 90 cm, women 80 cm): NORMAL, AT_RISK up to 10 cm over, then OVER. */
    static String waistLevel(double cm, boolean male) {
        double limit = male ? 90 : 80;
        return cm < limit ? "NORMAL" : cm < limit + 10 ? "AT_RISK" : "OVER";
    }

    static JsonObject bmiResult(Req r, StandInServer s) {
        double height = toCm(d(r.p("height")), !"IMPERIAL".equals(r.p("heightUnit")));
        double weight = toKg(d(r.p("weight")), !"IMPERIAL".equals(r.p("weightUnit")));
        double waist = toCm(d(r.p("waist")), !"IMPERIAL".equals(r.p("waistUnit")));
        if (height <= 0 || weight <= 0) throw new Fail(400, "invalid_request", "Height and weight are required");
        boolean male = !"FEMALE".equals(r.p("gender"));
        double bmi = bmi(weight, height);
        String level = bmiLevel(bmi), waistLevel = waistLevel(waist, male);
        JsonObject advice = s.seed.getAsJsonObject("healthAdvice");
        JsonArray b = advice.getAsJsonObject("bmi").getAsJsonArray(level), w = advice.getAsJsonObject("waist").getAsJsonArray(waistLevel);
        JsonObject o = new JsonObject();
        o.addProperty("bmi", one(bmi));
        o.addProperty("bmiLevel", level);
        o.addProperty("bmiFeedbackTitle", b.get(0).getAsString());
        o.addProperty("bmiFeedback", b.get(1).getAsString());
        o.addProperty("bmiInfo", b.get(1).getAsString());
        o.addProperty("bmiAdvice", b.get(2).getAsString());
        o.addProperty("waistLevel", waistLevel);
        o.addProperty("waistFeedbackTitle", w.get(0).getAsString());
        o.addProperty("waistFeedback", w.get(1).getAsString());
        o.addProperty("waistInfo", w.get(1).getAsString());
        o.addProperty("waistAdvice", w.get(2).getAsString());
        o.addProperty("color", worse(levelColor(level), levelColor(waistLevel)));
        return o;
    }

    // ---- blood pressure ----

    static String bloodLevel(double sys, double dia) {
        if (sys >= 180 || dia >= 110) return "SEVERE";
        if (sys >= 140 || dia >= 90) return "HIGH";
        if (sys >= 120 || dia >= 80) return "AT_RISK";
        if (sys < 90 || dia < 60) return "LOW";
        return "NORMAL";
    }

    static String bloodColor(String level) {
        return levelColor(level);
    }

    static JsonObject bloodResult(StandInServer s, double sys, double dia) {
        if (sys <= 0 || dia <= 0) throw new Fail(400, "invalid_request", "Systolic and diastolic are required");
        String level = bloodLevel(sys, dia);
        JsonObject o = new JsonObject();
        o.addProperty("level", level);
        o.addProperty("systolic", (float) sys);
        o.addProperty("diastolic", (float) dia);
        o.addProperty("color", bloodColor(level));
        o.add("paragraphs", s.seed.getAsJsonObject("healthAdvice").getAsJsonObject("bloodPressure").get(level).deepCopy());
        return o;
    }

    // ---- records ----

    static JsonObject values(JsonObject record) {
        return record.getAsJsonObject("values");
    }

    static List<JsonObject> records(Account a, String category) {
        List<JsonObject> out = StandInServer.filter(a.records, x -> str(x, "category").equals(category));
        out.sort(Comparator.comparing((JsonObject x) -> str(x, "date")));
        return out;
    }

    /** The values of the record of this category and day, made when there is none. */
    static JsonObject put(Account a, String category, String date) {
        for (JsonObject x : a.records)
            if (str(x, "category").equals(category) && str(x, "date").equals(date)) return values(x);
        JsonObject x = new JsonObject();
        x.addProperty("category", category);
        x.addProperty("date", date);
        x.add("values", new JsonObject());
        a.records.add(x);
        return values(x);
    }

    /** The latest record of the category (holding key, when given). */
    static JsonObject latest(Account a, String category, String key) {
        JsonObject last = null;
        for (JsonObject x : records(a, category)) if (key == null || values(x).has(key)) last = x;
        return last;
    }

    static String lastSaved(Account a, String category) {
        JsonObject x = latest(a, category, null);
        return x == null ? null : shown(str(x, "date"));
    }

    static Object deleteDates(Account a, String category, String dates) {
        List<String> list = Arrays.asList(String.valueOf(dates).split(","));
        a.records.removeIf(x -> str(x, "category").equals(category) && list.contains(str(x, "date")));
        return null;
    }

    /** DELETE <base>/year, /month, /week (period = week of the month), /day: the records of that period. */
    static void deletes(StandInServer s, String base, String category) {
        s.on("DELETE", base + "/year", true, r -> remove(r.acct, category, x -> x.getYear() == r.i("year", 0)));
        s.on("DELETE", base + "/month", true, r -> remove(r.acct, category, x -> x.getYear() == r.i("year", 0) && x.getMonthValue() == r.i("month", 0)));
        s.on("DELETE", base + "/week", true, r -> remove(r.acct, category, x -> x.getYear() == r.i("year", 0) && weekOfMonth(x) == r.i("period", 0)));
        s.on("DELETE", base + "/day", true, r -> remove(r.acct, category, x -> x.getYear() == r.i("year", 0)
                && x.getMonthValue() == r.i("month", 0) && x.getDayOfMonth() == r.i("day", 0)));
    }

    static Object remove(Account a, String category, Predicate<LocalDate> when) {
        a.records.removeIf(x -> str(x, "category").equals(category) && when.test(LocalDate.parse(str(x, "date"), DAY)));
        return null;
    }

    static String[] dateList(Account a, String category, int year, int month) {
        TreeSet<String> out = new TreeSet<>();
        String prefix = String.format("%04d%02d", year, month);
        for (JsonObject x : records(a, category)) if (str(x, "date").startsWith(prefix)) out.add(str(x, "date"));
        return out.toArray(new String[0]);
    }

    /**
     * The records grouped by week, newest first: "This Week", "Last Week", then by month
     * (GenerThisWeekObject: title and data rows with date (shown), localDate, type, value, other).
     */
    static JsonArray weekGroups(Account a, String category, Function<JsonObject, String> value, String type) {
        List<JsonObject> recs = records(a, category);
        java.util.Collections.reverse(recs);
        LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);
        JsonArray out = new JsonArray();
        JsonObject group = null;
        for (JsonObject x : recs) {
            LocalDate d = LocalDate.parse(str(x, "date"), DAY);
            String title = !d.isBefore(monday) ? "This Week" : !d.isBefore(monday.minusWeeks(1)) ? "Last Week"
                    : d.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH) + " " + d.getYear();
            if (group == null || !str(group, "title").equals(title)) {
                group = new JsonObject();
                group.addProperty("title", title);
                group.add("data", new JsonArray());
                out.add(group);
            }
            JsonObject row = new JsonObject();
            row.addProperty("date", d.format(SHOWN));
            row.addProperty("localDate", str(x, "date"));
            if (type != null) row.addProperty("type", type);
            row.addProperty("value", value.apply(values(x)));
            JsonObject other = new JsonObject();
            for (String k : new String[]{"weight", "waist", "height", "imperialWeight", "imperialHeight", "imperialWaist"})
                if (values(x).has(k)) other.add(k, values(x).get(k));
            if (OBESITY.equals(category)) row.add("other", other);
            group.getAsJsonArray("data").add(row);
        }
        return out;
    }

    /** One period of a chart series: its key (yyyyMMdd, yyyy, ...), label and records. */
    static class Period {
        final String key, label;
        final List<JsonObject> values = new ArrayList<>();
        Period(String key, String label) { this.key = key; this.label = label; }

        /** The average of key over the period's records, or null when none holds it. */
        Double avg(String k) {
            double sum = 0; int n = 0;
            for (JsonObject v : values) if (v.has(k) && !str(v, k).isEmpty()) { sum += d(str(v, k)); n++; }
            return n == 0 ? null : sum / n;
        }
    }

    /**
     * daily: the 7 days ending at year/month/day (no day: the days of the month); weekly: the weeks of year/month (days 1-7 = 1, ...);
     * monthly: the months of year; yearly: the five years ending at year.
     */
    static List<Period> series(Account a, String category, String kind, Req r) {
        int year = r.i("year", LocalDate.now().getYear()), month = r.i("month", 1), day = r.i("day", 1);
        Map<String, Period> periods = new LinkedHashMap<>();
        switch (kind) {
            case "daily": {
                LocalDate first = LocalDate.of(year, month, 1);
                LocalDate end = day > 0 ? first.withDayOfMonth(Math.min(day, first.lengthOfMonth())) : first.withDayOfMonth(first.lengthOfMonth());
                for (LocalDate d = day > 0 ? end.minusDays(6) : first; !d.isAfter(end); d = d.plusDays(1))
                    periods.put(d.format(DAY), new Period(d.format(DAY), d.format(DAY)));
                break;
            }
            case "weekly":
                for (int w = 1; w <= 5; w++) periods.put(String.valueOf(w), new Period(String.valueOf(w), "W" + w));
                break;
            case "monthly":
                for (int m = 1; m <= 12; m++)
                    periods.put(String.valueOf(m), new Period(String.valueOf(m), java.time.Month.of(m).getDisplayName(TextStyle.SHORT, Locale.ENGLISH)));
                break;
            default:
                for (int y = year - 4; y <= year; y++) periods.put(String.valueOf(y), new Period(String.valueOf(y), String.valueOf(y)));
        }
        for (JsonObject x : records(a, category)) {
            LocalDate d = LocalDate.parse(str(x, "date"), DAY);
            String k;
            switch (kind) {
                case "daily": k = str(x, "date"); break;
                case "weekly": k = d.getYear() == year && d.getMonthValue() == month ? String.valueOf(weekOfMonth(d)) : null; break;
                case "monthly": k = d.getYear() == year ? String.valueOf(d.getMonthValue()) : null; break;
                default: k = String.valueOf(d.getYear());
            }
            if (k != null && periods.containsKey(k)) periods.get(k).values.add(values(x));
        }
        return new ArrayList<>(periods.values());
    }

    static int weekOfMonth(LocalDate d) {
        return (d.getDayOfMonth() - 1) / 7 + 1;
    }

    static JsonArray zones(StandInServer s, String key) {
        return s.seed.getAsJsonObject("healthZones").getAsJsonArray(key).deepCopy();
    }

    // ---- small helpers ----

    /** A yyyyMMdd date from what the app sends (yyyyMMdd, yyyy-MM-dd or yyyyMMdd'T'HHmmss). */
    static String date(String s) {
        if (s == null || s.isEmpty()) throw new Fail(400, "invalid_request", "A date is required");
        String t = s.replace("-", "");
        if (t.indexOf('T') == 8) t = t.substring(0, 8);
        LocalDate.parse(t, DAY);
        return t;
    }

    static String shown(String yyyymmdd) {
        return LocalDate.parse(yyyymmdd, DAY).format(SHOWN);
    }

    static double d(String s) {
        try { return s == null || s.isEmpty() ? 0 : Double.parseDouble(s); } catch (NumberFormatException e) { return 0; }
    }

    static String one(double v) {
        return String.valueOf(Math.round(v * 10) / 10.0);
    }

    static boolean inRange(double v, double min, double max) {
        return v >= min && v <= max;
    }

    static double toCm(double v, boolean metric) { return metric ? v : v * 2.54; }

    static double toKg(double v, boolean metric) { return metric ? v : v * 0.45359237; }

    static JsonObject valid(boolean ok) {
        JsonObject o = new JsonObject();
        o.addProperty("value", ok);
        return o;
    }

    static JsonObject id(Account a) {
        JsonObject o = new JsonObject();
        o.addProperty("id", a.records.size());
        return o;
    }

    static final List<String> ORDER = Arrays.asList("GREEN", "YELLOW", "RED");

    /** Copies the record's values under these keys into data; answers the worst of their colours. */
    static String copyWorst(JsonObject record, String[] keys, java.util.function.BiFunction<String, Double, String> color, JsonObject data) {
        String worst = "GREEN";
        for (String k : keys) {
            if (!values(record).has(k)) continue;
            double v = d(str(values(record), k));
            data.addProperty(k, v);
            worst = worse(worst, color.apply(k, v));
        }
        return worst;
    }

    static String worse(String a, String b) {
        return ORDER.indexOf(a) >= ORDER.indexOf(b) ? a : b;
    }

    static String cholesterolColor(String type, double v) {
        switch (type) {
            case "HDL": return v >= 1.0 ? "GREEN" : v >= 0.9 ? "YELLOW" : "RED";
            case "LDL": return v < 3.4 ? "GREEN" : v < 4.1 ? "YELLOW" : "RED";
            case "TRIGLYCERIDES": return v < 1.7 ? "GREEN" : v < 2.3 ? "YELLOW" : "RED";
            default: return v < 5.2 ? "GREEN" : v < 6.2 ? "YELLOW" : "RED";
        }
    }

    /** Fasting (before a meal) 4-6 mmol/L, after a meal up to 8 is normal; a little outside is YELLOW. */
    static String glucoseColor(String meal, double v) {
        boolean after = meal.startsWith("AFTER");
        double low = 4, high = after ? 8 : 6;
        return v >= low && v <= high ? "GREEN" : v >= low - 0.5 && v <= high + 2 ? "YELLOW" : "RED";
    }
}
