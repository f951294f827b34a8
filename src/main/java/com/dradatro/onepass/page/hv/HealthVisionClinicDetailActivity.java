/*
 * Shows one clinic's details, opening hours and specialties, and starts the appointment, map and
 * star actions for it. onCreate replaces the action bar with a title and a back button and adjusts
 * views inherited from the base activity. Each onResume sends two requests through the spice
 * manager. The detail listener stores the result in clinicDetailObject and calls configView, and
 * the specialty listener rebuilds the medical professional tab. makeAppointment, getPhoneNumber,
 * onMapButtonClicked and onLikePartySuccess all read clinicDetailObject, so they need the detail
 * response to have arrived first.
 */
package com.dradatro.onepass.page.hv;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.inject.Inject;
import com.dradatro.onepass.Constants;
import com.dradatro.onepass.Utils;
import com.dradatro.onepass.abstractclass.AbstractBUDetailActivity;
import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.abstractclass.RoboViewHolder;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.model.thmd.THMDClinicDetailObject;
import com.dradatro.onepass.model.thmd.THMDDoctorListOfClinicObject;
import com.dradatro.onepass.model.thmd.THMDSpecialObject;
import com.dradatro.onepass.network.GeneralApiInterface;
import com.dradatro.onepass.network.HVApiInterface;
import com.dradatro.onepass.page.thmd.THMDAppointmentSelectDoctorActivity;
import com.dradatro.onepass.page.thmd.THMDClinicDetailMapActivity;
import com.sinodynamic.onepass.R;

import org.apache.commons.lang3.StringUtils;

import roboguice.inject.InjectView;
import roboguice.util.Strings;

public class HealthVisionClinicDetailActivity extends AbstractBUDetailActivity{
	
	/**
	 * Null until the clinic detail request succeeds, then replaced on every successful response.
	 */
	THMDClinicDetailObject clinicDetailObject;
	@Inject
	LayoutInflater inflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("aaaaaaa", "aa");
		Log.d("aaaaaaa", "bb");
		ActionBar actionbar = getSupportActionBar();
		actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		View view = LayoutInflater.from(this).inflate(R.layout.actionbar_layout, null);
        TextView tv_title = (TextView) view.findViewById(com.fima.cardsui.R.id.title);
        ImageButton btn_back = (ImageButton)view.findViewById(R.id.btn_back);
        tv_title.setFocusable(true);
        tv_title.requestFocus();
        tv_title.setText(getString(R.string.bu_clinic_detail__title));
        tv_title.setSelected(true); 
        actionbar.setCustomView(view);
        btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
        // Turns off the base activity's no-network dialog for this screen.
        isShowNoNetworkDialog = false;
		iv_image.setDefaultImageResId(R.drawable.hv_background);
		tv_office_hour.setVisibility(View.GONE);
		textView_hour_title.setText(getResources().getString(R.string.bu_clinic_detail__office_hour_title));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Shown here and hidden by the specialty listener on success or failure.
		progressbar_doctors_list.setVisibility(View.VISIBLE);
		// Both requests are sent again on every resume, so returning to the screen reloads the
		// detail and the specialties. Their responses can arrive in either order because each
		// listener updates a separate part of the screen.
		getSpiceManager().execute(new HVApiInterface.GetClinicDetailRequest.Builder(clinicId).build(this), "getClinicDetails", -1L, new GetClinicDetailRequestListener());
		getSpiceManager().execute(new HVApiInterface.GetSpecialtyListOfClinicReqeust.Builder(clinicId).build(this), "getSpecialDetails", -1L, new GetSpecialityListOfClinicRequestListener());
		Log.v("getspicemanager", clinicId);
	}
	
	private class GetClinicDetailRequestListener extends AbstractRequestListener<THMDClinicDetailObject> {

		@Override
		public Context getContext() {
			return HealthVisionClinicDetailActivity.this;
		}

		@Override
		public boolean onRequestFailure(RequestFailObject failObject) {
			Log.v("Anna", "Get doctor detail fail");
			progressbar.setVisibility(View.GONE);
			return false;
		}

		@Override
		public void onRequestSuccess(THMDClinicDetailObject result) {
			Log.v("Anna", "Get doctor detail Success");
			// This listener hides progressbar, not the doctors-list bar shown in onResume.
			progressbar.setVisibility(View.GONE);
			clinicDetailObject = result;
			configView();
		}
		
	}

	@Override
	public void makeAppointment() {
		// The whole clinic detail is passed to the next screen as JSON under
		// "appointmentParamJSON", together with the business unit type.
		Intent i = new Intent(HealthVisionClinicDetailActivity.this, THMDAppointmentSelectDoctorActivity.class);
		i.putExtra("buType", Constants.BUType.hv);
		i.putExtra("bu", "hv");
		i.putExtra("appointmentParamJSON", new Gson().toJson(clinicDetailObject));
		startActivity(i);
	}

	@Override
	public String getPhoneNumber() {
		return clinicDetailObject.phone;
	}

	@Override
	public void configView() {
		// Runs after every successful detail response, so each step must be safe to repeat.
		btn_medical_professional.setBackgroundResource(R.drawable.selector_green_white_button);
		btn_general_info.setBackgroundResource(R.drawable.selector_green_white_button);
		vg_information_buttons.setVisibility(View.VISIBLE);
		// Keeps the medical professional tab selected if the user chose it; otherwise general info
		// is marked selected, as on the first load.
		if(btn_medical_professional.isSelected()){
			btn_general_info.setSelected(false);
		}else{
			btn_general_info.setSelected(true);
		}
		
		tv_name.setText(clinicDetailObject.name);
		tv_clinic_location.setText(clinicDetailObject.address);
		tv_phone.setText(Utils.formatPhoneNumber(clinicDetailObject.phone));
		  // Cleared first so that a repeated call does not append a second copy of the
		  // opening-hour rows.
		  ll_opentime.removeAllViews();
		  if(clinicDetailObject.openingHours.size() > 0) {
		  	
		  	for(int i = 0; i < clinicDetailObject.openingHours.size(); i++){
		  		View item = LayoutInflater.from(this).inflate(R.layout.item_open_time, null);
		  		// Only rows after the first get a 30 px top margin, so with three entries the
		  		// first sits flush and the second and third are spaced from the row above.
		  		if(i != 0) {
		  				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		  				params.setMargins(0, 30, 0, 0);
		 					item.setLayoutParams(params);
		  				 				
		  		}
		 			ImageView iv_type = (ImageView) item.findViewById(R.id.iv_type);
		 			TextView tv_opentime =(TextView) item.findViewById(R.id.tv_opentime);
		 			// A service type id of "GP" gets the thmd_gp icon; any other id gets thmd_sp.
		 			if(clinicDetailObject.openingHours.get(i).serviceType.id.equals("GP")){
		 				
		 				iv_type.setImageResource(R.drawable.thmd_gp);
		 			}else{
		 				iv_type.setImageResource(R.drawable.thmd_sp);
		 			}
		 			// One entry can hold several lines, which are shown as one text block
		 			// separated by newlines.
		 			tv_opentime.setText(StringUtils.join(clinicDetailObject.openingHours.get(i).openingHours, "\n"));
		 			ll_opentime.addView(item);
		  		
		  	}
		  		
			}else{
				ll_opentime.setVisibility(View.GONE);
		  }
		  // INVISIBLE rather than GONE keeps the bottom bar's space in the layout when booking is
		  // not allowed.
		  vg_bottom_btn.setVisibility(allowBooking?View.VISIBLE:View.INVISIBLE);
	      if(allowBooking){
	      	text_one.setVisibility(View.GONE);
	      	
	      }else{
	          text_one.setVisibility(View.GONE);
	      }
	      vg_parent_container.setVisibility(View.VISIBLE);
	      
	      // The clinic object is stored as the toggle's tag, and the listener reads the id from it
	      // when sending the like request with the new checked state.
	      tb_star.setChecked(clinicDetailObject.starred);
				tb_star.setTag(clinicDetailObject);
				tb_star.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton toggle,
							boolean switchValue) {
						
						// Sets the inherited isChanged flag before the like request is sent.
						isChanged = true;
						getSpiceManager().execute(new GeneralApiInterface.LikePartyRequest.Builder("clinic", "hvec", ((THMDClinicDetailObject)toggle.getTag()).id, switchValue).build(HealthVisionClinicDetailActivity.this), "likeParty", -1L, new LikePartyListener());
						
					}
				});
				
				// The star is shown only to logged-in users.
				if(user.isLoggedIn()) {
				
					tb_star.setVisibility(View.VISIBLE);
					
				}else{
					
					tb_star.setVisibility(View.GONE);
					
				}
	}

	@Override
	public void onLikePartySuccess(boolean isLike) {
		// Keeps the local copy in step with the server, so later map and appointment JSON carry
		// the current starred value.
		clinicDetailObject.starred = isLike;
	}

	@Override
	public void onMapButtonClicked(View view) {
		Intent i = new Intent(this, THMDClinicDetailMapActivity.class);
		i.putExtra("clinicJson", new Gson().toJson(clinicDetailObject) );
		startActivity(i);
	}
	
	 
	THMDDoctorListOfClinicObject.List doctorListObject;

	  
	THMDSpecialObject specialityList;
	
	
	
	/**
	 * Switches to the general info tab by swapping container visibility and the selected state of
	 * the two tab buttons.
	 */
	public void onClickGeneralInfoButton(View v) {

		vg_medical_professional_container.setVisibility(View.GONE);
		vg_general_info_container.setVisibility(View.VISIBLE);
		btn_general_info.setSelected(true);
		btn_medical_professional.setSelected(false);
		vg_bottom_btn.setVisibility(allowBooking?View.VISIBLE:View.INVISIBLE);
	      if(allowBooking){
	      	text_one.setVisibility(View.GONE);
	      	
	      }else{
	          text_one.setVisibility(View.GONE);
	      }

	}
	

	/**
	 * Mirrors onClickGeneralInfoButton for the medical professional tab.
	 */
	public void onClickMedicalProfessionalButton(View v) {

		vg_general_info_container.setVisibility(View.GONE);
		vg_medical_professional_container.setVisibility(View.VISIBLE);
		btn_general_info.setSelected(false);
		btn_medical_professional.setSelected(true);
		vg_bottom_btn.setVisibility(allowBooking?View.VISIBLE:View.INVISIBLE);
		text_one.setVisibility(View.GONE);
	}
	 private class GetSpecialityListOfClinicRequestListener extends AbstractRequestListener<THMDSpecialObject> {

			@Override
			public Context getContext() {
				return HealthVisionClinicDetailActivity.this;
			}

			@Override
			public boolean onRequestFailure(RequestFailObject failObject) {
				Log.v("Anna", "Get specialty list fail");
				progressbar_doctors_list.setVisibility(View.GONE);
				return false;
			}

			@Override
			public void onRequestSuccess(THMDSpecialObject result) {
				Log.v("Anna", "Get specialty list Success");
				progressbar_doctors_list.setVisibility(View.GONE);
				// The container is emptied before one row is added, so repeated resumes still show
				// a single row.
				specialityList = result;
				((LinearLayout)vg_medical_professional_container).removeAllViews();
				
					View view = inflater.inflate(R.layout.item_list_thmd_doctor, null, false);
					THMDDoctorViewHolder holder = new THMDDoctorViewHolder(view);
					holder.iv_service_type.setVisibility(View.VISIBLE);
					holder.iv_service_type.setVisibility(View.GONE);
					
					// The services are joined with blank lines between entries under the specialty
					// service heading; the specialities below are joined the same way under the
					// specialists heading.
					holder.tv_service.setText(getString(R.string.thmd_specialty_service)+"\n");
					holder.tv_service_list.setText(Strings.join("\n\n", specialityList.services));
					
					holder.tv_service_type.setText(getString(R.string.bu_appointment_record_list__specialists)+"\n");
					holder.tv_doctor_list.setText(Strings.join("\n\n", result.speciality));
				
					((LinearLayout)vg_medical_professional_container).addView(view);
				
			}
			
		}
	 /**
	  * Holds the views of one inflated item_list_thmd_doctor row, looked up by the ids in the
	  * annotations.
	  */
	 public class THMDDoctorViewHolder extends RoboViewHolder {
			
			@InjectView(R.id.iv_service_type) ImageView iv_service_type;
			
			@InjectView(R.id.tv_service_type) public TextView tv_service_type;
			@InjectView(R.id.tv_service) public TextView tv_service;
		 	@InjectView(R.id.tv_service_list) public TextView tv_service_list;
			@InjectView(R.id.tv_doctor_list) public TextView tv_doctor_list;
		
			public THMDDoctorViewHolder(View root) {
				super(root);
			}
		}

	
	

}
