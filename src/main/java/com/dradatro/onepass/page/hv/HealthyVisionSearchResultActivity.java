/*
 * Shows the clinic search results for the current search string and lets the user star clinics or
 * open a clinic's detail screen. getAdapter creates the adapter and starts the search request, and
 * GetSearchResultRequestListener fills clinicList and refreshes the adapter. The adapter reads
 * clinicList directly, so the two fields are the state that the listeners and the row views share.
 * Tapping a row opens the detail screen for a result, and a RESULT_OK return re-runs the same
 * search. Toggling a star updates the clinic at once and sends a like request, and
 * LikePartyListener undoes the change if that request fails.
 */
package com.dradatro.onepass.page.hv;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ListAdapter;

import com.google.gson.Gson;
import com.dradatro.onepass.Utils;
import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.abstractclass.AbstractSearchResultActivity;
import com.dradatro.onepass.model.general.BaseClinicObject;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.network.GeneralApiInterface;
import com.dradatro.onepass.network.HVApiInterface;
import com.dradatro.onepass.page.common.DoctorViewHolder;
import com.sinodynamic.onepass.R;

public class HealthyVisionSearchResultActivity extends
		AbstractSearchResultActivity {
	/**
	 * Assigned in getAdapter before the search request starts, so the listeners can always call
	 * notifyDataSetChanged on it.
	 */
	SearchResultListAdapter adapter;
	/**
	 * Stays null until the first successful search, and getCount reports 0 until then.
	 */
	BaseClinicObject.List clinicList;
	public static final int REQUEST_DETAIL = 12877;

	@Override
	protected ListAdapter getAdapter() {
		// Resource 0 is passed because getView inflates its own row layout and never uses
		// ArrayAdapter's resource.
		adapter = new SearchResultListAdapter(this, 0);
		Log.v("Annares", searchString);
		// The search string and 1 go to the request builder, and the result arrives in a
		// GetSearchResultRequestListener.
		getSpiceManager().execute(
				new HVApiInterface.GetSearchResultRequest.Builder(searchString,
						1l).build(this), "getSearchResultList",
				-1L,
				new GetSearchResultRequestListener());
		return adapter;
	}

	/**
	 * Ignores ArrayAdapter's own storage: getCount and getItem read clinicList, so the rows follow
	 * whichever list the listener last assigned.
	 */
	public class SearchResultListAdapter extends ArrayAdapter<Object> {

		public SearchResultListAdapter(Context context, int resource) {
			super(context, resource);
		}

		@Override
		public int getCount() {
			return (clinicList == null) ? 0 : clinicList.size();
		}

		@Override
		public Object getItem(int i) {
			// Expects i below getCount(), so it is only reached once clinicList is non-null.
			return clinicList.get(i);
		}

		@Override
		public View getView(int position, View view, ViewGroup viewGroup) {
			// Recycled rows are reused, and a layout is inflated only when there is none to reuse.
			if (view == null) {
				view = layoutInflater.inflate(
						R.layout.item_list_doctor, viewGroup, false);
			}
			final BaseClinicObject clinic = (BaseClinicObject) getItem(position);

			DoctorViewHolder holder = new DoctorViewHolder(view);
			// INVISIBLE rather than GONE keeps the icon's space, so rows line up whether or not
			// booking is allowed.
			holder.iv_calendar.setVisibility((clinic.allowBooking) ? View.VISIBLE
					: View.INVISIBLE);
			holder.tv_doctor_name.setText(clinic.name);
			holder.tv_clinic_name.setVisibility(View.GONE);
			holder.tv_address.setText(clinic.address);
			holder.tv_phone
					.setText(getString(R.string.bu_clinic_detail__tel_title)
							+ " " + Utils.formatPhoneNumber(clinic.phone));

			holder.tb_gender.setVisibility(View.INVISIBLE);

			holder.iv_dental.setVisibility(clinic.isDental() ? View.VISIBLE : View.GONE);
			holder.iv_health_check.setVisibility(clinic.isHealthCheck() ? View.VISIBLE : View.GONE);

			// The tag lets the click handler read the clinic id from the view it receives.
			view.setTag(clinic);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent i = new Intent(HealthyVisionSearchResultActivity.this,HealthVisionClinicDetailActivity.class);
					i.putExtra("buId", 9);
					i.putExtra("clinicId", ((BaseClinicObject) view.getTag()).id);
					i.putExtra("allowBooking", clinic.allowBooking);
					// Passes the whole clinic to the detail screen as JSON, along with its id and
					// booking flag.
					i.putExtra("thmdclickobject",new Gson().toJson(clinic));
					Log.d("aaaaaaa", "searc"+new Gson().toJson(clinic));
					startActivityForResult(i, REQUEST_DETAIL);
				}
			});
			// The old listener is removed before setChecked, so restoring a recycled row's state
			// does not fire a like request for another clinic.
			holder.tb_star.setOnCheckedChangeListener(null);
			holder.tb_star.setChecked(clinic.starred);
			// Re-tagged on every bind, so the listener always acts on the clinic this row now
			// shows.
			holder.tb_star.setTag(clinic);
			holder.tb_star
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
							((BaseClinicObject)compoundButton.getTag()).starred = b;
							// The clinic was already updated above, before the request is sent;
							// for example, checking the star sets starred to true, and a failure
							// makes LikePartyListener set it back to false.
							getSpiceManager().execute(
									new GeneralApiInterface.LikePartyRequest.Builder(
											"clinic", "hvec", ((BaseClinicObject)compoundButton.getTag()).id, b)
											.build(HealthyVisionSearchResultActivity.this), "likeParty",
									-1L,
									new LikePartyListener((BaseClinicObject)compoundButton.getTag(), b));
						}
					});
			// The star toggle is shown only to logged-in users.
			if (user.isLoggedIn()) {
				holder.tb_star.setVisibility(View.VISIBLE);
			} else {
				holder.tb_star.setVisibility(View.GONE);
			}

			return view;
		}
	}

	/**
	 * Used for both the first load and the refresh after the detail screen returns.
	 */
	private class GetSearchResultRequestListener extends
			AbstractRequestListener<BaseClinicObject.List> {

		@Override
		public Context getContext() {
			return HealthyVisionSearchResultActivity.this;
		}

		@Override
		public boolean onRequestFailure(RequestFailObject failObject) {
			Log.v("Anna", "Get search result list fail");
			// The list is left as it was, so earlier rows stay on screen after a failed refresh.
			progressbar.setVisibility(View.GONE);
			return false;
		}

		@Override
		public void onRequestSuccess(BaseClinicObject.List result) {
			Log.v("Annares", (new Gson()).toJson(result));
			progressbar.setVisibility(View.GONE);
			// A new list replaces the old one, so a refresh never adds duplicate rows.
			clinicList = new BaseClinicObject.List();
			for (BaseClinicObject doctor : result) {
				clinicList.add(doctor);
			}
			adapter.notifyDataSetChanged();
			// The empty view is attached only once a response has arrived.
			listView.setEmptyView(empty);
		}

	}

	/**
	 * Keeps the clinic and the state that was requested, so a failure can restore that clinic's
	 * earlier value.
	 */
	private class LikePartyListener extends
			AbstractRequestListener<GeneralApiInterface.LikePartyRequest.Response> {
		private final BaseClinicObject clinic;
		private final boolean starred;

		LikePartyListener(BaseClinicObject clinic, boolean starred) {
			this.clinic = clinic;
			this.starred = starred;
		}

		@Override
		public Context getContext() {
			return HealthyVisionSearchResultActivity.this;
		}

		@Override
		public boolean onRequestFailure(RequestFailObject failObject) {
			Log.v("Anna", "like party fail");
			// Restores the value from before the toggle, then redraws the rows.
			clinic.starred = !starred;
			adapter.notifyDataSetChanged();
			return false;
		}

		@Override
		public void onRequestSuccess(GeneralApiInterface.LikePartyRequest.Response result) {
			Log.v("Anna", "like party Success");
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request codes and results leave the list unchanged, and the progress bar is shown
		// again because the listener hides it.
		if (requestCode == REQUEST_DETAIL && resultCode == RESULT_OK) {
			progressbar.setVisibility(View.VISIBLE);
			getSpiceManager().execute(
					new HVApiInterface.GetSearchResultRequest.Builder(searchString,
							1l).build(this), "getSearchResultList",
					-1L,
					new GetSearchResultRequestListener());
		}
	}
}
