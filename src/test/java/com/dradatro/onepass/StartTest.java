package com.dradatro.onepass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;

import com.dradatro.onepass.model.general.AgeRangeObject;
import com.google.gson.Gson;
import com.sinodynamic.onepass.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import roboguice.RoboGuice;

/**
 * The splash (StartActivity): its five-second timer, the configure.json fetch through the
 * setting, the age ranges cached on first run, the no-network and server-error dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    Application app;
    SharedPreferences preferences;

    @Before
    public void setUp() throws Exception {
        TestHost.setUp();
        app = RuntimeEnvironment.getApplication();
        // These are the SharedPreferences the app gets from RoboGuice, so the test reads the same
        // cache the splash writes.
        preferences = RoboGuice.getInjector(app).getInstance(SharedPreferences.class);
        // Clears the value TestHost.setUp derived from configure.json, so each test starts with it
        // unset.
        Constants.DEFECTED_UAT = null;
    }

    /**
     * Opens the splash. Robolectric runs its animation frame by frame at once, moving the clock
     * on, so the timer has run its five seconds when this returns.
     */
    StartActivity splash() {
        long start = SystemClock.uptimeMillis();
        StartActivity a = Robolectric.buildActivity(StartActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Fails if the clock moved less than the five seconds of the timer.
        assertTrue(SystemClock.uptimeMillis() - start >= 5000);
        return a;
    }

    static boolean opened(StartActivity a) {
        // This peeks without consuming, so a later getNextStartedActivity still finds the intent.
        return shadowOf(a).peekNextStartedActivity() != null;
    }

    @Test
    public void firstRunFetchesTheConfigurationCachesTheAgeRangesAndOpensMain() {
        // On a fresh application the cache is empty, since only the first run writes it.
        assertEquals("", preferences.getString("PREF_AGE_RANGE_OPTIONS", ""));
        StartActivity a = splash();
        assertTrue(TestHost.settle(() -> opened(a), 20000));

        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
        // The domain is the server's base address, which is configure.json's link cut at
        // "/onepass".
        assertEquals("http://127.0.0.1:" + TestHost.server().port(), OnePassApplication.getDomain());
        AgeRangeObject.List ranges = new Gson().fromJson(preferences.getString("PREF_AGE_RANGE_OPTIONS", ""), AgeRangeObject.List.class);
        // The cached JSON parses into five ranges, the first of them "18 - 25".
        assertEquals(5, ranges.size());
        assertEquals("18 - 25", ranges.get(0).label);
    }

    @Test
    public void withoutNetworkTheRetryDialogStaysUntilTheNetworkIsBack() {
        // An empty JSON array counts as a filled cache, so once the network is back only the
        // configuration fetch stands between the splash and MainActivity.
        preferences.edit().putString("PREF_AGE_RANGE_OPTIONS", "[]").commit();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The real network info is kept so it can be restored later; a null active network means
        // offline.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);

        StartActivity a = splash();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals(app.getString(R.string.common_dialog__no_network_title), shadowOf(dialog).getTitle().toString());
        assertEquals(app.getString(R.string.common_dialog__no_network_msg), shadowOf(dialog).getMessage().toString());
        assertFalse(shadowOf(dialog).isCancelable());

        // Retry while still offline: the dialog comes again.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The retry's network check runs on the main looper, so the looper is idled before the new
        // dialog is looked for.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        // Retrying shows a new dialog instance, not the old one shown again.
        assertTrue(again != dialog && again.isShowing());
        // 300 ms with no start confirms the splash stays put while offline.
        assertFalse(TestHost.settle(() -> opened(a), 300));

        // Back online: retry goes on to MainActivity (the age ranges are already cached).
        shadowOf(cm).setActiveNetworkInfo(online);
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestHost.settle(() -> opened(a), 20000));
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aConfigurationWithoutThisVersionShowsTheServerErrorDialog() {
        // configure.json's link has no entry for this version: the fetch ends in the error message.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "9.9";
        StartActivity a = splash();
        // The error dialog comes only after the fetch fails, so the test waits up to twenty
        // seconds for it.
        assertTrue(TestHost.settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 20000));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.Error), shadowOf(dialog).getTitle().toString());
        assertEquals(app.getString(R.string.Server_Error), shadowOf(dialog).getMessage().toString());
        // After the error the splash stays on screen: nothing is started and it is not finishing.
        assertFalse(opened(a));
        assertFalse(a.isFinishing());
    }
}
