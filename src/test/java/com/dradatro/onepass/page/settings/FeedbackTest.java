/*
 * Checks the feedback form on FeedbackActivity against a StandInServer, once logged in and once
 * logged out. Logged in, the name and mobile come from the profile, the email field is disabled,
 * and a send adds one entry to the server's feedback list, shows a success dialog and finishes
 * with RESULT_OK. Logged out, the form marks every empty required field in one pass and sends
 * nothing until name, a valid email and the text are given. HomePaths.feedback reads what the
 * server has kept, and each test counts entries before and after so earlier entries do not matter.
 */
package com.dradatro.onepass.page.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.dradatro.onepass.TestHost;
import com.dradatro.onepass.page.home.Session;
import com.google.gson.JsonObject;
import com.sinodynamic.onepass.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import onepass.server.HomePaths;
import onepass.server.StandInServer;

/** The feedback form, its checks, and the feedback kept by the server. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    StandInServer server;

    @Before
    public void setUp() throws Exception {
        // The logged-out test relies on no login happening here; only the first test logs in.
        server = TestHost.setUp();
    }

    /**
     * Casts the view to EditText so its text and error can be read.
     */
    static EditText field(Activity a, int id) {
        return (EditText) a.findViewById(id);
    }

    @Test
    public void loggedInTheContactFieldsAreTheProfilesAndTheFeedbackReachesTheServer() {
        // Logging in before the activity is built is what fills the name and mobile fields from
        // the profile.
        Session.login(server, RuntimeEnvironment.getApplication());
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        assertEquals("Lee Ann", field(activity, R.id.et_username).getText().toString());
        assertEquals("91234567", field(activity, R.id.et_mobile).getText().toString());
        assertFalse(field(activity, R.id.et_email).isEnabled());

        field(activity, R.id.et_feedback).setText("The calendar is handy.");
        // Counting first makes the check independent of any feedback already kept.
        int before = HomePaths.feedback(server).size();
        activity.findViewById(R.id.btn_send).performClick();
        // The send button is disabled right after the click, before the server's reply.
        assertFalse(activity.findViewById(R.id.btn_send).isEnabled());
        // The dialog appears only after the send completes, so the server's list is read after
        // this wait.
        assertTrue(TestHost.settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 20000));
        List<JsonObject> sent = HomePaths.feedback(server);
        // Exactly one entry is added by one send.
        assertEquals(before + 1, sent.size());
        JsonObject last = sent.get(sent.size() - 1);
        assertEquals("The calendar is handy.", last.get("content").getAsString());
        assertEquals("91234567", last.get("phoneNumber").getAsString());
        assertEquals("Lee Ann", last.get("name").getAsString());

        // The latest dialog is the success dialog, whose title is compared with the success
        // string.
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.general_feedback__success), shadowOf(done).getTitle().toString());
        // Its positive button finishes the activity; settle waits up to 5 seconds for that.
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestHost.settle(activity::isFinishing, 5000));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void loggedOutEveryCheckShowsAtOnceAndNothingIsSentUntilTheFormIsRight() {
        // No login in this test, so the contact fields start empty and email stays editable.
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        assertTrue(field(activity, R.id.et_email).isEnabled());
        int before = HomePaths.feedback(server).size();

        // An empty form sets the empty-field error on name, email and feedback in one click, not
        // one at a time.
        activity.findViewById(R.id.btn_send).performClick();
        String empty = activity.getString(R.string.input_error__empty);
        assertEquals(empty, field(activity, R.id.et_username).getError().toString());
        assertEquals(empty, field(activity, R.id.et_email).getError().toString());
        assertEquals(empty, field(activity, R.id.et_feedback).getError().toString());
        // Mobile has no error, being optional.
        assertNull(field(activity, R.id.et_mobile).getError());
        // The button stays enabled after a failed check, since nothing was sent.
        assertTrue(activity.findViewById(R.id.btn_send).isEnabled());

        field(activity, R.id.et_username).setText("Bo Chan");
        // An email without "@" gives the email-format error rather than the empty error.
        field(activity, R.id.et_email).setText("bo.example.com");
        field(activity, R.id.et_feedback).setText("Hello");
        activity.findViewById(R.id.btn_send).performClick();
        assertEquals(activity.getString(R.string.input_error__email), field(activity, R.id.et_email).getError().toString());
        // The condition is always false, so this just waits 300 ms, giving any send time to reach
        // the server before the count is checked.
        TestHost.settle(() -> false, 300);
        assertEquals(before, HomePaths.feedback(server).size());

        // Mobile may stay empty.
        field(activity, R.id.et_email).setText("bo@example.com");
        activity.findViewById(R.id.btn_send).performClick();
        // The third attempt passes all checks and adds one entry.
        assertTrue(TestHost.settle(() -> HomePaths.feedback(server).size() == before + 1, 20000));
        // Index before is the entry this test added.
        assertEquals("bo@example.com", HomePaths.feedback(server).get(before).get("email").getAsString());
    }
}
