/*
 * Base screen that shows a saved health result as a coloured card. onCreate installs a custom
 * action bar whose back button finishes the activity. It then hands the injected icon, title,
 * bottom button and learn-more image to the subclass to fill, and lets the subclass inflate its
 * result view into the container. Clicks on the bottom button and the learn-more image both reach
 * this activity's onClick, which routes them to two abstract handlers. setNewCardColor maps a
 * result word to a card background, and setExpand_resultData splits a response's paragraphs into a
 * title and a body.
 */
package com.dradatro.onepass.page.health.abstrackactivity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dradatro.onepass.abstractclass.AbstractHealthActivity;
import com.dradatro.onepass.customview.ExpandableTextView;
import com.dradatro.onepass.network.healthmanagement.BloodPressureApiInterface;
import com.sinodynamic.onepass.R;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_health_savereault_abstract)
public abstract class AbstractHealthSaveResultActivity extends AbstractHealthActivity implements View.OnClickListener {
    protected Context context;
    LayoutInflater layoutInflater;

    @InjectView(R.id.iv_card_icon)
    ImageView iv_card_icon;
    @InjectView(R.id.progressbar)
    protected ProgressBar progressbar;
    @InjectView(R.id.btn_bottom)
    Button btn_bottom;
    @InjectView(R.id.rr_saveresult_container)
    LinearLayout rr_saveresult_container;
    @InjectView(R.id.vg_background_container)
    LinearLayout vg_background_container;
    @InjectView(R.id.iv_learnmore)
    protected  ImageView iv_learnmore;
    @InjectView(com.fima.cardsui.R.id.title)
    TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here so subclasses can pass it wherever a Context is needed; it is null until
        // onCreate runs.
        context = this;
        layoutInflater = LayoutInflater.from(context);
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        LayoutInflater mInflater = LayoutInflater.from(this);
        View mCustomView = mInflater.inflate(R.layout.actionbar_layout, null);
        TextView mTitleTextView = (TextView) mCustomView.findViewById(com.fima.cardsui.R.id.title);
        ImageButton imageButtonBack = (ImageButton) mCustomView.findViewById(R.id.btn_back);

        mTitleTextView.setFocusable(true);
        mTitleTextView.requestFocus();
        mTitleTextView.setText(getString(R.string.health_management_passbook__title));
        mTitleTextView.setSelected(true);
        mActionBar.setCustomView(mCustomView);

        imageButtonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The subclass fills the injected views before listeners are attached, so any listener it
        // sets on btn_bottom or iv_learnmore here is replaced by this activity's handler.
        setIconAndTitleAndBottombtnName(iv_card_icon,title,btn_bottom,iv_learnmore);
        inflateCalculateView(layoutInflater, rr_saveresult_container);
        btn_bottom.setOnClickListener(this);
        iv_learnmore.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A click from any other view id falls through the switch without effect.
        switch (v.getId()){
            case R.id.iv_learnmore:
                btnLearnMoreOnclick();
                break;
            case R.id.btn_bottom:
                btnBottomOnclick();
                break;
        }
    }

    public abstract void setIconAndTitleAndBottombtnName(ImageView iv_card_icon, TextView title,Button btn_bottom,
                                                         ImageView iv_learnmore);

    public abstract void inflateCalculateView(LayoutInflater mInflater, LinearLayout rr_container);

    @Override
    public void setNewCardColor(String result) {
        // Matching is case-insensitive, so "red" and "Red" both give the red card. Any other word,
        // including an empty string, falls to the green background, and a null result throws a
        // NullPointerException.
        if (result.toUpperCase().equals("RED")) {
            newColor = R.drawable.background_card_red;
        } else if (result.toUpperCase().equals("GREEN")) {
            newColor = R.drawable.background_card_green;
        } else if (result.toUpperCase().equals("YELLOW")) {
            newColor = R.drawable.background_card_yellow;
        }else{
            newColor = R.drawable.background_card_green;
        }
        vg_background_container.setBackgroundResource(newColor);
    }
    public abstract  void btnLearnMoreOnclick();
    public abstract void btnBottomOnclick();
    /**
     * The first paragraph becomes the title and the rest become the body. For example,
     * ["A","B","C"] gives title "A" and content "B\nC", and a single paragraph gives an empty
     * body. An empty list hides the whole view instead.
     */
    protected void setExpand_resultData(BloodPressureApiInterface.CalBloodPressureRequest.Response response,ExpandableTextView expand_result_more) {
        if(response.paragraphs.size() > 0){
            expand_result_more.setTitleInfo(response.paragraphs.get(0));
            String recommendContent = "";
            for(int i= 1 ;i<response.paragraphs.size();i++){
                // A newline follows every paragraph except the last, so the body never ends with a
                // line break.
                if( i != response.paragraphs.size()-1){
                    recommendContent += response.paragraphs.get(i) + "\n";
                }else{
                    recommendContent += response.paragraphs.get(i);
                }
            }
            expand_result_more.setContentInfo(recommendContent);
        }else{
            expand_result_more.setVisibility(View.GONE);
        }
    }
}
