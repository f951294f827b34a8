/*
 * Walks a signed-in user through MainActivity's China Life section: company introduction, the
 * disclaimer before the planning tools, four calculators, registration, coupons, the web shop, and
 * a figure the server rejects. setUp starts the server, pauses the choreographer and logs in. Each
 * test then reaches the section through chinaLifeHome or planning, which build a fresh
 * MainActivity. Started screens are taken from recorded intents and built by open. Results go back
 * through resultToMain, since Robolectric delivers neither itself. Every wait goes through the
 * local settle. rate and usage read what ChinaLifePaths recorded.
 */
package com.dradatro.onepass.page.chinalife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dradatro.onepass.MainActivity;
import com.dradatro.onepass.TestHost;
import com.dradatro.onepass.page.coupon.CouponTest;
import com.google.gson.JsonObject;
import com.sinodynamic.onepass.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import onepass.server.ChinaLifePaths;
import onepass.server.StandInServer;

/**
 * Shared steps of the China Life job tests: a signed-in user in MainActivity with the China Life
 * home shown, and ways to click, type and read as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class ChinaLifeJobsTest {

    StandInServer server;
    /**
     * The login email. usage() looks the usage records up by it, and the registration test finds
     * the server account by it.
     */
    String email;
    /**
     * Set by chinaLifeHome, so that must run before shown, resultToMain or started(main) are used.
     */
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = TestHost.setUp();
        // The home screen's logo turns for ever; frames run only as the clock moves (see settle).
        ShadowChoreographer.setPaused(true);
        email = Session.login(server, RuntimeEnvironment.getApplication());
    }

    @Test
    public void companyIntroductionTabsOfficesPhonesAndEmail() {
        chinaLifeHome();
        // The type "1" usage counter is read before the tap, so waitForRate can wait for it to
        // rise past this value.
        int pings = rate("1");
        click(shown(ChinaLifeHomeFragment.class), R.id.btn_aboutthe_life_overseas);
        waitForRate("1", pings);
        CompanyIntroductionActivity intro = open(started(main));
        // Two tabs (Robolectric keeps their indicators with the specs, not in the widget).
        assertShows(shadowOf(shadowOf(intro.mTabHost).getSpecByTag("0")).getIndicatorAsView(), str(R.string.Learn_more_about_our));
        assertShows(shadowOf(shadowOf(intro.mTabHost).getSpecByTag("1")).getIndicatorAsView(), str(R.string.contact_us));
        // The first tab's fragment sits under the tag "0"; the contact tab's uses "1".
        assertTrue(settle(() -> intro.getSupportFragmentManager().findFragmentByTag("0") instanceof CompanyProfileFragment, 5000));

        intro.mTabHost.setCurrentTab(1);
        // Switching to tab 1 creates the contact fragment. Its view must exist before buttons on
        // it are clicked.
        assertTrue(settle(() -> intro.getSupportFragmentManager().findFragmentByTag("1") != null
                && intro.getSupportFragmentManager().findFragmentByTag("1").getView() != null, 5000));
        Fragment contact = intro.getSupportFragmentManager().findFragmentByTag("1");

        // An office opens the map on it, its button marked and its rows alone shown.
        click(contact, R.id.bt_north_point);
        CompanyProfileFragmentMap map = open(started(intro));
        // map.map is waited for before the map's texts are read.
        assertTrue(settle(() -> map.map != null, 5000));
        assertShows(map.findViewById(R.id.map), "North Point office");
        // For North Point the second name label shows and the first is gone. After the Wan Chai
        // button the first label shows.
        assertEquals(View.VISIBLE, map.findViewById(R.id.tv_map_doctor_nametwo).getVisibility());
        assertEquals(View.GONE, map.findViewById(R.id.tv_map_doctor_name).getVisibility());
        // Another office on the map moves it there.
        map.findViewById(R.id.bt_wanchai).performClick();
        assertTrue(settle(() -> texts(map.findViewById(R.id.map)).contains(str(R.string.text_wanchai)), 5000));
        assertEquals(View.VISIBLE, map.findViewById(R.id.tv_map_doctor_name).getVisibility());

        // Each number asks first, then calls that number.
        String[][] phones = {{"text_company_two", "tel:+85255501234"}, {"text_company_five", "tel:+85255509876"}};
        for (String[] p : phones) {
            // The dialog shown before the click is kept so latestDialog waits for a new one
            // instead of returning it.
            Dialog before = ShadowDialog.getLatestDialog();
            click(contact, intro.getResources().getIdentifier(p[0], "id", intro.getPackageName()));
            Dialog ask = latestDialog(before);
            // The ask dialog shows the number after "+852 ". substring(8) drops the eight
            // characters of "tel:+852", so "tel:+85255501234" gives "55501234".
            assertEquals(str(R.string.phone_call_to) + " +852 " + p[1].substring(8), ((TextView) ask.findViewById(R.id.dianhua)).getText().toString());
            ask.findViewById(R.id.tv_confirm).performClick();
            Intent call = started(intro);
            assertEquals(Intent.ACTION_CALL, call.getAction());
            assertEquals(p[1], call.getDataString());
        }

        click(contact, R.id.text_company_seven);
        Intent mail = started(intro);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:service@company.example", mail.getDataString());
    }

    @Test
    public void disclaimerComesBeforeThePlanningToolsAndItsAcceptIsKept() {
        chinaLifeHome();
        // The type "2" counter before the tap, as with type "1" above.
        int pings = rate("2");
        click(shown(ChinaLifeHomeFragment.class), R.id.btn_financial_planning_life);
        waitForRate("2", pings);

        // Disagree: back on the China Life home, and the disclaimer comes again next time.
        Intent ask = started(main);
        ChinaLifePopupActivity popup = open(ask);
        popup.findViewById(R.id.btn_disagree).performClick();
        // Disagree finishes the popup. Its result only reaches MainActivity when passed on by
        // hand.
        resultToMain(popup, ask);
        shown(ChinaLifeHomeFragment.class);
        click(shown(ChinaLifeHomeFragment.class), R.id.btn_financial_planning_life);
        // A second tap starts the disclaimer again, so a disagree is not remembered.
        ask = started(main);
        assertEquals(ChinaLifePopupActivity.class.getName(), ask.getComponent().getClassName());

        // Accept: the planning tools, and no disclaimer any more.
        popup = open(ask);
        assertEquals("I accept", text(popup, R.id.btn_accept));
        popup.findViewById(R.id.btn_accept).performClick();
        resultToMain(popup, ask);
        // After accepting, back and a new tap go straight to the tools. No further started
        // activity means the popup was skipped.
        click(shown(FinancialPlanningLifeFragment.class), R.id.btn_back);
        click(shown(ChinaLifeHomeFragment.class), R.id.btn_financial_planning_life);
        shown(FinancialPlanningLifeFragment.class);
        assertNull(shadowOf(main).getNextStartedActivity());

        // Both choices were reported as usage.
        assertTrue(settle(() -> usage().size() == 2, 10000));
        assertEquals("CANCEL", usage().get(0).get("actionFNA").getAsString());
        assertEquals("ACCEPT", usage().get(1).get("actionFNA").getAsString());
    }

    @Test
    public void eachCalculatorChecksItsInputsShowsTheServersFigureAndRecalculatesAfresh() {
        // Retirement
        click(planning(), R.id.tab_retire);
        RetireFragment retire = shown(RetireFragment.class);
        // Each field names its figure; the ages the app parses take whole numbers only ("15.5" cannot be typed).
        assertEquals("Current age: number", asks(retire, R.id.edittext_one));
        assertEquals("Retirement age: number", asks(retire, R.id.edittext_two));
        assertEquals("Inflation rate (%): text", asks(retire, R.id.edittext_three));
        // With nothing typed, calculate gives the required-fields toast.
        assertEquals(str(R.string.Required_fields), toastAfter(() -> click(retire, R.id.linearlayout_calculate)));
        type(retire, R.id.edittext_one, "50");
        type(retire, R.id.edittext_two, "40");
        // A retirement age of 40 under a current age of 50 is refused with a toast.
        assertEquals(str(R.string.Assumes_present_age_at_retirement), toastAfter(() -> click(retire, R.id.linearlayout_calculate)));
        type(retire, R.id.edittext_two, "82");
        type(retire, R.id.edittext_three, "4");
        // A retirement age of 82 draws the life-expectancy toast. 65, with the fourth field
        // filled, goes through to the result screen.
        assertEquals(str(R.string.Average_life_expectancy_man), toastAfter(() -> click(retire, R.id.linearlayout_calculate)));
        type(retire, R.id.edittext_two, "65");
        type(retire, R.id.edittext_four, "5");
        click(retire, R.id.linearlayout_calculate);
        // The result screen is started with the figures as extras. assertFigure compares each
        // extra with the text shown.
        Intent result = started(main);
        RetireActivity saving = open(result);
        assertFigure(result.getStringExtra("totalRequirement"), text(saving, R.id.text_money));
        assertFigure(result.getStringExtra("yearlyExpenditure"), text(saving, R.id.text_moneytwo));
        assertEquals(str(R.string.life_type1), text(saving, R.id.text_five));
        saving.findViewById(R.id.btnshareadvice).performClick();
        assertEquals(Intent.ACTION_SEND, started(saving).getAction());
        saving.findViewById(R.id.buttonrecalculate).performClick();
        // Recalculate finishes the result screen. Passing its result to MainActivity brings a new
        // RetireFragment, told apart by identity and by its empty first field.
        resultToMain(saving, result);
        RetireFragment again = shown(RetireFragment.class);
        assertTrue(again != retire);
        assertEquals("", ((EditText) again.getView().findViewById(R.id.edittext_one)).getText().toString());

        // Critical illness
        click(again, R.id.btn_back);
        click(shown(FinancialPlanningLifeFragment.class), R.id.tab_critical);
        CriticalFragment critical = shown(CriticalFragment.class);
        assertEquals("Years of protection: text", asks(critical, R.id.edittext_two));
        assertEquals(str(R.string.Required_fields), toastAfter(() -> click(critical, R.id.linearlayout_calculate)));
        type(critical, R.id.edittext_one, "20000");
        type(critical, R.id.edittext_two, "10");
        type(critical, R.id.edittext_three, "3");
        type(critical, R.id.edittext_four, "2");
        click(critical, R.id.linearlayout_calculate);
        result = started(main);
        CriticalMoneyActivity criticalMoney = open(result);
        assertFigure(result.getStringExtra("optional"), text(criticalMoney, R.id.text_money));
        criticalMoney.findViewById(R.id.buttonrecalculate).performClick();
        resultToMain(criticalMoney, result);
        // As with retirement, recalculate leaves a new fragment instance in place of the old one.
        assertTrue(shown(CriticalFragment.class) != critical);

        // Life protection
        click(shown(CriticalFragment.class), R.id.btn_back);
        click(shown(FinancialPlanningLifeFragment.class), R.id.tab_life_insurance);
        LifeSafeguardFragment life = shown(LifeSafeguardFragment.class);
        assertEquals("Years of protection: number", asks(life, R.id.edittext_four));
        assertEquals(str(R.string.Required_fields), toastAfter(() -> click(life, R.id.linearlayout_calculate)));
        // The inputs pair by index with the six fields below.
        String[] lifeInputs = {"1000000", "50000", "30000", "15", "3", "2"};
        int[] lifeFields = {R.id.edittext_one, R.id.edittext_two, R.id.edittext_three, R.id.edittext_four, R.id.edittext_five, R.id.edittext_six};
        for (int k = 0; k < lifeFields.length; k++) type(life, lifeFields[k], lifeInputs[k]);
        click(life, R.id.linearlayout_calculate);
        result = started(main);
        LifeSafeguardMoneyActivity lifeMoney = open(result);
        assertFigure(result.getStringExtra("optional"), text(lifeMoney, R.id.text_money));
        lifeMoney.findViewById(R.id.buttonrecalculate).performClick();
        resultToMain(lifeMoney, result);
        assertTrue(shown(LifeSafeguardFragment.class) != life);

        // Education fund
        click(shown(LifeSafeguardFragment.class), R.id.btn_back);
        click(shown(FinancialPlanningLifeFragment.class), R.id.tab_education);
        EducationFundFragment education = shown(EducationFundFragment.class);
        assertEquals("Age of the child: number", asks(education, R.id.edittext_one));
        type(education, R.id.edittext_one, "20");
        // A child age of 20 is refused as out of range; 5 is accepted next.
        assertEquals(str(R.string.Required_Valid_age_range), toastAfter(() -> click(education, R.id.linearlayout_calculate)));
        type(education, R.id.edittext_one, "5");
        type(education, R.id.edittext_three, "4");
        type(education, R.id.edittext_four, "3");
        // With the ages and rates filled but no country chosen, the toast asks for a country.
        assertEquals(str(R.string.Please_choose_the_Country), toastAfter(() -> click(education, R.id.linearlayout_calculate)));
        click(education, R.id.rb_two);
        // Choosing the second country overwrites the third field's typed "4" with "3.25".
        assertEquals("3.25", ((EditText) education.getView().findViewById(R.id.edittext_three)).getText().toString());
        click(education, R.id.linearlayout_calculate);
        result = started(main);
        EducationFundMoneyActivity fund = open(result);
        assertFigure(result.getStringExtra("optional"), text(fund, R.id.text_money));
        assertEquals("HK$ 195000", text(fund, R.id.textview_xuefei));
        assertEquals("4 " + str(R.string.living_nian), text(fund, R.id.text_nianfen));
        fund.findViewById(R.id.buttonrecalculate).performClick();
        resultToMain(fund, result);
        assertTrue(shown(EducationFundFragment.class) != education);
    }

    @Test
    public void registrationChecksTheFormSavesTheCalculatorInputsAndConfirms() {
        click(planning(), R.id.tab_critical);
        CriticalFragment critical = shown(CriticalFragment.class);
        // rb_detail is chosen before calculating; the registration later sends these inputs.
        click(critical, R.id.rb_detail);
        type(critical, R.id.edittext_one, "20000");
        type(critical, R.id.edittext_two, "10");
        type(critical, R.id.edittext_three, "3");
        type(critical, R.id.edittext_four, "2");
        click(critical, R.id.linearlayout_calculate);
        CriticalMoneyActivity money = open(started(main));
        money.findViewById(R.id.professionalText).performClick();
        RegisteredDataActivity form = open(started(money));
        // The form is used only after the promotion text has arrived in its textView.
        assertTrue("no promotion", settle(() -> text(form, R.id.textView).equals("Terms of the promotion"), 20000));

        View submit = form.findViewById(R.id.btn_submit);
        // Each submit toasts the first problem in turn: name, then phone, then email. "ann@" is
        // refused, so more than an empty email is checked.
        assertEquals(str(R.string.please_enter_name), toastAfter(submit::performClick));
        ((EditText) form.findViewById(R.id.et_name)).setText("Ann Lee");
        assertEquals(str(R.string.please_enter_phone), toastAfter(submit::performClick));
        ((EditText) form.findViewById(R.id.et_phone)).setText("55512345");
        ((EditText) form.findViewById(R.id.et_email)).setText("ann@");
        assertEquals(str(R.string.please_enter_email), toastAfter(submit::performClick));
        ((EditText) form.findViewById(R.id.et_email)).setText("ann.lee@example.com");
        submit.performClick();
        // With the fields valid but the first consent box unchecked, a hint dialog appears.
        assertShows(latestDialog(null).getWindow().getDecorView(), str(R.string.please_check_hint));
        ((CheckBox) form.findViewById(R.id.checkBox)).setChecked(true);
        // Each shown dialog is kept as the baseline so latestDialog waits for the next one.
        Dialog hint = ShadowDialog.getLatestDialog();
        submit.performClick();
        assertShows(latestDialog(hint).getWindow().getDecorView(), str(R.string.please_check_hint2));
        ((CheckBox) form.findViewById(R.id.checkBox2)).setChecked(true);
        hint = ShadowDialog.getLatestDialog();
        submit.performClick();

        Dialog done = latestDialog(hint);
        assertShows(done.getWindow().getDecorView(), str(R.string.our_finacial_consulant));
        // The newest entry in the account's sent list is the one this submit made.
        JsonObject saved = server.accountByEmail(email).sent.get(server.accountByEmail(email).sent.size() - 1);
        assertEquals("protection", saved.get("kind").getAsString());
        assertEquals("Ann Lee", saved.get("name").getAsString());
        assertEquals("ann.lee@example.com", saved.get("email").getAsString());
        // monthlyIncome is the typed 20000, while medicalCost 500000 is none of the typed values.
        assertEquals("500000", saved.getAsJsonObject("crisisProtectionDto").get("medicalCost").getAsString());
        assertEquals("20000", saved.getAsJsonObject("crisisProtectionDto").get("monthlyIncome").getAsString());
        done.findViewById(R.id.tv_confirm).performClick();
        // Confirming the done dialog finishes the form.
        assertTrue(form.isFinishing());

        // The statements behind the consents.
        form.findViewById(R.id.textViewstatement).performClick();
        // The statement link still starts its screen on the finishing form.
        StatementActivity statement = open(started(form));
        assertEquals("Personal information statement", text(statement, R.id.tv_checkthree));
        assertTrue(settle(() -> shadowOf((WebView) statement.findViewById(R.id.web_protocol)).getLastLoadDataWithBaseURL() != null, 20000));
        // The page is loaded through loadDataWithBaseURL, so the data string is searched rather
        // than a URL.
        assertTrue(shadowOf((WebView) statement.findViewById(R.id.web_protocol)).getLastLoadDataWithBaseURL().data.contains("Personal data statement"));
    }

    @Test
    public void chinaLifeCouponsAndTheWebShop() {
        ChinaLifeHomeFragment home = chinaLifeHome();
        click(home, R.id.btn_wonderful_preferential);
        Activity coupons = open(started(main));
        // The coupon list fills after the server answers, so the wait holds until its adapter has
        // rows.
        assertTrue("no coupons", settle(() -> {
            RecyclerView list = (RecyclerView) coupons.findViewById(R.id.recycler_view);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
        }, 20000));
        RecyclerView list = (RecyclerView) coupons.findViewById(R.id.recycler_view);
        // The list has as many rows as the server holds coupons with buId 6.
        assertEquals(server.list("coupons").stream().filter(c -> c.get("buId").getAsInt() == 6).count(), list.getAdapter().getItemCount());
        View row = CouponTest.row(list, "China Life gift: eye test");
        assertEquals("31 May 2027", ((TextView) row.findViewById(R.id.tv_expiry)).getText().toString());
        assertEquals("New", ((TextView) row.findViewById(R.id.collect_viewtwo)).getText().toString());

        // Web shop: cancel stays, confirm opens the shop's page from configure.json.
        int pings = rate("12");
        click(home, R.id.btn_web_shop);
        // Cancel starts nothing. The dialog is then kept so the second tap's dialog can be told
        // apart from it.
        latestDialog(null).findViewById(R.id.tv_cancel).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        Dialog before = ShadowDialog.getLatestDialog();
        click(home, R.id.btn_web_shop);
        latestDialog(before).findViewById(R.id.tv_confirm).performClick();
        waitForRate("12", pings);
        WebShopFragment shop = open(started(main));
        WebView page = (WebView) shop.findViewById(R.id.web_content);
        assertTrue("no page", settle(() -> shadowOf(page).getLastLoadedUrl() != null, 20000));
        // The shop page is served by the same local server, on its port.
        assertEquals("http://127.0.0.1:" + server.port() + "/onepass/chlf/webshop", shadowOf(page).getLastLoadedUrl());
        // Both choices reach usage, the cancel first.
        assertTrue(settle(() -> usage().size() == 2, 10000));
        assertEquals("CANCEL", usage().get(0).get("actionEshop").getAsString());
        assertEquals("ACCEPT", usage().get(1).get("actionEshop").getAsString());
    }

    @Test
    public void aFigureTheServerRejectsShowsItsMessageAndNoResultScreen() {
        click(planning(), R.id.tab_critical);
        CriticalFragment critical = shown(CriticalFragment.class);
        // "12a" in the monthly income field reaches the server, whose message is asserted below.
        // The app must show it and start no result screen.
        type(critical, R.id.edittext_one, "12a");
        type(critical, R.id.edittext_two, "10");
        type(critical, R.id.edittext_three, "3");
        type(critical, R.id.edittext_four, "2");
        click(critical, R.id.linearlayout_calculate);
        // (The calculator's own progress dialog is an AlertDialog too.)
        assertTrue("no message", settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog), 20000));
        assertEquals("Not a valid value for monthlyIncome: 12a",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The progress dialog held in jdtProgressDialog.jdtdialog must be closed after the error.
        assertFalse("progress dialog still up", jdtProgressDialog.jdtdialog.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** The planning tools, through the disclaimer the first time. */
    FinancialPlanningLifeFragment planning() {
        // Builds a new MainActivity through chinaLifeHome, replacing main, then accepts the
        // disclaimer. The accept's result is passed back so MainActivity shows the tools.
        chinaLifeHome();
        click(shown(ChinaLifeHomeFragment.class), R.id.btn_financial_planning_life);
        Intent ask = started(main);
        ChinaLifePopupActivity popup = open(ask);
        popup.findViewById(R.id.btn_accept).performClick();
        resultToMain(popup, ask);
        return shown(FinancialPlanningLifeFragment.class);
    }

    List<JsonObject> usage() {
        // Records for this email, or an empty list when none has arrived yet, so size checks can
        // poll before the first one.
        return ChinaLifePaths.USAGE.getOrDefault(email, new ArrayList<>());
    }

    /** The screen shows the figure the server sent, a positive amount. */
    static void assertFigure(String sent, String shown) {
        // The text must equal the extra exactly. Commas are dropped before parsing, so "1,234,567"
        // becomes 1234567 and must be above zero.
        assertEquals(sent, shown);
        assertTrue(shown, Double.parseDouble(shown.replace(",", "")) > 0);
    }

    /** MainActivity, then a tap on the China Life icon of the home screen once the BU list is in. */
    ChinaLifeHomeFragment chinaLifeHome() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first start shows the tutorial, which the user leaves.
        assertEquals(com.dradatro.onepass.page.contactus.TutorialActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        Fragment home = shown(com.dradatro.onepass.page.home.HomeFragment.class);
        final View[] icon = {null};
        // The icon is found by its background drawable once the list has filled. The one-element
        // array carries the view out of the lambda.
        assertTrue("no China Life icon", settle(() -> (icon[0] = withBackground(home.getView(), R.drawable.home_cl_logos)) != null, 20000));
        // performClick returns true only when a click listener ran, so this also shows the icon is
        // wired up.
        assertTrue(icon[0].performClick());
        return shown(ChinaLifeHomeFragment.class);
    }

    /**
     * Depth-first search for the first view whose background was made from the drawable resource,
     * or null. Visibility is not checked.
     */
    static View withBackground(View v, int drawable) {
        if (v.getBackground() != null && shadowOf(v.getBackground()).getCreatedFromResId() == drawable) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withBackground(((ViewGroup) v).getChildAt(i), drawable);
                if (found != null) return found;
            }
        return null;
    }

    /** Waits until MainActivity shows a fragment of this class with its view, and returns it. */
    @SuppressWarnings("unchecked")
    <T extends Fragment> T shown(Class<T> c) {
        // The fragment must also be resumed and have a view, not merely be attached under the tag
        // "fragment".
        assertTrue("not shown: " + c.getSimpleName(), settle(() -> {
            Fragment f = main.getSupportFragmentManager().findFragmentByTag("fragment");
            return c.isInstance(f) && f.getView() != null && f.isResumed();
        }, 10000));
        return (T) main.getSupportFragmentManager().findFragmentByTag("fragment");
    }

    void click(Fragment f, int id) {
        f.getView().findViewById(id).performClick();
    }

    /** A field's hint and the keyboard it takes, e.g. "Current age: number". */
    static String asks(Fragment f, int id) {
        EditText field = (EditText) f.getView().findViewById(id);
        int type = field.getInputType();
        // Only two input types get names: number with the decimal flag reads "decimal", and plain
        // number reads "number". Any other type reads "text", which is why "Inflation rate (%)"
        // shows "text".
        return field.getHint() + ": " + (type == (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL) ? "decimal"
                : type == InputType.TYPE_CLASS_NUMBER ? "number" : "text");
    }

    void type(Fragment f, int id, String text) {
        ((EditText) f.getView().findViewById(id)).setText(text);
    }

    /** Runs the main looper with the clock moving a frame at a time, until done holds. */
    static boolean settle(BooleanSupplier done, long timeoutMillis) {
        // Each round moves the paused clock 20 ms and runs what fell due, so choreographer frames
        // and posted delays advance. The timeout counts real time, and the 10 ms sleeps let server
        // threads answer. An interrupt is restored and ends the wait as failed.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** The next activity the given one started, waited for (some start after a server answer). */
    static Intent started(Activity from) {
        final Intent[] next = {null};
        // Each call consumes one recorded start, so repeated calls return successive launches. The
        // array carries the intent out of the lambda.
        assertTrue("nothing started", settle(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null, 20000));
        return next[0];
    }

    /** Builds and shows the activity an intent names. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) {
        // setup takes the activity through to resumed and visible. An unknown class name fails the
        // test.
        try {
            Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(c, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Hands an activity's result back to MainActivity, as Android does when it finishes. */
    void resultToMain(Activity finished, Intent startedWith) {
        // The activity must have finished. Its recorded code and data reach MainActivity as the
        // result for the intent that started it.
        assertTrue(finished.isFinishing());
        shadowOf(main).receiveResult(startedWith, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    static String toastAfter(Runnable click) {
        // Reset first, so a toast from an earlier step is not the one read. Then up to 2 s are
        // allowed for a new one.
        ShadowToast.reset();
        click.run();
        settle(() -> ShadowToast.getLatestToast() != null, 2000);
        return ShadowToast.getTextOfLatestToast();
    }

    static Dialog latestDialog(Dialog before) {
        // A dialog counts only if it is showing and is not before. With before null, any showing
        // dialog counts.
        assertTrue("no dialog", settle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().isShowing(), 20000));
        return ShadowDialog.getLatestDialog();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Every text shown under a view. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // Only a TextView's own visibility is checked. Children of a hidden group are still walked
        // and collected.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    static void assertShows(View v, String text) {
        // The failure message lists every text found, to show what was there instead.
        assertTrue("\"" + text + "\" not in " + texts(v), texts(v).contains(text));
    }

    static int rate(String type) {
        // RATES holds one counter per usage type. A type not yet counted reads as 0.
        java.util.concurrent.atomic.AtomicInteger n = ChinaLifePaths.RATES.get(type);
        return n == null ? 0 : n.get();
    }

    static void waitForRate(String type, int above) {
        // Holds once the counter is past the value read before the action, meaning at least one
        // new ping of that type.
        assertTrue("usage ping " + type + " not counted", settle(() -> rate(type) > above, 10000));
    }
}
