/*
 * Runs the stress questionnaire and shows its result on the same screen, switching between a
 * questionnaire group and a result group of views. Switches in the list, one per entry of the
 * health_management_stress__questions array, add or remove 1-based question numbers in
 * stressPositiveIds. Calculate sends them in a CalStressRequest; on success the listener fills the
 * donut, score, paragraphs and last-saved date, then swaps to the result group. From there, back
 * returns to the answers, and save, after confirmation, sends a PutStressRequest with the ids and
 * sets RESULT_OK on success without closing the screen.
 */
package com.dradatro.onepass.page.health;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.lzyzsd.circleprogress.DonutProgress;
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
import roboguice.util.Strings;

@ContentView(R.layout.activity_health_stress_test_risk)
public class HealthStressTestRiskActivity_old extends AbstractHealthActivity {

    /**
     * 1-based numbers of the questions switched on; read by the rows, cleared by reset and sent by
     * both requests.
     */
    ArrayList<Integer> stressPositiveIds;

    /**
     * Color of the last calculation response, assigned when a calculation succeeds.
     */
    String CardColor;

    @Inject
    LayoutInflater layoutInflater;

    @InjectView(com.fima.cardsui.R.id.title)
    TextView tv_title;
    @InjectView(R.id.iv_card_icon)
    ImageView iv_card_icon;
    @InjectView(R.id.progressbar)
    ProgressBar progressbar;

    @InjectView(R.id.vg_questionnaire)
    View vg_questionnaire;
    @InjectView(R.id.listview)
    ListView listview;
    @InjectView(R.id.vg_questionnaire_buttons)
    View vg_questionnaire_buttons;

    /**
     * Result group: donut, score text, joined paragraphs and last-saved time, hidden until a
     * calculation succeeds.
     */
    @InjectView(R.id.vg_result)
    View vg_result;
    @InjectView(R.id.point_progress)
    DonutProgress point_progress;
    @InjectView(R.id.tv_source)
    TextView tv_source;
    @InjectView(R.id.tv_result_desc)
    TextView tv_result_desc;
    @InjectView(R.id.tv_last_saved_time)
    TextView tv_last_saved_time;
    @InjectView(R.id.vg_result_buttons)
    View vg_result_buttons;

    QuestionListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The @InjectView fields are filled during super.onCreate, so nothing below may run before
        // it.
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        // Only the custom view is shown in the action bar, since this call replaces all other
        // display options.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        View mActionBarView = LayoutInflater.from(this).inflate(
                R.layout.actionbar_layout, null);

        // Local action bar title; it shadows the card title field, which is reached as
        // this.tv_title.
        TextView tv_title = (TextView) mActionBarView
                .findViewById(com.fima.cardsui.R.id.title);
        ImageButton btn_back = (ImageButton) mActionBarView
                .findViewById(R.id.btn_back);

        tv_title.setFocusable(true);
        tv_title.requestFocus();
        tv_title.setText(getString(R.string.health_management_passbook__title));
        tv_title.setSelected(true);
        actionBar.setCustomView(mActionBarView);

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        this.tv_title.setText(getString(R.string.health_management_passbook__card_title_stress));
        iv_card_icon
                .setImageResource(R.drawable.health_management_stress_test_icon);

        // Must exist before the adapter binds any row, since getView reads it.
        stressPositiveIds = new ArrayList<Integer>();
        // Resource 0 is never used; getView inflates rows itself and getCount is overridden.
        adapter = new QuestionListAdapter(this, 0);
        listview.setAdapter(adapter);

        // Starts on the questionnaire, with the result group hidden.
        showAndConfigQuestionnaire();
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

            // The question at index i is shown and sent as number i + 1.
            questionArray = mContext.getResources().getStringArray(R.array.health_management_stress__questions);
        }

        @Override
        public int getCount() {
            // The count comes from the string array; the ArrayAdapter's own item list stays empty.
            return questionArray.length;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = layoutInflater.inflate(
                        R.layout.item_list_stress_questionnaire, parent, false);
            }
            // A holder is created on every bind rather than being stored on the view.
            QuestionViewHolder holder = new QuestionViewHolder(view);

            holder.tv_question.setText(String.format("%d. %s", position + 1, questionArray[position]));

            // The previous listener is detached before restoring the checked state, so a recycled
            // view's old listener cannot be told about that state.
            holder.switch_answer.setOnCheckedChangeListener(null);
            // For example, the row at position 0 is checked only if 1 is in stressPositiveIds.
            holder.switch_answer.setChecked(stressPositiveIds.contains(position + 1));
            // Position goes in the tag so the listener reads the row the view currently belongs
            // to.
            holder.switch_answer.setTag(position);
            holder.switch_answer
                    .setOnCheckedChangeListener(new CustomSwitch.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(View controller, boolean newState) {
                            int position = (Integer) controller.getTag();
                            if (newState) {
                                stressPositiveIds.add(position + 1);
                            } else {
                                // Casting to Integer calls remove(Object); an int would call
                                // remove(int) and remove by index, so unchecking question 2 would
                                // drop whatever sits at index 2.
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

    //////////////////////////////////////////////////////////////////////////
    // View
    ///////////////////////////////////////////////////////////////////////////


    private void showAndConfigQuestionnaire() {
        // showAndConfigResult is the exact opposite, so exactly one of the two groups, with its
        // buttons, is visible at a time.
        vg_questionnaire.setVisibility(View.VISIBLE);
        vg_questionnaire_buttons.setVisibility(View.VISIBLE);

        vg_result.setVisibility(View.GONE);
        vg_result_buttons.setVisibility(View.GONE);
    }

    private void showAndConfigResult() {
        vg_questionnaire.setVisibility(View.GONE);
        vg_questionnaire_buttons.setVisibility(View.GONE);

        vg_result.setVisibility(View.VISIBLE);
        vg_result_buttons.setVisibility(View.VISIBLE);
    }

    ///////////////////////////////////////////////////////////////////////////
    // OnClick
    ///////////////////////////////////////////////////////////////////////////

    public void onClickCalculateButton(View view) {
        calculateStress();
    }

    public void onClickResetButton(View view) {
        // Clearing the ids alone leaves the rows on screen showing old states;
        // notifyDataSetChanged rebinds them through getView, which unchecks every switch.
        stressPositiveIds.clear();
        adapter.notifyDataSetChanged();
    }

    public void onClickBackButton(View view) {
        // Answers are kept, so the switches still show the previous choices.
        showAndConfigQuestionnaire();
    }


    public void onClickSaveButton(View view) {
        // saveStress runs only after Yes; No has no listener and just dismisses the dialog.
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

    ///////////////////////////////////////////////////////////////////////////
    // NetworkCall
    ///////////////////////////////////////////////////////////////////////////

    private void calculateStress() {
        // Made visible for the request; each listener callback hides it.
        progressbar.setVisibility(View.VISIBLE);
        StressApiInterface.CalStressRequest.Builder builder = new StressApiInterface.CalStressRequest.Builder();
        builder.stressPositiveIds = stressPositiveIds;
        // Both requests in this class use the same cache key string.
        getSpiceManager().execute(builder.build(this),
                "edit_user_info", -1L,
                new CalStressRequestListener());
    }

    private void saveStress() {
        progressbar.setVisibility(View.VISIBLE);
        StressApiInterface.PutStressRequest.Builder builder = new StressApiInterface.PutStressRequest.Builder();
        // Only the ids are set on the save request; no score is passed.
        builder.stressPositiveIds = stressPositiveIds;
        getSpiceManager().execute(builder.build(this),
                "edit_user_info", -1L,
                new PutStressRequestListener());
    }

    private class PutStressRequestListener extends
            AbstractRequestListener<StressApiInterface.PutStressRequest.Response> {

        @Override
        public Context getContext() {
            return HealthStressTestRiskActivity_old.this;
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
            // Called only once a save succeeds, after setNewCardColor set the color during
            // calculation.
            setNewColorAsDefaultCardColor();
            builder.setTitle(getString(R.string.hm__dialog_save_success));
            // Done only dismisses the dialog; the activity stays on the result view.
            builder.setPositiveButton(getString(R.string.common_dialog__done),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                        }
                    });
            builder.show();
            // RESULT_OK is reported to the caller whenever this activity later finishes.
            setResult(Activity.RESULT_OK);
        }

    }

    private class CalStressRequestListener extends
            AbstractRequestListener<StressApiInterface.CalStressRequest.Response> {

        @Override
        public Context getContext() {
            return HealthStressTestRiskActivity_old.this;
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

            // The raw score is mapped to a donut percentage on a 0 to 300 scale and capped: 150
            // gives 50, 100 gives 33.33 which the int cast truncates to 33, and 450 gives 150
            // which is clamped to 100.
            float myFloat = 300;
            float score = (((float) result.score) / myFloat) * 100;
            score = score > 100 ? 100 : score;
            point_progress.setProgress((int) score);

            tv_source.setText(result.score + "");
            // All paragraphs are shown, one per line, rather than the first alone.
            tv_result_desc.setText(Strings.join("\n", result.paragraphs));
            // lastSaved is optional; when it is null the label is left as it was.
            if (result.lastSaved != null) {
                // getFormatterDate is inherited; it is given the input pattern yyyyMMdd and an
                // output pattern from resources.
                tv_last_saved_time.setText(String
                        .format("%s: %s", getString(R.string.hm_dashboard__last_updated), getFormatterDate(
                                result.lastSaved, "yyyyMMdd",
                                getString(R.string.hm__date_formatter))));
            }
            // The card color is set from the response and kept in CardColor as well.
            setNewCardColor(result.color);
            CardColor = result.color;

            // The swap to the result group comes last, after every result view is filled.
            showAndConfigResult();

        }

    }
}
