/*
 * Shows the diabetes risk result from the calculation and lets the user save it. The response and
 * the calculation builder arrive as intent extras. initView maps the result colour to a level and
 * a donut fill, and splits the text paragraphs between a summary, an expandable section and a
 * learn-more screen. Saving builds a put request from the builder's answers plus the returned
 * points and the date. After a successful save it sets RESULT_OK, so the questions screen closes
 * as well.
 */
package com.dradatro.onepass.page.health;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.dradatro.onepass.network.healthmanagement.DiabetesRiskApiInterface;
import com.dradatro.onepass.page.health.abstrackactivity.AbstractHealthSaveResultActivity;
import com.sinodynamic.onepass.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class HealthDiabetesResultActivity extends AbstractHealthSaveResultActivity {

    /**
     * Calculation builder from the questions screen; saveDiabetes copies its answers into the save
     * request.
     */
    private DiabetesRiskApiInterface.CalDiabetesRiskRequest.Builder  request;
    private DiabetesRiskApiInterface.CalDiabetesRiskRequest.Response result;
    private DonutProgress                          point_progress;
    private TextView                               tv_source;
    private TextView                               tv_result_info;
    private ResultLevelView                        result_level;
    private ExpandableTextView                     expand_result_more;

    /**
     * Save date as yyyyMMdd, filled in by saveDiabetes; it stays empty until a save is started.
     */
    private String                                 newSavedDate = "";
    /**
     * Learn-more icon supplied through setIconAndTitleAndBottombtnName. initView reads it, so that
     * method must have run before inflateCalculateView.
     */
    private ImageView                              learnMore;

    @Override
    public void inflateCalculateView(LayoutInflater layoutInflater, LinearLayout rr_saveresult_container) {
        View view = layoutInflater.inflate(R.layout.activity_hm_stress_test_result, null);
        rr_saveresult_container.addView(view);

        // Both extras must be present, since initView and saveDiabetes read their fields directly.
        result = (DiabetesRiskApiInterface.CalDiabetesRiskRequest.Response) getIntent().getSerializableExtra("response");
        request = (DiabetesRiskApiInterface.CalDiabetesRiskRequest.Builder) getIntent().getSerializableExtra("builder");
        point_progress = (DonutProgress) view.findViewById(R.id.point_progress);
        progressbar = (ProgressBar) view.findViewById(R.id.progressbar);
        tv_source = (TextView) view.findViewById(R.id.tv_source);
        tv_result_info = (TextView) view.findViewById(R.id.tv_result_info);
        result_level = (ResultLevelView) view.findViewById(R.id.result_level);
        expand_result_more = (ExpandableTextView) view.findViewById(R.id.expand_result_more);
        initView();
    }

    private void initView() {
        tv_source.setText(result.points + "");
        // GREEN, YELLOW and RED give low, moderate and high, with 33, 67 and 100 percent donut
        // fill. Any other colour leaves both the level and the fill at their defaults.
        if ("GREEN".equals(result.color)) {
            result_level.setLevel(ResultLevelView.RESULT_LEVEL_LOW);
            point_progress.setProgress(33);
        }
        else if ("YELLOW".equals(result.color)) {
            result_level.setLevel(ResultLevelView.RESULT_LEVEL_MODERATE);
            point_progress.setProgress(67);
        }
        else if ("RED".equals(result.color)) {
            result_level.setLevel(ResultLevelView.RESULT_LEVEL_HIGH);
            point_progress.setProgress(100);
        }
        // With at least two entries, index 0 is the summary and index 1 the expandable text.
        // Indexes 2 and 3, when present, go to the learn-more screen.
        if (result.paragraphs.size() > 1) {
            tv_result_info.setText(result.paragraphs.get(0));
            expand_result_more.setVisibility(View.VISIBLE);
            expand_result_more.setContentInfo(result.paragraphs.get(1));
            // Two paragraphs leave nothing for the learn-more screen, so its icon is hidden; with
            // three or more the icon stays shown.
            if (result.paragraphs.size() < 3) {
                learnMore.setVisibility(View.GONE);
            }
        }
        else {
            expand_result_more.setVisibility(View.GONE);
            learnMore.setVisibility(View.GONE);
            // With no paragraphs at all, the summary text is left as laid out.
            if (result.paragraphs.size() == 1) {
                tv_result_info.setText(result.paragraphs.get(0));
            }
        }
        // The raw colour string is passed on even when it matched none of the three levels above.
        setNewCardColor(result.color);
    }

    @Override
    public void btnBottomOnclick() {
        // Asks for confirmation first. Only Yes calls saveDiabetes; No just closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(HealthDiabetesResultActivity.this);
        builder.setTitle(getString(R.string.hm__save_confirm));
        builder.setPositiveButton(getString(R.string.common_dialog__yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                saveDiabetes();
            }
        });
        builder.setNegativeButton(getString(R.string.common_dialog__no), null);
        builder.show();
    }

    public void saveDiabetes() {
        progressbar.setVisibility(View.VISIBLE);
        // Today's date in the device's default time zone, formatted as eight digits: year, then
        // month, then day.
        Date nowSavedDate = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        newSavedDate = formatter.format(nowSavedDate);

        // Every answer comes from the calculation builder except points, which is the server's
        // score, so the saved record matches what was shown.
        DiabetesRiskApiInterface.PutDiabetesRiskRequest.Builder builder = new DiabetesRiskApiInterface.PutDiabetesRiskRequest.Builder();
        builder.gender = request.gender;
        builder.diabetesType = request.diabetesType;
        builder.diabetesAgeRange = request.diabetesAgeRange;
        builder.ethnicity = request.ethnicity;
        builder.height = request.height;
        builder.heightUnit = request.heightUnit;
        builder.weight = request.weight;
        builder.weightUnit = request.weightUnit;
        builder.waistline = request.waistline;
        builder.waistlineMeasure = request.waistlineMeasure;
        builder.hasHypertension = request.hasHypertension;
        builder.points = result.points;

        getSpiceManager().execute(builder.build(HealthDiabetesResultActivity.this, newSavedDate), "put_diabetes", -1L,
                new PutDiabetesRiskRequestListener());
    }

    @Override
    public void setIconAndTitleAndBottombtnName(ImageView iv_card_icon, TextView title, Button btn_bottom,
            ImageView iv_learnmore) {
        title.setText(getString(R.string.health_management_passbook__card_title_diabetes));
        iv_card_icon.setImageResource(R.drawable.health_management_diabetes_icon);
        btn_bottom.setText(getString(R.string.healthmanager_save_result));
        learnMore = iv_learnmore;
    }

    @Override
    public void btnLearnMoreOnclick() {
        Intent intent = new Intent(HealthDiabetesResultActivity.this, HealthLearnMoreActivity.class);
        // Sizes 3 and 4 fill text1, and text2 too for size 4, from indexes 2 and 3. Any other size
        // starts the screen with no text extras.
        if (result.paragraphs.size() == 3) {
            intent.putExtra("text1", result.paragraphs.get(2));
        }
        else if (result.paragraphs.size() == 4) {
            intent.putExtra("text1", result.paragraphs.get(2));
            intent.putExtra("text2", result.paragraphs.get(3));
        }
        startActivity(intent);
    }

    private class PutDiabetesRiskRequestListener
            extends AbstractRequestListener<DiabetesRiskApiInterface.PutDiabetesRiskRequest.Response> {

        @Override
        public Context getContext() {
            return HealthDiabetesResultActivity.this;
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            // On failure only the spinner is hidden; nothing is saved, and the result stays open
            // for another try.
            Log.v("Kazaf", "Put diabetes Fail");
            progressbar.setVisibility(View.GONE);
            return false;
        }

        @Override
        public void onRequestSuccess(DiabetesRiskApiInterface.PutDiabetesRiskRequest.Response result) {
            Log.v("Kazaf", "Put diabetes Success");
            progressbar.setVisibility(View.GONE);
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(HealthDiabetesResultActivity.this.getString(R.string.hm__dialog_save_success));
            builder.setPositiveButton(HealthDiabetesResultActivity.this.getString(R.string.common_dialog__done),
                    new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    finish();
                }
            });
            builder.show();

            // RESULT_OK is set as soon as the save succeeds, before the user taps Done. When
            // finish then runs, the questions screen sees it in onActivityResult and closes too.
            setResult(RESULT_OK);
        }
    }
}
