/*
 * Shows the host fragment's brandList in a pull-to-refresh list and lets a logged-in user star a
 * brand. queryData only shows the progress bar and hands off to the host, which calls onDataUpdate
 * when a fetch or table read finishes. Starring updates the item at once and sends a like request;
 * LikePartyListener puts the flag back if that request fails. Rows open a detail screen with
 * REQUEST_DETAIL, and returning from it triggers a reload.
 */
package com.dradatro.onepass.page.hko;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.inject.Inject;
import com.dradatro.onepass.OnePassApplication;
import com.dradatro.onepass.Utils;
import com.dradatro.onepass.abstractclass.AbstractBUAppointmentListFragment;
import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.abstractclass.AbstractSpiceActionBarActivity;
import com.dradatro.onepass.model.aboutbeauty.ABBrandObject;
import com.dradatro.onepass.model.general.BaseClinicObject;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.network.HKOApiInterface;
import com.dradatro.onepass.network.VolleySingleton;
import com.dradatro.onepass.page.common.DoctorViewHolder;
import com.dradatro.onepass.page.hkhc.HKHCMainActivity;
import com.dradatro.onepass.pullrefresh.PullToRefreshBase;
import com.dradatro.onepass.user.User;
import com.dradatro.onepass.util.NetWorkUtil;
import com.sinodynamic.onepass.R;

public class HKOLocationListFragment extends AbstractBUAppointmentListFragment {
	HKOLocationHostFragment parent;
	@Inject
	LayoutInflater layoutInflater;
	public static final int REQUEST_DETAIL = 13813;
	BrandListAdapter adapter;
	@Inject
	User user;

	@Override
	public BaseAdapter getAdapter() {
		// The parent must be an HKOLocationHostFragment; queryData, onDataUpdate and the adapter
		// all use parent, so they rely on this having run.
		parent=(HKOLocationHostFragment)getParentFragment();
		btn_make_appointment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((HKHCMainActivity) getActivity()).requestNow();
			}

		});
		// The resource id 0 is not used for inflation because getView inflates its own row layout.
		adapter = new BrandListAdapter(getActivity(), 0);
		return adapter;
	}

	@Override
	public void queryData() {
		// Results arrive later through onDataUpdate, which hides the progress bar again.
		progressbar.setVisibility(View.VISIBLE);
		empty.setVisibility(View.GONE);
		make_appointment_view.setVisibility(View.GONE);
		parent.queryData();
	}

	@Override
	public View getHeaderView() {
		View header = LayoutInflater.from(getActivity()).inflate(R.layout.item_list_clinic_header, null);
		((ImageView) header.findViewById(R.id.iv_image)).setImageResource(R.drawable.hko_main_image);
		((TextView) header.findViewById(R.id.tv_title)).setVisibility(View.GONE);
		((TextView) header.findViewById(R.id.tv_visit)).setVisibility(View.GONE);
		lvProduct.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				// The shared list is emptied and redrawn before the reload so stale rows disappear
				// while it runs; a null list is skipped.
				if(parent.brandList!=null){
				parent.brandList.clear();
				adapter.notifyDataSetChanged();
				}
				queryData();

				// Offline, the refresh indicator is also stopped after 1000 ms by a delayed call.
				if (!NetWorkUtil.isNetworkAvailable(getActivity())) {
					lvProduct.postDelayed(new Runnable() {
						@Override
						public void run() {
							// 停止刷新
							lvProduct.onRefreshComplete();
						}
					}, 1000);
				}

			}
		});
		return header;
	}

	public void onDataUpdate() {
		progressbar.setVisibility(View.GONE);
		adapter.notifyDataSetChanged();
		// The empty view shows only when the fragment is not destroyed and brandList is null or
		// empty, e.g. size 0 → visible, size 3 → hidden.
		if (isDestroyed||(parent.brandList != null && parent.brandList.size() != 0))
			empty.setVisibility(View.GONE);
		else
			empty.setVisibility(View.VISIBLE);
		lvProduct.onRefreshComplete();
	}

	public class BrandListAdapter extends ArrayAdapter<Object> {

		public BrandListAdapter(Context context, int textViewResourceId) {
			super(context, textViewResourceId);

		}

		@Override
		public int getCount() {
			// Reads the host's list directly instead of the ArrayAdapter's own storage; null gives
			// zero rows.
			return parent.brandList == null ? 0 : parent.brandList.size();
		}

		@Override
		public Object getItem(int i) {
			return parent.brandList.get(i);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = layoutInflater.inflate(R.layout.item_list_hko_location, parent, false);
			final ABBrandObject brand = (ABBrandObject) getItem(position);
			DoctorViewHolder holder = new DoctorViewHolder(convertView);

			holder.niv_icon.setVisibility(View.VISIBLE);
			// The image URL is the application's domain, then the blob path, then the brand's
			// image value.
			holder.niv_icon.setImageUrl(
					OnePassApplication.getInstance().getDomain() + "/onepass/system/blob/" + brand.image,
					VolleySingleton.getInstance(getActivity()).getImageLoader());
			holder.tv_doctor_name.setText(brand.shopName + "\n");
			holder.tv_clinic_name.setVisibility(View.GONE);
			holder.tv_address.setText(brand.address);
			// The number is shown with a fixed +852 prefix in front of the formatted phone number.
			holder.tv_phone.setText(getString(R.string.bu_clinic_detail__tel_title) + "+852 "
					+ Utils.formatPhoneNumber(brand.phoneNumber));
			holder.tb_gender.setVisibility(View.GONE);
			holder.iv_health_check.setVisibility(View.GONE);

			// The shop id is kept as a String tag and read back in the click handler as the
			// clinicId extra.
			convertView.setTag(brand.shopId + "");
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.d("aaaaaaa", new Gson().toJson(brand));
					Intent i = new Intent(getActivity(), HKOLocationBrandDetailActivity.class);
					i.putExtra("clinicId", (String) v.getTag());
					i.putExtra("buId", 7);
					i.putExtra("allowBooking", false);
					i.putExtra("abbranobject", new Gson().toJson(brand));
					i.putExtra("isSpecial", false);
					// The result reaches the host's onActivityResult, which forwards
					// REQUEST_DETAIL to this fragment.
					startActivityForResult(i, REQUEST_DETAIL);
				}
			});

			// The old listener is removed before setChecked so binding a reused row does not fire
			// a like request.
			holder.tb_star.setOnCheckedChangeListener(null);
			holder.tb_star.setChecked(brand.starred);
			holder.tb_star.setTag(brand);
			holder.tb_star.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

					((BaseClinicObject) buttonView.getTag()).starred = isChecked;

					Log.v("hko", "" + ((ABBrandObject) buttonView.getTag()).shopId);
					Log.v("hko", "" + isChecked);

					// The flag was already changed above; the listener gets the item and the
					// requested state so it can undo the change.
					LikePartyListener likeListener = new LikePartyListener();
					likeListener.clinic = (BaseClinicObject) buttonView.getTag();
					likeListener.requested = isChecked;

					((AbstractSpiceActionBarActivity) getActivity())
							.getSpiceManager().execute(
									new HKOApiInterface.HKOLikePartyRequest.Builder(((ABBrandObject) buttonView.getTag()).shopId + "",
											isChecked).build(getActivity()),
									"hkolikeParty",-1L, likeListener);

				}
			});
			// The star toggle is shown only to a logged-in user.
			if (user.isLoggedIn())
				holder.tb_star.setVisibility(View.VISIBLE);
			else
				holder.tb_star.setVisibility(View.GONE);

			return convertView;
		}
	}

	private class LikePartyListener extends AbstractRequestListener<Void> {
		/**
		 * The item whose starred flag changed and the value that was sent, used to undo the change
		 * on failure.
		 */
		BaseClinicObject clinic;
		boolean requested;

		@Override
		public Context getContext() {
			return getActivity();
		}

		@Override
		public boolean onRequestFailure(RequestFailObject failObject) {
           Log.v("Anna", "like party fail");
			// Restores the earlier state, e.g. a failed star request (requested true) sets starred
			// back to false, then the list is redrawn.
			if (clinic != null)
				clinic.starred = !requested;
			adapter.notifyDataSetChanged();
			return false;
		}

		@Override
		public void onRequestSuccess(Void result) {

			Log.v("Anna", "like party Success");
		}
	}

	/**
	 * @see com.dradatro.onepass.abstractclass.AbstractBUAppointmentListFragment#onActivityResult(int,
	 *      int, android.content.Intent)
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads after the detail screen closes, whatever its result code; the host has already
		// cleared isGoIntoABAgain, so this fetches.
		if (requestCode == REQUEST_DETAIL)
			queryData();
	}

}
