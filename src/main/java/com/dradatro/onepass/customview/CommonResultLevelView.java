/*
 * Compound layout that shows a seek bar over a row of coloured segments and a row of labels,
 * inflated from result_level_view_common. setColorAndText rebuilds both rows from parallel lists,
 * and setIndicatorLevel moves the seek bar.
 */
package com.dradatro.onepass.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sinodynamic.onepass.R;

import java.util.List;

public class CommonResultLevelView extends RelativeLayout {
	public static  int RESULT_LEVEL_LOW = 17;
	public static  int RESULT_LEVEL_TWELVE = 12;
	public static  int RESULT_LEVEL_THIRTYSEVEN = 37;
	public static  int RESULT_LEVEL_SIXTYTWO = 62;
	public static  int RESULT_LEVEL_EIGHTSEVEN = 87;
	public static  int RESULT_LEVEL_MODERATE = 50;
	public static  int RESULT_LEVEL_HIGH = 83;
	public static  int RESULT_LEVEL_QUARTER = 25;
	public static  int RESULT_LEVEL_ONE_TEN = 10;
	public static  int RESULT_LEVEL_HALF = 50;
	public static  int RESULT_LEVEL_THIRTY = 30;
	public static  int RESULT_LEVEL_SEVENTY = 70;
	public static  int RESULT_LEVEL_SEVENTYFIVE = 75;
	public static  int RESULT_LEVEL_NINETY = 90;
	private LinearLayout rll_bac_text;
	private LinearLayout rll_back_color;
	private Context mContext = null;
	private SeekBar seek_bar_level;
	/**
	 * Only this constructor inflates the layout; the other two delegate to it.
	 */
	public CommonResultLevelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}



	public CommonResultLevelView(Context context) {
		this(context, null);
	}

	public CommonResultLevelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}


	private void initView(Context context) {
		// Inflating with this as the root attaches the layout's children directly to this view.
		View v = View.inflate(context, R.layout.result_level_view_common, this);
		mContext = context;
		seek_bar_level = (SeekBar) v.findViewById(R.id.seek_bar_level);
		rll_back_color = (LinearLayout) v.findViewById(R.id.rll_back_color);
		rll_bac_text = (LinearLayout) v.findViewById(R.id.rll_back_text);
	}



	public void setIndicatorLevel(int resultPercent) {
		// SeekBar clamps the value to its own range.
		seek_bar_level.setProgress(resultPercent);
	}



	public void setColorAndText(List<Integer> mColorList, List<String> mTextList) {
		// Empty or mismatched lists leave the existing rows untouched.
		if((mColorList.size() <= 0) || (mColorList.size() != mTextList.size())){
			return;
		}
		rll_back_color.removeAllViews();
		rll_bac_text.removeAllViews();
		// One params object with weight 1.0 is shared by every child, so each of n entries takes
		// an equal 1/n share of its row. For example, three colours give three equal thirds, each
		// with its label centred over it.
		LinearLayout.LayoutParams param =new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,1.0f);
		for (int i = 0; i < mColorList.size(); i++) {
			View v = new View(mContext);
			// Entries in mColorList are drawable or colour resource ids, not colour values.
			v.setBackgroundResource(mColorList.get(i));
			v.setLayoutParams(param);
			rll_back_color.addView(v);

			TextView tv = new TextView(mContext);
			tv.setText(mTextList.get(i));
			tv.setTextColor(getResources().getColor(com.special.ResideMenu.R.color.white));

			tv.setGravity(Gravity.CENTER);
			tv.setLayoutParams(param);
			rll_bac_text.addView(tv);
		}
		invalidate();
	}


}
