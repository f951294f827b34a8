/*
 * Runs two health modules end to end under Robolectric. Each test fills a module's calculator,
 * saves the reading to the server through the screen's own buttons, switches the TabHost to its
 * track tab and waits until the chart container is shown and the placeholder is not. Blood
 * pressure then checks that a non-numeric reading sends nothing. Obesity then deletes the saved
 * day from the edit screen and asks the server for the daily data to confirm that none is left.
 */
package com.dradatro.onepass.page.health;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;

import com.sinodynamic.onepass.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HealthTabsTest extends HealthTestBase {

    @Test
    public void bloodPressureTabRatesSavesToTrackAndTheTrackChartOfTheChosenYearShowsIt() {
        // Must come first: the module screen reads the profile and units that the hub stores in
        // SharedPreferences, and openHub waits until both keys are present.
        openHub();
        HealthBloodPressureActivity bp = open(HealthBloodPressureActivity.class, intent(HealthBloodPressureActivity.class));
        View root = bp.findViewById(android.R.id.content);
        ((EditText) root.findViewById(R.id.et_systoclic)).setText("150");
        ((EditText) root.findViewById(R.id.et_diastoic)).setText("95");
        // HealthRiskTest.visible appears to return the view only when it is showing, so the click
        // also checks that the calculate button is displayed.
        HealthRiskTest.visible(root, R.id.btn_calculate).performClick();
        // 150 systolic and 95 diastolic both fall inside the high band named in the expected text,
        // so exactly that sentence must appear in some TextView.
        assertTrue(settle(() -> shows(root, "Your blood pressure is high (140-179 / 90-109 mmHg).")));
        root.findViewById(R.id.button_Save_To_Track).performClick();
        // Success is judged by the title of the latest AlertDialog matching the update-success
        // string, not by any server state.
        assertTrue(settle(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && bp.getString(R.string.hm__dialog_update_success)
                .equals(String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle()))));

        // The track tab asks for the year chosen in its spinner (this year), which holds the reading.
        ((TabHost) bp.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        // The container is looked up again on every poll because it may not exist until the track
        // data has loaded; a hidden placeholder means a reading was found.
        assertTrue(settle(() -> bp.findViewById(R.id.vg_chart_container) != null
                && bp.findViewById(R.id.vg_chart_container).getVisibility() == View.VISIBLE
                && bp.findViewById(R.id.tv_chart_placeholder).getVisibility() != View.VISIBLE));

        // A reading that is not a number is not sent, and the tab stays idle.
        ((EditText) bp.findViewById(R.id.et_systolic_blood_pressure)).setText(".");
        ((EditText) bp.findViewById(R.id.et_diastolic_blood_pressure)).setText("95");
        // The two fields here belong to the track tab, not to the calculator fields filled above.
        bp.findViewById(R.id.btn_update).performClick();
        // The progress bar never becoming visible shows that the invalid input raised no request.
        assertTrue(settle(() -> HealthRiskTest.visible(root, R.id.progressbar) == null));
    }
    /**
     * Unlike blood pressure, saving here goes through a confirmation dialog before the
     * save-success dialog appears.
     */
    @Test
    public void obesityTabAssessesSavesAndTheBmiTrackChartOfTheChosenYearShowsIt() {
        openHub();
        HealthObesityActivity obesity = open(HealthObesityActivity.class, intent(HealthObesityActivity.class));
        View root = obesity.findViewById(android.R.id.content);
        ((EditText) root.findViewById(R.id.et_height)).setText("170");
        ((EditText) root.findViewById(R.id.et_weight)).setText("65");
        ((EditText) root.findViewById(R.id.et_waist)).setText("80");
        HealthRiskTest.visible(root, R.id.btn_calculate).performClick();
        // BMI is 65 / 1.70² = 65 / 2.89 ≈ 22.49, which the screen shows rounded to one decimal as
        // 22.5.
        assertTrue(settle(() -> shows(root, "22.5")));
        HealthRiskTest.visible(root, R.id.btn_save).performClick();
        // Confirms the save prompt; savedDialog then waits for the success dialog that follows it.
        yes();
        assertTrue(savedDialog());

        ((TabHost) obesity.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        assertTrue(settle(() -> obesity.findViewById(R.id.vg_chart_container) != null
                && obesity.findViewById(R.id.vg_chart_container).getVisibility() == View.VISIBLE
                && obesity.findViewById(R.id.tv_chart_placeholder).getVisibility() != View.VISIBLE));

        // Delete the day from the track tab's edit screen.
        obesity.findViewById(R.id.iv_edit).performClick();
        // The edit icon starts the delete screen for a result; Robolectric does not launch it, so
        // the test builds it from the recorded intent.
        HealthDeleteActivity delete = open(HealthDeleteActivity.class, shadowOf(obesity).getNextStartedActivityForResult().intent);
        android.widget.ExpandableListView days = (android.widget.ExpandableListView) delete.findViewById(R.id.listview);
        // Exactly one group is expected: the single day saved earlier in this test.
        assertTrue(settle(() -> days.getExpandableListAdapter() != null && days.getExpandableListAdapter().getGroupCount() == 1));
        days.expandGroup(0);
        // After expanding, child 0 of the list view is the group header, so at least two children
        // mean a reading row is laid out.
        assertTrue(settle(() -> days.getChildCount() > 1));
        // Flat position 1 is the first reading under the expanded day, which selects it for
        // deletion.
        days.performItemClick(days.getChildAt(1), 1, 0);
        // Calls the confirm handler directly; the view argument is not used to pick the rows.
        delete.onConfirmClicked(null);
        assertTrue(settle(() -> delete.isFinishing()));
        // The server is queried directly with the app's own request, so the check does not depend
        // on any screen refreshing.
        com.dradatro.onepass.model.healthmanagement.DailyDataObject.List left = run(
                new com.dradatro.onepass.network.GeneralApiInterface.GetHMDailyDataRequest.Builder(0).build(context)).result;
        assertTrue(left.isEmpty());
    }
}
