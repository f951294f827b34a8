/*
 * Holds the views of one doctor list row, injected by view id from the root view given to the
 * constructor. Callers fill the public fields directly. configGenderImage makes the gender toggle
 * visible and checks it only for the exact string MALE.
 */
package com.dradatro.onepass.page.common;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dradatro.onepass.abstractclass.RoboViewHolder;
import com.dradatro.onepass.customview.RoundedNetworkImageView;
import com.sinodynamic.onepass.R;

import roboguice.inject.InjectView;

public class DoctorViewHolder extends RoboViewHolder {

	@InjectView(R.id.niv_icon)
	public RoundedNetworkImageView niv_icon;
	@InjectView(R.id.tv_doctor_name)
	public TextView tv_doctor_name;
	@InjectView(R.id.tv_clinic_name)
	public TextView tv_clinic_name;
	@InjectView(R.id.tv_phone)
	public TextView tv_phone;
	@InjectView(R.id.tv_address)
	public TextView tv_address;
	@InjectView(R.id.tb_gender)
	public ToggleButton tb_gender;
	
	@InjectView(R.id.tb_star)
	public ToggleButton tb_star;

	@InjectView(R.id.iv_gp)
	public ImageView iv_gp;
	@InjectView(R.id.iv_sp)
	public ImageView iv_sp;
	@InjectView(R.id.iv_dental)
	public ImageView iv_dental;
	@InjectView(R.id.iv_health_check)
	public ImageView iv_health_check;
	@InjectView(R.id.iv_calendar)
	public ImageView iv_calendar;

	 
	public DoctorViewHolder(View root) {
		super(root);
	}

	/**
	 * Any other value, including lowercase male, leaves the toggle unchecked; a null gender throws
	 * NullPointerException from equals.
	 */
	public void configGenderImage(String gender) {
		 
		tb_gender.setVisibility(View.VISIBLE);
		if(gender.equals("MALE"))
			tb_gender.setChecked(true);
		else
			tb_gender.setChecked(false);
	}

}
