/*
 * The stand-in backend's China Life paths (page/chinalife/CHINALIFEApiInterface,
 * network/ChinaLifeApiInterface and util/RateRequestTask's usage pings): the four planning
 * calculators, the promotion, the usage records and counts (the coupon scan of
 * CHINALIFEApiInterface belongs with the coupon paths). Part of the
 * stand-in server (StandInServer), not the real backend: each figure is a plain computation from
 * the inputs sent, not the insurer's own formula.
 */
package onepass.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import onepass.server.StandInServer.Fail;
import onepass.server.StandInServer.Req;

import static onepass.server.StandInServer.str;

public class ChinaLifePaths {

    /** Usage pings per rate type (1 company profile, 2 financial planning, 3..11 the calculator and registration steps, 12 web shop). */
    public static final Map<String, AtomicInteger> RATES = new ConcurrentHashMap<>();
    /** Usage records (PUT saveUsageInfo) per account email ("" when sent without a login). */
    public static final Map<String, List<JsonObject>> USAGE = new ConcurrentHashMap<>();

    /** Average life expectancy the retirement figure plans to (the app's own limits: 80 men, 85 women). */
    static final int LIFE_MALE = 80, LIFE_FEMALE = 85;

    static void register(StandInServer s) {
        s.on("GET", "/onepass/chlf/usage/rate/{type}", false, r -> {
            int count = RATES.computeIfAbsent(r.p("type"), k -> new AtomicInteger()).incrementAndGet();
            JsonObject o = new JsonObject();
            o.addProperty("head-android", StandInServer.VERSION);
            o.addProperty("type", r.p("type"));
            o.addProperty("count", count);
            return o;
        });
        s.on("PUT", "/onepass/chlf/protection/saveUsageInfo", false, r -> {
            JsonObject u = r.body().deepCopy();
            List<JsonObject> list = USAGE.computeIfAbsent(r.acct == null ? "" : r.acct.email, k -> new ArrayList<>());
            synchronized (list) { list.add(u); }
            JsonObject o = new JsonObject();
            o.addProperty("id", list.size());
            return o;
        });
        s.on("GET", "/onepass/chlf/promotionInfo/promotion", false, r -> {
            // The promotion shown on the registration form: the seed's promotion of type "2".
            for (JsonObject p : s.list("promotions"))
                if (str(p, "type").equals("2")) {
                    JsonObject o = new JsonObject();
                    o.addProperty("title", str(p, "title"));
                    o.addProperty("image", str(p, "image"));
                    return o;
                }
            throw new Fail(404, "not_found", "No promotion");
        });
        // The planning tools open from the China Life home without a login, so the figures need none.
        s.on("POST", "/onepass/chlf/protection/retirement/figure", false, r -> {
            int age = (int) num(r, "currentAge"), retire = (int) num(r, "retirementAge");
            double i = num(r, "inflationRate") / 100, ret = num(r, "returnRate") / 100;
            if (age > retire) throw new Fail(400, "invalid_request", "Retirement age is before the current age");
            int life = "FEMALE".equals(r.p("gender")) ? LIFE_FEMALE : LIFE_MALE;
            int years = retire - age, after = Math.max(life - retire, 1);
            // Monthly costs at today's prices, grown by inflation to the first year of retirement.
            double grow = Math.pow(1 + i, years);
            double clothing = num(r, "clothing") * 12 * grow, food = num(r, "food") * 12 * grow,
                    housing = num(r, "housing") * 12 * grow, transport = num(r, "transport") * 12 * grow;
            double yearly = clothing + food + housing + transport;
            JsonObject o = new JsonObject();
            o.addProperty("clothingAmount", money(clothing));
            o.addProperty("foodAmount", money(food));
            o.addProperty("housingAmount", money(housing));
            o.addProperty("transportAmount", money(transport));
            o.addProperty("yearlyExpenditure", money(yearly));
            o.addProperty("totalRequirement", money(stream(yearly, after, i, ret)));
            return o;
        });
        s.on("POST", "/onepass/chlf/protection/crisis/figure", false, r ->
                value(num(r, "medicalCost") + stream(num(r, "monthlyIncome") * 12, (int) num(r, "ageLimit"),
                        num(r, "inflationRate") / 100, num(r, "returnRate") / 100)));
        s.on("POST", "/onepass/chlf/protection/life/figure", false, r ->
                value(num(r, "mortgageLoan") + num(r, "hospiceExpense") + stream(num(r, "monthlyIncome") * 12,
                        (int) num(r, "ageLimit"), num(r, "inflationRate") / 100, num(r, "returnRate") / 100)));
        s.on("POST", "/onepass/chlf/protection/educationfund/figure", false, r -> {
            // Study starts at 18; each study year costs tuition and living at today's prices grown
            // by inflation, and the fund earns the return until it is spent.
            int until = Math.max(18 - (int) num(r, "age"), 0);
            double i = num(r, "inflationRate") / 100, ret = num(r, "returnRate") / 100;
            double yearly = (num(r, "tuitionFees") + num(r, "livingExpenses")) * Math.pow(1 + i, until);
            return value(stream(yearly, (int) num(r, "ageLimit"), i, ret));
        });
    }

    /**
     * What is needed at the start to pay yearly (growing by inflation i each year) for years
     * years, while the rest earns ret: more years, more spending or more inflation need more; a
     * higher return needs less.
     */
    static double stream(double yearly, int years, double i, double ret) {
        double sum = 0;
        for (int k = 0; k < years; k++) sum += yearly * Math.pow(1 + i, k) / Math.pow(1 + ret, k);
        return sum;
    }

    static double num(Req r, String name) {
        String v = r.p(name);
        try {
            double d = Double.parseDouble(String.valueOf(v).trim());
            if (d < 0 || Double.isNaN(d) || Double.isInfinite(d)) throw new NumberFormatException();
            return d;
        } catch (NumberFormatException e) {
            throw new Fail(400, "invalid_request", "Not a valid value for " + name + ": " + v);
        }
    }

    static String money(double d) {
        return String.format(java.util.Locale.US, "%,.0f", d);
    }

    static JsonObject value(double d) {
        JsonObject o = new JsonObject();
        o.addProperty("value", money(d));
        return o;
    }
}
