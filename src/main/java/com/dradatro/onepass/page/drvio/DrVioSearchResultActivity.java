/*
 * Shows one search result list of doctors followed by clinics, both taken from a single response
 * object. getAdapter builds the adapter and starts the search request. The request listener stores
 * the response in objectsList, and the adapter reads that field directly for its count, items and
 * rows. Tapping a row opens a doctor or clinic detail screen for a result, and a RESULT_OK return
 * runs the same search again. The star toggle on each row updates the model at once and sends a
 * like request; LikePartyListener puts the old value back if that request fails.
 */
package com.dradatro.onepass.page.drvio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ListAdapter;

import com.dradatro.onepass.Utils;
import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.abstractclass.AbstractSearchResultActivity;
import com.dradatro.onepass.model.drvio.DrVioDoctorAndClinicResponseObject;
import com.dradatro.onepass.model.drvio.DrVioDoctorObject;
import com.dradatro.onepass.model.general.BaseClinicObject;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.network.DrVioApiInterface;
import com.dradatro.onepass.network.GeneralApiInterface;
import com.dradatro.onepass.page.common.DoctorViewHolder;
import com.sinodynamic.onepass.R;

public class DrVioSearchResultActivity extends AbstractSearchResultActivity {
	/**
	 * Request code passed when starting either detail screen, so onActivityResult can tell those
	 * returns apart from others.
	 */
	public static final int REQUEST_DETAIL = 12876;
	
	SearchResultListAdapter adapter;
	
	/**
	 * Latest search response, replaced as a whole on each success. It stays null until the first
	 * response arrives, and getCount treats null as an empty list.
	 */
	DrVioDoctorAndClinicResponseObject objectsList;
	
	@Override
	protected ListAdapter getAdapter() {
		// The adapter must exist before the request starts, because the success listener calls
		// notifyDataSetChanged on it. Resource 0 is never used for inflation, since getView
		// inflates item_list_doctor itself.
		adapter = new SearchResultListAdapter(this,0);
    	getSpiceManager().execute( 
    			new DrVioApiInterface.GetSearchResultRequest.Builder(searchString)
    			.build(this),"getSearchResultList",
    			-1L,
    			new GetSearchResultRequestListener());
		return adapter;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK return from a detail screen reloads the list. The progress bar is shown
		// again here because both listener callbacks hide it.
		if (requestCode == REQUEST_DETAIL && resultCode == Activity.RESULT_OK) {
			progressbar.setVisibility(View.VISIBLE);
			getSpiceManager().execute( 
					new DrVioApiInterface.GetSearchResultRequest.Builder(searchString)
					.build(this),"getSearchResultList",
					-1L,
					new GetSearchResultRequestListener());
		}
	}
	
	private class GetSearchResultRequestListener extends AbstractRequestListener<DrVioDoctorAndClinicResponseObject> {

		@Override
		public Context getContext() {
			return DrVioSearchResultActivity.this;
		}
		
		@Override
		public boolean onRequestFailure(RequestFailObject failObject) {
			Log.v("devA","Get search result list fail");
			progressbar.setVisibility(View.GONE);
			return false;
		}
		
		@Override
		public void onRequestSuccess(DrVioDoctorAndClinicResponseObject result) {
			Log.v("devA","Get search result list Success");
			progressbar.setVisibility(View.GONE);
			// Swapping the response and then notifying makes getCount and getItem read the new
			// lists on the next layout pass.
			objectsList = result;
			adapter.notifyDataSetChanged();
			// The empty view is attached only after a response, so the empty placeholder does not
			// appear while the first load is still running.
			listView.setEmptyView(empty);
		}
	}
	
	public class SearchResultListAdapter extends ArrayAdapter<Object>{

		public SearchResultListAdapter(Context context, int resource) {
			super(context, resource);
		}
		
		@Override
		public int getCount() {
			// Count is doctors plus clinics, and a null list counts as 0. For example, 3 doctors
			// and 2 clinics give 5 rows, and a null objectsList gives 0.
			return objectsList != null ? (objectsList.doctors == null ? 0 : objectsList.doctors.size())
										+ (objectsList.clinics== null ? 0 : objectsList.clinics.size()):0;
		}

		@Override
		public Object getItem(int position) {
			// Doctors take the first positions and clinics take the rest, shifted by the doctor
			// count. With 3 doctors, position 4 maps to clinics.get(1). When doctors is null, the
			// position indexes clinics directly.
			return objectsList.doctors == null ? objectsList.clinics.get(position)
						: position < objectsList.doctors.size() ? objectsList.doctors.get(position)
						: objectsList.clinics.get(position - objectsList.doctors.size());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row may have shown the other kind of item. Each branch therefore sets the
			// visibility of the calendar, clinic-name, health-check and star views again.
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.item_list_doctor, parent, false);
			}
			
			if (getItem(position) instanceof DrVioDoctorObject) {
				final DrVioDoctorObject doctor = (DrVioDoctorObject)getItem(position);
				
				DoctorViewHolder holder = new DoctorViewHolder(convertView); 				
		    	holder.iv_calendar.setVisibility(doctor.hasAppointment ? View.VISIBLE :View.INVISIBLE);
				holder.tv_doctor_name.setText(doctor.name);			
				holder.tv_clinic_name.setVisibility(View.VISIBLE);
				holder.tv_clinic_name.setText(doctor.clinicName);
				holder.tv_address.setText(doctor.address);
				holder.tv_phone.setText(getString(R.string.bu_clinic_detail__tel_title)+" "+Utils.formatPhoneNumber(doctor.phone));
				holder.configGenderImage(doctor.gender);
				holder.iv_health_check.setVisibility(View.INVISIBLE);
				// The click listener reads the model back from the view tag instead of the local
				// variable.
				convertView.setTag(doctor);
				convertView.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View clickedView) {	 
						Intent intent = new Intent(DrVioSearchResultActivity.this,DrVioDoctorDetailActivity.class);
						intent.putExtra("buId", 3);
						intent.putExtra("doctorId", ((DrVioDoctorObject)clickedView.getTag()).id);
						intent.putExtra("clinicId", ((DrVioDoctorObject)clickedView.getTag()).clinicId);
						// Starting with REQUEST_DETAIL lets a RESULT_OK return from the detail
						// screen reload the list.
						startActivityForResult(intent, REQUEST_DETAIL);
					}});
				
				
				// The old listener is removed before setChecked. Otherwise, restoring the checked
				// state on a recycled row would fire the previous row's listener and send an
				// unwanted like request.
				holder.tb_star.setOnCheckedChangeListener(null);
				holder.tb_star.setChecked(doctor.starred);
				holder.tb_star.setTag(doctor);
				holder.tb_star.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						((DrVioDoctorObject)buttonView.getTag()).starred = isChecked;
						getSpiceManager().execute( 
								new GeneralApiInterface.LikePartyRequest.Builder("specialist","drvio",
										((DrVioDoctorObject)buttonView.getTag()).id,isChecked)
								.build(DrVioSearchResultActivity.this),"likeParty",
								-1L,
								new LikePartyListener(buttonView.getTag(), isChecked));
					}});
				// The star toggle is hidden when no user is logged in, so likes can be sent only
				// by a logged-in user.
				if (user.isLoggedIn())
					holder.tb_star.setVisibility(View.VISIBLE);
				else
					holder.tb_star.setVisibility(View.GONE);
			}
			else {
				// Any item that is not a DrVioDoctorObject is cast to BaseClinicObject.
				final BaseClinicObject clinic = (BaseClinicObject)getItem(position);
				
				DoctorViewHolder holder = new DoctorViewHolder(convertView); 				
		    	holder.iv_calendar.setVisibility(View.GONE);
				holder.tv_doctor_name.setText(clinic.name);			
				holder.tv_clinic_name.setVisibility(View.GONE);
				holder.tv_address.setText(clinic.address);
				holder.tv_phone.setText(getString(R.string.bu_clinic_detail__tel_title)+" "+Utils.formatPhoneNumber(clinic.phone));
				// Clinic rows hide the gender icon and show the health-check icon, the opposite of
				// doctor rows.
				holder.tb_gender.setVisibility(View.INVISIBLE);
				holder.iv_health_check.setVisibility(View.VISIBLE);
				convertView.setTag(clinic);
				convertView.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {	 
						Intent intent = new Intent(DrVioSearchResultActivity.this,DrVioClinicDetailActivity.class);
						intent.putExtra("buId", 3);
						intent.putExtra("allowBooking", ((BaseClinicObject)v.getTag()).allowBooking);
						intent.putExtra("clinicId", ((BaseClinicObject)v.getTag()).id);
						startActivityForResult(intent, REQUEST_DETAIL);
					}});
				
				holder.tb_star.setOnCheckedChangeListener(null);
				holder.tb_star.setChecked(clinic.starred);
				holder.tb_star.setTag(clinic);
				holder.tb_star.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						((BaseClinicObject)buttonView.getTag()).starred = isChecked;
						getSpiceManager().execute( 
								new GeneralApiInterface.LikePartyRequest.Builder("clinic","drvio",
										((BaseClinicObject)buttonView.getTag()).id,isChecked)
								.build(DrVioSearchResultActivity.this),"likeParty",
								-1L,
								new LikePartyListener(buttonView.getTag(), isChecked));
					}});
				if (user.isLoggedIn())
					holder.tb_star.setVisibility(View.VISIBLE);
				else
					holder.tb_star.setVisibility(View.GONE);
			}
		
			return convertView;
		}
	}
	

	/**
	 * Handles the reply to one star toggle. It remembers the toggled model object and the state
	 * that was sent, so a failure can set the flag back to its old value.
	 */
	private class LikePartyListener extends AbstractRequestListener<GeneralApiInterface.LikePartyRequest.Response> {
		private final Object target;
		private final boolean starred;

		LikePartyListener(Object target, boolean starred) {
			this.target = target;
			this.starred = starred;
		}

		@Override
		public Context getContext() {
			return DrVioSearchResultActivity.this;
		}
		
		@Override
		public boolean onRequestFailure(RequestFailObject failObject) {
			Log.v("devA","like party fail");
			if (target instanceof DrVioDoctorObject)
				((DrVioDoctorObject)target).starred = !starred;
			else if (target instanceof BaseClinicObject)
				((BaseClinicObject)target).starred = !starred;
			// Rebinding redraws the toggle with the restored flag. The listener is cleared before
			// setChecked in getView, so this redraw sends no second like request.
			adapter.notifyDataSetChanged();
			return false;
		}
		
		@Override
		public void onRequestSuccess(GeneralApiInterface.LikePartyRequest.Response result) {
			Log.v("devA","like party Success");
		}
	}
}
