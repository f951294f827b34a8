/*
 * Two-option toggle built from an inflated layout with two label TextViews and two clickable
 * background TextViews. Clicking a background calls setChecked, which moves the thumb drawable
 * behind one side and notifies the listener. The label texts come from the CustomSwitch styled
 * attributes.
 */
package com.dradatro.onepass.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sinodynamic.onepass.R;

public class CustomSwitch extends FrameLayout {

	private String textOn = "";
	private String textOff = "";
	/**
	 * Starts false, but no thumb is drawn until setChecked is first called.
	 */
	private boolean isChecked = false;
	private View backtext_view;
	private TextView tv_on, tv_off, tv_on_bg, tv_off_bg;
	OnCheckedChangeListener onCheckedChangeListener;
	
	public CustomSwitch(Context context) {
		super(context);
		initView(context);
	}

	public CustomSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Both styled attributes must be present in XML, because toString is called on each result
		// of getText.
		TypedArray typedArray = context.getTheme().obtainStyledAttributes(
				attrs, R.styleable.CustomSwitch, 0, 0);
		// Index 0 becomes textOn and index 1 becomes textOff.
		textOn = typedArray.getText(0).toString();
		textOff = typedArray.getText(1).toString();
		typedArray.recycle();
		// initView runs after the texts are read so that the labels show them.
		initView(context);
	}

	public CustomSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		TypedArray typedArray = context.obtainStyledAttributes(
				attrs, R.styleable.CustomSwitch, defStyleAttr, 0);
		textOn = typedArray.getText(0).toString();
		textOff = typedArray.getText(1).toString();
		typedArray.recycle();
		initView(context);
	}

	private void initView(Context context) {
		View v = inflate(context, R.layout.widget_custom_switch, this);
		backtext_view = v.findViewById(R.id.backtext_view);
		tv_on = (TextView) v.findViewById(R.id.tv_on);
		tv_off = (TextView) v.findViewById(R.id.tv_off);
		
		tv_on_bg = (TextView) v.findViewById(R.id.tv_on_bg);
		tv_off_bg = (TextView) v.findViewById(R.id.tv_off_bg);
		tv_on.setText(textOn);
		tv_off.setText(textOff);
		
		// Tapping the on-side background unchecks the switch, and tapping the off-side background
		// checks it.
		tv_on_bg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				setChecked(false);
			}
		});
		tv_off_bg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setChecked(true);
			}
		});
	}
	
	public boolean isChecked(){
		return isChecked;
	}
	
	public String getTextOn(){
		return textOn;
	}
	
	public String getTextOff(){
		return textOff;
	}
	
	public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener){
		this.onCheckedChangeListener = onCheckedChangeListener;
	}
	
	public void setChecked(boolean isChecked){
		this.isChecked = isChecked;

		// Checked puts the thumb behind the off side; unchecked puts it behind the on side.
		if(isChecked){
			tv_off_bg.setBackgroundResource(R.drawable.hm_switch_thumb);
			tv_on_bg.setBackground(null);


		}else{

			tv_on_bg.setBackgroundResource(R.drawable.hm_switch_thumb);
			tv_off_bg.setBackground(null);
		}
		
		// The listener is called on every setChecked, including clicks and calls that leave the
		// state unchanged.
		if(onCheckedChangeListener!=null){
			onCheckedChangeListener.onCheckedChanged(this, isChecked);
		}

	}
	
	public static interface OnCheckedChangeListener{

		public void onCheckedChanged(View view,boolean isChecked);
	}

	/**
	 * 设置view的tag
	 * @param key  The key identifying the tag
	 * @param tag An Object to tag the view with
	 */
	@Override
	public void setTag(int key, Object tag) {
		super.setTag(key, tag);
		// The keyed tag is also stored as the plain tag, so getTag() returns the last value given
		// here.
		setTag(tag);
	}
	
}
