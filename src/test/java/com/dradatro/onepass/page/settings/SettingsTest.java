package com.dradatro.onepass.page.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dradatro.onepass.MainActivity;
import com.dradatro.onepass.TestHost;
import com.dradatro.onepass.page.contactus.ContactUsActivity;
import com.dradatro.onepass.page.home.Session;
import com.sinodynamic.onepass.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.dradatro.onepass.user.User;

import onepass.server.StandInServer;
import roboguice.RoboGuice;

/** The settings screen from the side menu: language, switches, version and its links. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    StandInServer.Account account;
    SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        account = Session.login(TestHost.setUp(), RuntimeEnvironment.getApplication());
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * The language listener leaves MainActivity's static flag set for the recreate it asks for,
     * which the test does not wait for; later tests in this JVM start from a clear flag.
     */
    @After
    public void tearDown() {
        MainActivity.isChangeURL = false;
    }

    /** Home (once its BU icons are in), its menu button, then the side menu's Settings. */
    static MainActivity openSettings() {
        MainActivity main = Session.main();
        assertTrue(Session.settle(main.findViewById(R.id.btn_one_iv)::hasOnLongClickListeners, 20000));
        main.findViewById(R.id.ib_menu).performClick();
        main.findViewById(com.special.ResideMenu.R.id.menu_settings).performClick();
        assertTrue(Session.settle(() -> main.getSupportFragmentManager().findFragmentByTag("fragment") instanceof SettingsFragment, 20000));
        return main;
    }

    static String started(MainActivity main, int button) {
        main.findViewById(button).performClick();
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void switchesAreKeptVersionShownLinksOpenAndLanguageGoesToTheServer() {
        MainActivity main = openSettings();
        assertEquals("1.0", ((TextView) main.findViewById(R.id.tv_version)).getText().toString());
        assertEquals(R.id.rb_language_en, ((RadioGroup) main.findViewById(R.id.rg_language)).getCheckedRadioButtonId());

        CompoundButton sound = (CompoundButton) main.findViewById(R.id.sw_sound), vibrate = (CompoundButton) main.findViewById(R.id.sw_vibrate);
        assertTrue(sound.isChecked());
        sound.performClick();
        vibrate.performClick();
        assertFalse(prefs.getBoolean("PREF_UAT", true));
        assertFalse(prefs.getBoolean("PREF_VIBRATE", true));

        assertEquals(FeedbackActivity.class.getName(), started(main, R.id.btn_feedback));
        assertEquals(TNCActivity.class.getName(), started(main, R.id.btn_tnc));
        assertEquals(FAQActivity.class.getName(), started(main, R.id.btn_faq));
        assertEquals(PrivatePolicyActivity.class.getName(), started(main, R.id.btn_policy));
        assertEquals(ContactUsActivity.class.getName(), started(main, R.id.btn_contact_us));

        // Opened again, the screen shows the switches as kept.
        MainActivity again = openSettings();
        assertFalse(((CompoundButton) again.findViewById(R.id.sw_sound)).isChecked());
        assertFalse(((CompoundButton) again.findViewById(R.id.sw_vibrate)).isChecked());
        assertTrue(((CompoundButton) again.findViewById(R.id.sw_notifications)).isChecked());

        // Logged in, the language goes to the server first, then is kept (and the screen is
        // recreated, which the test does not wait for).
        again.findViewById(R.id.rb_language_zh_cn).performClick();
        assertTrue(Session.settle(() -> "zh_cn".equals(prefs.getString("PREF_LANGUAGE", null)), 20000));
        assertEquals("zh_cn", account.locale);
    }

    @Test
    public void loggedOutTheLanguageIsKeptWithoutTheServerAndShownOnTheNextVisit() {
        RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(User.class).logout();
        prefs.edit().putString("PREF_LANGUAGE", "zh_tw").commit();
        MainActivity main = openSettings();
        assertEquals(R.id.rb_language_zh_hk, ((RadioGroup) main.findViewById(R.id.rg_language)).getCheckedRadioButtonId());
        main.findViewById(R.id.rb_language_zh_cn).performClick();
        assertEquals("zh_cn", prefs.getString("PREF_LANGUAGE", null));
        assertEquals("en", account.locale);
    }
}
