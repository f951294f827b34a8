/*
 * Shows a stress result calculated on the questionnaire screen inside the card that
 * AbstractHealthSaveResultActivity provides, and lets the user save it. The parent calls
 * inflateCalculateView, which adds the result layout to the card container, reads the "result" and
 * "stressPositiveIds" intent extras, binds the views and fills them in initView. The bottom button
 * asks for confirmation before saveStress sends a PutStressRequest with the same ids and the
 * score. A successful save sets RESULT_OK, which makes HealthStressTestRiskActivity finish once
 * this screen closes.
 */
package com.dradatro.onepass.page.health;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.customview.ExpandableTextView;
import com.dradatro.onepass.customview.ResultLevelView;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.network.healthmanagement.StressApiInterface;
import com.dradatro.onepass.page.health.abstrackactivity.AbstractHealthSaveResultActivity;
import com.sinodynamic.onepass.R;

import java.util.ArrayList;

public class HealthStressTessResultActivity extends AbstractHealthSaveResultActivity {

    private DonutProgress point_progress;
    private ProgressBar progressbar;
    private TextView tv_source;
    private TextView tv_result_info;
    private ResultLevelView result_level;
    private ExpandableTextView expand_result_more;
    /**
     * 1-based numbers of the questions answered yes, as passed by the questionnaire screen; sent
     * back unchanged when saving.
     */
    ArrayList<Integer> stressPositiveIds;

    /**
     * Calculation response taken from the intent; initView and saveStress read it without a null
     * check, so the "result" extra must be present.
     */
    private StressApiInterface.CalStressRequest.Response result;

    @Override
    public void inflateCalculateView(LayoutInflater layoutInflater,
                                     LinearLayout rr_saveresult_container) {
        // Inflated with no parent, so the layout's root layout parameters are not applied; the
        // container supplies default ones in addView.
        View inflatedView = layoutInflater
                .inflate(R.layout.activity_hm_stress_test_result, null);
        rr_saveresult_container.addView(inflatedView);

        this.result = (StressApiInterface.CalStressRequest.Response) getIntent()
                .getSerializableExtra("result");
        this.stressPositiveIds = getIntent().getIntegerArrayListExtra(
                "stressPositiveIds");

        point_progress = (DonutProgress) inflatedView
                .findViewById(R.id.point_progress);

        progressbar = (ProgressBar) inflatedView
                .findViewById(R.id.progressbar);
        tv_source = (TextView) inflatedView.findViewById(R.id.tv_source);
        tv_result_info = (TextView) inflatedView
                .findViewById(R.id.tv_result_info);
        result_level = (ResultLevelView) inflatedView.findViewById(R.id.result_level);
        expand_result_more = (ExpandableTextView) inflatedView.findViewById(R.id.expand_result_more);

        // Runs last, since it needs both the views found above and the extras read above.
        initView();
    }

    private void initView() {
        tv_source.setText(result.score + "");
        // The first paragraph is the main explanation, so paragraphs needs at least one entry.
        tv_result_info.setText(result.paragraphs.get(0));

        // The response color picks both the level and the donut fill: GREEN gives low and 33,
        // YELLOW moderate and 67, RED high and 100; any other value, null included, leaves both
        // untouched.
        if ("GREEN".equals(result.color)) {
            result_level.setLevel(ResultLevelView.RESULT_LEVEL_LOW);
            point_progress.setProgress(33);

        } else if ("YELLOW".equals(result.color)) {
            result_level.setLevel(ResultLevelView.RESULT_LEVEL_MODERATE);
            point_progress.setProgress(67);

        } else if ("RED".equals(result.color)) {
            result_level.setLevel(ResultLevelView.RESULT_LEVEL_HIGH);
            point_progress.setProgress(100);

        }

        // A score of 0 overrides the color step, so a GREEN result with score 0 shows an empty
        // donut rather than 33.
        if (result.score == 0) {
            point_progress.setProgress(0);
        }

        // Only a second paragraph is shown, in the expandable text; entries after index 1 are not
        // displayed.
        if (result.paragraphs.size() > 1) {
            expand_result_more.setVisibility(View.VISIBLE);
            expand_result_more.setContentInfo(result.paragraphs.get(1));
        } else {
            expand_result_more.setVisibility(View.GONE);
        }

        // Paired with setNewColorAsDefaultCardColor, which is called only after a save succeeds.
        setNewCardColor(result.color);

    }

    @Override
    public void btnBottomOnclick() {
        // Saving happens only after Yes; No has no listener, so the dialog simply dismisses.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(getString(R.string.hm__save_confirm));
        builder.setPositiveButton(getString(R.string.common_dialog__yes),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        saveStress();
                    }
                });
        builder.setNegativeButton(getString(R.string.common_dialog__no), null);
        builder.show();
    }

    @Override
    public void setIconAndTitleAndBottombtnName(ImageView iv_card_icon,
                                                TextView title, Button btn_bottom, ImageView iv_learnmore) {
        title.setText(getString(R.string.health_management_passbook__card_title_stress));
        iv_card_icon
                .setImageResource(R.drawable.health_management_stress_test_icon);
        btn_bottom.setText(getString(R.string.healthmanager_save_result));
        // The learn-more icon is hidden on this screen, and btnLearnMoreOnclick does nothing.
        iv_learnmore.setVisibility(View.GONE);
    }

    @Override
    public void btnLearnMoreOnclick() {

    }

    ///////////////////////////////////////////////////////////////////////////
    // NetworkCall
    ///////////////////////////////////////////////////////////////////////////

    private void saveStress() {
        // Shown for the request's duration; both listener callbacks hide it again.
        progressbar.setVisibility(View.VISIBLE);
        StressApiInterface.PutStressRequest.Builder builder = new StressApiInterface.PutStressRequest.Builder();
        builder.stressPositiveIds = stressPositiveIds;
        builder.score = result.score;
        // Same cache key string as the calculate request on the questionnaire screen.
        getSpiceManager().execute(builder.build(this),
                "edit_user_info", -1L,
                new PutStressRequestListener());
    }

    private class PutStressRequestListener extends
            AbstractRequestListener<StressApiInterface.PutStressRequest.Response> {

        @Override
        public Context getContext() {
            return HealthStressTessResultActivity.this;
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Kazaf", "Save stress Fail");

            progressbar.setVisibility(View.GONE);
            return false;
        }

        @Override
        public void onRequestSuccess(
                StressApiInterface.PutStressRequest.Response result) {
            Log.v("Kazaf", "Save stress Success");
            progressbar.setVisibility(View.GONE);

            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            setNewColorAsDefaultCardColor();
            builder.setTitle(getString(R.string.hm__dialog_save_success));
            builder.setPositiveButton(getString(R.string.common_dialog__done),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            // The activity stays open until Done is pressed.
                            finish();
                        }
                    });
            builder.show();
            // Set right away, not in the Done handler, so the result code is already in place when
            // finish runs; the questionnaire screen finishes on seeing it.
            setResult(Activity.RESULT_OK);
        }

    }

}
