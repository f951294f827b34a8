/*
 * Drives the change-password screen under Robolectric against the server that TestHost.setUp
 * starts. It logs an account in, fills the three password fields and presses confirm through fill,
 * then checks three things: the form's own error, the server's error dialog, and a later login
 * with the new password. The one test makes three submissions in order on the same activity. The
 * dialog shadow is reset between them, so each wait sees only the dialog that the next submission
 * brings.
 */
package com.dradatro.onepass.page.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.dradatro.onepass.TestHost;
import com.dradatro.onepass.network.GeneralApiInterface;
import com.sinodynamic.onepass.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import onepass.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {

    StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestHost.setUp();
    }

    /**
     * Sets the old, new and retyped fields and presses confirm. Any check or request that follows
     * comes from the activity's own click handler, so each caller waits on its own condition
     * afterwards.
     */
    static void fill(ChangePasswordActivity a, String old, String neu, String again) {
        ((EditText) a.findViewById(R.id.et_old_password)).setText(old);
        ((EditText) a.findViewById(R.id.et_new_password)).setText(neu);
        ((EditText) a.findViewById(R.id.et_retype_new_password)).setText(again);
        a.findViewById(R.id.btn_confirm).performClick();
    }

    @Test
    public void wrongOldPasswordShowsTheServersMessageAndTheNewOneLogsInAfterwards() {
        StandInServer.Account acct = AccountSession.login(server);
        ChangePasswordActivity a = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();

        // A retyped password that differs is caught on the form, nothing is sent.
        fill(a, "secret1", "newpass1", "newpass2");
        assertNotNull(((EditText) a.findViewById(R.id.et_retype_new_password)).getError());
        // The condition never holds, so this only lets time pass. A request sent by mistake would
        // have reached the server before the stored password is compared.
        AccountSession.settle(() -> false, 300);
        assertEquals("secret1", acct.password);

        fill(a, "wrong1", "newpass1", "newpass1");
        // A wrong old password passes the form, so the answer comes from the server and is shown
        // as an alert with its text.
        assertTrue(AccountSession.settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
        assertEquals("Old password is not correct", shadowMessage());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // Without the reset, the next wait would find this dismissed dialog at once, and the next
        // click would go to it.
        ShadowAlertDialog.reset();

        fill(a, "secret1", "newpass1", "newpass1");
        assertTrue(AccountSession.settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AccountSession.settle(a::isFinishing, 2000);
        assertTrue(a.isFinishing());

        // The login only succeeds if the server stored the new password. A failed login yields
        // some other object, which the instanceof check tells apart.
        Object in = AccountSession.run(new GeneralApiInterface.LoginRequest.Builder(acct.email, "newpass1").build(RuntimeEnvironment.getApplication()));
        assertTrue(in instanceof GeneralApiInterface.LoginRequest.Response);
    }

    static String shadowMessage() {
        return String.valueOf(org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }
}
