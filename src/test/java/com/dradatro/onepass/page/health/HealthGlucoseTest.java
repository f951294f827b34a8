/*
 * Robolectric test of the blood glucose flow. A before-breakfast value outside its range is
 * refused, and a valid pair of meal readings is rated and saved. Both values then appear in the
 * calendar grid and the list, where the first reading is edited and then deleted while the other
 * stays.
 */
package com.dradatro.onepass.page.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import com.sinodynamic.onepass.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HealthGlucoseTest extends HealthTestBase {

    @Test
    public void mealReadingsAreCheckedSavedShownInTheGridThenEditedAndDeletedInTheList() {
        openHub();
        HealthGluCoseCalculateActivity calc = open(HealthGluCoseCalculateActivity.class, intent(HealthGluCoseCalculateActivity.class));
        // 20 is outside 2-15: an error, no request.
        ((EditText) calc.findViewById(R.id.et_before_breakfast)).setText("20");
        calc.findViewById(R.id.btn_bottom).performClick();
        // Only a showing alert is checked; the 300 ms wait below then proves no next screen was
        // started.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        com.dradatro.onepass.TestHost.settle(() -> false, 300);
        assertEquals(null, shadowOf(calc).peekNextStartedActivity());

        ((EditText) calc.findViewById(R.id.et_before_breakfast)).setText("5.5");
        ((EditText) calc.findViewById(R.id.et_after_breakfast)).setText("9.1");
        // Only two meal fields are filled, and the other fields keep whatever they start with.
        calc.findViewById(R.id.btn_bottom).performClick();
        assertTrue(settle(() -> shadowOf(calc).peekNextStartedActivity() != null));
        HealthGluCoseSaveResultActivity result = open(HealthGluCoseSaveResultActivity.class, shadowOf(calc).getNextStartedActivity());
        assertTrue(shows(result.findViewById(android.R.id.content), "Your blood glucose is slightly out of range: watch your diet."));
        result.findViewById(R.id.btn_bottom).performClick();
        yes();
        assertTrue(savedDialog());

        HealthGluCoseCalendarActivity calendar = open(HealthGluCoseCalendarActivity.class, intent(HealthGluCoseCalendarActivity.class));
        assertTrue(settle(() -> shows(calendar.findViewById(android.R.id.content), "5.5") && shows(calendar.findViewById(android.R.id.content), "9.1")));

        HealthGluCoseSwipeListActivity list = open(HealthGluCoseSwipeListActivity.class, intent(HealthGluCoseSwipeListActivity.class));
        ListView rows = (ListView) list.findViewById(R.id.swipelistview);
        // Three entries make a title row and the two readings; a child count above 1 ensures row 1
        // is laid out for menuButton.
        assertTrue(settle(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3 && rows.getChildCount() > 1));
        menuButton(rows, 1, 0).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.et_glucose)).setText("6.2");
        edit.findViewById(R.id.tv_confirm).performClick();
        assertTrue(savedDialog());
        yes();
        // The count stays 3, since 6.2 replaces 5.5 in place.
        assertTrue(settle(() -> rows.getAdapter().getCount() == 3 && shows(rows, "6.2")));

        menuButton(rows, 1, 1).performClick();
        yes();
        // Deleting row 1 removes 6.2 and keeps 9.1, so each meal reading is deleted on its own.
        assertTrue(settle(() -> rows.getAdapter().getCount() == 2 && !shows(rows, "6.2") && shows(rows, "9.1")));
    }
}
