/*
 * Builds the hub's seven module cards, then refreshes their figures from the server each time the
 * screen is shown. onCreate sets up the action bar, the shortcut buttons and a first set of cards
 * with no figures. onResume starts three independent requests. The dashboard listener rebuilds the
 * cards, while the profile and unit listeners write shared preferences for other screens. The
 * cards and the module buttons share openModule, which stores a passbook key when one is given and
 * passes the matching dashboard colour to the opened screen. The dashboard field holds the latest
 * successful response, and addCard and openModule index it by module number.
 */
package com.dradatro.onepass.page.health;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.inject.Inject;
import com.dradatro.onepass.abstractclass.AbstractHealthActivity;
import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.network.healthmanagement.DashboardApiInterface;
import com.dradatro.onepass.network.healthmanagement.HealthProfileApiInterface;
import com.dradatro.onepass.network.healthmanagement.PreferenceApiInterface;
import com.dradatro.onepass.util.SharePreferenceConstant;
import com.dradatro.onepass.util.SharePreferenceUtil;
import com.sinodynamic.onepass.R;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

/**
 * The health management hub. It shows one HealthCard per module and opens that module's screens.
 * Each time it is shown it fetches the dashboard (the cards' figures and colours), the health
 * profile (kept as JSON under "HEALTHPORFILE" for the calculators) and the unit preferences (kept
 * under "HmHealthUnit", "HmWeightUnit" and "HmWaistUnit").
 * <p>
 * The dashboard list is read by position, in the module order of MODULE_*: 0 obesity, 1
 * cholesterol, 2 blood pressure, 3 glucose, 4 diabetes (the numbering the info and delete screens
 * use as "unit"), then 5 heart disease and 6 stress. A missing entry leaves its card without
 * figures.
 */
@ContentView(R.layout.activity_health_passbook)
public class HealthPassbookActivity extends AbstractHealthActivity {

    /**
     * Each value is both the card's place in vg_cards and the index into the dashboard list, so
     * renumbering one shifts which server entry a card shows.
     */
    public static final int MODULE_OBESITY = 0;
    public static final int MODULE_CHOLESTEROL = 1;
    public static final int MODULE_BLOOD_PRESSURE = 2;
    public static final int MODULE_GLUCOSE = 3;
    public static final int MODULE_DIABETES = 4;
    public static final int MODULE_HEART_DISEASE = 5;
    public static final int MODULE_STRESS = 6;

    /**
     * Height of MainActivity's content area, so the hub fills the same space. 0 leaves the layout's
     * own height.
     */
    @InjectExtra(value = "contentViewHeight", optional = true)
    int contentViewHeight = 0;

    /**
     * The profile and unit listeners write here with commit(), which is a synchronous write.
     */
    @Inject
    SharedPreferences mSharedPreferences;

    @InjectView(R.id.scrollview)
    ScrollView scrollview;
    @InjectView(R.id.vg_cards)
    LinearLayout vg_cards;
    @InjectView(R.id.progressbar)
    ProgressBar progressbar;
    @InjectView(R.id.btn_more)
    Button btn_more;
    @InjectView(R.id.btn_obesity_assessment)
    Button btn_obesity_assessment;
    @InjectView(R.id.btn_blood_pressure_assessment)
    Button btn_blood_pressure_assessment;
    @InjectView(R.id.btn_heart_disease_assessment)
    Button btn_heart_disease_assessment;
    @InjectView(R.id.btn_diabetes_assessment)
    Button btn_diabetes_assessment;
    @InjectView(R.id.btn_cholesterol_info)
    Button btn_cholesterol_info;
    @InjectView(R.id.btn_assessment_record)
    Button btn_assessment_record;

    /**
     * Latest successful dashboard response. It is null until the first one arrives, and until then
     * addCard and openModule treat every module as having no entry. A failed request leaves the
     * previous value in place.
     */
    private DashboardApiInterface.GetDashboardRequest.Response.List dashboard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The action bar shows only the custom layout, whose back button closes this screen.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        View actionBarLayout = LayoutInflater.from(this).inflate(R.layout.actionbar_layout, null);
        TextView actionbar_title = (TextView) actionBarLayout.findViewById(com.fima.cardsui.R.id.title);
        ImageButton actionbar_btn_back = (ImageButton) actionBarLayout.findViewById(R.id.btn_back);
        actionbar_title.setText(getString(R.string.health_management_passbook__title));
        actionBar.setCustomView(actionBarLayout);
        actionbar_btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A positive height replaces the layout's sizing: weight is set to 0 so the parent
        // LinearLayout uses the fixed height instead of sharing space by weight. The cast assumes
        // the scroll view's parent is a LinearLayout.
        if (contentViewHeight > 0) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) scrollview.getLayoutParams();
            params.height = contentViewHeight;
            params.weight = 0;
            scrollview.setLayoutParams(params);
        }

        btn_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup();
            }
        });
        // The module buttons go through openModule like the cards, so they store the same passbook
        // keys and pass the card colour. The obesity button opens HealthObesityActivity, while the
        // obesity card opens HealthBMICalendarActivity.
        btn_obesity_assessment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openModule(HealthObesityActivity.class, MODULE_OBESITY, "OBESITY");
            }
        });
        btn_blood_pressure_assessment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openModule(HealthBloodPressureActivity.class, MODULE_BLOOD_PRESSURE, null);
            }
        });
        btn_heart_disease_assessment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openModule(HealthHeartDiseaseActivity.class, MODULE_HEART_DISEASE, "HEART_DISEASE_RISK_TOOL");
            }
        });
        btn_diabetes_assessment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openModule(HealthDiabetesRiskActivity.class, MODULE_DIABETES, "DIABETES_RISK_TOOL");
            }
        });
        // The cholesterol info and assessment record buttons start their screens directly, with no
        // colour extra and no stored key.
        btn_cholesterol_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HealthPassbookActivity.this, HealthCholestrolTypeInfoActivity.class));
            }
        });
        btn_assessment_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HealthPassbookActivity.this, HealthAssessmentRecordActivity.class));
            }
        });

        // The cards are built here while dashboard is still null, so they appear green and without
        // figures until the first response rebuilds them.
        showCards();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume means that returning from a module screen fetches fresh
        // figures, profile and units.
        loadData();
    }

    private void loadData() {
        // The three requests run independently. Only the dashboard listener hides the progress
        // bar, on success or failure, so the spinner tracks just the cards.
        progressbar.setVisibility(View.VISIBLE);
        getSpiceManager().execute(new DashboardApiInterface.GetDashboardRequest.Builder().build(this),
                new GetDashboardRequestListener());
        getSpiceManager().execute(new HealthProfileApiInterface.GetHealthProfileRequest.Builder().build(this),
                new GetHealthProfileRequestListener());
        getSpiceManager().execute(new PreferenceApiInterface.GetPreferenceRequest.Builder().build(this),
                new GetPreferenceRequestListener());
    }

    /**
     * Rebuilds every card from the last dashboard, or without figures before it has come.
     */
    private void showCards() {
        // Clearing first keeps each rebuild from appending a second set of seven cards.
        vg_cards.removeAllViews();
        addCard(MODULE_OBESITY, R.string.health_management_passbook__card_title_obesity,
                R.drawable.health_management_obesity_icon, HealthBMICalendarActivity.class, "OBESITY");
        addCard(MODULE_CHOLESTEROL, R.string.health_management_passbook__card_title_cholesterol,
                R.drawable.health_management_cholesterol_icon, HealthCholesterolCalendarActivity.class, null);
        addCard(MODULE_BLOOD_PRESSURE, R.string.health_management_passbook__card_title_blood_pressure,
                R.drawable.health_management_blood_icon, HealthBloodPressureCalendarActivity.class, null);
        addCard(MODULE_GLUCOSE, R.string.health_management_passbook__card_title_glucose,
                R.drawable.health_management_diabetes_icon, HealthGluCoseCalendarActivity.class, null);
        addCard(MODULE_DIABETES, R.string.health_management_passbook__card_title_diabetes,
                R.drawable.health_management_diabetes_icon, HealthDiabetesInfoActivity.class, "DIABETES_RISK_TOOL");
        addCard(MODULE_HEART_DISEASE, R.string.health_management_passbook__card_title_heart_disease,
                R.drawable.health_management_heart_icon, HealthCardiovascularTypeActivity.class, "HEART_DISEASE_RISK_TOOL");
        addCard(MODULE_STRESS, R.string.health_management_passbook__card_title_stress,
                R.drawable.health_management_stress_test_icon, HealthStressTestRiskActivity.class, "STRESS_TEST_RISK");
    }

    private void addCard(final int module, int titleId, int iconId, final Class<?> target, final String passbookKey) {
        // The bounds check lets a short list leave the later modules without an entry; for
        // example, a list of five entries gives heart disease (5) and stress (6) null. entry is
        // final so the view callback and the click handler both use this snapshot.
        final DashboardApiInterface.GetDashboardRequest.Response entry =
                dashboard != null && module < dashboard.size() ? dashboard.get(module) : null;
        // Each card's background is resolved from its own entry, so cards can differ in colour.
        HealthCard card = new HealthCard(getString(titleId), getCardBackground(entry));
        card.setIconResource(iconId);
        // fillCard writes this module's figures into the holder that HealthCard passes back.
        card.setOnCardGetViewListener(new HealthCard.OnCardGetViewListener() {
            @Override
            public void configView(HealthCard.CardViewHolder viewHolder) {
                fillCard(module, entry, viewHolder);
            }
        });
        // Inflating against vg_cards without attaching gives the view the container's layout
        // params. addView below attaches it once it is filled and clickable.
        View cardView = LayoutInflater.from(this).inflate(card.getCardLayoutId(), vg_cards, false);
        card.applyTo(cardView);
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openModule(target, module, passbookKey);
            }
        });
        vg_cards.addView(cardView);
    }

    /**
     * The card of the entry's colour (setNewCardColor); with none or another name, green.
     */
    private int getCardBackground(DashboardApiInterface.GetDashboardRequest.Response entry) {
        // newColor is inherited state shared by every call, so it is reset to green first. Without
        // this, an entry with no colour would take the colour of the card built before it.
        newColor = R.drawable.background_card_green;
        if (entry != null && entry.color != null) {
            setNewCardColor(entry.color);
        }
        return newColor;
    }

    private void fillCard(int module, DashboardApiInterface.GetDashboardRequest.Response entry,
                          HealthCard.CardViewHolder viewHolder) {
        // All five text fields are blanked first so that only the ones the module's case sets show
        // anything; glucose, for example, leaves both left fields empty.
        viewHolder.tv_left_top.setText("");
        viewHolder.tv_left_bottom.setText("");
        viewHolder.tv_right_top.setText("");
        viewHolder.tv_right_middle.setText("");
        viewHolder.tv_right_bottom.setText("");
        // With no entry or no data, the left summary group is hidden and the card keeps just its
        // title, icon and colour.
        if (entry == null || entry.data == null) {
            viewHolder.tv_last_update_time.setText("");
            viewHolder.vg_left_summary.setVisibility(View.GONE);
            return;
        }
        viewHolder.vg_left_summary.setVisibility(View.VISIBLE);
        DashboardApiInterface.GetDashboardRequest.Response.Data data = entry.data;
        // The label is added only when a time is present; a null lastUpdated shows nothing rather
        // than the label alone.
        viewHolder.tv_last_update_time.setText(data.lastUpdated == null ? "" :
                String.format("%s: %s", getString(R.string.hm_dashboard__last_updated), data.lastUpdated));
        // The unit is appended with a leading space. For example, systolic 120 with unit "mmHg"
        // shows "120 mmHg", and a null unit appends nothing.
        String unit = entry.unit == null ? "" : " " + entry.unit;
        // Modules 4 and 6 share one branch that shows points. A module number outside the
        // constants sets no fields.
        switch (module) {
            case MODULE_OBESITY:
                viewHolder.tv_left_top.setText(getString(R.string.hm__bmi));
                viewHolder.tv_right_top.setText(String.valueOf(data.bmi) + unit);
                break;
            case MODULE_CHOLESTEROL:
                viewHolder.tv_left_top.setText(getString(R.string.delete_CHOLESTEROL) + ": " + data.CHOLESTEROL + unit);
                viewHolder.tv_left_bottom.setText(getString(R.string.delete_TRIGLYCERIDES) + ": " + data.TRIGLYCERIDES + unit);
                viewHolder.tv_right_top.setText(getString(R.string.delete_LDL) + ": " + data.LDL + unit);
                viewHolder.tv_right_middle.setText(getString(R.string.delete_HDL) + ": " + data.HDL + unit);
                break;
            case MODULE_BLOOD_PRESSURE:
                viewHolder.tv_left_top.setText(getString(R.string.hm_dashboard__systolic));
                viewHolder.tv_left_bottom.setText(getString(R.string.hm_dashboard__diastolic));
                viewHolder.tv_right_top.setText(data.systolic + unit);
                viewHolder.tv_right_bottom.setText(data.diastolic + unit);
                break;
            case MODULE_GLUCOSE:
                viewHolder.tv_right_top.setText(getString(R.string.health_management_glucose__meal_type_before_dinner) + ": " + data.BEFORE_DINNER + unit);
                viewHolder.tv_right_middle.setText(getString(R.string.health_management_glucose__meal_type_after_dinner) + ": " + data.AFTER_DINNER + unit);
                viewHolder.tv_right_bottom.setText(getString(R.string.health_management_glucose__meal_type_before_bed) + ": " + data.BEFORE_BED + unit);
                break;
            case MODULE_HEART_DISEASE:
                // Heart disease figures are percentages, so "%" is used instead of the entry's
                // unit. A null percent shows the label and "%" with nothing between them.
                viewHolder.tv_right_top.setText(getString(R.string.hm_heart_disease__coronary_score) + ": " + nullToEmpty(data.coronaryPercent) + "%");
                viewHolder.tv_right_bottom.setText(getString(R.string.hm_heart_disease__cardiovascular_score) + ": " + nullToEmpty(data.cardiovascularPercent) + "%");
                break;
            case MODULE_DIABETES:
            case MODULE_STRESS:
                viewHolder.tv_right_top.setText(data.points + " " + getString(R.string.hm_assessment__pts));
                break;
        }
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    /**
     * Opens a module with its card colour. passbookKey, when given, is kept under "HealthPassbook"
     * so that the assessment records start on that module's type.
     */
    private void openModule(Class<?> target, int module, String passbookKey) {
        // The key is written before the screen starts. A null key, as the blood pressure button
        // passes, keeps whatever HealthPassbook value was stored before.
        if (passbookKey != null) {
            SharePreferenceUtil.saveStringDataToSharePreference(this, SharePreferenceConstant.HEALTHPASSBOOK, passbookKey);
        }
        // This is the same lookup as addCard, so the opened screen gets the colour its card shows.
        // The extra is a drawable resource id.
        DashboardApiInterface.GetDashboardRequest.Response entry =
                dashboard != null && module < dashboard.size() ? dashboard.get(module) : null;
        Intent intent = new Intent(this, target);
        intent.putExtra("color", getCardBackground(entry));
        startActivity(intent);
    }

    private class GetDashboardRequestListener extends AbstractRequestListener<DashboardApiInterface.GetDashboardRequest.Response.List> {
        @Override
        public Context getContext() {
            return HealthPassbookActivity.this;
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            // A failed dashboard request leaves the old cards as they are; only the spinner is
            // hidden.
            Log.v("Devlog", "Get dashboard fail");
            progressbar.setVisibility(View.GONE);
            return false;
        }

        @Override
        public void onRequestSuccess(DashboardApiInterface.GetDashboardRequest.Response.List result) {
            progressbar.setVisibility(View.GONE);
            // The result must be stored before showCards runs, since addCard reads the field when
            // it rebuilds.
            dashboard = result;
            showCards();
        }
    }

    private class GetHealthProfileRequestListener extends AbstractRequestListener<HealthProfileApiInterface.GetHealthProfileRequest.Response> {
        @Override
        public Context getContext() {
            return HealthPassbookActivity.this;
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Devlog", "Get health profile fail");
            return false;
        }

        @Override
        public void onRequestSuccess(HealthProfileApiInterface.GetHealthProfileRequest.Response result) {
            // The whole response is serialised with Gson and committed under the key as spelled
            // here. A failed request leaves the earlier stored JSON in place.
            mSharedPreferences.edit().putString("HEALTHPORFILE", new Gson().toJson(result)).commit();
        }
    }

    private class GetPreferenceRequestListener extends AbstractRequestListener<PreferenceApiInterface.GetPreferenceRequest.Response> {
        @Override
        public Context getContext() {
            return HealthPassbookActivity.this;
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Devlog", "Get preference fail");
            // On failure the units are still seeded from what is stored, so each unit key holds a
            // value after every load.
            seedUnits(null);
            return false;
        }

        @Override
        public void onRequestSuccess(PreferenceApiInterface.GetPreferenceRequest.Response result) {
            seedUnits(result);
        }
    }

    /**
     * Keeps the server's units; a unit the server does not give keeps the stored one, or metric.
     */
    private void seedUnits(PreferenceApiInterface.GetPreferenceRequest.Response result) {
        // One editor writes all three keys and commits them together. For example, if the server
        // sends a weight unit but no height unit, the weight key takes the server's value. The
        // height key keeps its stored value, or HM_UNIT_CM if none was stored.
        mSharedPreferences.edit()
                .putString(SharePreferenceConstant.HM_HEIGHT_UNIT, unitOr(result == null ? null : result.heightUnit, SharePreferenceConstant.HM_HEIGHT_UNIT))
                .putString(SharePreferenceConstant.HM_WEIGHT_UNIT, unitOr(result == null ? null : result.weightUnit, SharePreferenceConstant.HM_WEIGHT_UNIT))
                .putString(SharePreferenceConstant.HM_WAIST_UNIT, unitOr(result == null ? null : result.waistUnit, SharePreferenceConstant.HM_WAIST_UNIT))
                .commit();
    }

    private String unitOr(String unit, String key) {
        if (unit != null) {
            return unit;
        }
        // The same HM_UNIT_CM default is used for all three keys, weight included.
        return mSharedPreferences.getString(key, SharePreferenceConstant.HM_UNIT_CM);
    }
}
