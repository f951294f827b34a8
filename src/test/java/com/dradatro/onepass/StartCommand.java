package com.dradatro.onepass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDrawable;

/**
 * The start command (README, "Start"): the host part only. It starts the stand-in server, points
 * the address settings at it (through TestHost.server()), launches the manifest's launcher activity under Robolectric,
 * lets the splash timer run, and prints what each screen shows on the way to MainActivity.
 * RetrofitSpiceService is bound as on a phone: created when SpiceManager first binds, after
 * StartActivity has read the domain from configure.json.
 *
 * Its name matches none of Surefire's test patterns, so the normal test run leaves it out; run it
 * with: mvn -B -o -q test -Dtest=StartCommand
 */
@RunWith(RobolectricTestRunner.class)
public class StartCommand {

    @Test
    public void start() throws Exception {
        String configure = TestHost.server().configureUrl();
        System.setProperty("robolectric.bindRealServices", "true");
        Constants.DEFECTED_UAT = null;
        Application app = RuntimeEnvironment.getApplication();
        say("Stand-in server: " + configure + " (onepass.configure.url)");

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        say("Launcher activity (manifest): " + launch.getComponent().getClassName());
        long t0 = SystemClock.uptimeMillis();
        Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Robolectric runs the splash animation's frames as the activity comes up; the clock
        // moves with them.
        shadowOf(Looper.getMainLooper()).idle();
        say("Splash timer ran: " + (SystemClock.uptimeMillis() - t0) + " ms on the clock; fetching configure.json");
        show("Splash (timer done, fetching)", splash);
        assertTrue("the splash went nowhere", TestHost.settle(() -> shadowOf(splash).peekNextStartedActivity() != null
                || ShadowAlertDialog.getLatestAlertDialog() != null, 30000));
        if (ShadowAlertDialog.getLatestAlertDialog() != null) {
            show("Splash", splash);
            return;
        }
        say("Domain from configure.json: " + OnePassApplication.getDomain());
        say("Age ranges cached: " + app.getSharedPreferences(app.getPackageName() + "_preferences", 0).getString("PREF_AGE_RANGE_OPTIONS", ""));
        Intent next = shadowOf(splash).getNextStartedActivity();
        say("Splash finished: " + splash.isFinishing() + "; opens " + next.getComponent().getClassName());

        // MainActivity's home logo spins without end: from here frames come as the clock moves.
        ShadowChoreographer.setPaused(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TestHost.settle(() -> ((ImageView) main.findViewById(com.sinodynamic.onepass.R.id.btn_one_iv)).getBackground() != null, 20000);
        Intent tutorial = shadowOf(main).getNextStartedActivity();
        if (tutorial != null) {
            say("First run: MainActivity opened " + tutorial.getComponent().getClassName());
            Activity t = Robolectric.buildActivity(Class.forName(tutorial.getComponent().getClassName()).asSubclass(Activity.class), tutorial).setup().get();
            TestHost.settle(() -> false, 500);
            show("Tutorial", t);
        }
        show("Main (home)", main);
        main.getResideMenu().openMenu(0);
        TestHost.settle(() -> false, 500);
        say("== Side menu ==");
        dump(main.findViewById(com.sinodynamic.onepass.R.id.sv_left_menu), "  ", main.getResources());
        assertEquals(MainActivity.class, main.getClass());
    }

    static void say(String s) {
        System.out.println("[start] " + s);
    }

    /** The screen's title, its shown views' texts, buttons and images, and a dialog over it. */
    static void show(String name, Activity a) {
        CharSequence title = a instanceof AppCompatActivity && ((AppCompatActivity) a).getSupportActionBar() != null
                && ((AppCompatActivity) a).getSupportActionBar().isShowing() ? ((AppCompatActivity) a).getSupportActionBar().getTitle() : null;
        say("== " + name + ": " + a.getClass().getName() + (title != null ? " (title: " + title + ")" : "") + " ==");
        dump(a.getWindow().getDecorView(), "  ", a.getResources());
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        if (d != null && d.isShowing()) {
            say("  Dialog: " + shadowOf(d).getTitle() + " / " + shadowOf(d).getMessage());
            for (int b : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE})
                if (d.getButton(b) != null && d.getButton(b).getVisibility() == View.VISIBLE) say("  [" + d.getButton(b).getText() + "]");
        }
    }

    static void dump(View v, String indent, Resources res) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence text = ((TextView) v).getText();
            if (text != null && text.length() > 0) say(indent + (v instanceof Button ? "[" + text + "]" : text.toString()));
        } else if (v instanceof VideoView) {
            say(indent + "(video " + (((VideoView) v).isPlaying() ? "playing" : "stopped") + ")");
        } else if (v instanceof ProgressBar) {
            say(indent + "(progress)");
        } else if (v instanceof ImageView && v.getBackground() != null && v.getId() != View.NO_ID && v.hasOnClickListeners()) {
            int art = ShadowDrawable.class.cast(shadowOf(v.getBackground())).getCreatedFromResId();
            say(indent + "(" + res.getResourceEntryName(v.getId()) + (art > 0 ? ": " + res.getResourceEntryName(art) : "") + ")");
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent, res);
    }
}
