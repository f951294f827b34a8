/*
 * Labelled toggle that wraps a platform Switch from an inflated layout with two label TextViews
 * beside it. The checked state, the change listener and the plain tag are all forwarded to the
 * inner Switch, so the listener's buttonView carries the same tag as this view.
 */
package com.dradatro.onepass.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.sinodynamic.onepass.R;

public class CustomSwitchTwo extends FrameLayout {

	private String textOn = "";
	private String textOff = "";
	private View backtext_view;
	private TextView tv_on, tv_off;
	private Switch sw;
	
	public CustomSwitchTwo(Context context) {
		super(context);
		initView(context);
	}

	public CustomSwitchTwo(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Reads the same CustomSwitch attributes as CustomSwitch does; both must be set, because
		// toString is called on each.
		TypedArray typedArray = context.getTheme().obtainStyledAttributes(
				attrs, R.styleable.CustomSwitch, 0, 0);
		textOn = typedArray.getText(0).toString();
		textOff = typedArray.getText(1).toString();
		typedArray.recycle();
		initView(context);
		
		
	}

	public CustomSwitchTwo(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		TypedArray typedArray = context.obtainStyledAttributes(
				attrs, R.styleable.CustomSwitch, defStyleAttr, 0);
		textOn = typedArray.getText(0).toString();
		textOff = typedArray.getText(1).toString();
		typedArray.recycle();
		initView(context);
	}

	private void initView(Context context) {
		View v = inflate(context, R.layout.widget_custom_switchtwo, this);
		sw = (Switch) v.findViewById(R.id.sw);
		backtext_view = v.findViewById(R.id.backtext_view);
		tv_on = (TextView) v.findViewById(R.id.tv_on);
		tv_off = (TextView) v.findViewById(R.id.tv_off);
		tv_on.setText(textOn);
		tv_off.setText(textOff);
		// The Switch's own on and off texts are both set to one fixed string, while the visible
		// labels are tv_on and tv_off.
		sw.setTextOn("mmmmmm");
		sw.setTextOff("mmmmmm");
		
		sw.getThumbDrawable();
		
		// The listener field is already set here, because field initializers run before the
		// constructor body calls initView.
		sw.getViewTreeObserver().addOnGlobalLayoutListener(switchOnGlobalLayoutListener);
	}
	
	public boolean isChecked(){
		return sw.isChecked();
	}
	
	public String getTextOn(){
		return textOn;
	}
	
	public String getTextOff(){
		return textOff;
	}
	
	public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener){
		// The listener is attached to the inner Switch, so its first argument is that Switch, not
		// this view.
		sw.setOnCheckedChangeListener(onCheckedChangeListener);
	}
	
	public void setChecked(boolean isChecked){
		sw.setChecked(isChecked);
	}
	
	/**
	 * 设置view的tag
	 * @param tag An Object to tag the view with
	 */
	@Override
	public void setTag(Object tag) {
		super.setTag(tag);
		sw.setTag(tag);
	}
	
	ViewTreeObserver.OnGlobalLayoutListener switchOnGlobalLayoutListener = new  ViewTreeObserver.OnGlobalLayoutListener(){

		@Override
		public void onGlobalLayout() {
			// Runs on each global layout pass and only writes a verbose log line.
			Log.v("mesure", "comin2");
			
		}};
}
