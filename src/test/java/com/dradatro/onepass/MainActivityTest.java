package com.dradatro.onepass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.dradatro.onepass.page.hko.HKOHomeActivity;
import com.dradatro.onepass.page.thmd.THMDMainActivity;
import com.dradatro.onepass.page.hkhc.HKHCMainActivity;
import com.dradatro.onepass.page.aboutbeauty.ABMainActivity;
import com.dradatro.onepass.page.hv.HealthyVisionMainActivity;
import com.dradatro.onepass.page.q9.Q9MainActivity;
import com.dradatro.onepass.page.chinalife.ChinaLifeHomeFragment;
import com.dradatro.onepass.page.contactus.ContactUsActivity;
import com.dradatro.onepass.page.contactus.TutorialActivity;
import com.dradatro.onepass.page.coupon.CouponMainActivity;
import com.dradatro.onepass.page.drvio.DrVioMainActivity;
import com.dradatro.onepass.page.account.VirtualCardActivity;
import com.dradatro.onepass.page.hkhc.HKHCAppointmentRecordDetailActivity;
import com.dradatro.onepass.page.home.HomeFragment;
import com.dradatro.onepass.page.home.HomeSearchActivity;
import com.dradatro.onepass.page.login.LoginActivity;
import com.dradatro.onepass.page.memberlist.AddMembershipActivity;
import com.dradatro.onepass.page.memberlist.MembershipListActivity;
import com.dradatro.onepass.page.message.MessageDetailActivity;
import com.dradatro.onepass.page.message.MessageListActivity;
import com.dradatro.onepass.page.message.MessageTest;
import com.dradatro.onepass.page.settings.SettingsFragment;
import com.dradatro.onepass.user.User;
import com.dradatro.onepass.util.SharePreferenceUtil;
import com.sinodynamic.onepass.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import onepass.server.StandInServer;
import roboguice.RoboGuice;

/**
 * MainActivity: the version check, the home screen's BU icons, and the side menu with its gates,
 * counts, header and broadcasts.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The server from TestHost; tests add accounts to it and seed messages into it directly.
     */
    StandInServer server;
    Application app;

    @Before
    public void setUp() throws Exception {
        // This must run before any activity is built, because it sets the domain and registers the
        // service binder the app binds to.
        server = TestHost.setUp();
        // The home logo spins without end: frames only when the clock moves.
        ShadowChoreographer.setPaused(true);
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // isfirst is static and outlives the activity, so clearing it keeps the welcome dialog out
        // of later tests.
        MainActivity.isfirst = false;
    }

    /** Runs the main queue through one frame. */
    static void frame() {
        // A condition that is already true makes settle run the looper once and return at once;
        // with frames paused, that one pass lasts one frame delay.
        TestHost.settle(() -> true, 0);
    }

    MainActivity open() {
        // setup() takes the activity through create, start and resume, and the frame that follows
        // lets the pending layout and posted tasks run.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        frame();
        return main;
    }

    /** A stand-in account, signed in as LoginFragment leaves User. */
    User signIn() {
        StandInServer.Account a = new StandInServer.Account();
        // nanoTime gives each call its own address, so repeated sign-ins in one JVM never
        // overwrite an account in the map.
        a.email = "main" + System.nanoTime() + "@example.com";
        a.password = "secret";
        a.locked = false;
        a.onePassId = "800000000001";
        server.accounts.put(a.email, a);
        // The menu header is later expected to show these names, so this relies on the injector
        // handing MainActivity this same User.
        User user = RoboGuice.getInjector(app).getInstance(User.class);
        user.firstName = "Ann";
        user.lastName = "Lee";
        // The token comes from the server for this account, so the server's authenticated calls
        // accept it.
        user.setAccessToken(server.newToken(a));
        return user;
    }

    static String started(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        // Pops the next started intent and reduces it to the target class name, or to the action
        // for an implicit intent such as share. It gives null when nothing was started, and
        // because it consumes the intent, each call checks exactly one start.
        return i == null ? null : i.getComponent() != null ? i.getComponent().getClassName() : i.getAction();
    }

    @Test
    public void theSameVersionShowsNoDialogAndAnOlderMajorVersionMustUpdate() {
        open();
        // With the app's own version, the 1.5-second wait should run out with no dialog shown.
        assertFalse(TestHost.settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 1500));

        // The server's head-android (1.0) is a major version above this one.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
        // A second MainActivity is opened, so the version check runs again, this time with 0.9.
        MainActivity main = open();
        assertTrue(TestHost.settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.common_dialog__forceupdate_titletwo), shadowOf(dialog).getTitle().toString());
        // The forced update leaves no way out: the dialog cannot be cancelled and its negative
        // button is gone.
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        // Clearing the queue makes the store intent the next one read, rather than an earlier
        // start.
        shadowOf(main).clearNextStartedActivities();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        frame();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The positive button opens the market details URI built from this package's name.
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
    }

    @Test
    public void homeShowsTheServersIconsAndEachOpensItsModule() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ImageView first = (ImageView) main.findViewById(R.id.btn_one_iv);
        // The first icon's background is set only after the server's list arrives, so this waits
        // up to ten seconds for it.
        assertTrue(TestHost.settle(() -> first.getBackground() != null, 10000));
        // The server's order at first: About Beauty, DrVio, ..., Q9; nothing past the ninth slot.
        assertEquals(R.drawable.home_beauty_logos, shadowOf(first.getBackground()).getCreatedFromResId());
        assertEquals(View.GONE, main.findViewById(R.id.btn_ten).getVisibility());

        // Drops earlier starts so that started() reads the intent from this click.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.btn_two_iv).performClick();
        assertEquals(DrVioMainActivity.class.getName(), started(main));
        // The other modules; health management is gated by the login.
        Object[][] icons = {{R.id.btn_one_iv, ABMainActivity.class}, {R.id.btn_three_iv, THMDMainActivity.class},
                {R.id.btn_four_iv, HKHCMainActivity.class}, {R.id.btn_six_iv, HKOHomeActivity.class},
                {R.id.btn_seven_iv, LoginActivity.class}, {R.id.btn_eight_iv, HealthyVisionMainActivity.class},
                {R.id.btn_nine_iv, Q9MainActivity.class}};
        // Each click is checked right after it is made, because started() pops one intent per
        // call.
        for (Object[] icon : icons) {
            main.findViewById((Integer) icon[0]).performClick();
            assertEquals(((Class<?>) icon[1]).getName(), started(main));
        }

        // The logo starts a view intent whose data is the onepassp_url string.
        main.findViewById(R.id.iv_logo).performClick();
        Intent site = shadowOf(main).getNextStartedActivity();
        assertEquals(app.getString(R.string.onepassp_url), site.getDataString());

        // A long downward swipe opens the search.
        long now = SystemClock.uptimeMillis();
        // Down at y=100 and up at y=500, 100 ms later in event time: a 400-pixel drop.
        main.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 100, 0));
        main.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 200, 500, 0));
        assertEquals(HomeSearchActivity.class.getName(), started(main));

        // China Life opens as the shell's fragment.
        main.findViewById(R.id.btn_five_iv).performClick();
        // The fragment swap commits on the main queue, so one frame runs before content_frame is
        // checked.
        frame();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ChinaLifeHomeFragment);
    }

    @Test
    public void signedOutTheMenuGatesItsAccountItemsThroughLogin() {
        MainActivity main = open();
        assertEquals(TutorialActivity.class.getName(), started(main)); // first run
        main.findViewById(R.id.ib_menu).performClick();
        assertTrue(main.getResideMenu().isOpened());
        // The test reads the activity's own view holder, so these are the same menu views the
        // activity updates.
        MainActivity.ResideMenuViewHolder menu = main.resideMenuViewHolder;
        // While signed out there is no message badge, and the default head logo shows.
        assertEquals(View.GONE, menu.tv_new_msg_count.getVisibility());
        assertEquals(View.VISIBLE, menu.head_image_logo.getVisibility());

        menu.menu_contactus.performClick();
        assertEquals(ContactUsActivity.class.getName(), started(main));
        menu.menu_tutorial.performClick();
        assertEquals(TutorialActivity.class.getName(), started(main));
        menu.menu_share.performClick();
        // The share intent has no component, so started() returns its ACTION_SEND action.
        assertEquals(Intent.ACTION_SEND, started(main));
        menu.menu_settings.performClick();
        // The settings fragment is added under the tag "fragment", after one frame.
        frame();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("fragment") instanceof SettingsFragment);

        // While signed out, each gated item starts LoginActivity for a result with request code
        // 34654 instead of its own screen. The peek reads that request, and the get then pops it
        // so the next item is checked against its own.
        for (View gated : new View[]{menu.menu_myaccount, menu.menu_message, menu.menu_coupon, menu.reMemberList, menu.menu_virtualcard}) {
            gated.performClick();
            assertEquals(LoginActivity.class.getName(), shadowOf(main).peekNextStartedActivityForResult().intent.getComponent().getClassName());
            assertEquals(34654, shadowOf(main).getNextStartedActivityForResult().requestCode);
        }

        // After login, the gated action (the last one asked: the virtual card) runs.
        signIn();
        // This answers the recorded login request with RESULT_OK, which reaches the activity's
        // result handler for code 34654.
        shadowOf(main).receiveResult(new Intent(main, LoginActivity.class), Activity.RESULT_OK, new Intent());
        assertEquals(VirtualCardActivity.class.getName(), started(main));
    }

    @Test
    public void signedInTheMenuShowsTheCountsAndHeaderAndFollowsTheBroadcasts() {
        // Signing in before opening means MainActivity finds a signed-in User from its first
        // resume.
        signIn();
        MainActivity main = open();
        main.findViewById(R.id.ib_menu).performClick();
        MainActivity.ResideMenuViewHolder menu = main.resideMenuViewHolder;
        // The header shows the last name followed by the first name.
        assertEquals("Lee Ann", menu.tv_name.getText().toString());
        // The message badge and logo_head both wait on server calls, so the test waits for both to
        // become visible.
        assertTrue(TestHost.settle(() -> menu.tv_new_msg_count.getVisibility() == View.VISIBLE
                && menu.logo_head.getVisibility() == View.VISIBLE, 10000));
        // The badge shows the size of the server's message list.
        assertEquals(String.valueOf(server.list("messages").size()), menu.tv_new_msg_count.getText().toString());
        assertEquals(View.VISIBLE, menu.tv_new_coupon_count.getVisibility());
        // When signed in, the default head logo is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, menu.head_image_logo.getVisibility());

        Object[][] items = {{menu.menu_message, MessageListActivity.class}, {menu.menu_coupon, CouponMainActivity.class},
                {menu.reMemberList, MembershipListActivity.class}, {menu.menu_virtualcard, VirtualCardActivity.class}};
        // When signed in, each item opens its own screen directly, with no login step.
        for (Object[] item : items) {
            ((View) item[0]).performClick();
            assertEquals(((Class<?>) item[1]).getName(), started(main));
        }
        menu.menu_home.performClick();
        frame();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("fragment") instanceof HomeFragment);

        // The activity reacts to the "logout" and "login" broadcasts, and each needs a frame
        // before the header changes. Logout empties the name and brings back the default logo.
        main.sendBroadcast(new Intent("logout"));
        frame();
        assertEquals("", menu.tv_name.getText().toString());
        assertEquals(View.VISIBLE, menu.head_image_logo.getVisibility());
        main.sendBroadcast(new Intent("login"));
        frame();
        // After the "login" broadcast, the header is filled again from the User's names.
        assertEquals("Lee Ann", menu.tv_name.getText().toString());
    }

    @Test
    public void afterActivationTheWelcomeDialogOffersToAddAMembershipCard() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        frame();
        // Login then activation over MainActivity leave this, and MainActivity comes back.
        controller.pause().stop();
        signIn();
        // The welcome dialog is shown on resume only when the preference "welcome" is "first" and
        // the static isfirst flag is set, so both are set before restarting.
        SharePreferenceUtil.saveStringDataToSharePreference(app, "welcome", "first");
        MainActivity.isfirst = true;
        // Restarting a stopped activity runs restart, start and resume, as when returning from
        // another screen.
        controller.restart().resume();
        Dialog welcome = ShadowDialog.getLatestDialog();
        assertTrue(welcome.isShowing());
        // Showing the dialog rewrites the preference to "welcome", so the dialog does not come
        // again.
        assertEquals("welcome", SharePreferenceUtil.getStringDataByKe(app, "welcome", ""));
        shadowOf(main).clearNextStartedActivities();
        welcome.findViewById(R.id.tv_confirm).performClick();
        assertEquals(AddMembershipActivity.class.getName(), started(main));
        // Confirming both starts AddMembershipActivity and dismisses the dialog.
        assertFalse(welcome.isShowing());
    }

    @Test
    public void aMessagesAppointmentLinkOpensThatBUsRecordDetail() {
        // MainActivity is opened first because the link's intent is read from its shadow, not from
        // the detail screen's.
        MainActivity main = open();
        signIn();
        // A fresh install: no language has been chosen yet.
        server.seed.getAsJsonArray("messages").add(MessageTest.bookingMessage());

        // The detail screen is opened by message id 90 and loads that message from the server.
        MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class,
                new Intent(app, MessageDetailActivity.class).putExtra("message_id", 90)).setup().get();
        android.widget.TextView text = (android.widget.TextView) detail.findViewById(R.id.tv_msg);
        // The test waits until the text is a Spanned that holds at least one ClickableSpan, which
        // means the body has loaded and its link is live.
        assertTrue(TestHost.settle(() -> text.getText() instanceof android.text.Spanned
                && ((android.text.Spanned) text.getText()).getSpans(0, text.length(), android.text.style.ClickableSpan.class).length > 0, 10000));
        ((android.text.Spanned) text.getText()).getSpans(0, text.length(), android.text.style.ClickableSpan.class)[0].onClick(text);
        frame();
        Intent record = shadowOf(main).getNextStartedActivity();
        // The start lands on MainActivity's queue and carries the appointment id A77 and buId 5.
        assertEquals(HKHCAppointmentRecordDetailActivity.class.getName(), record.getComponent().getClassName());
        assertEquals("A77", record.getStringExtra("appointment_id"));
        assertEquals(5, record.getIntExtra("buId", 0));
    }
}
