/*
 * Robolectric test of the cholesterol flow. An LDL outside its range is refused with an alert and
 * no next screen, while a valid LDL and HDL pair is rated and saved. The day's two values then
 * appear in the calendar grid and in the list, where the LDL row is edited and deleted. The list
 * holds three entries, a title row followed by LDL and HDL, so deleting one value leaves two and
 * keeps the other.
 */
package com.dradatro.onepass.page.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sinodynamic.onepass.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HealthCholesterolTest extends HealthTestBase {

    @Test
    public void readingsAreCheckedRatedSavedShownInTheGridThenEditedAndDeletedInTheList() {
        openHub();
        HealthCholesterolCalculateActivity calc = open(HealthCholesterolCalculateActivity.class, intent(HealthCholesterolCalculateActivity.class));
        // 12 is outside 0.1-10: an error, no request.
        ((EditText) calc.findViewById(R.id.et_ldl)).setText("12");
        calc.findViewById(R.id.btn_bottom).performClick();
        // Only a showing alert is checked here, not its message.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The full 300 ms lets a request start if one would, so an empty queue proves the flow
        // stopped.
        com.dradatro.onepass.TestHost.settle(() -> false, 300);
        assertEquals(null, shadowOf(calc).peekNextStartedActivity());

        ((EditText) calc.findViewById(R.id.et_ldl)).setText("4.5");
        ((EditText) calc.findViewById(R.id.et_hdl)).setText("1.2");
        calc.findViewById(R.id.btn_bottom).performClick();
        assertTrue(settle(() -> shadowOf(calc).peekNextStartedActivity() != null));
        // LDL 4.5 with HDL 1.2 must be rated high risk on its LDL.
        HealthCholesterolSaveResultActivity result = open(HealthCholesterolSaveResultActivity.class, shadowOf(calc).getNextStartedActivity());
        assertTrue(shows(result.findViewById(android.R.id.content), "LDL (bad) cholesterol is high risk. See a doctor about lowering it."));
        result.findViewById(R.id.btn_bottom).performClick();
        yes();
        assertTrue(savedDialog());

        // The 7-day grid of the calendar shows the day's readings.
        HealthCholesterolCalendarActivity calendar = open(HealthCholesterolCalendarActivity.class, intent(HealthCholesterolCalendarActivity.class));
        assertTrue(settle(() -> shows(calendar.findViewById(android.R.id.content), "4.5") && shows(calendar.findViewById(android.R.id.content), "1.2")));

        // The list: a title row, then LDL and HDL of the day.
        HealthCholesterolSwipeListViewActivity list = open(HealthCholesterolSwipeListViewActivity.class, intent(HealthCholesterolSwipeListViewActivity.class));
        ListView rows = (ListView) list.findViewById(R.id.swipelistview);
        assertTrue(settle(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3 && rows.getChildCount() > 1));
        // Row 1 is the LDL value under the title row; its edit dialog uses the et_glucose field,
        // so the title and hint must prove it is set up for cholesterol.
        menuButton(rows, 1, 0).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        assertEquals(list.getString(R.string.health_management_passbook__card_title_cholesterol),
                ((TextView) edit.findViewById(R.id.tv_title_name)).getText().toString());
        assertEquals("Level (mmol/L)", String.valueOf(((EditText) edit.findViewById(R.id.et_glucose)).getHint()));
        ((EditText) edit.findViewById(R.id.et_glucose)).setText("3.1");
        edit.findViewById(R.id.tv_confirm).performClick();
        assertTrue(savedDialog());
        yes();
        // Still three entries after the edit, because the value changes in place.
        assertTrue(settle(() -> rows.getAdapter().getCount() == 3 && shows(rows, "3.1")));

        menuButton(rows, 1, 1).performClick();
        yes();
        // Two entries remain, 3.1 gone and 1.2 kept: the delete removes only the chosen LDL value
        // and leaves HDL and the title row.
        assertTrue(settle(() -> rows.getAdapter().getCount() == 2 && !shows(rows, "3.1") && shows(rows, "1.2")));
    }
}
