/*
 * Shows the detail page of one location, loaded by its id. onCreate sets up a custom action bar
 * and starts the detail request. When the request succeeds, its listener stores the result in
 * abBrandObject and calls configView, which fills the views and wires up the star toggle. Each
 * star change sends a like request. If that request fails, the toggle is turned back while
 * revertingStar is set, so the revert does not send a second request. makeAppointment,
 * getPhoneNumber and onMapButtonClicked all read abBrandObject, which exists only after the detail
 * request has succeeded.
 */
package com.dradatro.onepass.page.hko;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dradatro.onepass.Constants;
import com.dradatro.onepass.OnePassApplication;
import com.dradatro.onepass.Utils;
import com.dradatro.onepass.abstractclass.AbstractBUDetailActivity;
import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.model.hko.HKOLocationObject;
import com.dradatro.onepass.network.HKOApiInterface;
import com.dradatro.onepass.network.VolleySingleton;
import com.dradatro.onepass.page.common.DatePickerActivity;
import com.sinodynamic.onepass.R;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

public class HKOLocationBrandDetailActivity extends AbstractBUDetailActivity{
	/**
	 * Passed as the id to the detail request; because the extra is optional, the field stays null
	 * when it is missing.
	 */
	@InjectExtra(value = "clinicId", optional = true)
	protected String clinicId;
	/**
	 * Decides in configView whether the bottom button bar is visible; keeps Java's default false
	 * when the extra is absent.
	 */
	@InjectExtra(value = "allowBooking", optional = true)
	protected boolean allowBooking;
	/**
	 * Boxed Boolean that goes straight to the request builder, so it is null rather than false
	 * when the extra is absent.
	 */
	@InjectExtra(value = "isSpecial", optional = true)
	protected Boolean isSpecial;
	/**
	 * Set only by GetBrandDetailRequestListener.onRequestSuccess; the view setup, the star
	 * listener and the appointment, phone and map actions all read it.
	 */
	HKOLocationObject abBrandObject;
	/**
	 * True only while the failure handler resets the toggle in code, so the star listener ignores
	 * that change and sends no request.
	 */
	private boolean revertingStar;
	private final int[] serviceViewIds = new int[] { R.id.tv_service1, R.id.tv_service2,
			R.id.tv_service3, R.id.tv_service4, R.id.tv_service5, R.id.tv_service6,
			R.id.tv_service7, R.id.tv_service8, R.id.tv_service9};
	private final int[] servicedian = new int[] { R.id.tv_service9, R.id.tv_service10,
			R.id.tv_service11, R.id.tv_service12, R.id.tv_service13, R.id.tv_service14,
			R.id.tv_service15, R.id.tv_service16};
	@InjectView(R.id.clinic_location)TextView clinic_location;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final ActionBar actionBar = getSupportActionBar();
		// Only the custom view is shown, so the inflated layout takes the place of the standard
		// title.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		View customNav = LayoutInflater.from(this).inflate(R.layout.actionbar_layout, null);
		// get the reference of textview and set the title.
		TextView text = (TextView) customNav.findViewById(com.fima.cardsui.R.id.title);
		ImageButton btn_back = (ImageButton)customNav.findViewById(R.id.btn_back);
		
		text.setFocusable(true);
		text.requestFocus();
		text.setText(getString(R.string.bu_shop_detail__title));
		text.setSelected(true);
		actionBar.setCustomView(customNav);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
			});
		isShowNoNetworkDialog = false;
		Log.d("bbbbbb",clinicId);
		// Stays visible until the listener hides it, on either success or failure.
		progressbar.setVisibility(View.VISIBLE);
		// The result arrives on GetBrandDetailRequestListener, which fills the page.
		getSpiceManager().execute(new HKOApiInterface.GetBrandDetailRequest.Builder(clinicId,isSpecial).build(this), "getClinicDetails", -1L, new GetBrandDetailRequestListener());
		clinic_location.setText(getString(R.string.hko_shop_location));
		textView_Service.setText(getResources().getString(R.string.bu_appointment_record_detail__textView_Service));
	}
	private class GetBrandDetailRequestListener extends AbstractRequestListener<HKOLocationObject> {

		@Override
		public Context getContext() {
			return HKOLocationBrandDetailActivity.this;
		}

		@Override
		public boolean onRequestFailure(RequestFailObject failObject) {
			Log.v("Anna", "Get doctor detail fail");
			// configView is not called on failure, so this path never makes the parent container
			// visible.
			progressbar.setVisibility(View.GONE);
			return false;
		}

		@Override
		public void onRequestSuccess(HKOLocationObject result) {
			Log.v("Anna", new Gson().toJson(result));
			progressbar.setVisibility(View.GONE);
			// Must be stored before configView runs, because configView reads every field from
			// this object.
			abBrandObject = result;
			
			configView();
		}
	}
		
		@Override
		public void makeAppointment() {
			Intent i = new Intent(this, DatePickerActivity.class);
			i.putExtra("buType", Constants.BUType.AboutBeauty);
			i.putExtra("bu", "aboutbeauty");
			// The whole location goes to the date picker as JSON, so that screen gets every field,
			// the starred flag included.
			i.putExtra("appointmentParamJSON", new Gson().toJson(abBrandObject));
			startActivity(i);
		}
			
		@Override
		public String getPhoneNumber() {
			return abBrandObject.getPhoneNumber();
		}

		@Override
		public void configView() {
			Log.v("configview", new Gson().toJson(abBrandObject));
			// The image URL is the application domain, then the blob path, then the object's image
			// value, joined as plain strings.
			iv_image.setImageUrl(OnePassApplication.getInstance().getDomain()+"/onepass/system/blob/"+abBrandObject.getImage(), VolleySingleton.getInstance(this).getImageLoader());
			tv_name.setText(abBrandObject.getName());
			tv_clinic_location.setText(abBrandObject.getAddress());
			tv_phone.setText(Utils.formatPhoneNumber(abBrandObject.getPhoneNumber()));
			// Start and end times joined by " - ", with the remark on a second line, e.g. "09:00 -
			// 18:00" then the remark text.
			tv_office_hour.setText(abBrandObject.getWorkStartTime() + " - " + abBrandObject.getWorkEndTime() + "\n" + abBrandObject.getRemark());
			vg_parent_container.setVisibility(View.VISIBLE);
			// INVISIBLE rather than GONE, so the bar keeps its space in the layout when booking is
			// not allowed.
			vg_bottom_btn.setVisibility(allowBooking?View.VISIBLE:View.INVISIBLE);
			
			// The stored starred state is set before the listener below is attached, so this call
			// does not send a like request.
			tb_star.setChecked(abBrandObject.isStarred());
			tb_star.setTag(abBrandObject);
			tb_star.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					if (revertingStar) {
						return;
					}
					isChanged = true;
					// Sends the new state and hands it to LikePartyListener, so the result can be
					// matched to the state that was requested.
					getSpiceManager().execute(new HKOApiInterface.HKOLikePartyRequest.Builder(abBrandObject.getId(), isChecked).build(HKOLocationBrandDetailActivity.this), "hkolikePartyDetial", -1L, new LikePartyListener(isChecked));
				}
			});
			// Starring is offered only to logged-in users.
			if (user.isLoggedIn()) {
				tb_star.setVisibility(View.VISIBLE);
			} else {
				tb_star.setVisibility(View.GONE);
			}
		}

		@Override
		public void onLikePartySuccess(boolean isLike) {
			// Keeps the stored object in step with the server, so JSON passed later to the
			// appointment or map screen carries the new flag.
			abBrandObject.setStarred(isLike);
		}
			
		/**
		 * Remembers the state it was created for, so a failure can undo exactly that change.
		 */
		private class LikePartyListener extends AbstractRequestListener<Void> {
				private final boolean isLike;
				LikePartyListener(boolean isLike) {
					this.isLike = isLike;
				}
				@Override
				public Context getContext() {
					return HKOLocationBrandDetailActivity.this;
				}
				@Override
				public boolean onRequestFailure(RequestFailObject failObject) {
					Log.v("Anna", "like party fail");
					// Reverts only if the toggle still shows the failed state. For example, the
					// user checks (isLike true), the request fails while still checked, and the
					// toggle is unchecked again. If the user has toggled again in the meantime, it
					// is left alone.
					if (tb_star.isChecked() == isLike) {
						revertingStar = true;
						tb_star.setChecked(!isLike);
						revertingStar = false;
					}
					return false;
				}
				@Override
				public void onRequestSuccess(Void result) {
					Log.v("Anna", "like party Success");
					onLikePartySuccess(isLike);
				}
			}
		
		@Override
		public void onMapButtonClicked(View v) {
			Intent i = new Intent(this, HKOLocationDetailMapActivity.class);
			// The map screen decodes this JSON back into a HKOLocationObject.
			i.putExtra("objectJson", new Gson().toJson(abBrandObject));
			startActivity(i);
		}
}
