/*
 * Base screen for a health calculator. onCreate replaces the action bar with a custom layout whose
 * back button finishes the activity. It then hands the injected icon, title and bottom button to
 * the subclass to label, lets the subclass inflate its form into rr_calculate_container, and sends
 * bottom-button taps to btnBottomOnclick. Subclasses supply only these three hooks, and the hooks
 * run after super.onCreate and after layoutInflater is set.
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
import com.sinodynamic.onepass.R;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_health_calculate_abstract)
public abstract class AbstractHealthCalculateActivity extends AbstractHealthActivity implements View.OnClickListener {

    @InjectView(R.id.iv_card_icon)
    ImageView iv_card_icon;

    @InjectView(R.id.title)
    TextView title;

    @InjectView(R.id.btn_bottom)
    Button btn_bottom;

    @InjectView(R.id.rr_calculate_container)
    LinearLayout rr_calculate_container;

    LayoutInflater layoutInflater;

    @InjectView(R.id.progressbar)
    protected ProgressBar progressbar;

    protected Context context;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        layoutInflater = LayoutInflater.from(context);
        ActionBar actionBar = getSupportActionBar();
        // Passing only DISPLAY_SHOW_CUSTOM clears the default title and home options, so the
        // inflated layout is the whole bar.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        View actionBarLayout = LayoutInflater.from(this).inflate(R.layout.actionbar_layout, null);
        TextView actionbar_title = (TextView) actionBarLayout.findViewById(R.id.title);
        ImageButton actionbar_btn_back = (ImageButton) actionBarLayout.findViewById(R.id.btn_back);
        actionbar_title.setFocusable(true);
        actionbar_title.requestFocus();
        actionbar_title.setText(getString(R.string.health_management_passbook__title));
        actionbar_title.setSelected(true);
        actionBar.setCustomView(actionBarLayout);
        actionbar_btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The hooks run in a fixed order: labels first, then the form, and the bottom listener is
        // attached last. inflateCalculateView receives the same inflater stored in layoutInflater.
        setIconAndTitleAndBottombtnName(iv_card_icon, title, btn_bottom);
        inflateCalculateView(layoutInflater, rr_calculate_container);
        btn_bottom.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the bottom button is routed here; any other id falls through the switch and does
        // nothing.
        switch (v.getId()) {
            case R.id.btn_bottom:
                btnBottomOnclick();
                break;
        }
    }

    /**
     * Sets a question row's clickability and its indicator image in one call. drawablesIg is a
     * drawable resource id, and the image is set whatever isClickable is.
     */
    protected void changeQuesUiStatus(LinearLayout lly_question, boolean isClickable, ImageView imageView, int drawablesIg) {
        lly_question.setClickable(isClickable);
        imageView.setImageResource(drawablesIg);
    }

    public abstract void setIconAndTitleAndBottombtnName(ImageView iv_card_icon, TextView title, Button btn_bottom);

    public abstract void inflateCalculateView(LayoutInflater layoutInflater, LinearLayout rr_calculate_container);

    public abstract void btnBottomOnclick();
}
