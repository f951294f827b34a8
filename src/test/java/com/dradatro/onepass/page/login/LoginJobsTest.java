/*
 * Drives the register, activation, login and forgot-password screens under Robolectric against the
 * StandInServer returned by TestHost.setUp. Assertions check both the screens and the account
 * records the server holds. Each test builds its own activities and hands results between them
 * with receiveResult. TestHost.settle waits for network work to finish before a check is made.
 * Accounts are placed straight into server.accounts, and emails built from the nano clock keep one
 * test from finding another test's account. tearDown clears the static MainActivity.isfirst, which
 * the activation flow sets.
 */
package com.dradatro.onepass.page.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.dradatro.onepass.MainActivity;
import com.dradatro.onepass.TestHost;
import com.dradatro.onepass.push.RegistrationIntentService;
import com.dradatro.onepass.user.User;
import com.dradatro.onepass.util.SharePreferenceUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.sinodynamic.onepass.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import onepass.server.StandInServer;
import roboguice.RoboGuice;

/**
 * Register, activation, login and forgot password, from their screens against the stand-in
 * server.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * Set again before each test; tests read and change its accounts, tokens, seed data and lists
     * directly, then assert on what the app sent.
     */
    StandInServer server;
    Application app;

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so every test gets the server before it builds any activity.
        server = TestHost.setUp();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // isfirst is static, so it outlives a test in the same JVM; resetting it keeps the
        // activation test's true value from reaching a later test.
        MainActivity.isfirst = false;
    }

    static String newEmail() {
        return "ann" + System.nanoTime() + "@example.com";
    }

    /**
     * The account gets password secret12 and is stored under the lower-cased email. Only a locked
     * account gets a PIN to activate with; an unlocked one has null. The returned object is the
     * one the server holds, so a test can see the server change its pin, locked flag, password or
     * devices.
     */
    StandInServer.Account account(String email, boolean locked) {
        StandInServer.Account a = new StandInServer.Account();
        a.email = email;
        a.password = "secret12";
        a.locked = locked;
        a.pin = locked ? "135790" : null;
        a.onePassId = "800000000002";
        server.accounts.put(email.toLowerCase(), a);
        return a;
    }

    /**
     * Depth-first search of the view tree for a Button whose text equals the given string exactly.
     * It returns the first match in child order, or null when none matches. The tests use it to
     * find dialog and screen buttons by their label.
     */
    static Button button(View root, String text) {
        if (root instanceof Button && text.contentEquals(((Button) root).getText())) return (Button) root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                Button b = button(((ViewGroup) root).getChildAt(i), text);
                if (b != null) return b;
            }
        return null;
    }

    /**
     * Builds a LoginActivity taken through create, start and resume, then fills both fields;
     * pressing login is left to the caller.
     */
    LoginActivity loginScreen(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_email)).setText(email);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        return login;
    }

    @Test
    public void registerChecksTheFormSendsItAndLeadsBackToLogin() {
        // What StartActivity caches on first run.
        SharedPreferences preferences = RoboGuice.getInjector(app).getInstance(SharedPreferences.class);
        // commit() writes synchronously, so the cached age ranges are stored before
        // RegisterActivity is created below.
        preferences.edit().putString("PREF_AGE_RANGE_OPTIONS", StandInServer.GSON.toJson(server.seed.get("ageRanges"))).commit();

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_sign_up).performClick();
        // Sign-up starts RegisterActivity for a result. Its intent is kept so the result can later
        // be handed back to login against the same request.
        ShadowActivity.IntentForResult toRegister = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(RegisterActivity.class.getName(), toRegister.intent.getComponent().getClassName());

        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, toRegister.intent).setup().get();
        Button confirm = (Button) register.findViewById(R.id.btn_confirm);
        // Confirm stays disabled until the terms come back accepted.
        assertFalse(confirm.isEnabled());
        // The terms box opens the terms; accepting them ticks it.
        register.findViewById(R.id.tnc_view).performClick();
        ShadowActivity.IntentForResult toTnc = shadowOf(register).getNextStartedActivityForResult();
        TNCPopupActivity tnc = Robolectric.buildActivity(TNCPopupActivity.class, toTnc.intent).setup().get();
        button(tnc.getWindow().getDecorView(), app.getString(R.string.general_tnc__accept)).performClick();
        assertTrue(tnc.isFinishing());
        // Robolectric does not pass results between activities by itself, so the terms screen's
        // result code and intent are handed to register here; this is what enables confirm.
        shadowOf(register).receiveResult(toTnc.intent, shadowOf(tnc).getResultCode(), shadowOf(tnc).getResultIntent());
        assertTrue(confirm.isEnabled());

        String email = newEmail();
        ((EditText) register.findViewById(R.id.et_first_name)).setText("Ann");
        ((EditText) register.findViewById(R.id.et_last_name)).setText("Lee");
        ((EditText) register.findViewById(R.id.et_create_password)).setText("secret12");
        ((EditText) register.findViewById(R.id.et_retype_password)).setText("secret12");
        ((EditText) register.findViewById(R.id.et_mobile_no)).setText("91234567");
        ((Spinner) register.findViewById(R.id.sp_gender)).setSelection(2);
        ((Spinner) register.findViewById(R.id.sp_birthday_month)).setSelection(3);
        // A condition that is already true with no wait, used only to give the month choice's
        // pending work a turn before the day spinner is set.
        TestHost.settle(() -> true, 0);
        ((Spinner) register.findViewById(R.id.sp_birthday_day)).setSelection(15);
        ((Spinner) register.findViewById(R.id.sp_age_range)).setSelection(1);

        // A bad email: the form says so and sends nothing.
        EditText emailField = (EditText) register.findViewById(R.id.et_email);
        // With no @ the address fails the form's own check.
        emailField.setText("ann.example.com");
        confirm.performClick();
        assertEquals(app.getString(R.string.input_error__email), emailField.getError().toString());
        // settle returns false when the condition does not hold within the wait; register still
        // open after 300 ms shows the bad form was not sent.
        assertFalse(TestHost.settle(register::isFinishing, 300));
        assertTrue(confirm.isEnabled());

        emailField.setText(email);
        confirm.performClick();
        // A valid form is sent, and register finishes once the server has answered; 20000 ms is
        // only an upper bound on the wait.
        assertTrue(TestHost.settle(register::isFinishing, 20000));
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        // Shows how the form's choices arrive at the server. Gender position 2 arrives as FEMALE.
        // Month 3 and day 15 arrive as typed. Age range position 1 arrives as ID "2". The mobile
        // number 91234567 gains the +852 prefix.
        StandInServer.Account sent = server.accountByEmail(email);
        assertNotNull(sent);
        assertEquals("secret12", sent.password);
        assertEquals("FEMALE", StandInServer.str(sent.info, "gender"));
        assertEquals("3", StandInServer.str(sent.info, "birthMonth"));
        assertEquals("15", StandInServer.str(sent.info, "birthDay"));
        assertEquals("2", StandInServer.str(sent.info, "ageRangeId"));
        assertEquals("+85291234567", StandInServer.str(sent.info, "phoneNumber"));

        // Back on login: the success screen, whose Done returns to login.
        shadowOf(login).receiveResult(toRegister.intent, Activity.RESULT_OK, null);
        // Given RESULT_OK from registration, login starts the success screen as a plain activity,
        // not for a result.
        Intent toSuccess = shadowOf(login).getNextStartedActivity();
        assertEquals(RegisterSuccessActivity.class.getName(), toSuccess.getComponent().getClassName());
        RegisterSuccessActivity success = Robolectric.buildActivity(RegisterSuccessActivity.class, toSuccess).setup().get();
        button(success.getWindow().getDecorView(), app.getString(R.string.common_dialog__done)).performClick();
        Intent back = shadowOf(success).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TOP brings back the login already on the stack and clears the
        // screens above it, so a second login screen is not stacked.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void aLockedAccountIsActivatedWithThePrintedPinAndLogsIn() {
        String email = newEmail();
        StandInServer.Account a = account(email, true);
        LoginActivity login = loginScreen(email, "secret12");
        login.findViewById(R.id.btn_login).performClick();
        // A locked account does not finish login. Instead the login fragment's child fragment
        // manager gets a dialog under the tag ActivationDialog, polled until it is attached.
        assertTrue(TestHost.settle(() -> login.loginFragment.getChildFragmentManager().findFragmentByTag("ActivationDialog") != null, 20000));
        ActivationDialogFragment activation = (ActivationDialogFragment) login.loginFragment.getChildFragmentManager().findFragmentByTag("ActivationDialog");
        View dialog = activation.getDialog().getWindow().getDecorView();

        // Resend: the server makes and prints a new PIN.
        String firstPin = a.pin;
        // Resend replaces a.pin on the server's account object, so the PIN saved just above must
        // differ afterwards.
        dialog.findViewById(R.id.btn_resend).performClick();
        assertTrue(TestHost.settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 20000));
        assertEquals(app.getString(R.string.general_virtual_card__replace_resend_success), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertFalse(firstPin.equals(a.pin));

        ((EditText) dialog.findViewById(R.id.pin_entry)).setText(a.pin);
        // The PIN typed is the current one from the server, so the account unlocks and login
        // completes.
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertTrue(TestHost.settle(login::isFinishing, 20000));
        assertFalse(a.locked);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // jumpToOnePassCard is true after activation, while the plain login in the next test
        // returns false for it.
        assertTrue(shadowOf(login).getResultIntent().getBooleanExtra("jumpToOnePassCard", false));
        assertTrue(RoboGuice.getInjector(app).getInstance(User.class).isLoggedIn());
        // MainActivity shows its welcome dialog on return.
        assertEquals("first", SharePreferenceUtil.getStringDataByKe(app, "welcome", ""));
        assertTrue(MainActivity.isfirst);
    }

    @Test
    public void loginStoresTheTokensRegistersTheDeviceCachesTheBuListAndAWrongPasswordIsTold() throws Exception {
        String email = newEmail();
        StandInServer.Account a = account(email, false);

        // The wrong password gets the login failure alert with its title and message, and the
        // screen stays open for another try.
        LoginActivity wrong = loginScreen(email, "wrong123");
        wrong.findViewById(R.id.btn_login).performClick();
        assertTrue(TestHost.settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 20000));
        AlertDialog told = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.general_login__fail_title), shadowOf(told).getTitle().toString());
        assertEquals(app.getString(R.string.general_login__fail_msg), shadowOf(told).getMessage().toString());
        assertFalse(wrong.isFinishing());

        LoginActivity login = loginScreen(email, "secret12");
        login.findViewById(R.id.btn_login).performClick();
        assertTrue(TestHost.settle(login::isFinishing, 20000));
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertFalse(shadowOf(login).getResultIntent().getBooleanExtra("jumpToOnePassCard", true));
        User user = RoboGuice.getInjector(app).getInstance(User.class);
        assertTrue(user.isLoggedIn());
        // The stored access token carries a "Bearer " prefix. Stripping it gives the key under
        // which the server recorded the token, and == checks that it maps to this very account
        // object.
        assertTrue(server.tokens.get(user.getAccessToken().replace("Bearer ", "")) == a);
        // The BU list is cached as a JSON array under COUPON_BU_LIST. With "[]" as the default, a
        // missing cache reads as length 0 and fails unless the server's list is empty.
        assertEquals(server.list("buList").size(), StandInServer.GSON.fromJson(SharePreferenceUtil.getStringDataByKe(app, "COUPON_BU_LIST", "[]"), Object[].class).length);

        // The device registers for push with the token the GCM stand-in gives.
        Intent push = null;
        // Robolectric records started services without running them. The registration intent is
        // therefore picked from the recorded ones (the last match wins) and run by hand below.
        for (Intent started : shadowOf(app).getAllStartedServices())
            if (started.getComponent().getClassName().equals(RegistrationIntentService.class.getName())) push = started;
        assertNotNull(push);
        // handleIntent runs the service's work on the test thread.
        Robolectric.buildIntentService(RegistrationIntentService.class, push).create().handleIntent();
        // The push token id stays 0 until the server has stored the device. The device map is
        // keyed by that id as a string and holds the instance token.
        assertTrue(TestHost.settle(() -> user.getPushTokenId() != 0, 20000));
        assertEquals(1, a.devices.size());
        // The same sender and scope are passed to InstanceID to get the token the service should
        // have sent.
        assertEquals(InstanceID.getInstance(app).getToken("YOUR_GCM_SENDER_ID", GoogleCloudMessaging.INSTANCE_ID_SCOPE, null),
                a.devices.get(String.valueOf(user.getPushTokenId())));

        // After a restart, User still knows its device and OnePass ID (logout deletes that device).
        user.updateOnePassID(a.onePassId);
        // A new User over the same application context acts as the app after a restart. It must
        // load the push token id and OnePass ID from storage rather than from memory.
        User restored = new User(app);
        assertEquals(user.getPushTokenId(), restored.getPushTokenId());
        assertEquals(a.onePassId, restored.getOnePassID());
    }

    @Test
    public void forgotPasswordSendsTheEmailWithItsPlusAndConfirms() {
        String email = "ann+" + System.nanoTime() + "@example.com";
        StandInServer.Account a = account(email, false);
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        EditText field = (EditText) forgot.findViewById(R.id.et_email);
        // "ann@" has no domain, so the form rejects it before any request, and no dialog appears.
        field.setText("ann@");
        forgot.findViewById(R.id.btn_send).performClick();
        assertEquals(app.getString(R.string.input_error__email), field.getError().toString());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        field.setText(email);
        forgot.findViewById(R.id.btn_send).performClick();
        assertTrue(TestHost.settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 20000));
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.general_forgot_password__messagetwo), shadowOf(done).getMessage().toString());
        // Asking for a reset makes the server replace the account's password, which is how the
        // test knows the email with its + reached it.
        assertFalse("secret12".equals(a.password));
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the dialog's click handling run before the screen is checked for finishing.
        TestHost.settle(() -> true, 0);
        assertTrue(forgot.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(forgot).getResultCode());
    }
}
