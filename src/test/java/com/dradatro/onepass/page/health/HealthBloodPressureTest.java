/*
 * Robolectric test of the blood pressure flow. The hub stores the profile, the calculator rejects
 * a systolic value not above the diastolic, and a valid pair is rated and saved. The list then
 * shows the reading, ignores the swipe menu on its title row, edits the reading and deletes it.
 * fill and menuButton reach views by id and by child position, so they rely on the layouts' child
 * order.
 */
package com.dradatro.onepass.page.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dradatro.onepass.customview.BloodProgressBar;
import com.sinodynamic.onepass.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import roboguice.RoboGuice;

@RunWith(RobolectricTestRunner.class)
public class HealthBloodPressureTest extends HealthTestBase {

    @Test
    public void readingIsCheckedRatedSavedThenEditedAndDeletedInTheList() {
        // The hub keeps the health profile the calculator needs.
        open(HealthPassbookActivity.class, intent(HealthPassbookActivity.class));
        SharedPreferences prefs = RoboGuice.getInjector(context).getInstance(SharedPreferences.class);
        // The profile is written after the hub loads, so its key is awaited before the calculator
        // opens.
        assertTrue(settle(() -> prefs.getString("HEALTHPORFILE", null) != null));

        HealthBloodPressureCalculateActivity calc = open(HealthBloodPressureCalculateActivity.class, intent(HealthBloodPressureCalculateActivity.class));
        // Systolic not above diastolic: rule one, no request.
        fill(calc, "80", "90");
        calc.findViewById(R.id.btn_bottom).performClick();
        // The error is read straight after the click, because a failed check shows its dialog
        // without any request.
        assertEquals(calc.getString(R.string.hm_bp_error_message_rule_one), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        // 150/95 passes the check and is rated by a request, so the result screen is awaited
        // before it is read.
        fill(calc, "150", "95");
        calc.findViewById(R.id.btn_bottom).performClick();
        assertTrue(settle(() -> shadowOf(calc).peekNextStartedActivity() != null));
        HealthBloodPressureSaveResultActivity result = open(HealthBloodPressureSaveResultActivity.class, shadowOf(calc).getNextStartedActivity());
        // expand_result_more holds its own text_content, read directly, while the level is
        // searched across the whole content view.
        assertTrue(((TextView) result.findViewById(R.id.expand_result_more).findViewById(R.id.text_content)).getText().toString().contains("high"));
        assertTrue(shows(result.findViewById(android.R.id.content), "Prehypertension"));
        result.findViewById(R.id.btn_bottom).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // String.valueOf turns a null title into "null" instead of throwing, so settle keeps
        // polling while the latest dialog has no title yet.
        assertTrue(settle(() -> result.getString(R.string.hm__dialog_save_success).equals(
                String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle()))));

        HealthBloodPressureSwipeListViewActivity list = open(HealthBloodPressureSwipeListViewActivity.class, intent(HealthBloodPressureSwipeListViewActivity.class));
        ListView rows = (ListView) list.findViewById(R.id.swipelistview);
        // Child 0 is the title row and child 1 the day's reading, printed as systolic/diastolic.
        assertTrue(settle(() -> rows.getChildCount() == 2));
        assertEquals("150/95", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_data)).getText().toString());

        // A title row's menu does nothing.
        Dialog before = ShadowDialog.getLatestDialog();
        // Both title-row buttons are clicked; an unchanged latest dialog shows neither one opened
        // anything.
        menuButton(rows, 0, 0).performClick();
        menuButton(rows, 0, 1).performClick();
        assertTrue(before == ShadowDialog.getLatestDialog());

        // Edit the day's reading.
        menuButton(rows, 1, 0).performClick();
        // The edit dialog's systolic field has id et_systoclic, distinct from the calculator's
        // et_systolic.
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.et_systoclic)).setText("118");
        ((EditText) edit.findViewById(R.id.et_diastolic)).setText("76");
        edit.findViewById(R.id.tv_confirm).performClick();
        // Confirm replaces the edit dialog with a confirmation; waiting for a different latest
        // dialog avoids pressing a button on the edit dialog itself.
        assertTrue(settle(() -> ShadowDialog.getLatestDialog() != edit));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The count check guarantees child 1 exists before its text is read.
        assertTrue(settle(() -> rows.getChildCount() == 2
                && "118/76".equals(((TextView) rows.getChildAt(1).findViewById(R.id.tv_data)).getText().toString())));

        // Delete it.
        menuButton(rows, 1, 1).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The count drops to 0: the title row goes away together with the day's only reading.
        assertTrue(settle(() -> rows.getAdapter().getCount() == 0));
    }

    /**
     * Only sets the two texts; validation runs on the bottom button.
     */
    static void fill(HealthBloodPressureCalculateActivity calc, String systolic, String diastolic) {
        ((EditText) calc.findViewById(R.id.et_systolic)).setText(systolic);
        ((EditText) calc.findViewById(R.id.et_diastolic)).setText(diastolic);
    }

    /** A row's swipe menu button (0 edit, 1 delete). */
    static android.view.View menuButton(ListView rows, int row, int index) {
        // The row's second child is taken as its swipe menu, and the menu's children as its
        // buttons in order; the row must already be laid out, or getChildAt returns null.
        ViewGroup menu = (ViewGroup) ((ViewGroup) rows.getChildAt(row)).getChildAt(1);
        return menu.getChildAt(index);
    }
}
