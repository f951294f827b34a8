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

@RunWith(RobolectricTestRunner.class)
public class HealthRiskTest extends HealthTestBase {

    @Test
    public void diabetesRiskIsScoredFromTheAnswersSavedAndListedInTheAssessmentRecords() {
        openHub();
        HealthDiabetesInfoActivity info = open(HealthDiabetesInfoActivity.class, intent(HealthDiabetesInfoActivity.class));
        info.findViewById(R.id.lly_hm_male).performClick();
        ((EditText) info.findViewById(R.id.et_height)).setText("170");
        ((EditText) info.findViewById(R.id.et_weight)).setText("80");
        ((EditText) info.findViewById(R.id.et_waist)).setText("95");
        info.findViewById(R.id.btn_bottom).performClick();
        HealthDiabetesQuestionsActivity questions = open(HealthDiabetesQuestionsActivity.class, shadowOf(info).getNextStartedActivity());
        questions.findViewById(R.id.lly_enth).performClick();
        questions.findViewById(R.id.lly_high_bp_yes).performClick();
        questions.findViewById(R.id.lly_dia_type_non).performClick();
        questions.findViewById(R.id.btn_bottom).performClick();
        assertTrue(settle(() -> shadowOf(questions).peekNextStartedActivity() != null));
        HealthDiabetesResultActivity result = open(HealthDiabetesResultActivity.class, shadowOf(questions).getNextStartedActivity());
        // male 1 + not European 6 + BMI 27.7 3 + waist 95 cm at risk 4 + hypertension 5
        assertEquals("19", ((TextView) result.findViewById(R.id.tv_source)).getText().toString());
        assertEquals("High risk of type 2 diabetes.", ((TextView) result.findViewById(R.id.tv_result_info)).getText().toString());
        result.findViewById(R.id.btn_bottom).performClick();
        yes();
        assertTrue(savedDialog());

        assertEquals("19", firstRecordScore("DIABETES_RISK_TOOL"));
    }

    @Test
    public void stressScoreCountsTheYesAnswersAndIsSaved() {
        openHub();
        HealthStressTestRiskActivity test = open(HealthStressTestRiskActivity.class, intent(HealthStressTestRiskActivity.class));
        ListView questions = (ListView) test.findViewById(R.id.listview);
        assertEquals(10, questions.getAdapter().getCount());
        // Yes to three questions (each row as the list shows it).
        for (int i = 0; i < 3; i++)
            questions.getAdapter().getView(i, null, questions).findViewById(R.id.switch_answer).findViewById(R.id.tv_off_bg).performClick();
        test.onClickCalculateButton(null);
        assertTrue(settle(() -> shadowOf(test).peekNextStartedActivity() != null));
        HealthStressTessResultActivity result = open(HealthStressTessResultActivity.class, shadowOf(test).getNextStartedActivity());
        assertEquals("3", ((TextView) result.findViewById(R.id.tv_source)).getText().toString());
        result.findViewById(R.id.btn_bottom).performClick();
        yes();
        assertTrue(savedDialog());

        // The saved score is the computed one, not 0.
        assertEquals("3", firstRecordScore("STRESS_TEST"));
    }

    /** The first row's score of the assessment records of the type chosen from the hub. */
    String firstRecordScore(String passbookKey) {
        SharePreferenceUtil.saveStringDataToSharePreference(context, "HealthPassbook",
                passbookKey.equals("STRESS_TEST") ? "STRESS_TEST_RISK" : passbookKey);
        HealthAssessmentRecordActivity records = open(HealthAssessmentRecordActivity.class, intent(HealthAssessmentRecordActivity.class));
        ListView rows = (ListView) records.findViewById(R.id.listview);
        assertTrue(settle(() -> rows.getChildCount() > 0));
        return ((TextView) rows.getChildAt(0).findViewById(R.id.tv_column_three)).getText().toString();
    }
}
