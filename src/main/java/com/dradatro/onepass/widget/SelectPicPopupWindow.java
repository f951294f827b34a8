package com.dradatro.onepass.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.sinodynamic.onepass.R;

/**
 * Bottom popup to choose a photo: from the gallery (R.id.RTake_pic) or with the camera
 * (R.id.RTake_new_pic). Both go to the listener given; cancel and a tap outside close it.
 */
public class SelectPicPopupWindow extends PopupWindow {

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		View menuView = LayoutInflater.from(context).inflate(R.layout.popup_select_pic, null);
		menuView.findViewById(R.id.RTake_pic).setOnClickListener(itemsOnClick);
		menuView.findViewById(R.id.RTake_new_pic).setOnClickListener(itemsOnClick);
		menuView.findViewById(R.id.RTake_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(menuView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0x80000000));
	}
}
