/*
 * Robolectric test of the BMI flow, driven through HealthTestBase's helpers. It opens the passbook
 * hub so the profile and units get stored, then checks that an out-of-range height is rejected
 * without starting any screen. A valid entry is computed and saved, and the saved day is then
 * found in the calendar's this-week rows and in the swipe list, where it is edited and deleted.
 * Screens are opened from the intent the previous screen started wherever the app navigates
 * itself.
 */
package com.dradatro.onepass.page.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import roboguice.RoboGuice;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.sinodynamic.onepass.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class HealthBMITest extends HealthTestBase {

    @Test
    public void bmiIsCheckedComputedSavedAndShownInTheCalendarAndList() {
        // The hub keeps the units and the profile the calculator reads.
        open(HealthPassbookActivity.class, intent(HealthPassbookActivity.class));
        // Both keys are written after the hub loads, so the test waits for them before opening the
        // calendar.
        SharedPreferences prefs = RoboGuice.getInjector(context).getInstance(SharedPreferences.class);
        assertTrue(settle(() -> prefs.getString("HEALTHPORFILE", null) != null && prefs.getString("HmWaistUnit", null) != null));
        HealthBMICalendarActivity calendar = open(HealthBMICalendarActivity.class, intent(HealthBMICalendarActivity.class));
        calendar.findViewById(R.id.btn_bottom).performClick();
        // The calculator is opened from the intent the calendar's bottom button started, not from
        // a fresh one, so whatever the calendar passes along reaches it.
        HealthBMICalculateActivity calc = open(HealthBMICalculateActivity.class, shadowOf(calendar).getNextStartedActivity());
        // The form alone in its container, the metric height in cm.
        assertEquals(1, ((ViewGroup) calc.findViewById(R.id.rr_calculate_container)).getChildCount());
        assertEquals("cm", ((TextView) calc.findViewById(R.id.tv_height_unit)).getText().toString());

        // A height of 300 cm is out of range: an error, no request.
        fill(calc, "300", "65", "80");
        calc.findViewById(R.id.btn_bottom).performClick();
        assertEquals(calc.getString(R.string.healthmanager_blood_press_caculate_check), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // Waiting the full 300 ms gives a request time to start, so the null check below would
        // catch one.
        com.dradatro.onepass.TestHost.settle(() -> false, 300);
        assertEquals(null, shadowOf(calc).getNextStartedActivity());

        // 170 cm and 65 kg give 65 / 1.7² = 22.49, which the result screen shows rounded to one
        // place as 22.5.
        fill(calc, "170", "65", "95");
        calc.findViewById(R.id.btn_bottom).performClick();
        // The result screen starts only after the calculation returns; peek leaves the intent
        // queued for getNextStartedActivity below.
        assertTrue(settle(() -> shadowOf(calc).peekNextStartedActivity() != null));
        HealthBMISavaResultActivity result = open(HealthBMISavaResultActivity.class, shadowOf(calc).getNextStartedActivity());
        assertEquals("22.5", ((TextView) result.findViewById(R.id.tv_bmi)).getText().toString());
        assertTrue(shows(result.findViewById(R.id.common_result_level_bmi), "Severely obese"));

        // Saving asks for confirmation first: the positive button sends the save, and success then
        // appears as a new dialog titled hm__dialog_save_success.
        result.findViewById(R.id.btn_bottom).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(settle(() -> result.getString(R.string.hm__dialog_save_success).equals(
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString())));

        // The calendar's recent rows, and the list with the day's value.
        HealthBMICalendarActivity again = open(HealthBMICalendarActivity.class, intent(HealthBMICalendarActivity.class));
        // Once loaded, the section holds two children, with today's row at index 1.
        ViewGroup thisWeek = (ViewGroup) again.findViewById(R.id.ll_this_week);
        assertTrue(settle(() -> thisWeek.getChildCount() == 2));
        // Today is formatted as dd/MM/yyyy in the default time zone, matching the date text the
        // calendar row shows.
        String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        assertEquals(today, ((TextView) thisWeek.getChildAt(1).findViewById(R.id.tv_date)).getText().toString());
        assertEquals("22.5", ((TextView) thisWeek.getChildAt(1).findViewById(R.id.tv_data)).getText().toString());

        HealthBMISwipeListViewActivity list = open(HealthBMISwipeListViewActivity.class, intent(HealthBMISwipeListViewActivity.class));
        SwipeMenuListView rows = (SwipeMenuListView) list.findViewById(R.id.swipelistview);
        // Requiring both the adapter count and the child count to be 2 ensures row views exist,
        // because menuButton reads them directly.
        assertTrue(settle(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2 && rows.getChildCount() == 2));

        // Edit the day's BMI, then delete the day.
        menuButton(rows, 1, 0).performClick();
        // Confirming the edit shows the saved dialog, which yes then answers.
        android.app.Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.et_bmi)).setText("23.1");
        edit.findViewById(R.id.tv_confirm).performClick();
        assertTrue(savedDialog());
        yes();
        assertTrue(settle(() -> shows(rows, "23.1")));
        // Button 1 is delete; the count falls from 2 to 0, so removing the day also drops the
        // other entry counted before.
        menuButton(rows, 1, 1).performClick();
        yes();
        assertTrue(settle(() -> rows.getAdapter().getCount() == 0));
    }

    /**
     * Only sets the texts in height, weight and waist order; the range check runs on the
     * bottom-button click.
     */
    static void fill(HealthBMICalculateActivity calc, String height, String weight, String waist) {
        ((EditText) calc.findViewById(R.id.et_height)).setText(height);
        ((EditText) calc.findViewById(R.id.et_weight)).setText(weight);
        ((EditText) calc.findViewById(R.id.et_waist)).setText(waist);
    }
}
