/*
 * Presents the stress questionnaire as a list of switches, one per entry in the
 * hm_stress__questions array, and keeps the numbers of the questions switched on in
 * stressPositiveIds. The calculate handler sends those ids in a CalStressRequest; on success the
 * response and ids go to HealthStressTessResultActivity, started with request code 0. When that
 * screen returns RESULT_OK after a successful save, this one finishes too.
 */
package com.dradatro.onepass.page.health;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.inject.Inject;
import com.dradatro.onepass.abstractclass.AbstractHealthActivity;
import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.abstractclass.RoboViewHolder;
import com.dradatro.onepass.customview.CustomSwitch;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.network.healthmanagement.StressApiInterface;
import com.sinodynamic.onepass.R;

import java.util.ArrayList;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_hm_stress_test_risk)
public class HealthStressTestRiskActivity extends AbstractHealthActivity {

    /**
     * 1-based question numbers switched on, in the order they were switched; shared by the row
     * listeners and calculateStress.
     */
    ArrayList<Integer> stressPositiveIds;

    String CardColor;

    /**
     * Used by the adapter to inflate question rows.
     */
    @Inject
    LayoutInflater layoutInflater;

    @InjectView(R.id.vg_background_container)
    protected View vg_background_container;
    @InjectView(com.fima.cardsui.R.id.title)
    TextView tv_title;
    @InjectView(R.id.iv_card_icon)
    ImageView iv_card_icon;
    @InjectView(R.id.progressbar)
    ProgressBar progressbar;

    @InjectView(R.id.vg_questionnaire)
    LinearLayout vg_questionnaire;
    @InjectView(R.id.listview)
    ListView listview;

    QuestionListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fields marked @InjectView are filled during super.onCreate, so they are only used after
        // it.
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        // Setting only DISPLAY_SHOW_CUSTOM replaces the other display options, so the bar shows
        // just the custom view set below.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        View mActionBarView = LayoutInflater.from(this).inflate(
                R.layout.actionbar_layout, null);

        // This local tv_title is the action bar title and shadows the injected card title field,
        // which is why the card title is reached through this.tv_title.
        TextView tv_title = (TextView) mActionBarView
                .findViewById(com.fima.cardsui.R.id.title);
        ImageButton btn_back = (ImageButton) mActionBarView
                .findViewById(R.id.btn_back);

        tv_title.setFocusable(true);
        tv_title.requestFocus();
        tv_title.setText(getString(R.string.health_management_passbook__title));
        // Selecting the title lets it scroll if its layout uses marquee ellipsizing.
        tv_title.setSelected(true);
        actionBar.setCustomView(mActionBarView);

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        vg_background_container.setBackgroundResource(R.drawable.background_card_blue);

        this.tv_title.setText(getString(R.string.health_management_passbook__card_title_stress));
        iv_card_icon
                .setImageResource(R.drawable.health_management_stress_test_icon);

        // Created before the adapter, because getView reads it to restore each switch.
        stressPositiveIds = new ArrayList<Integer>();
        // Resource 0 is never inflated: getView and getCount are overridden, and the adapter's own
        // item list stays empty.
        adapter = new QuestionListAdapter(this, 0);
        listview.setAdapter(adapter);

    }


    public class QuestionListAdapter extends ArrayAdapter<Object> {

        private Context mContext;
        String[] questionArray;

        /**
         * Constructor
         */
        public QuestionListAdapter(Context context, int resource) {
            super(context, resource);
            mContext = context;

            // Question texts are read once; their order fixes the numbering, the question at index
            // i having number i + 1.
            questionArray = mContext.getResources().getStringArray(R.array.hm_stress__questions);
        }

        @Override
        public int getCount() {
            // Row count comes from the string array, not from ArrayAdapter's items.
            return questionArray.length;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                // Rows are inflated only when no recycled view is offered; otherwise the old row
                // is rebound.
                view = layoutInflater.inflate(
                        R.layout.item_list_stress_questionnaire, parent, false);
            }
            // A new holder is made for every bind rather than kept in a view tag.
            QuestionViewHolder holder = new QuestionViewHolder(view);

            holder.tv_question.setText(String.format("%d. %s", position + 1, questionArray[position]));

            // Detaching the old listener first keeps setChecked from reporting the restored state
            // to a listener from the row this recycled view showed before.
            holder.switch_answer.setOnCheckedChangeListener(null);
            // For example, the row at position 2 is checked only when 3 is in the list.
            holder.switch_answer.setChecked(stressPositiveIds.contains(position + 1));
            // The tag carries the row position so the listener reads it from the view at the time
            // it fires.
            holder.switch_answer.setTag(position);
            holder.switch_answer
                    .setOnCheckedChangeListener(new CustomSwitch.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(View controller, boolean newState) {
                            int position = (Integer) controller.getTag();
                            if (newState) {
                                stressPositiveIds.add(position + 1);
                            } else {
                                // The Integer cast selects remove(Object); without it, unchecking
                                // question 3 would remove the element at index 3 instead of the
                                // value 3.
                                stressPositiveIds.remove((Integer) (position + 1));
                            }

                        }
                    });

            return view;
        }

        public class QuestionViewHolder extends RoboViewHolder {
            @InjectView(R.id.tv_question)
            public TextView tv_question;

            @InjectView(R.id.tv_on)
            public TextView tv_on;

            @InjectView(R.id.tv_off)
            public TextView tv_off;

            @InjectView(R.id.switch_answer)
            public CustomSwitch switch_answer;

            public QuestionViewHolder(View itemView) {
                super(itemView);
            }

        }

    }

    /**
     * Public with a single View parameter, the form an android:onClick layout attribute calls.
     */
    public void onClickCalculateButton(View view) {
        calculateStress();
    }

    ///////////////////////////////////////////////////////////////////////////
    // NetworkCall
    ///////////////////////////////////////////////////////////////////////////

    private void calculateStress() {
        progressbar.setVisibility(View.VISIBLE);
        StressApiInterface.CalStressRequest.Builder builder = new StressApiInterface.CalStressRequest.Builder();
        // An empty list is sent when no question was switched on.
        builder.stressPositiveIds = stressPositiveIds;
        getSpiceManager().execute(builder.build(this),
                "edit_user_info", -1L,
                new CalStressRequestListener());
    }


    private class CalStressRequestListener extends
            AbstractRequestListener<StressApiInterface.CalStressRequest.Response> {

        @Override
        public Context getContext() {
            return HealthStressTestRiskActivity.this;
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Kazaf", "Cal stress Fail");

            progressbar.setVisibility(View.GONE);
            return false;

        }

        @Override
        public void onRequestSuccess(
                StressApiInterface.CalStressRequest.Response result) {
            Log.v("Kazaf", "Cal stress Success");
            progressbar.setVisibility(View.GONE);

            Intent intent = new Intent(HealthStressTestRiskActivity.this, HealthStressTessResultActivity.class);
            // Uses the Serializable overload; the result screen reads it back with
            // getSerializableExtra.
            intent.putExtra("result", result);
            intent.putIntegerArrayListExtra("stressPositiveIds", stressPositiveIds);
            // Request code 0 is what onActivityResult checks.
            startActivityForResult(intent, 0);

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Backing out of the result screen without saving leaves the default RESULT_CANCELED, so
        // the questionnaire stays open with its answers.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }
}
