package com.dradatro.onepass.page.chinalife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dradatro.onepass.MainActivity;
import com.dradatro.onepass.TestHost;
import com.sinodynamic.onepass.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import onepass.server.StandInServer;

/**
 * Shared steps of the China Life job tests: a signed-in user in MainActivity with the China Life
 * home shown, and ways to click, type and read as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class ChinaLifeJobsTest {

    StandInServer server;
    String email;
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
        int pings = rate("1");
        click(shown(ChinaLifeHomeFragment.class), R.id.btn_aboutthe_life_overseas);
        waitForRate("1", pings);
        CompanyIntroductionActivity intro = open(started(main));
        // Two tabs (Robolectric keeps their indicators with the specs, not in the widget).
        assertShows(shadowOf(shadowOf(intro.mTabHost).getSpecByTag("0")).getIndicatorAsView(), str(R.string.Learn_more_about_our));
        assertShows(shadowOf(shadowOf(intro.mTabHost).getSpecByTag("1")).getIndicatorAsView(), str(R.string.contact_us));
        assertTrue(settle(() -> intro.getSupportFragmentManager().findFragmentByTag("0") instanceof CompanyProfileFragment, 5000));

        intro.mTabHost.setCurrentTab(1);
        assertTrue(settle(() -> intro.getSupportFragmentManager().findFragmentByTag("1") != null
                && intro.getSupportFragmentManager().findFragmentByTag("1").getView() != null, 5000));
        Fragment contact = intro.getSupportFragmentManager().findFragmentByTag("1");

        // An office opens the map on it, its button marked and its rows alone shown.
        click(contact, R.id.bt_north_point);
        CompanyProfileFragmentMap map = open(started(intro));
        assertTrue(settle(() -> map.map != null, 5000));
        assertShows(map.findViewById(R.id.map), "North Point office");
        assertEquals(View.VISIBLE, map.findViewById(R.id.tv_map_doctor_nametwo).getVisibility());
        assertEquals(View.GONE, map.findViewById(R.id.tv_map_doctor_name).getVisibility());
        // Another office on the map moves it there.
        map.findViewById(R.id.bt_wanchai).performClick();
        assertTrue(settle(() -> texts(map.findViewById(R.id.map)).contains(str(R.string.text_wanchai)), 5000));
        assertEquals(View.VISIBLE, map.findViewById(R.id.tv_map_doctor_name).getVisibility());

        // Each number asks first, then calls that number.
        String[][] phones = {{"text_company_two", "tel:+85255501234"}, {"text_company_five", "tel:+85255509876"}};
        for (String[] p : phones) {
            Dialog before = ShadowDialog.getLatestDialog();
            click(contact, intro.getResources().getIdentifier(p[0], "id", intro.getPackageName()));
            Dialog ask = latestDialog(before);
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

    /** MainActivity, then a tap on the China Life icon of the home screen once the BU list is in. */
    MainActivity chinaLifeHome() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment home = shown(com.dradatro.onepass.page.home.HomeFragment.class);
        final View[] icon = {null};
        assertTrue("no China Life icon", settle(() -> (icon[0] = withBackground(home.getView(), R.drawable.home_cl_logos)) != null, 20000));
        assertTrue(icon[0].performClick());
        shown(ChinaLifeHomeFragment.class);
        return main;
    }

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
        assertTrue("not shown: " + c.getSimpleName(), settle(() -> {
            Fragment f = main.getSupportFragmentManager().findFragmentByTag("fragment");
            return c.isInstance(f) && f.getView() != null && f.isResumed();
        }, 10000));
        return (T) main.getSupportFragmentManager().findFragmentByTag("fragment");
    }

    void click(Fragment f, int id) {
        assertTrue(f.getView().findViewById(id).performClick());
    }

    void type(Fragment f, int id, String text) {
        ((EditText) f.getView().findViewById(id)).setText(text);
    }

    /** Runs the main looper with the clock moving a frame at a time, until done holds. */
    static boolean settle(BooleanSupplier done, long timeoutMillis) {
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
        assertTrue("nothing started", settle(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null, 20000));
        return next[0];
    }

    /** Builds and shows the activity an intent names. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(c, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Hands an activity's result back to MainActivity, as Android does when it finishes. */
    void resultToMain(Activity finished, Intent startedWith) {
        assertTrue(finished.isFinishing());
        shadowOf(main).receiveResult(startedWith, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    static String toastAfter(Runnable click) {
        ShadowToast.reset();
        click.run();
        settle(() -> ShadowToast.getLatestToast() != null, 2000);
        return ShadowToast.getTextOfLatestToast();
    }

    static Dialog latestDialog(Dialog before) {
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
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    static void assertShows(View v, String text) {
        assertTrue("\"" + text + "\" not in " + texts(v), texts(v).contains(text));
    }

    static int rate(String type) {
        java.util.concurrent.atomic.AtomicInteger n = onepass.server.ChinaLifePaths.RATES.get(type);
        return n == null ? 0 : n.get();
    }

    static void waitForRate(String type, int above) {
        assertTrue("usage ping " + type + " not counted", settle(() -> rate(type) > above, 10000));
    }

    static void assertNotNullView(Activity a, int id) {
        assertNotNull(a.findViewById(id));
    }

    static String idName(int id) {
        return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id);
    }

    static final int RESULT_OK = Activity.RESULT_OK;
    static final int DIALOG_CONFIRM = R.id.tv_confirm;

    static void assertEqualsText(String expected, TextView v) {
        assertEquals(expected, v.getText().toString());
    }
}
