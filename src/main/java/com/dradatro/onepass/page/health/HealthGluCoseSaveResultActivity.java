/*
 * Shows the blood glucose result that arrives in the intent extras and lets the user save the
 * entered readings. The base activity calls inflateCalculateView with its container. That method
 * reads the "response", "request" and "time" extras, binds four parallel view arrays that share
 * one slot index per meal, and then calls intiPage to fill only the rows whose meal type appears
 * in the response. The bottom button asks for confirmation before saveGlucose copies the entered
 * readings into a save request stamped with the day from "time". On a successful save, a dialog
 * leads back to HealthPassbookActivity.
 */
package com.dradatro.onepass.page.health;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.customview.ExpandableTextView;
import com.dradatro.onepass.customview.ResultLevelView;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.network.healthmanagement.GlucoseApiInterface;
import com.dradatro.onepass.page.health.abstrackactivity.AbstractHealthSaveResultActivity;
import com.sinodynamic.onepass.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * 血糖
 */
public class HealthGluCoseSaveResultActivity extends AbstractHealthSaveResultActivity {

    /**
     * Server calculation result taken from the extras. colorZone sets the card colour, and data
     * holds one evaluated entry per meal type.
     */
    private GlucoseApiInterface.CalGlucoseRequest.Response response;
    /**
     * The readings the user entered, also taken from the extras. They supply the shown input
     * values and are copied again into the save request.
     */
    private GlucoseApiInterface.CalGlucoseRequest.Builder request;
    /**
     * The four arrays share one slot index: 0 before breakfast, 1 after breakfast, 2 before lunch,
     * 3 after lunch, 4 before dinner, 5 after dinner, 6 before bed. The findViewById order below
     * and the mealType routing in intiPage both depend on this mapping, so change them together.
     */
    private LinearLayout[] lly = new LinearLayout[7];
    private ResultLevelView[] resultLevelView = new ResultLevelView[7];
    private TextView[] tv_input  = new TextView[7];
    private ExpandableTextView[] tv_result = new ExpandableTextView[7];
    /**
     * A day string from the "time" extra, parsed with the pattern yyyyMMdd in saveGlucose.
     */
    private String dateTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void inflateCalculateView(LayoutInflater inflater, LinearLayout rr_container) {
        View view = inflater.inflate(R.layout.contentview_glucose_saveresult, null);
        rr_container.addView(view);

        // Both extras must be present, because intiPage dereferences response and request straight
        // away.
        response = (GlucoseApiInterface.CalGlucoseRequest.Response) getIntent().getSerializableExtra("response");
        request = (GlucoseApiInterface.CalGlucoseRequest.Builder) getIntent().getSerializableExtra("request");
        dateTime = getIntent().getStringExtra("time");

        lly[0] = (LinearLayout) view.findViewById(R.id.lly_before_breakfast);
        lly[1] = (LinearLayout) view.findViewById(R.id.lly_after_breakfast);
        lly[2] = (LinearLayout) view.findViewById(R.id.lly_before_lunch);
        lly[3] = (LinearLayout) view.findViewById(R.id.lly_after_lunch);
        lly[4] = (LinearLayout) view.findViewById(R.id.lly_before_dinner);
        lly[5] = (LinearLayout) view.findViewById(R.id.lly_after_dinner);
        lly[6] = (LinearLayout) view.findViewById(R.id.lly_before_bed);
        resultLevelView[0] = (ResultLevelView) view.findViewById(R.id.result_level_before_breakfast);
        resultLevelView[1] = (ResultLevelView) view.findViewById(R.id.result_level_after_breakfast);
        resultLevelView[2] = (ResultLevelView) view.findViewById(R.id.result_level_before_lunch);
        resultLevelView[3] = (ResultLevelView) view.findViewById(R.id.result_level_after_lunch);
        resultLevelView[4] = (ResultLevelView) view.findViewById(R.id.result_level_before_dinner);
        resultLevelView[5] = (ResultLevelView) view.findViewById(R.id.result_level_after_dinner);
        resultLevelView[6] = (ResultLevelView) view.findViewById(R.id.result_level_before_bed);
        //设置level
        for (int i = 0; i < resultLevelView.length; i++) {
            resultLevelView[i].setLevelOneText(getString(R.string.hm_bmi_result_normal));
            resultLevelView[i].setLevelTwoText(getString(R.string.stress_results_moderate));
        }
        tv_input[0] = (TextView) view.findViewById(R.id.tv_input_before_breakfast);
        tv_input[1] = (TextView) view.findViewById(R.id.tv_input_after_breakfast);
        tv_input[2] = (TextView) view.findViewById(R.id.tv_input_before_lunch);
        tv_input[3] = (TextView) view.findViewById(R.id.tv_input_after_lunch);
        tv_input[4] = (TextView) view.findViewById(R.id.tv_input_before_dinner);
        tv_input[5] = (TextView) view.findViewById(R.id.tv_input_after_dinner);
        tv_input[6] = (TextView) view.findViewById(R.id.tv_input_before_bed);
        tv_result[0] = (ExpandableTextView) view.findViewById(R.id.tv_before_breakfast);
        tv_result[1] = (ExpandableTextView) view.findViewById(R.id.tv_after_breakfast);
        tv_result[2] = (ExpandableTextView) view.findViewById(R.id.tv_before_lunch);
        tv_result[3] = (ExpandableTextView) view.findViewById(R.id.tv_after_lunch);
        tv_result[4] = (ExpandableTextView) view.findViewById(R.id.tv_before_dinner);
        tv_result[5] = (ExpandableTextView) view.findViewById(R.id.tv_after_dinner);
        tv_result[6] = (ExpandableTextView) view.findViewById(R.id.tv_before_bed);

        // Runs last because showResultItem indexes all four arrays, and every slot must be bound
        // by then.
        intiPage();
    }

    /**
     * Builds a map from type to entered level, then routes each response entry by mealType to its
     * slot. An entry with any other mealType is skipped, and a slot that no entry matches keeps
     * the visibility set in the layout.
     */
    private void intiPage(){
        setNewCardColor(response.colorZone);
        // If the same type appears twice, the later reading overwrites the earlier one in the map.
        HashMap<String,Float> map = new HashMap<>();
        for (int i = 0; i < request.glucoseTypeAndLevels.size(); i++) {
            map.put(request.glucoseTypeAndLevels.get(i).type,
                    request.glucoseTypeAndLevels.get(i).level);
        }
        int i = 0;
        // i indexes response.data, while the slot is passed separately; for example, data[0] with
        // mealType "AFTER_LUNCH" becomes showResultItem(map, 0, 3).
        for(;i < response.data.size();i++){
            if("BEFORE_BREAKFAST".equals(response.data.get(i).mealType)) {
                showResultItem(map,i,0);
            } else if("AFTER_BREAKFAST".equals(response.data.get(i).mealType)) {
                showResultItem(map,i,1);
            } else if("BEFORE_LUNCH".equals(response.data.get(i).mealType)) {
                showResultItem(map,i,2);
            } else if("AFTER_LUNCH".equals(response.data.get(i).mealType)) {
                showResultItem(map,i,3);
            } else if("BEFORE_BED".equals(response.data.get(i).mealType)) {
                showResultItem(map,i,6);
            } else if("BEFORE_DINNER".equals(response.data.get(i).mealType)) {
                showResultItem(map,i,4);
            } else if("AFTER_DINNER".equals(response.data.get(i).mealType)) {
                showResultItem(map,i,5);
            }
        }
    }

    /**
     * Reveals the row and its level bar. The feedback text is shown only when it is non-empty, so
     * an empty feedback leaves that view as the layout had it.
     */
    private void showResultItem(HashMap<String,Float> map,int i,int position){
        lly[position].setVisibility(View.VISIBLE);
        resultLevelView[position].setVisibility(View.VISIBLE);
        if(!TextUtils.isEmpty(response.data.get(i).feedback)){
            tv_result[position].setVisibility(View.VISIBLE);
            tv_result[position].setContentInfo(response.data.get(i).feedback);
        }
        // "AT_RISK" maps to moderate and "OVER" to high. Any other value, including null, falls
        // through to low.
        if("AT_RISK".equals(response.data.get(i).glucoseLeve)){
            resultLevelView[position].setLevel(ResultLevelView.RESULT_LEVEL_MODERATE);
        }else if("OVER".equals(response.data.get(i).glucoseLeve)){
            resultLevelView[position].setLevel(ResultLevelView.RESULT_LEVEL_HIGH);
        }else{
            resultLevelView[position].setLevel(ResultLevelView.RESULT_LEVEL_LOW);
        }
        // The shown value is the entered reading whose type string equals the response's mealType.
        // Concatenating with "" turns the Float into text, so 5.6f shows as "5.6".
        tv_input[position].setText(map.get(response.data.get(i).mealType)+"");
    }


    @Override
    public void setIconAndTitleAndBottombtnName(ImageView iv_card_icon, TextView title, Button btn_bottom, ImageView iv_learnmore) {
        title.setText(getString(R.string.hm_dashboard_bg));
        iv_card_icon.setImageResource(R.drawable.hm_dia_type_1);
        btn_bottom.setText(getString(R.string.healthmanager_save_result));
        // The learn-more icon is hidden, which is why btnLearnMoreOnclick does nothing.
        iv_learnmore.setVisibility(View.GONE);
    }

    /**
     * Saving happens only on Yes. No passes a null listener, so the dialog simply closes.
     */
    @Override
    public void btnBottomOnclick() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.hm__save_confirm));
        builder.setPositiveButton(getString(R.string.common_dialog__yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                saveGlucose();
            }
        });
        builder.setNegativeButton(getString(R.string.common_dialog__no),null);
        builder.show();
    }

    /**
     * The spinner shown here is hidden by SaveGlucoseRequestListener on either outcome. Each
     * reading is copied field by field because the save request uses its own nested item type.
     */
    private void saveGlucose() {
        progressbar.setVisibility(View.VISIBLE);
        GlucoseApiInterface.SaveGlucoseRequest.Builder  requestBuilder = new GlucoseApiInterface.SaveGlucoseRequest.Builder();
        requestBuilder.glucoseTypeAndLevels = new ArrayList<>();
        for (int i = 0; i < request.glucoseTypeAndLevels.size(); i++) {
            GlucoseApiInterface.SaveGlucoseRequest.Builder.GlucoseTypeAndLevel item = new GlucoseApiInterface.SaveGlucoseRequest.Builder.GlucoseTypeAndLevel();
            item.level = request.glucoseTypeAndLevels.get(i).level;
            item.type = request.glucoseTypeAndLevels.get(i).type;
            requestBuilder.glucoseTypeAndLevels.add(item);
        }
        try
        {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd'T'HHmmss");
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
            // dateTime holds only a day, so the formatted timestamp always carries a time part of
            // 000000.
            Date date = format.parse(dateTime);
            String time = formatter.format(date);
            SaveGlucoseRequestListener saveGlucoseRequestListener = new SaveGlucoseRequestListener();
            getSpiceManager().execute(requestBuilder.build(this,time),"put_glucose",
                    -1L, saveGlucoseRequestListener);

        }
        catch (ParseException e)
        {
            // If parsing fails, no request is sent and neither listener callback runs.
            e.printStackTrace();
        }
    }

    @Override
    public void btnLearnMoreOnclick() {

    }

    /**
     * Receives the save result. getContext returns this activity, which hosts the dialogs built
     * here.
     */
    private class SaveGlucoseRequestListener extends AbstractRequestListener<Void> {

        @Override
        public Context getContext() {
            return HealthGluCoseSaveResultActivity.this;
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            progressbar.setVisibility(View.GONE);
            return false;
        }

        @Override
        public void onRequestSuccess(Void result) {
            progressbar.setVisibility(View.GONE);

            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(getString(R.string.hm__dialog_save_success));
            builder.setPositiveButton(getString(R.string.common_dialog__done), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // FLAG_ACTIVITY_CLEAR_TOP finishes every activity above an existing
                    // HealthPassbookActivity in the task, including this one, and brings that
                    // instance forward.
                    Intent intent = new Intent(HealthGluCoseSaveResultActivity.this.context, HealthPassbookActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });
            builder.show();
        }
    }
}
