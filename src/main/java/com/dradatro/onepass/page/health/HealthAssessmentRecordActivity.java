/*
 * Shows a user's past health assessment results, one assessment type at a time. On creation it
 * fetches only the list of types and fills the spinner with them. It then preselects a position
 * from a stored preference value. Each spinner selection requests that type's records and adjusts
 * the column headers. A response is shown only if its type is still the one selected, and it
 * replaces the whole list. The adapter renders each record using the type selected at render time,
 * showing two value columns for obesity and one for all other types.
 */
package com.dradatro.onepass.page.health;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.abstractclass.AbstractSpiceActivity;
import com.dradatro.onepass.abstractclass.RoboViewHolder;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.model.healthmanagement.AssessmentObject;
import com.dradatro.onepass.network.healthmanagement.DashboardApiInterface;
import com.dradatro.onepass.util.SharePreferenceUtil;
import com.sinodynamic.onepass.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_assessment_record)
public class HealthAssessmentRecordActivity extends AbstractSpiceActivity {

    /**
     * Kept in the same order as the spinner entries, so spinner position i maps to
     * assessmentTypes.get(i); the selection listener, the stale-response check and getView all
     * index it this way.
     */
    DashboardApiInterface.GetDashboardAssessmentTypesRequest.Response.List assessmentTypes;
    /**
     * Records for the type currently displayed; replaced as a whole on each accepted response and
     * read by AssessmentListAdapter.
     */
    AssessmentObject.List assessments;

    AssessmentListAdapter adapter;

    @InjectView(R.id.listview) ListView listView;
    @InjectView(R.id.progressbar) ProgressBar progressbar;
    @InjectView(R.id.sp_assessment_type) Spinner sp_assessment_type;

    @InjectView(R.id.tv_column_one) TextView tv_column_one;
    @InjectView(R.id.tv_column_two) TextView tv_column_two;
    @InjectView(R.id.tv_column_three) TextView tv_column_three;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        // Records are not fetched here; the first records request comes from the spinner's
        // selection listener once the types have arrived.
        getAssessmentTypes();
    }

    private void getAssessmentTypes() {
        progressbar.setVisibility(View.VISIBLE);
        DashboardApiInterface.GetDashboardAssessmentTypesRequest.Builder builder = new DashboardApiInterface.GetDashboardAssessmentTypesRequest.Builder();
        getSpiceManager().execute(builder.build(HealthAssessmentRecordActivity.this), "getAssessmentTypes", -1L, new GetAssessmentTypesRequestListener());
    }

    /**
     * The unit is the assessment type id. It is part of the cache key, so each type's request has
     * its own key. It is also handed to the listener so that a late response for a type no longer
     * selected can be ignored.
     */
    private void getAssessmentResult(String unit) {
        progressbar.setVisibility(View.VISIBLE);
        DashboardApiInterface.GetDashboardAssessmentRequest.Builder builder = new DashboardApiInterface.GetDashboardAssessmentRequest.Builder();
        builder.unit = unit;
        getSpiceManager().execute(builder.build(HealthAssessmentRecordActivity.this), "getAssessmentResult" + unit, -1L, new GetAssessmentRequestListener(unit));
    }

    public void onBackButtonClicked(View v) {
        finish();
    }

    private class GetAssessmentTypesRequestListener extends AbstractRequestListener<DashboardApiInterface.GetDashboardAssessmentTypesRequest.Response.List> {

        @Override
        public Context getContext() {
            return HealthAssessmentRecordActivity.this;
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Devlog", "Get Assessment Types Fail");
            progressbar.setVisibility(View.GONE);
            return false;
        }

        @Override
        public void onRequestSuccess(DashboardApiInterface.GetDashboardAssessmentTypesRequest.Response.List result) {
            Log.v("Devlog", "Get Assessment Types Success");
            progressbar.setVisibility(View.GONE);

            // Stored before the selection listener is attached, because the listener and getView
            // index this list by spinner position.
            assessmentTypes = result;
            ArrayAdapter<String> serviceArrayAdapter = new ArrayAdapter<>(
                    HealthAssessmentRecordActivity.this,
                    android.R.layout.simple_spinner_item,
                    DashboardApiInterface.GetDashboardAssessmentTypesRequest.Response.getNameStringArrayList(result));
            serviceArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            sp_assessment_type.setAdapter(serviceArrayAdapter);

            // The stored value is mapped to fixed positions 0 to 4, so each value matches its type
            // only if the server lists the types in that order. Any value not listed selects
            // position 0.
            String welcome = SharePreferenceUtil.getStringDataByKe(HealthAssessmentRecordActivity.this, "HealthPassbook","");
            if ("OBESITY".equals(welcome)||"OBESITY"==(welcome)) {
                sp_assessment_type.setSelection(0);
            } else if ("DIABETES_RISK_TOOL".equals(welcome)||"DIABETES_RISK_TOOL"==(welcome)) {
                sp_assessment_type.setSelection(1);
            } else if ("HEART_DISEASE_RISK_TOOL".equals(welcome)||"HEART_DISEASE_RISK_TOOL"==(welcome)) {
                sp_assessment_type.setSelection(2);
            }  else if ("HEART_DISEASE_RISK_TOOLTWO".equals(welcome)||"HEART_DISEASE_RISK_TOOLTWO"==(welcome)) {
                sp_assessment_type.setSelection(3);
            }  else if ("STRESS_TEST_RISK".equals(welcome)||"STRESS_TEST_RISK"==(welcome)) {
                sp_assessment_type.setSelection(4);
            } else {
                sp_assessment_type.setSelection(0);
            }

            // Attached after the preselection; each reported selection starts a records request
            // and updates the headers.
            sp_assessment_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Every selection sends a new request, and its response replaces the whole
                    // list unless another type has been selected since.
                    getAssessmentResult(assessmentTypes.get(i).id);

                    // These header changes mirror the row layout in getView. Obesity shows column
                    // two, and column three is waist circumference. Other types hide column two
                    // and label column three by type id, falling back to points.
                    if (assessmentTypes.get(i).id.equals("OBESITY_ASSESSMENT")) {
                        tv_column_two.setVisibility(View.VISIBLE);
                        tv_column_three.setText(getString(R.string.hm_diabetes__waist_circumference));
                    } else {
                        tv_column_two.setVisibility(View.GONE);
                        if (assessmentTypes.get(i).id.equals("CARDIOVASCULAR_RISK_TOOL")) {
                            tv_column_three.setText(getString(R.string.hm_assessment__cardiovascular_risk_score));
                        } else if (assessmentTypes.get(i).id.equals("CORONARY_RISK_TOOL")) {
                            tv_column_three.setText(getString(R.string.hm_assessment__coronary_risk_score));
                        } else {
                            tv_column_three.setText(getString(R.string.hm_assessment__pts));
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }
    }

    private class GetAssessmentRequestListener extends AbstractRequestListener<AssessmentObject.List> {

        /**
         * Type id this request was made for, compared against the current selection when the
         * response arrives.
         */
        private final String unit;

        GetAssessmentRequestListener(String unit) {
            this.unit = unit;
        }

        @Override
        public Context getContext() {
            return HealthAssessmentRecordActivity.this;
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Devlog", "Get Assessment Result Fail");
            // Only the progress bar is hidden; the previously shown list stays in place.
            progressbar.setVisibility(View.GONE);
            return false;
        }

        @Override
        public void onRequestSuccess(AssessmentObject.List result) {
            Log.v("Devlog", "Get Assessment Result Success");
            // Drops responses for a type no longer selected. Example: the user selects type A,
            // then type B, and A's response arrives first. Its unit A differs from the selected id
            // B, so it returns early and leaves the progress bar for B's response to hide.
            if (!unit.equals(assessmentTypes.get(sp_assessment_type.getSelectedItemPosition()).id)) {
                return;
            }
            progressbar.setVisibility(View.GONE);

            assessments = result;
            // A new adapter is set each time, so the list view rebuilds from the replaced
            // assessments list.
            adapter = new AssessmentListAdapter();
            listView.setAdapter(adapter);
        }
    }

    /**
     * Reads assessments for the rows and checks the spinner selection while rendering, so rows
     * follow the selected type's layout.
     */
    public class AssessmentListAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return assessments.size();
        }

        @Override
        public Object getItem(int i) {
            return assessments.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            AssessmentViewHolder viewHolder;
            // A recycled row already carries its holder in the tag; only new rows are inflated and
            // get a holder.
            if (view == null) {
                view = LayoutInflater.from(HealthAssessmentRecordActivity.this).inflate(R.layout.item_list_assessment, viewGroup, false);
                viewHolder = new AssessmentViewHolder(view);
                view.setTag(viewHolder);
            } else {
                viewHolder = (AssessmentViewHolder) view.getTag();
            }

            AssessmentObject object = assessments.get(position);

            String trackDate = object.trackDate;
            try {
                // The stored date is an eight-digit year-month-day string. It is reformatted with
                // the localized pattern from resources, and if parsing fails the raw string is
                // shown unchanged.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
                Date date = formatter.parse(object.trackDate);
                formatter.applyPattern(getString(R.string.bu_appointment_record_detail__date_format));
                trackDate = formatter.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Obesity rows show the result and the additional value. Every other type hides column
            // two and shows only the result in column three.
            if (assessmentTypes.get(sp_assessment_type.getSelectedItemPosition()).id.equals("OBESITY_ASSESSMENT")) {
                viewHolder.tv_column_one.setText(trackDate);
                viewHolder.tv_column_two.setVisibility(View.VISIBLE);
                viewHolder.tv_column_two.setText(object.result+"");
                viewHolder.tv_column_three.setText(object.additionalValue+"");
            } else {
                viewHolder.tv_column_one.setText(trackDate);
                viewHolder.tv_column_two.setVisibility(View.GONE);
                // The cast drops any fraction, so a result of 12.8 is shown as 12.
                int result_int = (int) object.result;
                viewHolder.tv_column_three.setText(result_int+"");
            }

            return view;
        }
    }

    /**
     * Holds the three column views of a row, so getView looks them up only when it inflates a new
     * row.
     */
    public class AssessmentViewHolder extends RoboViewHolder {

        @InjectView(R.id.tv_column_one) TextView tv_column_one;
        @InjectView(R.id.tv_column_two) TextView tv_column_two;
        @InjectView(R.id.tv_column_three) TextView tv_column_three;

        public AssessmentViewHolder(View root) {
            super(root);
        }
    }

}
