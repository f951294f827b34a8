/*
 * Collects three answers for a diabetes risk calculation (ethnicity, high blood pressure and
 * diabetes type) and sends them to the server. The request builder arrives as a serializable
 * intent extra. inflateCalculateView binds the option views, onCreate preselects answers from a
 * Gson-stored health profile, and onClick updates both the option images and the builder as the
 * user taps. The bottom button runs the calculation, and on success the response and builder go to
 * HealthDiabetesResultActivity. When that screen returns RESULT_OK, this one passes RESULT_OK on
 * to its own caller and closes too.
 */
package com.dradatro.onepass.page.health;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.inject.Inject;
import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.network.healthmanagement.DiabetesRiskApiInterface;
import com.dradatro.onepass.network.healthmanagement.HealthProfileApiInterface;
import com.dradatro.onepass.page.health.abstrackactivity.AbstractHealthCalculateActivity;
import com.sinodynamic.onepass.R;

public class HealthDiabetesQuestionsActivity extends AbstractHealthCalculateActivity {

    /**
     * Injected; onCreate reads the cached health profile JSON from it under the key
     * "HEALTHPORFILE", spelled exactly as here.
     */
    @Inject
    SharedPreferences                                  mSharedPreference;
    /**
     * Stays null when no profile JSON is stored, and then onCreate leaves the options and the
     * builder as they arrived.
     */
    protected HealthProfileApiInterface.GetHealthProfileRequest.Response healthProfileBean;
    /**
     * Each answer has one row per option. The rows are the click targets, and the matching iv_
     * images below show each option's selected or unselected drawable.
     */
    private LinearLayout                               lly_euro;
    private LinearLayout                               lly_enth;
    private LinearLayout                               lly_high_bp_yes;
    private LinearLayout                               lly_high_bp_no;
    private LinearLayout                               lly_dia_type_non;
    private LinearLayout                               lly_dia_type_1;
    private LinearLayout                               lly_dia_type_2;
    private ImageView                                  iv_euro;
    private ImageView                                  iv_enth;
    private ImageView                                  iv_high_bp_yes;
    private ImageView                                  iv_high_bp_no;
    private ImageView                                  iv_dia_type_non;
    private ImageView                                  iv_dia_type_1;
    private ImageView                                  iv_dia_type_2;
    /**
     * Request builder taken from the launching intent. Every preselection and tap writes its
     * answer here, and the same object is sent for calculation and then handed on to the result
     * screen, which copies its fields into the save request.
     */
    private DiabetesRiskApiInterface.CalDiabetesRiskRequest.Builder builder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The preselection below uses the views and builder assigned in inflateCalculateView, so
        // those fields must already be set when this code runs.
        super.onCreate(savedInstanceState);
        // Preselect the answers from the stored health profile
        String stringHealthProfileJson = mSharedPreference.getString("HEALTHPORFILE", null);
        // When no JSON is stored, healthProfileBean stays null and the whole preselection is
        // skipped.
        if (stringHealthProfileJson != null) {
            healthProfileBean = new Gson().fromJson(stringHealthProfileJson,
                    HealthProfileApiInterface.GetHealthProfileRequest.Response.class);
        }
        // Each question follows the same pattern as onClick. The chosen row gets false with its
        // plain drawable, the other rows get true with their _sel drawable, and the builder gets
        // the matching value.
        if (healthProfileBean != null) {
            // Only an exact "WHITE_EUROPEAN" selects the first option; null, empty or any other
            // ethnicity falls to OTHER_ETHNIC_GROUP.
            if (!TextUtils.isEmpty(healthProfileBean.ethnicity) && "WHITE_EUROPEAN".equals(healthProfileBean.ethnicity)) {
                changeQuesUiStatus(lly_euro, false, iv_euro, R.drawable.hm_dia_euro);
                changeQuesUiStatus(lly_enth, true, iv_enth, R.drawable.hm_dia_ethn_sel);
                builder.ethnicity = "WHITE_EUROPEAN";
            }
            else {
                changeQuesUiStatus(lly_euro, true, iv_euro, R.drawable.hm_dia_euro_sel);
                changeQuesUiStatus(lly_enth, false, iv_enth, R.drawable.hm_dia_ethn);
                builder.ethnicity = "OTHER_ETHNIC_GROUP";
            }

            if (healthProfileBean.hasHypertension) {
                changeQuesUiStatus(lly_high_bp_yes, false, iv_high_bp_yes, R.drawable.hm_dia_high_bp_yes);
                changeQuesUiStatus(lly_high_bp_no, true, iv_high_bp_no, R.drawable.hm_dia_high_bp_no_sel);
                builder.hasHypertension = true;
            }
            else {
                changeQuesUiStatus(lly_high_bp_yes, true, iv_high_bp_yes, R.drawable.hm_dia_high_bp_yes_sel);
                changeQuesUiStatus(lly_high_bp_no, false, iv_high_bp_no, R.drawable.hm_dia_high_bp_no);
                builder.hasHypertension = false;
            }
            // Only the strings TYPE_1 and TYPE_2 select those rows; null, empty or any other value
            // is sent as NONE. For example, a stored diabetesType of "TYPE_2" marks the third row
            // and sets builder.diabetesType to "TYPE_2".
            if ("TYPE_1".equals(healthProfileBean.diabetesType) && !TextUtils.isEmpty(healthProfileBean.diabetesType)) {
                changeQuesUiStatus(lly_dia_type_non, true, iv_dia_type_non, R.drawable.hm_dia_type_non_sel);
                changeQuesUiStatus(lly_dia_type_1, false, iv_dia_type_1, R.drawable.hm_dia_type_1_3x);
                changeQuesUiStatus(lly_dia_type_2, true, iv_dia_type_2, R.drawable.hm_dia_type_2_sel);
                builder.diabetesType = "TYPE_1";
            }
            else if ("TYPE_2".equals(healthProfileBean.diabetesType) && !TextUtils.isEmpty(healthProfileBean.diabetesType)) {
                changeQuesUiStatus(lly_dia_type_non, true, iv_dia_type_non, R.drawable.hm_dia_type_non_sel);
                changeQuesUiStatus(lly_dia_type_1, true, iv_dia_type_1, R.drawable.hm_dia_type_1_sel);
                changeQuesUiStatus(lly_dia_type_2, false, iv_dia_type_2, R.drawable.hm_dia_type_2_3x);
                builder.diabetesType = "TYPE_2";
            }
            else {
                changeQuesUiStatus(lly_dia_type_non, false, iv_dia_type_non, R.drawable.hm_dia_type_non);
                changeQuesUiStatus(lly_dia_type_1, true, iv_dia_type_1, R.drawable.hm_dia_type_1_sel);
                changeQuesUiStatus(lly_dia_type_2, true, iv_dia_type_2, R.drawable.hm_dia_type_2_sel);
                builder.diabetesType = "NONE";
            }
        }

    }

    /**
     * Builds the question card by inflating the layout into the container supplied, taking the
     * builder from the "builder" extra and binding each option row and image. Every row uses this
     * activity as its click listener, so taps arrive in onClick.
     */
    @Override
    public void inflateCalculateView(LayoutInflater layoutInflater, LinearLayout rr_calculate_container) {
        View view = layoutInflater.inflate(R.layout.activity_health_diabetes_questions, null);
        rr_calculate_container.addView(view);
        // The caller must put a serializable builder under "builder", because the preselection and
        // every tap write to it.
        builder = (DiabetesRiskApiInterface.CalDiabetesRiskRequest.Builder) getIntent().getSerializableExtra("builder");
        lly_euro = (LinearLayout) view.findViewById(R.id.lly_euro);
        lly_enth = (LinearLayout) view.findViewById(R.id.lly_enth);
        lly_high_bp_yes = (LinearLayout) view.findViewById(R.id.lly_high_bp_yes);
        lly_high_bp_no = (LinearLayout) view.findViewById(R.id.lly_high_bp_no);
        lly_dia_type_non = (LinearLayout) view.findViewById(R.id.lly_dia_type_non);
        lly_dia_type_1 = (LinearLayout) view.findViewById(R.id.lly_dia_type_1);
        lly_dia_type_2 = (LinearLayout) view.findViewById(R.id.lly_dia_type_2);

        iv_euro = (ImageView) view.findViewById(R.id.iv_euro);
        iv_enth = (ImageView) view.findViewById(R.id.iv_enth);
        iv_high_bp_yes = (ImageView) view.findViewById(R.id.iv_high_bp_yes);
        iv_high_bp_no = (ImageView) view.findViewById(R.id.iv_high_bp_no);
        iv_dia_type_non = (ImageView) view.findViewById(R.id.iv_dia_type_non);
        iv_dia_type_1 = (ImageView) view.findViewById(R.id.iv_dia_type_1);
        iv_dia_type_2 = (ImageView) view.findViewById(R.id.iv_dia_type_2);

        lly_euro.setOnClickListener(this);
        lly_enth.setOnClickListener(this);
        lly_high_bp_yes.setOnClickListener(this);
        lly_high_bp_no.setOnClickListener(this);
        lly_dia_type_non.setOnClickListener(this);
        lly_dia_type_1.setOnClickListener(this);
        lly_dia_type_2.setOnClickListener(this);
    }

    /**
     * Shows the spinner and submits the built calculation request under the key
     * "calculate_diabetes". The listener hides the spinner again on either outcome.
     */
    @Override
    public void btnBottomOnclick() {
        progressbar.setVisibility(View.VISIBLE);
        getSpiceManager().execute(builder.build(HealthDiabetesQuestionsActivity.this), "calculate_diabetes", -1L,
                new CalDiabetesRiskRequestListener());
    }

    @Override
    public void setIconAndTitleAndBottombtnName(ImageView iv_card_icon, TextView title, Button btn_bottom) {
        title.setText(getString(R.string.health_management_passbook__card_title_diabetes));
        iv_card_icon.setImageResource(R.drawable.health_management_diabetes_icon);
        btn_bottom.setText(getString(R.string.healthmanager_calculate));
    }

    /**
     * After super.onClick, the tapped row's id picks the answer. Each case must set the same UI
     * states and builder value as the matching branch in onCreate, so that a preselected answer
     * and a tapped one look and submit alike. Ids not listed change nothing here.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.lly_euro:
                changeQuesUiStatus(lly_euro, false, iv_euro, R.drawable.hm_dia_euro);
                changeQuesUiStatus(lly_enth, true, iv_enth, R.drawable.hm_dia_ethn_sel);
                builder.ethnicity = "WHITE_EUROPEAN";
                break;
            case R.id.lly_enth:
                changeQuesUiStatus(lly_euro, true, iv_euro, R.drawable.hm_dia_euro_sel);
                changeQuesUiStatus(lly_enth, false, iv_enth, R.drawable.hm_dia_ethn);
                builder.ethnicity = "OTHER_ETHNIC_GROUP";
                break;
            case R.id.lly_high_bp_yes:
                changeQuesUiStatus(lly_high_bp_yes, false, iv_high_bp_yes, R.drawable.hm_dia_high_bp_yes);
                changeQuesUiStatus(lly_high_bp_no, true, iv_high_bp_no, R.drawable.hm_dia_high_bp_no_sel);
                builder.hasHypertension = true;
                break;
            case R.id.lly_high_bp_no:
                changeQuesUiStatus(lly_high_bp_yes, true, iv_high_bp_yes, R.drawable.hm_dia_high_bp_yes_sel);
                changeQuesUiStatus(lly_high_bp_no, false, iv_high_bp_no, R.drawable.hm_dia_high_bp_no);
                builder.hasHypertension = false;
                break;
            case R.id.lly_dia_type_non:
                changeQuesUiStatus(lly_dia_type_non, false, iv_dia_type_non, R.drawable.hm_dia_type_non);
                changeQuesUiStatus(lly_dia_type_1, true, iv_dia_type_1, R.drawable.hm_dia_type_1_sel);
                changeQuesUiStatus(lly_dia_type_2, true, iv_dia_type_2, R.drawable.hm_dia_type_2_sel);
                builder.diabetesType = "NONE";
                break;
            case R.id.lly_dia_type_1:
                changeQuesUiStatus(lly_dia_type_non, true, iv_dia_type_non, R.drawable.hm_dia_type_non_sel);
                changeQuesUiStatus(lly_dia_type_1, false, iv_dia_type_1, R.drawable.hm_dia_type_1_3x);
                changeQuesUiStatus(lly_dia_type_2, true, iv_dia_type_2, R.drawable.hm_dia_type_2_sel);
                builder.diabetesType = "TYPE_1";
                break;
            case R.id.lly_dia_type_2:
                changeQuesUiStatus(lly_dia_type_non, true, iv_dia_type_non, R.drawable.hm_dia_type_non_sel);
                changeQuesUiStatus(lly_dia_type_1, true, iv_dia_type_1, R.drawable.hm_dia_type_1_sel);
                changeQuesUiStatus(lly_dia_type_2, false, iv_dia_type_2, R.drawable.hm_dia_type_2_3x);
                builder.diabetesType = "TYPE_2";
                break;
            default:
                break;
        }
    }

    /**
     * Request code 0 is the one used to start the result screen. When that screen returns
     * RESULT_OK, which it sets after a successful save, this screen reports RESULT_OK to its own
     * caller and closes, so the screens unwind together. Any other result keeps the questions open
     * for another calculation.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    /**
     * Receives the outcome of the calculation request started in btnBottomOnclick.
     */
    private class CalDiabetesRiskRequestListener
            extends AbstractRequestListener<DiabetesRiskApiInterface.CalDiabetesRiskRequest.Response> {

        @Override
        public Context getContext() {
            return HealthDiabetesQuestionsActivity.this;
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            // On failure only the spinner is hidden; the answers and builder stay as they are so
            // the user can submit again.
            Log.v("Kazaf", "Cal diabetes Fail");
            progressbar.setVisibility(View.GONE);
            return false;
        }

        @Override
        public void onRequestSuccess(DiabetesRiskApiInterface.CalDiabetesRiskRequest.Response result) {
            Log.v("Kazaf", "Cal diabetes Success");
            progressbar.setVisibility(View.GONE);
            // Passes both the server response and the builder on, because the result screen needs
            // the builder's answers to build its save request. Request code 0 lets
            // onActivityResult recognise the return.
            Intent intent = new Intent(HealthDiabetesQuestionsActivity.this, HealthDiabetesResultActivity.class);
            intent.putExtra("response", result);
            intent.putExtra("builder", builder);
            startActivityForResult(intent, 0);
        }

    }
}
