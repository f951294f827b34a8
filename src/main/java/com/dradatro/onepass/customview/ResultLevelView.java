/*
 * A view that inflates a layout holding a level SeekBar and three text labels and shows a result
 * level on them. setLevel moves the bar, and each label setter replaces the text of one label.
 */
package com.dradatro.onepass.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sinodynamic.onepass.R;

public class ResultLevelView extends RelativeLayout {
    /**
     * These fields are public and not final, so any caller can change their values at runtime.
     */
    public static int RESULT_LEVEL_LOW = 17 ;
    public static int RESULT_LEVEL_MODERATE = 50;
    public static int RESULT_LEVEL_HIGH = 83;

    private SeekBar seek_bar_level;
    private TextView tv_level_1;
    private TextView tv_level_2;
    private TextView tv_level_3;

    public ResultLevelView(Context context) {
        // Both short constructors chain to the three-argument one, so initView runs exactly once.
        this(context,null);
    }

    public ResultLevelView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ResultLevelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        View inflate = inflate(context, R.layout.result_level_view, this);
        seek_bar_level = (SeekBar) inflate.findViewById(R.id.seek_bar_level);
        tv_level_1 = (TextView) inflate.findViewById(R.id.tv_level_1);
        tv_level_2 = (TextView) inflate.findViewById(R.id.tv_level_2);
        tv_level_3 = (TextView) inflate.findViewById(R.id.tv_level_3);
    }

    /***
     * @param level the value of SeekBar to set
     */
    public void setLevel(int level){
        // ProgressBar clamps the given value to the bar's range.
        seek_bar_level.setProgress(level);
    }
    public void setLevelOneText(String level){
        tv_level_1.setText(level);
    }
    public void setLevelTwoText(String level){
        tv_level_2.setText(level);
    }
    public void setLevelThreeText(String level){
        tv_level_3.setText(level);
    }


}
