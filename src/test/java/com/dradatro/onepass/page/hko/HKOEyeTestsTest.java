/*
 * Drives the eye-test screens end to end under Robolectric, starting from the home screen, tapping
 * each button and using follow to take the activity it started. A server set up before each test
 * records what the app saves or sends. lastEyeTest waits on that server's per-account list to
 * check the stored fields. The astigmatism helper walks a fixed order of screens: intro, left-eye
 * prompt, game, right-eye prompt, game, result. The colour-vision and colour-sensitivity tests
 * find the right answer from the shown drawables or the cell tags, then check the score screen and
 * its popup.
 */
package com.dradatro.onepass.page.hko;

import static com.dradatro.onepass.page.hko.HKOTestSupport.login;
import static com.dradatro.onepass.page.account.AccountSession.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradatro.onepass.TestHost;
import com.dradatro.onepass.widget.ButtonM;
import com.google.gson.JsonObject;
import com.sinodynamic.onepass.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import onepass.server.StandInServer;

/** The eye tests from the HKO home, their results, sending and saving them. */
@RunWith(RobolectricTestRunner.class)
public class HKOEyeTestsTest {

    /**
     * Replaced in setUp before every test, so records kept by one test never reach the next;
     * lastEyeTest reads the sent list of its accounts.
     */
    StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestHost.setUp();
    }

    /**
     * Builds and fully sets up a new home activity on each call, so every caller starts from a
     * fresh home screen; follow then returns the activity that the eye-tests tap started.
     */
    EyeTestsActivity openEyeTests() {
        HKOHomeActivity home = Robolectric.buildActivity(HKOHomeActivity.class).setup().get();
        home.findViewById(R.id.btn_eye_tests).performClick();
        return follow(home, EyeTestsActivity.class);
    }

    /**
     * Fails with a ClassCastException if the id names a view that is not a TextView, and with a
     * NullPointerException if the screen lacks the id.
     */
    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Left eye then right eye, each answered with the left or the right picture; the result screen. */
    SendTestResultActivity astigmatism(EyeTestsActivity tests, int leftEyeButton, int rightEyeButton) {
        // Each tap starts the next screen and follow builds it, so the steps must run in this
        // order. The two answer ids decide the score: left then right scores 1, and right then
        // right scores 2.
        tests.findViewById(R.id.astigmatism_btn).performClick();
        AstigmatismTestActivity intro = follow(tests, AstigmatismTestActivity.class);
        intro.findViewById(R.id.bt_wanchai).performClick();
        LeftEyeTestActivity left = follow(intro, LeftEyeTestActivity.class);
        left.findViewById(R.id.btn_ok).performClick();
        AstigmatismTestGameActivity leftGame = follow(left, AstigmatismTestGameActivity.class);
        // The right-eye prompt is started only by this answer, so the left eye must be answered
        // first.
        leftGame.findViewById(leftEyeButton).performClick();
        RightEyeTestActivity right = follow(leftGame, RightEyeTestActivity.class);
        right.findViewById(R.id.btn_ok).performClick();
        AstigmatismTestGameActivity rightGame = follow(right, AstigmatismTestGameActivity.class);
        rightGame.findViewById(rightEyeButton).performClick();
        return follow(rightGame, SendTestResultActivity.class);
    }

    /** The eye test the server kept last for the account. */
    JsonObject lastEyeTest(String email, int count) {
        // Polls for up to 15000 ms until the list holds exactly count records, then returns the
        // last one; with count 1 that is index 0. A list that never reaches count fails the
        // assert.
        List<JsonObject> sent = server.accountByEmail(email).sent;
        assertTrue("eye test not sent", TestHost.settle(() -> sent.size() == count, 15000));
        return sent.get(count - 1);
    }

    /**
     * Fails when no alert has been shown yet; otherwise returns the newest alert's message, so
     * callers must trigger the alert before calling.
     */
    static String latestAlert() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(d);
        return shadowOf(d).getMessage().toString();
    }

    @Test
    public void astigmatismPassesOnlyWithBothPointsAndSavesToTheAccount() {
        String email = login(server);
        EyeTestsActivity tests = openEyeTests();

        // Left on the left eye and right on the right eye scores 1 of the 2 points and shows a
        // fail; right on both eyes scores 2 and passes.
        SendTestResultActivity failed = astigmatism(tests, R.id.astigmatism_game_ib_left, R.id.astigmatism_game_ib_right);
        assertEquals("1", failed.point);
        assertEquals("Not passed", text(failed, R.id.passOrNot));

        SendTestResultActivity passed = astigmatism(tests, R.id.astigmatism_game_ib_right, R.id.astigmatism_game_ib_right);
        assertEquals("2", passed.point);
        assertEquals("Pass", text(passed, R.id.passOrNot));
        assertEquals("Save result", text(passed, R.id.hko_btn_save_result));
        // Saving a pass stores testType 0, testResult 0 and point 2; the failing cases in the
        // other tests store testResult 1.
        passed.findViewById(R.id.hko_btn_save_result).performClick();
        JsonObject saved = lastEyeTest(email, 1);
        assertEquals("Lee Ann", saved.get("name").getAsString());
        assertEquals(0, saved.get("testType").getAsInt());
        assertEquals(0, saved.get("testResult").getAsInt());
        assertEquals(2, saved.get("point").getAsInt());
        // The alert only appears once the save reply is handled, so the test waits for it before
        // reading the message.
        assertTrue(TestHost.settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000));
        assertEquals("Result saved", latestAlert());

        // Back on the game screen closes the intro too, which then leaves no receiver behind.
        long receivers = astigmatismReceivers(tests);
        tests.findViewById(R.id.astigmatism_btn).performClick();
        // The intro is built through its controller, from the intent the tests screen just
        // started, so the test can drive its pause, stop and destroy by hand later.
        org.robolectric.android.controller.ActivityController<AstigmatismTestActivity> intro =
                Robolectric.buildActivity(AstigmatismTestActivity.class, shadowOf(tests).getNextStartedActivity()).setup();
        intro.get().findViewById(R.id.bt_wanchai).performClick();
        LeftEyeTestActivity left = follow(intro.get(), LeftEyeTestActivity.class);
        left.findViewById(R.id.btn_ok).performClick();
        follow(left, AstigmatismTestGameActivity.class).findViewById(R.id.btn_back).performClick();
        // Back on the game screen must leave the intro finishing; after it is destroyed, the count
        // of receivers for the action must equal the count taken before this run.
        assertTrue(TestHost.settle(() -> intro.get().isFinishing(), 5000));
        intro.pause().stop().destroy();
        assertEquals(receivers, astigmatismReceivers(tests));
    }

    static long astigmatismReceivers(android.app.Activity a) {
        // Counts the application's registered receivers whose intent filter has the "astigmatism"
        // action.
        return shadowOf(a.getApplication()).getRegisteredReceivers().stream().filter(w -> w.getIntentFilter().hasAction("astigmatism")).count();
    }

    /**
     * Maps each plate's drawable id to the number that counts as the right reading for that plate.
     */
    static final Map<Integer, String> PLATES = new HashMap<>();
    static {
        PLATES.put(R.drawable.test_color_blind_img1, "12");
        PLATES.put(R.drawable.test_color_blind_img2, "6");
        PLATES.put(R.drawable.test_color_blind_img3, "29");
        PLATES.put(R.drawable.test_color_blind_img4, "8");
        PLATES.put(R.drawable.test_color_blind_img5, "7");
        PLATES.put(R.drawable.test_color_blind_img6, "15");
    }

    @Test
    public void colourVisionShowsSixPlatesOnceEachAndScoresTheRightReadings() {
        EyeTestsActivity tests = openEyeTests();
        tests.findViewById(R.id.hko_btn_color_vision).performClick();
        HKOColorVisionTestActivity intro = follow(tests, HKOColorVisionTestActivity.class);
        intro.findViewById(R.id.bt_play).performClick();
        HKOColorVisionTestGameActivity game = follow(intro, HKOColorVisionTestGameActivity.class);

        // Holds the drawable id of each plate shown; add returns false on a repeat, which fails
        // the test within the six rounds.
        Set<Integer> seen = new HashSet<>();
        int[] buttons = {R.id.hko_btn_left, R.id.hko_btn_center, R.id.hko_btn_right};
        for (int round = 1; round <= 6; round++) {
            // In round 3, for example, the label must end in "3/6".
            assertTrue(text(game, R.id.roundtv).endsWith(round + "/6"));
            // The drawable id that the number view's background was built from tells which plate
            // is shown.
            int plate = shadowOf(game.findViewById(R.id.iv_number).getBackground()).getCreatedFromResId();
            assertTrue("plate shown twice", seen.add(plate));
            Set<String> choices = new HashSet<>();
            for (int b : buttons) choices.add(text(game, b));
            // The three buttons must show three different readings, one of them the plate's right
            // number.
            assertEquals(3, choices.size());
            assertTrue(choices.contains(PLATES.get(plate)));
            // The user reads every plate right but the third.
            for (int b : buttons) {
                boolean right = text(game, b).equals(PLATES.get(plate));
                // right == (round != 3) taps the matching button in rounds 1, 2, 4, 5 and 6 and
                // the first non-matching one in round 3; the break keeps it to one tap per round.
                if (right == (round != 3)) { game.findViewById(b).performClick(); break; }
            }
        }
        // A second tap before the finished game is gone does nothing.
        game.findViewById(R.id.hko_btn_left).performClick();
        // Five right out of six shows as "5" and "/6".
        HKOGamePointActivity points = follow(game, HKOGamePointActivity.class);
        assertEquals("5", text(points, R.id.hko_color_vision_game_point_pre));
        assertEquals("/6", text(points, R.id.hko_color_vision_game_point_after));
        assertEquals(View.VISIBLE, points.findViewById(R.id.color_vision_score_background).getVisibility());

        // The popup shows one mark per plate in round order; only index 2, the third round
        // answered wrong, must use the wrong mark.
        points.findViewById(R.id.hko_score_popupwindow_click).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        int[] pics = {R.id.pic_one, R.id.pic_two, R.id.pic_three, R.id.pic_four, R.id.pic_five, R.id.pic_six};
        for (int i = 0; i < 6; i++) {
            int res = shadowOf(((ImageView) popup.findViewById(pics[i])).getDrawable()).getCreatedFromResId();
            assertEquals(i == 2 ? R.drawable.colorblind_popup_wrong : R.drawable.colorblind_popup_correct, res);
        }
    }

    /**
     * Reaches the colour-sensitivity game through the eye-tests screen, its intro and the play
     * button.
     */
    HKOAchromatopsiaGameActivity openSensitivityGame() {
        EyeTestsActivity tests = openEyeTests();
        tests.findViewById(R.id.hko_colour_sensitivity).performClick();
        HKOAchromatopsiaTestActivity intro = follow(tests, HKOAchromatopsiaTestActivity.class);
        intro.findViewById(R.id.bt_play).performClick();
        return follow(intro, HKOAchromatopsiaGameActivity.class);
    }

    /** The grid's cells, row by row. */
    static List<List<ButtonM>> grid(HKOAchromatopsiaGameActivity game) {
        // The board holds one child per row, and each row is a ViewGroup of ButtonM cells.
        LinearLayout board = (LinearLayout) game.findViewById(R.id.hko_click_game);
        // The first grid is built once the board is laid out.
        if (board.getChildCount() == 0) shadowOf(Looper.getMainLooper()).idle();
        // Rows are read again on each call, because the board's size changes from round to round.
        List<List<ButtonM>> rows = new ArrayList<>();
        for (int i = 0; i < board.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) board.getChildAt(i);
            List<ButtonM> cells = new ArrayList<>();
            for (int j = 0; j < row.getChildCount(); j++) cells.add((ButtonM) row.getChildAt(j));
            rows.add(cells);
        }
        return rows;
    }

    /** Taps the one cell whose colour differs from the others. */
    static void tapOddCell(List<List<ButtonM>> rows) {
        // Groups cells by tag, treating the tag as the cell's colour; exactly two groups must
        // exist.
        Map<Object, List<ButtonM>> byColour = new HashMap<>();
        for (List<ButtonM> row : rows)
            for (ButtonM cell : row) byColour.computeIfAbsent(cell.getTag(), k -> new ArrayList<>()).add(cell);
        assertEquals(2, byColour.size());
        // The group of size one is the odd cell; on a 2x2 grid the groups hold 3 cells and 1 cell.
        for (List<ButtonM> cells : byColour.values()) if (cells.size() == 1) { cells.get(0).performClick(); return; }
        // Reached when neither group has exactly one cell.
        throw new AssertionError("no odd cell");
    }

    @Test
    public void colourSensitivityGrowsTheGridOverFortyRoundsAndScoresOutOfForty() {
        HKOAchromatopsiaGameActivity game = openSensitivityGame();
        for (int round = 1; round <= 40; round++) {
            List<List<ButtonM>> rows = grid(game);
            // Rounds 1 to 5 give a 2x2 grid and rounds 6 to 10 give 3x3; from round 36, 2 + 35/5 =
            // 9, the grid stays at the 9x9 cap.
            int lines = Math.min(9, 2 + (round - 1) / 5);
            assertEquals("round " + round, lines, rows.size());
            assertEquals(lines, rows.get(0).size());
            tapOddCell(rows);
            // A second tap on the last grid, before the finished game is gone, does nothing.
            if (round == 40) tapOddCell(rows);
        }
        // Forty right answers score 40 of 40, shown as "Above average".
        HKOGamePointActivity points = follow(game, HKOGamePointActivity.class);
        assertEquals("40", text(points, R.id.hko_game_point_pre));
        assertEquals("/40", text(points, R.id.hko_game_point_after));
        assertEquals("Above average", text(points, R.id.hko_game_score));
    }

    @Test
    public void elevenSecondsWithoutTheOddCellEndTheGameAndTheSavedResultFailsBelowForty() {
        String email = login(server);
        HKOAchromatopsiaGameActivity game = openSensitivityGame();
        // Three right taps give 3 points before the wait.
        for (int round = 1; round <= 3; round++) tapOddCell(grid(game));
        assertEquals("3", text(game, R.id.hko_game_point));
        // Running 11 seconds of the main looper's posted work with no tap ends the game and starts
        // the points screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        HKOGamePointActivity points = follow(game, HKOGamePointActivity.class);
        assertEquals("3", text(points, R.id.hko_game_point_pre));
        assertEquals("Poor", text(points, R.id.hko_game_score));

        // Saving stores testType 2, testResult 1 because 3 is below 40, point 3, and send 0
        // because this is a save rather than a send.
        points.findViewById(R.id.hko_btn_save_result).performClick();
        JsonObject saved = lastEyeTest(email, 1);
        assertEquals(2, saved.get("testType").getAsInt());
        assertEquals(1, saved.get("testResult").getAsInt());
        assertEquals(3, saved.get("point").getAsInt());
        assertEquals(0, saved.get("send").getAsInt());

        // The find-doctor button starts the shop list screen.
        points.findViewById(R.id.hko_btn_find_doctor).performClick();
        follow(points, HKOLocationMainActivity.class);
    }

    @Test
    public void sendWithNameChecksEachFieldThenSendsPassOrFailFromTheScore() {
        String email = login(server);
        EyeTestsActivity tests = openEyeTests();
        // Right on the left eye and left on the right eye scores 1, so the result sent later is a
        // fail.
        SendTestResultActivity result = astigmatism(tests, R.id.astigmatism_game_ib_right, R.id.astigmatism_game_ib_left);
        // Send opens a form prefilled from the logged-in account.
        result.findViewById(R.id.btn_send_result).performClick();
        SendResultWithNameActivity form = follow(result, SendResultWithNameActivity.class);
        EditText name = (EditText) form.findViewById(R.id.et_name);
        EditText phone = (EditText) form.findViewById(R.id.et_phone);
        EditText mail = (EditText) form.findViewById(R.id.et_email);
        assertEquals("Lee Ann", name.getText().toString());
        assertEquals("+852 91234567", phone.getText().toString());
        assertEquals(email, mail.getText().toString());

        // Each submit stops at the first failing check, in this order: blank name (a single space
        // counts as blank), empty phone, an email the form rejects, then the unticked statement.
        // The test corrects one field at a time to reach each message.
        View submit = form.findViewById(R.id.btn_submit);
        name.setText(" ");
        submit.performClick();
        assertEquals("Please enter your name", latestAlert());
        name.setText("May Chan");
        phone.setText("");
        submit.performClick();
        assertEquals("Please enter your phone number", latestAlert());
        phone.setText("+852 61234567");
        mail.setText("may.example.com");
        submit.performClick();
        assertEquals("Please enter a valid email address", latestAlert());
        mail.setText("may@example.com");
        submit.performClick();
        assertEquals("Please agree to the personal information statement", latestAlert());
        // Ticking the statement lets the next submit send.
        form.findViewById(R.id.hko_cb_statement).performClick();
        submit.performClick();

        // The sent record carries the edited form values with send 1, and testType 0, testResult 1
        // and point 1 from the fail.
        JsonObject sent = lastEyeTest(email, 1);
        assertEquals("May Chan", sent.get("name").getAsString());
        assertEquals("+852 61234567", sent.get("phoneNumber").getAsString());
        assertEquals("may@example.com", sent.get("email").getAsString());
        assertEquals(0, sent.get("testType").getAsInt());
        assertEquals(1, sent.get("testResult").getAsInt());
        assertEquals(1, sent.get("point").getAsInt());
        assertEquals(1, sent.get("send").getAsInt());
        // The confirmation is a custom dialog, so the wait also needs its content_text view, not
        // just any dialog.
        assertTrue(TestHost.settle(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.content_text) != null, 5000));
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("Result sent", ((TextView) done.findViewById(R.id.content_text)).getText().toString());
        // Confirming must finish the form.
        done.findViewById(R.id.tv_confirm).performClick();
        assertTrue(form.isFinishing());
    }
}
