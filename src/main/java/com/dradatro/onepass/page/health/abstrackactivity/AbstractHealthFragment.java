/*
 * Base fragment for a questionnaire that turns into a result. It inflates one shared layout
 * holding a questionnaire area and a result area, each with its own button row. It lets the
 * subclass fill both areas and starts with the questionnaire showing. showAndConfigQuestionnaire
 * and showAndConfigResult swap the two areas together with their buttons, so only one pair is
 * visible at a time. Back returns to the questionnaire, while reset, calculate and save go to
 * subclass hooks. This class never shows the result area itself; that happens only when a subclass
 * calls showAndConfigResult.
 */
package com.dradatro.onepass.page.health.abstrackactivity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.inject.Inject;
import com.dradatro.onepass.user.User;
import com.sinodynamic.onepass.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public abstract class AbstractHealthFragment extends RoboFragment implements View.OnClickListener {

    @Inject
    protected User user;

    @Inject
    protected LayoutInflater layoutInflater;

    @InjectView(R.id.vg_questionnaire)
    LinearLayout vg_questionnaire;

    @InjectView(R.id.vg_questionnaire_buttons)
    View vg_questionnaire_buttons;

    @InjectView(R.id.vg_result)
    LinearLayout vg_result;

    @InjectView(R.id.vg_result_buttons)
    View vg_result_buttons;

    @InjectView(R.id.btn_back)
    Button btn_back;

    @InjectView(R.id.btn_reset)
    Button btn_reset;

    @InjectView(R.id.btn_calculate)
    Button btn_calculate;

    @InjectView(R.id.btn_save)
    protected Button btn_save;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Every subclass uses the same fragment_health_heart_disease layout, and the injected ids
        // are looked up in it. attachToRoot is false because the fragment's container adds the
        // returned view.
        View v = inflater.inflate(R.layout.fragment_health_heart_disease, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // RoboFragment injects the @InjectView fields in super.onViewCreated, so the fields are
        // only usable after this call.
        super.onViewCreated(view, savedInstanceState);

        // Both areas are filled before the questionnaire is shown, so the result views already
        // exist while they are hidden.
        onInflateQuestionnaireView(vg_questionnaire);
        onInflateResultView(vg_result);
        showAndConfigQuestionnaire();

        btn_reset.setOnClickListener(this);
        btn_calculate.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        btn_save.setOnClickListener(this);
    }

    public abstract void onInflateQuestionnaireView(LinearLayout vg_questionnaire);

    public abstract void onInflateResultView(LinearLayout vg_result);

    protected void showAndConfigQuestionnaire() {
        vg_questionnaire.setVisibility(View.VISIBLE);
        vg_questionnaire_buttons.setVisibility(View.VISIBLE);
        vg_result.setVisibility(View.GONE);
        vg_result_buttons.setVisibility(View.GONE);
    }

    protected void showAndConfigResult() {
        vg_questionnaire.setVisibility(View.GONE);
        vg_questionnaire_buttons.setVisibility(View.GONE);
        vg_result.setVisibility(View.VISIBLE);
        vg_result_buttons.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                showAndConfigQuestionnaire();
                break;
            case R.id.btn_save:
                onSaveButtonClicked();
                break;
            case R.id.btn_reset:
                resetView();
                break;
            case R.id.btn_calculate:
                // This is the last case, so it needs no break. Any other id does nothing.
                onCalculateButtonClicked();
        }
    }

    public abstract void resetView();

    public abstract void onCalculateButtonClicked();

    public abstract void onSaveButtonClicked();

    /**
     * Reparses a date string from one SimpleDateFormat pattern into another, using the default
     * locale and time zone. Input that does not parse returns an empty string. A null input or an
     * invalid pattern still throws, because only ParseException is caught.
     */
    protected String getFormatterDate(String creatTimeStr, String fromDateFormat, String toDateFormat) {
        SimpleDateFormat format = new SimpleDateFormat(fromDateFormat);
        SimpleDateFormat toBeFormat = new SimpleDateFormat(toDateFormat);
        String done = "";
        try {
            Date creatDate = format.parse(creatTimeStr);
            done = toBeFormat.format(creatDate);
        } catch (ParseException e) {
        }
        return done;
    }

}
