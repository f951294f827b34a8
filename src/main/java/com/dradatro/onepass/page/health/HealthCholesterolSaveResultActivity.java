/*
 * Shows a calculated cholesterol assessment and lets the user save the readings it was built from.
 * The launching Intent supplies the result object, four raw reading strings and a time string.
 * onCreate gives the four level indicators their segment backgrounds and labels, then reveals and
 * fills each section whose type appears in the result. The overridden hooks inflate the content,
 * set the header and answer the bottom and learn-more buttons. Saving asks for confirmation, turns
 * the non-empty readings into typed float levels, sends them with the time through the spice
 * manager, and on success returns to the passbook screen.
 */
package com.dradatro.onepass.page.health;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.customview.CommonResultLevelView;
import com.dradatro.onepass.customview.ExpandableTextView;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.model.healthmanagement.CholesterolCaculateResultObject;
import com.dradatro.onepass.network.healthmanagement.CholesterolApiInterface;
import com.dradatro.onepass.network.healthmanagement.CholesterolApiInterface.SaveCholesterolRequest;
import com.dradatro.onepass.page.health.abstrackactivity.AbstractHealthSaveResultActivity;
import com.sinodynamic.onepass.R;

import java.util.ArrayList;
import java.util.List;

public class HealthCholesterolSaveResultActivity extends AbstractHealthSaveResultActivity {
    /**
     * Section containers, one per reading type; setItemVisible makes a section visible only when
     * the result list holds an entry of that type.
     */
    private LinearLayout ll_ldl;
    private LinearLayout ll_hdl;
    private LinearLayout ll_triglycerides;
    private LinearLayout ll_cholesterol;
    /**
     * Segmented level indicators: each gets its segment backgrounds and labels in onCreate, then
     * an indicator level from the entry's colour in setItemVisible.
     */
    private CommonResultLevelView common_result_level_ldl;
    private CommonResultLevelView common_result_level_hdl;
    private CommonResultLevelView common_result_level_triglycerides;
    private CommonResultLevelView common_result_level_cholesterol;
    private TextView tv_ldl;
    private TextView tv_hdl;
    private TextView tv_triglycerides;
    private TextView tv_total_cholesterol;
    /**
     * Expandable detail text per section, filled with the first paragraph of the matching result
     * entry.
     */
    private ExpandableTextView expand_result_more_ldl;
    private ExpandableTextView expand_result_more_hdl;
    private ExpandableTextView expand_result_more_triglycerides;
    private ExpandableTextView expand_result_more_cholesterol;

    /**
     * Result read from the "result" key of the Intent's "bundle" extra; setItemVisible and
     * btnLearnMoreOnclick both depend on it being non-null.
     */
    private CholesterolCaculateResultObject cholesterolCaculateResultObject;
    /**
     * Raw reading strings as entered, shown in the sections and parsed to floats on save; an empty
     * string means the reading is left out of the save request.
     */
    private String txt_ldl;
    private String txt_hdl;
    private String txt_triglycerides;
    private String txt_cholesterol;
    private String newSavedDate = "";
    /**
     * Time string from the "time" extra, passed unchanged when the save request is built.
     */
    private String dateTime = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The level views are used right after this call, so they must already be bound by
        // inflateCalculateView by then or the next lines would fail on null fields.
        super.onCreate(savedInstanceState);
        // Background and label lists are paired by index, so each segment's label sits on the
        // matching background: three segments for LDL, two for HDL.
        common_result_level_ldl.setColorAndText(setCommomResultViewLDLBackground(), setCommResultViewLDLText());
        common_result_level_hdl.setColorAndText(setCommomResultViewHDLBackground(), setCommResultViewHDLText());
        common_result_level_triglycerides.setColorAndText(setCommomResultViewTriglyceridesBackground(), setCommResultViewTriglyceridesText());
        common_result_level_cholesterol.setColorAndText(setCommomResultViewTotalCholesterolBackground(), setCommResultViewTotalCholesterolText());
        Intent intent = getIntent();
        cholesterolCaculateResultObject = (CholesterolCaculateResultObject) intent.getBundleExtra("bundle").get("result");
        txt_ldl = intent.getStringExtra("txt_ldl");
        txt_hdl = intent.getStringExtra("txt_hdl");
        txt_triglycerides = intent.getStringExtra("txt_triglycerides");
        txt_cholesterol = intent.getStringExtra("txt_cholesterol");

        dateTime = getIntent().getStringExtra("time");
        // setItemVisible needs the Intent values read above, since it copies the txt_ strings into
        // the sections.
        setNewCardColor(cholesterolCaculateResultObject.color);
        setItemVisible();
    }

    private void setItemVisible() {
        // Each entry is matched by its exact type string; an entry with any other type is ignored,
        // and a repeated type overwrites the same section.
        for (int i = 0; i < cholesterolCaculateResultObject.data.relust.size(); i++) {
            CholesterolCaculateResultObject.CholesterolCaculateResult cholesterolCaculateResult = cholesterolCaculateResultObject.data.relust.get(i);
            if (cholesterolCaculateResult.type.equals("LDL")) {
                tv_ldl.setText(txt_ldl);
                ll_ldl.setVisibility(View.VISIBLE);
                setCommonResultLevelLDL(cholesterolCaculateResult.color);
                // Only the first paragraph is shown; an entry with an empty paragraph list leaves
                // the expandable text unchanged.
                if (cholesterolCaculateResult.paragraphs.size() > 0)
                    expand_result_more_ldl.setContentInfo(cholesterolCaculateResult.paragraphs.get(0));
            } else if (cholesterolCaculateResult.type.equals("HDL")) {
                tv_hdl.setText(txt_hdl);
                ll_hdl.setVisibility(View.VISIBLE);
                setCommonResultLevelHDL(cholesterolCaculateResult.color);
                if (cholesterolCaculateResult.paragraphs.size() > 0)
                    expand_result_more_hdl.setContentInfo(cholesterolCaculateResult.paragraphs.get(0));
            } else if (cholesterolCaculateResult.type.equals("TRIGLYCERIDES")) {
                tv_triglycerides.setText(txt_triglycerides);
                ll_triglycerides.setVisibility(View.VISIBLE);
                setCommonResultLevelTriglycerides(cholesterolCaculateResult.color);
                if (cholesterolCaculateResult.paragraphs.size() > 0)
                    expand_result_more_triglycerides.setContentInfo(cholesterolCaculateResult.paragraphs.get(0));
            } else if (cholesterolCaculateResult.type.equals("CHOLESTEROL")) {
                tv_total_cholesterol.setText(txt_cholesterol);
                ll_cholesterol.setVisibility(View.VISIBLE);
                setCommonResultLevelTotalCholesterol(cholesterolCaculateResult.color);
                if (cholesterolCaculateResult.paragraphs.size() > 0)
                    expand_result_more_cholesterol.setContentInfo(cholesterolCaculateResult.paragraphs.get(0));
            }
        }
    }


    /**
     * Maps the entry's colour to one of three indicator levels, e.g. "YELLOW" selects
     * RESULT_LEVEL_MODERATE; any other colour leaves the indicator as it was.
     */
    private void setCommonResultLevelLDL(String color) {
        if (color.equals("GREEN")) {
            common_result_level_ldl.setIndicatorLevel(CommonResultLevelView.RESULT_LEVEL_LOW);
        } else if (color.equals("YELLOW")) {
            common_result_level_ldl.setIndicatorLevel(CommonResultLevelView.RESULT_LEVEL_MODERATE);
        } else if (color.equals("RED")) {
            common_result_level_ldl.setIndicatorLevel(CommonResultLevelView.RESULT_LEVEL_HIGH);
        }
    }

    /**
     * HDL uses a two-segment scale, so only "YELLOW" (quarter position) and "GREEN" (seventy-five
     * position) are handled and "RED" changes nothing.
     */
    private void setCommonResultLevelHDL(String color) {
        if (color.equals("YELLOW")) {
            common_result_level_hdl.setIndicatorLevel(CommonResultLevelView.RESULT_LEVEL_QUARTER);
        } else if (color.equals("GREEN")) {
            common_result_level_hdl.setIndicatorLevel(CommonResultLevelView.RESULT_LEVEL_SEVENTYFIVE);
        }
    }

    /**
     * Same three-way colour mapping as LDL, applied to the triglycerides indicator.
     */
    private void setCommonResultLevelTriglycerides(String color) {
        if (color.equals("GREEN")) {
            common_result_level_triglycerides.setIndicatorLevel(CommonResultLevelView.RESULT_LEVEL_LOW);
        } else if (color.equals("YELLOW")) {
            common_result_level_triglycerides.setIndicatorLevel(CommonResultLevelView.RESULT_LEVEL_MODERATE);
        } else if (color.equals("RED")) {
            common_result_level_triglycerides.setIndicatorLevel(CommonResultLevelView.RESULT_LEVEL_HIGH);
        }
    }

    /**
     * Same three-way colour mapping as LDL, applied to the total cholesterol indicator.
     */
    private void setCommonResultLevelTotalCholesterol(String color) {
        if (color.equals("GREEN")) {
            common_result_level_cholesterol.setIndicatorLevel(CommonResultLevelView.RESULT_LEVEL_LOW);
        } else if (color.equals("YELLOW")) {
            common_result_level_cholesterol.setIndicatorLevel(CommonResultLevelView.RESULT_LEVEL_MODERATE);
        } else if (color.equals("RED")) {
            common_result_level_cholesterol.setIndicatorLevel(CommonResultLevelView.RESULT_LEVEL_HIGH);
        }
    }


    /**
     * Three segment backgrounds: a left-rounded drawable, a plain colour resource for the middle
     * and a right-rounded drawable, so the list mixes drawable and colour IDs.
     */
    private List<Integer> setCommomResultViewLDLBackground() {
        List<Integer> list = new ArrayList<>();
        list.add(R.drawable.shape_left_corners);
        list.add(R.color.color_yellow_common_result_view);
        list.add(R.drawable.shape_right_corners);
        return list;
    }

    /**
     * Labels for the three LDL segments, in the same order as the backgrounds.
     */
    private List<String> setCommResultViewLDLText() {
        List<String> listText = new ArrayList<>();
        listText.add(getString(R.string.hm_cholesterol_saveresult_ldl_normal));
        listText.add(getString(R.string.hm_cholesterol_saveresult_ldl_borderline_high));
        listText.add(getString(R.string.hm_cholesterol_saveresult_ldl_high));
        return listText;
    }

    /**
     * Two rounded backgrounds for the two-segment HDL scale, yellow on the left and green on the
     * right.
     */
    private List<Integer> setCommomResultViewHDLBackground() {
        List<Integer> list = new ArrayList<>();
        list.add(R.drawable.background_yellow_left_corners);
        list.add(R.drawable.background_green_right_corners);
        return list;
    }

    /**
     * Two HDL labels matching the two backgrounds, with the yellow segment first.
     */
    private List<String> setCommResultViewHDLText() {
        List<String> listText = new ArrayList<>();
        listText.add(getString(R.string.hm_cholesterol_saveresult_hdl_undesirable));
        listText.add(getString(R.string.hm_cholesterol_saveresult_hdl_desirable));
        return listText;
    }

    /**
     * Same three-segment background layout as LDL.
     */
    private List<Integer> setCommomResultViewTriglyceridesBackground() {
        List<Integer> list = new ArrayList<>();
        list.add(R.drawable.shape_left_corners);
        list.add(R.color.color_yellow_common_result_view);
        list.add(R.drawable.shape_right_corners);
        return list;
    }

    /**
     * Reuses the three LDL label strings for the triglycerides segments.
     */
    private List<String> setCommResultViewTriglyceridesText() {
        List<String> listText = new ArrayList<>();
        listText.add(getString(R.string.hm_cholesterol_saveresult_ldl_normal));
        listText.add(getString(R.string.hm_cholesterol_saveresult_ldl_borderline_high));
        listText.add(getString(R.string.hm_cholesterol_saveresult_ldl_high));
        return listText;
    }

    /**
     * Same three-segment background layout as LDL.
     */
    private List<Integer> setCommomResultViewTotalCholesterolBackground() {
        List<Integer> list = new ArrayList<>();
        list.add(R.drawable.shape_left_corners);
        list.add(R.color.color_yellow_common_result_view);
        list.add(R.drawable.shape_right_corners);
        return list;
    }

    /**
     * Reuses the three LDL label strings for the total cholesterol segments.
     */
    private List<String> setCommResultViewTotalCholesterolText() {
        List<String> listText = new ArrayList<>();
        listText.add(getString(R.string.hm_cholesterol_saveresult_ldl_normal));
        listText.add(getString(R.string.hm_cholesterol_saveresult_ldl_borderline_high));
        listText.add(getString(R.string.hm_cholesterol_saveresult_ldl_high));
        return listText;
    }

    /**
     * Appends one typed level to the list passed in and returns that same list; callers rely only
     * on the append. Example: text "3.2" with type "LDL" adds an entry with level 3.2f and type
     * "LDL". Text that is not a number makes Float.parseFloat throw NumberFormatException.
     */
    private ArrayList<SaveCholesterolRequest.Builder.CholesterolTypeAndLevel> getListForSave(String text, String type, ArrayList<SaveCholesterolRequest.Builder.CholesterolTypeAndLevel> list) {
        CholesterolApiInterface.SaveCholesterolRequest.Builder.CholesterolTypeAndLevel cholesterolBody = new CholesterolApiInterface.SaveCholesterolRequest.Builder.CholesterolTypeAndLevel();
        cholesterolBody.level = Float.parseFloat(text);
        cholesterolBody.type = type;
        list.add(cholesterolBody);
        return list;
    }

    @Override
    public void inflateCalculateView(LayoutInflater inflater, LinearLayout rr_saveresult_container) {
        // Inflated with no parent, then attached to the container supplied by the caller at the
        // end of this method.
        View view = inflater.inflate(R.layout.contentview_cholesterol_saveresult, null);
        ll_ldl = (LinearLayout) view.findViewById(R.id.ll_ldl);
        ll_hdl = (LinearLayout) view.findViewById(R.id.ll_hdl);
        ll_triglycerides = (LinearLayout) view.findViewById(R.id.ll_triglycerides);
        ll_cholesterol = (LinearLayout) view.findViewById(R.id.ll_cholesterol);
        common_result_level_ldl = (CommonResultLevelView) view.findViewById(R.id.common_result_level_ldl);
        common_result_level_hdl = (CommonResultLevelView) view.findViewById(R.id.common_result_level_hdl);
        common_result_level_triglycerides = (CommonResultLevelView) view.findViewById(R.id.common_result_level_triglycerides);
        common_result_level_cholesterol = (CommonResultLevelView) view.findViewById(R.id.common_result_level_cholesterol);
        tv_ldl = (TextView) view.findViewById(R.id.tv_ldl);
        tv_hdl = (TextView) view.findViewById(R.id.tv_hdl);
        tv_triglycerides = (TextView) view.findViewById(R.id.tv_triglycerides);
        tv_total_cholesterol = (TextView) view.findViewById(R.id.tv_total_cholesterol);
        expand_result_more_ldl = (ExpandableTextView) view.findViewById(R.id.expand_result_more_ldl);
        expand_result_more_hdl = (ExpandableTextView) view.findViewById(R.id.expand_result_more_hdl);
        expand_result_more_triglycerides = (ExpandableTextView) view.findViewById(R.id.expand_result_more_triglycerides);
        expand_result_more_cholesterol = (ExpandableTextView) view.findViewById(R.id.expand_result_more_cholesterol);
        // Every widget field above is bound before this view is added, so the fields refer to the
        // attached content.
        rr_saveresult_container.addView(view);
    }

    @Override
    public void btnBottomOnclick() {
        // Nothing is sent until the user confirms; choosing No only closes the dialog.
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle(getString(R.string.hm__save_confirm));
        alert.setPositiveButton(getString(R.string.common_dialog__yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // The progress bar stays visible until one of the listener callbacks hides it.
                progressbar.setVisibility(View.VISIBLE);
                ArrayList<SaveCholesterolRequest.Builder.CholesterolTypeAndLevel> list = new ArrayList<>();
                // Readings are added in the fixed order LDL, HDL, TRIGLYCERIDES, CHOLESTEROL.
                // Example: txt_ldl "3.2", txt_hdl "" and the other two "1.5" give three entries
                // and no HDL entry.
                if (!txt_ldl.equals("")) {
                    getListForSave(txt_ldl, "LDL", list);
                }
                if (!txt_hdl.equals("")) {
                    getListForSave(txt_hdl, "HDL", list);
                }
                if (!txt_triglycerides.equals("")) {
                    getListForSave(txt_triglycerides, "TRIGLYCERIDES", list);
                }
                if (!txt_cholesterol.equals("")) {
                    getListForSave(txt_cholesterol, "CHOLESTEROL", list);
                }
                // The request runs with cache key "calculate_cholesterol" and duration -1L;
                // PutSaveRequestListener handles the outcome.
                getSpiceManager().execute(new SaveCholesterolRequest.Builder(list).build(context, dateTime), "calculate_cholesterol", -1L, new PutSaveRequestListener());
            }
        });

        alert.setNegativeButton(getString(R.string.common_dialog__no), null);
        alert.show();
    }

    @Override
    public void setIconAndTitleAndBottombtnName(ImageView iv_card_icon, TextView title, Button btn_bottom, ImageView iv_learnmore) {
        title.setText(getString(R.string.healthmanager_cholesterol_track));
        iv_card_icon.setImageResource(R.drawable.hm_dia_type_1);
        btn_bottom.setText(getString(R.string.healthmanager_save_result));
    }

    @Override
    public void btnLearnMoreOnclick() {
        // The learn-more screen opens only when the result carries one or two information texts;
        // zero or three or more makes the button do nothing.
        int intCholesterolCaculateResultObjectSize = cholesterolCaculateResultObject.data.information.size();
        if (intCholesterolCaculateResultObjectSize == 1 || intCholesterolCaculateResultObjectSize == 2) {
            Intent intent = new Intent(context, HealthLearnMoreActivity.class);
            if (intCholesterolCaculateResultObjectSize == 1) {
                // The texts go out as "text1" and, when there is a second one, "text2".
                intent.putExtra("text1", cholesterolCaculateResultObject.data.information.get(0));
            } else if (intCholesterolCaculateResultObjectSize == 2) {
                intent.putExtra("text1", cholesterolCaculateResultObject.data.information.get(0));
                intent.putExtra("text2", cholesterolCaculateResultObject.data.information.get(1));
            }
            startActivity(intent);
        }
    }

    /**
     * Save callbacks: both paths hide the progress bar shown when the user confirmed.
     */
    private class PutSaveRequestListener extends AbstractRequestListener<Void> {
        @Override
        public Context getContext() {
            return context;
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            // On failure no message is shown here; the return value of false is passed back to
            // AbstractRequestListener.
            Log.v("Robin", "Save assessment Fail");
            progressbar.setVisibility(View.GONE);
            return false;
        }

        @Override
        public void onRequestSuccess(Void result) {
            Log.v("Robin", "Save assessment Success");
            progressbar.setVisibility(View.GONE);
            // The success dialog is built on the listener's context, which is the activity's
            // context field.
            AlertDialog.Builder sucAlert = new AlertDialog.Builder(getContext());
            sucAlert.setTitle(getString(R.string.hm__dialog_save_success));
            sucAlert.setPositiveButton(getString(R.string.common_dialog__done), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    Intent intent = new Intent(context, HealthPassbookActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP removes activities stacked above an existing
                    // passbook instance in the task, so this result screen is closed on the way
                    // back.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });
            sucAlert.show();
        }
    }
}
