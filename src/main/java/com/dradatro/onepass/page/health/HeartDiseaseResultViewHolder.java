/*
 * Holds the views of one heart disease result card: a title, a MaskView, a progress bar with its
 * percentage label, a description and a last-saved time. RoboGuice @InjectView binds each field by
 * its view id, and the constructor passes the card's root view to RoboViewHolder.
 */
package com.dradatro.onepass.page.health;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dradatro.onepass.abstractclass.RoboViewHolder;
import com.dradatro.onepass.customview.MaskView;
import com.sinodynamic.onepass.R;

import roboguice.inject.InjectView;

public class HeartDiseaseResultViewHolder extends RoboViewHolder {

    public HeartDiseaseResultViewHolder(View rootView) {
        super(rootView);
    }

    @InjectView(R.id.tv_result_title)
    TextView tv_result_title;

    @InjectView(R.id.maskView)
    MaskView maskView;

    @InjectView(R.id.progressbar)
    ProgressBar progressbar;

    @InjectView(R.id.tv_percentage_value)
    TextView tv_percentage_value;

    @InjectView(R.id.tv_result_desc)
    TextView tv_result_desc;

    @InjectView(R.id.tv_last_saved_time)
    TextView tv_last_saved_time;
}
