/*
 * Shows the result of a blood pressure calculation handed over by intent and lets the user save it
 * to the server. inflateCalculateView builds the result views and assigns the view fields, and
 * onCreate later fills them, so it must have run before the code after super.onCreate. onCreate
 * reads the result and time from the intent and pushes the colour, first paragraph, level and
 * readings into those views. The bottom button asks for confirmation and sends a put request; its
 * listener shows a success dialog whose Done returns to the passbook screen. The learn-more button
 * forwards the remaining paragraphs to another screen.
 */
package com.dradatro.onepass.page.health;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.customview.BloodProgressBar;
import com.dradatro.onepass.customview.CommonResultLevelView;
import com.dradatro.onepass.customview.ExpandableTextView;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.network.healthmanagement.BloodPressureApiInterface;
import com.dradatro.onepass.page.health.abstrackactivity.AbstractHealthSaveResultActivity;
import com.sinodynamic.onepass.R;

import java.util.ArrayList;
import java.util.List;

public class HealthBloodPressureSaveResultActivity extends AbstractHealthSaveResultActivity {
    /**
     * Set in onCreate and read later by the save and learn-more handlers, so both rely on onCreate
     * having run.
     */
    private BloodPressureApiInterface.CalBloodPressureRequest.Response result;
    /**
     * Taken from the "time" extra and passed unchanged to the put request builder when saving.
     */
    private String dateTime;
    //UI
    private ExpandableTextView expand_result_more;
    private BloodProgressBar heart_progress_bar;//血压png
    private CommonResultLevelView common_result_level;//进度条

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The result comes as a Serializable stored under "serializable" inside the "result"
        // bundle extra; both the bundle and the key must be present.
        result = (BloodPressureApiInterface.CalBloodPressureRequest.Response) getIntent().getBundleExtra("result")
                .get("serializable");
        dateTime = getIntent().getStringExtra("time");
        // The comparison ignores case, so "green" also hides the learn-more icon; INVISIBLE keeps
        // the icon's space in the layout.
        if(result.color.toUpperCase().equals("GREEN")){
            iv_learnmore.setVisibility(View.INVISIBLE);
        }
        setNewCardColor(result.color);
        // Only the first paragraph is shown here; paragraphs at index 1 and 2 are passed on by
        // btnLearnMoreOnclick.
        expand_result_more.setContentInfo(result.paragraphs.get(0));
        //common_result_level
        setCommonResultViewLevel(result.level);
        //heart_progress_bar
        Double  floatSystolic=(double)result.systolic;
        Double floatdiastolic=(double)result.diastolic;
        heart_progress_bar.setSystolicAndDiatolic(String.valueOf(floatSystolic.intValue()),String.valueOf(floatdiastolic.intValue()));
        setBloodProgressLevel(result.level, heart_progress_bar);
    }

    //自定义进度条背景
    private List<Integer> setCommonResultLevelViewBackground() {
        // One background per level band, ordered from low to severe to match the labels from
        // setCommResultText; the two ends use corner drawables and the middle three use plain
        // colour resources.
        List<Integer> listBackground = new ArrayList<>();
        listBackground.add(R.drawable.background_yellow_left_corners);//低血压
        listBackground.add(R.color.color_green_common_result_view);//正常
        listBackground.add(R.color.color_yellow_common_result_view);//轻微
        listBackground.add(R.color.color_ping_common_result_view);//中度
        listBackground.add(R.drawable.background_red_right_corners);//严重

        return listBackground;

    }

    /**
     * Labels in the same low-to-severe order as the backgrounds, so entry i of both lists
     * describes the same band.
     */
    private List<String> setCommResultText() {
        List<String> listText = new ArrayList<>();
        listText.add(getString(R.string.healthmanager_save_result_hypotension));
        listText.add(getString(R.string.healthmanager_save_result_normal));
        listText.add(getString(R.string.healthmanager_save_result_prehypertension));
        listText.add(getString(R.string.healthmanager_save_result_hypertension));
        listText.add(getString(R.string.healthmanager_save_result_severe_hypertension));
        return listText;
    }

    //设置进度条
    private void setCommonResultViewLevel(String level) {
        // Level strings are compared case-sensitively; a level other than these five leaves the
        // indicator where it was, and a null level throws.
        if (level.equals("LOW")) {//低血压
            common_result_level.setIndicatorLevel(CommonResultLevelView.RESULT_LEVEL_ONE_TEN);
        } else if (level.equals("NORMAL")) {//正常
            common_result_level.setIndicatorLevel(CommonResultLevelView.RESULT_LEVEL_THIRTY);
        } else if (level.equals("AT_RISK")) {//轻微
            common_result_level.setIndicatorLevel(CommonResultLevelView.RESULT_LEVEL_HALF);
        } else if (level.equals("HIGH")) {//中度
            common_result_level.setIndicatorLevel(CommonResultLevelView.RESULT_LEVEL_SEVENTY);
        } else if (level.equals("SEVERE")) {//重度
            common_result_level.setIndicatorLevel(CommonResultLevelView.RESULT_LEVEL_NINETY);
        }
    }

    //血压PNG
    private void setBloodProgressLevel(String level, BloodProgressBar heart_progress_bar) {
        // Progress grows with severity, from 10 for LOW to 35 for SEVERE, and each band gets its
        // own colour; an unmatched level leaves both progress and colour unchanged.
        if (level.equals("LOW")) {//低血压#F0DF37
            heart_progress_bar.setProgress(10);
            heart_progress_bar.setProgressColor(Color.parseColor("#F0DF37"));
        } else if (level.equals("NORMAL")) {//正常#59C028
            heart_progress_bar.setProgress(15);
            heart_progress_bar.setProgressColor(Color.parseColor("#59C028"));
        } else if (level.equals("AT_RISK")) {//轻微#FFEE28
            heart_progress_bar.setProgress(20);
            heart_progress_bar.setProgressColor(Color.parseColor("#FFEE28"));
        } else if (level.equals("HIGH")) {//中度#FF8587
            heart_progress_bar.setProgress(25);
            heart_progress_bar.setProgressColor(Color.parseColor("#FF8587"));
        } else if (level.equals("SEVERE")) {//重度#FF5353
            heart_progress_bar.setProgress(35);
            heart_progress_bar.setProgressColor(Color.parseColor("#FF5353"));
        }
    }

    @Override
    public void inflateCalculateView(LayoutInflater layoutInflater,
                                     LinearLayout rr_saveresult_container) {
        // Inflated without a parent, then attached to the container at the end of this method.
        View view = layoutInflater.inflate(R.layout.contentview_healthsaveresult, null);
        //初始化控件
        expand_result_more = (ExpandableTextView) view.findViewById(R.id.expand_result_more);
        heart_progress_bar = (BloodProgressBar) view.findViewById(R.id.heart_progress_bar);
        common_result_level = (CommonResultLevelView) view.findViewById(R.id.common_result_level);
        // The five band colours and labels are given to the level view once, at inflation, rather
        // than each time a level is set.
        common_result_level.setColorAndText(setCommonResultLevelViewBackground(),
                setCommResultText());
        rr_saveresult_container.addView(view);
    }

    //save保存数据到服务器
    @Override
    public void btnBottomOnclick() {
        // Nothing is sent until the user confirms; No just closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.hm__save_confirm));
        builder.setPositiveButton(getString(R.string.common_dialog__yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // This is the request builder and shadows the dialog builder of the enclosing
                // method.
                BloodPressureApiInterface.PutBloodPressureRequest.Builder builder = new BloodPressureApiInterface.PutBloodPressureRequest.Builder();
                // The readings are turned into floats through their string form, so 120 or 120.0
                // both give 120.0f.
                builder.systolic = Float.parseFloat(String.valueOf(result.systolic));
                builder.diastolic = Float.parseFloat(String.valueOf(result.diastolic));
                // The progress bar stays visible until the listener hides it on failure or
                // success.
                progressbar.setVisibility(View.VISIBLE);
                getSpiceManager().execute(builder.build(context,dateTime), "put_blood_pressure",
                        -1L, new PutBloodPressureRequestListener());
            }
        });
        builder.setNegativeButton(getString(R.string.common_dialog__no), null);
        builder.show();
    }

    @Override
    public void setIconAndTitleAndBottombtnName(ImageView iv_card_icon, TextView title,
                                                Button btn_bottom, ImageView iv_learnmore) {
        title.setText(getString(R.string.health_management_passbook__card_title_blood_pressure));//中间的标题
        iv_card_icon.setImageResource(R.drawable.health_management_blood_icon);//图片
        btn_bottom.setText(getString(R.string.healthmanager_save_result));
    }

    @Override
    public void btnLearnMoreOnclick() {
        // The extras depend on the paragraph count: with 2 paragraphs only text1 is set, with 3
        // both text1 and text2, and with 1 or more than 3 the screen opens with no extras.
        Intent intent = new Intent(context, HealthLearnMoreActivity.class);
        if(result.paragraphs.size()==2){
            intent.putExtra("text1", result.paragraphs.get(1));
        }else if(result.paragraphs.size()==3){
            intent.putExtra("text1", result.paragraphs.get(1));
            intent.putExtra("text2", result.paragraphs.get(2));
        }

        startActivity(intent);
    }

    private class PutBloodPressureRequestListener extends AbstractRequestListener<Void> {
        @Override
        public Context getContext() {
            return HealthBloodPressureSaveResultActivity.this.context;
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Kazaf", "Put Blood Pressure Fail");
            // On failure only the progress bar is hidden; the result screen and its save button
            // stay, so saving can be tried again.
            progressbar.setVisibility(View.GONE);
            return false;
        }

        @Override
        public void onRequestSuccess(Void result) {
            Log.v("Kazaf", "Put Blood Pressure Success");
            progressbar.setVisibility(View.GONE);
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(getString(R.string.hm__dialog_save_success));
            builder.setPositiveButton(getString(R.string.common_dialog__done), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // If a passbook activity is already in the task, FLAG_ACTIVITY_CLEAR_TOP
                    // finishes every activity above it, this result screen included.
                    Intent intent = new Intent(context, HealthPassbookActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });

            builder.show();
        }
    }

}
