/*
 * Robolectric tests of the health risk tools: diabetes risk in its multi-screen and single-page
 * forms, the stress test, and heart disease risk in its cardiovascular and coronary tabs. Each
 * test enters answers on the app's screens and checks the score or percentage shown. Where a
 * record is saved, the test reads it back from the assessment records list. The static helpers
 * list spinner entries, find the shown copy of a view id in tabs whose buttons repeat ids, and run
 * a tab's calculation. firstRecordScore selects the tool through the HealthPassbook preference, so
 * it must run only after the save has finished.
 */
package com.dradatro.onepass.page.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dradatro.onepass.util.SharePreferenceUtil;
import com.sinodynamic.onepass.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HealthRiskTest extends HealthTestBase {

    @Test
    public void diabetesRiskIsScoredFromTheAnswersSavedAndListedInTheAssessmentRecords() {
        openHub();
        HealthDiabetesInfoActivity info = open(HealthDiabetesInfoActivity.class, intent(HealthDiabetesInfoActivity.class));
        // Male is chosen by clicking its layout; height, weight and waist are typed in cm and kg.
        info.findViewById(R.id.lly_hm_male).performClick();
        ((EditText) info.findViewById(R.id.et_height)).setText("170");
        ((EditText) info.findViewById(R.id.et_weight)).setText("80");
        ((EditText) info.findViewById(R.id.et_waist)).setText("95");
        info.findViewById(R.id.btn_bottom).performClick();
        // The questions screen is opened from the intent the info screen started, so whatever the
        // info screen passes along reaches it.
        HealthDiabetesQuestionsActivity questions = open(HealthDiabetesQuestionsActivity.class, shadowOf(info).getNextStartedActivity());
        questions.findViewById(R.id.lly_enth).performClick();
        questions.findViewById(R.id.lly_high_bp_yes).performClick();
        questions.findViewById(R.id.lly_dia_type_non).performClick();
        questions.findViewById(R.id.btn_bottom).performClick();
        // The result screen starts only after the scoring request returns.
        assertTrue(settle(() -> shadowOf(questions).peekNextStartedActivity() != null));
        // BMI 27.7 is 80 / 1.7² = 27.68 rounded, and the five items add up as 1 + 6 + 3 + 4 + 5 =
        // 19.
        HealthDiabetesResultActivity result = open(HealthDiabetesResultActivity.class, shadowOf(questions).getNextStartedActivity());
        // male 1 + not European 6 + BMI 27.7 3 + waist 95 cm at risk 4 + hypertension 5
        assertEquals("19", ((TextView) result.findViewById(R.id.tv_source)).getText().toString());
        assertEquals("High risk of type 2 diabetes.", ((TextView) result.findViewById(R.id.tv_result_info)).getText().toString());
        result.findViewById(R.id.btn_bottom).performClick();
        yes();
        assertTrue(savedDialog());

        // The saved record must keep the same 19 shown on screen.
        assertEquals("19", firstRecordScore("DIABETES_RISK_TOOL"));
    }

    @Test
    public void stressScoreCountsTheYesAnswersAndIsSaved() {
        openHub();
        HealthStressTestRiskActivity test = open(HealthStressTestRiskActivity.class, intent(HealthStressTestRiskActivity.class));
        ListView questions = (ListView) test.findViewById(R.id.listview);
        // Ten questions, each answered by a yes/no switch.
        assertEquals(10, questions.getAdapter().getCount());
        // Yes to three questions (each row as the list shows it).
        for (int i = 0; i < 3; i++)
            questions.getAdapter().getView(i, null, questions).findViewById(R.id.switch_answer).findViewById(R.id.tv_off_bg).performClick();
        // Each row was built fresh with a null convertView, yet the result below is 3, so the
        // answers live outside the row views; calculate is invoked directly with a null view.
        test.onClickCalculateButton(null);
        assertTrue(settle(() -> shadowOf(test).peekNextStartedActivity() != null));
        HealthStressTessResultActivity result = open(HealthStressTessResultActivity.class, shadowOf(test).getNextStartedActivity());
        // Three yes answers score 3.
        assertEquals("3", ((TextView) result.findViewById(R.id.tv_source)).getText().toString());
        result.findViewById(R.id.btn_bottom).performClick();
        yes();
        assertTrue(savedDialog());

        // The saved score is the computed one, not 0.
        assertEquals("3", firstRecordScore("STRESS_TEST"));
    }

    @Test
    public void cardiovascularRiskChecksTheSystolicRangeAndIsRatedAndSaved() {
        openHub();
        // lly_height_weight picks the variant whose info screen takes four numbers: age 55,
        // systolic, 170 and 70.
        HealthCardiovascularTypeActivity type = open(HealthCardiovascularTypeActivity.class, intent(HealthCardiovascularTypeActivity.class));
        type.findViewById(R.id.lly_height_weight).performClick();
        type.findViewById(R.id.btn_bottom).performClick();
        HealthCardiovascularInfoActivity info = open(HealthCardiovascularInfoActivity.class, shadowOf(type).getNextStartedActivity());
        info.findViewById(R.id.lly_hm_male).performClick();
        ((EditText) info.findViewById(R.id.et_content_1)).setText("55");
        ((EditText) info.findViewById(R.id.et_content_2)).setText("250");
        ((EditText) info.findViewById(R.id.et_content_3)).setText("170");
        ((EditText) info.findViewById(R.id.et_content_4)).setText("70");
        // Systolic 250 is outside 60-200.
        info.findViewById(R.id.btn_bottom).performClick();
        // No intent after the click: the out-of-range systolic stopped the flow with no wait
        // needed.
        assertEquals(null, shadowOf(info).peekNextStartedActivity());
        ((EditText) info.findViewById(R.id.et_content_2)).setText("150");
        info.findViewById(R.id.btn_bottom).performClick();
        HealthCardiovascularQuestionsActivity questions = open(HealthCardiovascularQuestionsActivity.class, shadowOf(info).getNextStartedActivity());
        questions.findViewById(R.id.lly_hm_smoke_yes).performClick();
        questions.findViewById(R.id.lly_hm_dia_no).performClick();
        questions.findViewById(R.id.lly_hm_hyp_no).performClick();
        questions.findViewById(R.id.btn_bottom).performClick();
        assertTrue(settle(() -> shadowOf(questions).peekNextStartedActivity() != null));
        HealthCardiovascularResultActivity result = open(HealthCardiovascularResultActivity.class, shadowOf(questions).getNextStartedActivity());
        // age 55: 4, male 2, smoker 3, systolic 150: 2 -> 11 points, 22 %
        assertEquals("24.2", ((TextView) result.findViewById(R.id.tv_result_bmi)).getText().toString());
        // The 24.2 shown is 70 / 1.7² = 24.22 rounded, so fields 3 and 4 are height and weight; 22
        // % is at least 20 %, which gives this message.
        assertTrue(shows(result.findViewById(android.R.id.content), "High risk of heart disease."));
        assertTrue(shows(result.findViewById(android.R.id.content), "Your 10-year risk is 20% or more."));
        result.findViewById(R.id.btn_bottom).performClick();
        yes();
        assertTrue(savedDialog());
        // The record keeps the percentage 22, not the BMI shown on screen.
        assertEquals("22", firstRecordScore("HEART_DISEASE_RISK_TOOL"));
    }

    @Test
    public void coronaryTabSendsTheAccountsSexAndSavesTheRisk() {
        openHub();
        HealthHeartDiseaseActivity heart = open(HealthHeartDiseaseActivity.class, intent(HealthHeartDiseaseActivity.class));
        ((android.widget.TabHost) heart.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        // Tab 1 is the coronary tab; its et_hdl is awaited until it exists and is shown.
        assertTrue(settle(() -> heart.findViewById(R.id.et_hdl) != null && heart.findViewById(R.id.et_hdl).isShown()));
        // The window's root view; buttons repeated across tabs are later found with visible, which
        // skips hidden copies.
        View tab = heart.findViewById(R.id.et_hdl).getRootView();
        // Pressures holding only "." raise no reminder when focus moves on.
        ((EditText) tab.findViewById(R.id.et_systolic_blood_pressure)).setText(".");
        ((EditText) tab.findViewById(R.id.et_diastolic_blood_pressure)).setText(".");
        // Focus enters each pressure field and then moves on to age, so each field's leave
        // handling sees the lone dot.
        tab.findViewById(R.id.et_systolic_blood_pressure).requestFocus();
        tab.findViewById(R.id.et_diastolic_blood_pressure).requestFocus();
        tab.findViewById(R.id.et_age).requestFocus();
        // The account is MALE: the switch starts on MALE, and that is what is sent.
        ((EditText) tab.findViewById(R.id.et_age)).setText("55");
        ((EditText) tab.findViewById(R.id.et_systolic_blood_pressure)).setText("130");
        ((EditText) tab.findViewById(R.id.et_diastolic_blood_pressure)).setText("85");
        ((EditText) tab.findViewById(R.id.et_hdl)).setText("1.2");
        ((EditText) tab.findViewById(R.id.et_total_or_ldl)).setText("6.5");
        Spinner measurement = (Spinner) tab.findViewById(R.id.sp_measurement);
        // The measurement decides how the et_total_or_ldl value is scored.
        assertEquals(Arrays.asList("Total cholesterol", "LDL cholesterol"), entries(measurement));
        // 6.5 as LDL: the stand-in scores total cholesterol only.
        measurement.setSelection(1);
        // 14.0 % matches age, sex and systolic alone, the same figure the cardiovascular tab gives
        // before cholesterol is added.
        assertEquals("14.0%", calculate(tab));
        // Back returns from the result to the form so the measurement can be changed and
        // calculated again.
        visible(tab, R.id.btn_back).performClick();
        measurement.setSelection(0);
        assertEquals("18.0%", calculate(tab));
        visible(tab, R.id.btn_save).performClick();
        yes();
        assertTrue(savedDialog());
        // age 55: 4, male 2, systolic 130: 1, total 6.5: 2 -> 9 points, 18 % (a female would get 14 %)
        assertEquals("18", firstRecordScore("HEART_DISEASE_RISK_TOOLTWO"));
    }

    @Test
    public void cardiovascularTabSendsHeightAndWeightOrCholesterolAsChosen() {
        openHub();
        HealthHeartDiseaseActivity heart = open(HealthHeartDiseaseActivity.class, intent(HealthHeartDiseaseActivity.class));
        // The cardiovascular tab is shown first, so only the existence of et_cholesterol is
        // awaited.
        assertTrue(settle(() -> heart.findViewById(R.id.et_cholesterol) != null));
        View tab = heart.findViewById(R.id.et_cholesterol).getRootView();
        // A systolic pressure of only "." raises no reminder when focus moves on.
        ((EditText) tab.findViewById(R.id.et_systolic_blood_pressure)).setText(".");
        tab.findViewById(R.id.et_systolic_blood_pressure).requestFocus();
        tab.findViewById(R.id.et_age).requestFocus();
        ((EditText) tab.findViewById(R.id.et_age)).setText("55");
        ((EditText) tab.findViewById(R.id.et_systolic_blood_pressure)).setText("130");
        ((EditText) tab.findViewById(R.id.et_height)).setText("170");
        ((EditText) tab.findViewById(R.id.et_weight)).setText("70");
        ((EditText) tab.findViewById(R.id.et_cholesterol)).setText("6.5");
        ((EditText) tab.findViewById(R.id.et_hdl)).setText("0.9");
        Spinner measurement = (Spinner) tab.findViewById(R.id.sp_measurement);
        // In height-and-weight mode, 4 + 2 + 1 = 7 points give 14.0 %; the cholesterol mode adds 2
        // for total 6.5 and 1 for HDL 0.9, making 10 points and 20.0 %.
        assertEquals(Arrays.asList("Height and weight", "Total cholesterol and HDL"), entries(measurement));
        // age 55: 4, male 2, systolic 130: 1 -> 14 %; with total 6.5: 2 and HDL 0.9: 1 -> 20 %
        assertEquals("14.0%", calculate(tab));
        visible(tab, R.id.btn_back).performClick();
        measurement.setSelection(1);
        // Switching mode reveals the cholesterol and HDL row, and the calculation waits until it
        // is VISIBLE.
        assertTrue(settle(() -> tab.findViewById(R.id.row_cholesterol_hdl_content).getVisibility() == View.VISIBLE));
        assertEquals("20.0%", calculate(tab));
        // Reset empties the height and weight too.
        visible(tab, R.id.btn_back).performClick();
        // Reset must empty height and weight even while the cholesterol mode is selected.
        visible(tab, R.id.btn_reset).performClick();
        assertEquals("", ((EditText) tab.findViewById(R.id.et_height)).getText().toString());
        assertEquals("", ((EditText) tab.findViewById(R.id.et_weight)).getText().toString());
    }

    /** The choices a spinner lists. */
    static List<String> entries(Spinner spinner) {
        // Reads the adapter's items, so the choices are listed without opening the spinner; each
        // item's toString is what is compared.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) out.add(spinner.getAdapter().getItem(i).toString());
        return out;
    }

    /** Calculates on the shown tab and returns the percentage its result shows. */
    static String calculate(View tab) {
        // The tab must be on its form: after a calculation, btn_back has to be clicked first. A
        // visible save button marks the result as drawn before the percentage is read.
        visible(tab, R.id.btn_calculate).performClick();
        assertTrue(settle(() -> visible(tab, R.id.btn_save) != null));
        return ((TextView) visible(tab, R.id.tv_percentage_value)).getText().toString();
    }

    /** The shown view of that id under root (each tab holds its own buttons). */
    static View visible(View root, int id) {
        // Depth-first search returning the first matching view that isShown; a hidden match is
        // passed over, but its children are still searched. It returns null when no copy is shown,
        // so callers can poll it inside settle.
        if (root.getId() == id && root.isShown()) return root;
        if (root instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View v = visible(((android.view.ViewGroup) root).getChildAt(i), id);
                if (v != null) return v;
            }
        return null;
    }

    @Test
    public void olderSinglePageDiabetesRiskScoresAndSaves() {
        openHub();
        HealthDiabetesRiskActivity risk = open(HealthDiabetesRiskActivity.class, intent(HealthDiabetesRiskActivity.class));
        ((EditText) risk.findViewById(R.id.et_height)).setText("170");
        ((EditText) risk.findViewById(R.id.et_weight)).setText("80");
        ((EditText) risk.findViewById(R.id.et_waist)).setText("95");
        Spinner age = (Spinner) risk.findViewById(R.id.sp_age_range), ethnicity = (Spinner) risk.findViewById(R.id.sp_ethnicity);
        // Index 2 of the ages is 60 to 69 and index 1 of the ethnicities is Other ethnic group,
        // the two choices set below.
        assertEquals(Arrays.asList("45 or younger", "50 to 59", "60 to 69", "70 or older"), entries(age));
        assertEquals(Arrays.asList("White European", "Other ethnic group"), entries(ethnicity));
        age.setSelection(2);
        ethnicity.setSelection(1);
        // The selection reaches the selected view only after layout, so its text is awaited before
        // calculating.
        assertTrue(settle(() -> age.getSelectedView() != null && "60 to 69".equals(((TextView) age.getSelectedView()).getText().toString())));
        // Calculate and save are invoked directly with null views.
        risk.onClickCalculateButton(null);
        TextView points = (TextView) risk.findViewById(R.id.tv_source);
        assertTrue(settle(() -> points.getText().length() > 0));
        // Kept so the saved record can be compared with exactly what was shown.
        String shown = points.getText().toString();
        // male 1 + BMI 27.7 3 + waist 95 cm at risk 4 + age 60 to 69 9 + other ethnic group 6
        assertEquals("23", shown);
        // 23 points come back RED, which fills the ring.
        assertEquals(100, ((com.github.lzyzsd.circleprogress.DonutProgress) risk.findViewById(R.id.point_progress)).getProgress());
        risk.onClickSaveButton(null);
        yes();
        // The save completes after yes, so the test waits for the record count to reach 1 before
        // opening the records list.
        assertTrue(settle(() -> assessmentCount() == 1));
        assertEquals(shown, firstRecordScore("DIABETES_RISK_TOOL"));
    }

    /**
     * Asks the dashboard API directly for DIABETES_RISK_TOOL assessments and returns how many came
     * back.
     */
    int assessmentCount() {
        com.dradatro.onepass.network.healthmanagement.DashboardApiInterface.GetDashboardAssessmentRequest.Builder b =
                new com.dradatro.onepass.network.healthmanagement.DashboardApiInterface.GetDashboardAssessmentRequest.Builder();
        b.unit = "DIABETES_RISK_TOOL";
        return run(b.build(context)).result.size();
    }

    /** The first row's score of the assessment records of the type chosen from the hub. */
    String firstRecordScore(String passbookKey) {
        // The records screen's tool is written to the HealthPassbook preference before the screen
        // opens, with STRESS_TEST stored as STRESS_TEST_RISK. Row 0's third column holds the
        // score, so only one laid-out row is awaited.
        SharePreferenceUtil.saveStringDataToSharePreference(context, "HealthPassbook",
                passbookKey.equals("STRESS_TEST") ? "STRESS_TEST_RISK" : passbookKey);
        HealthAssessmentRecordActivity records = open(HealthAssessmentRecordActivity.class, intent(HealthAssessmentRecordActivity.class));
        ListView rows = (ListView) records.findViewById(R.id.listview);
        assertTrue(settle(() -> rows.getChildCount() > 0));
        return ((TextView) rows.getChildAt(0).findViewById(R.id.tv_column_three)).getText().toString();
    }
}
