/*
 * Shows the brand list held by the parent host fragment. The adapter reads parent.brandList
 * directly, and queryData only shows the progress state and hands loading to the parent, which
 * calls onDataUpdate when data arrives or a request fails. Tapping a row opens the brand detail
 * screen for a result, and the star toggle sends a like request that is rolled back on failure.
 * Pull-to-refresh empties the list and reloads it.
 */
package com.dradatro.onepass.page.aboutbeauty;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.dradatro.onepass.network.GeneralApiInterface;
import com.dradatro.onepass.network.VolleySingleton;
import com.dradatro.onepass.page.common.DoctorViewHolder;
import com.dradatro.onepass.page.hkhc.HKHCMainActivity;
import com.dradatro.onepass.pullrefresh.PullToRefreshBase;
import com.dradatro.onepass.user.User;
import com.dradatro.onepass.util.NetWorkUtil;
import com.sinodynamic.onepass.R;

public class ABAppointmentListFragment extends AbstractBUAppointmentListFragment {

	/**
	 * The host forwards detail results carrying this code back to onActivityResult here.
	 */
	public static final int REQUEST_DETAIL = 13813;
	@Inject LayoutInflater layoutInflater;
	@Inject User user;
	ABAppointmentHostFragment parent;
	BrandListAdapter adapter;

	@Override
	public BaseAdapter getAdapter() {
		// parent is set only here, so the adapter, refresh and onDataUpdate code all rely on
		// getAdapter having run first.
		parent = (ABAppointmentHostFragment) getParentFragment();
		// The click handler casts the hosting activity to HKHCMainActivity, so this button needs
		// that activity as its host.
		btn_make_appointment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((HKHCMainActivity)getActivity()).requestNow();
			}
		});

		// Resource id 0 is passed because getView inflates its own layout, and the count and items
		// come from brandList rather than from the ArrayAdapter's own storage.
		adapter = new BrandListAdapter(getActivity(), 0);

		return adapter;
	}

	@Override
	public void queryData() {
		progressbar.setVisibility(View.VISIBLE);
		empty.setVisibility(View.GONE);
		make_appointment_view.setVisibility(View.GONE);

		// The parent chooses between network and cache, then calls onDataUpdate.
		parent.queryData();
	}

	@Override
	public View getHeaderView() {
		View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_list_clinic_header, null);
		((ImageView)headerView.findViewById(R.id.iv_image)).setImageResource(com.special.ResideMenu.R.drawable.about_beauty_visit);
		((TextView)headerView.findViewById(R.id.tv_title)).setText(R.string.ab_main__title);
		TextView tv_visit = ((TextView)headerView.findViewById(R.id.tv_visit));
		tv_visit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("http://www.salon.example/"));
				startActivity(browserIntent);
			}
		});

		lvProduct.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Clearing the shared list empties the visible rows at once, before the reload.
				if(parent.brandList != null){
					parent.brandList.clear();
					adapter.notifyDataSetChanged();
				}
				queryData();
				// When offline, the refresh indicator is also closed after 1000 ms, whatever the
				// request does.
				if(!NetWorkUtil.isNetworkAvailable(getActivity())){
					lvProduct.postDelayed(new Runnable() {
						@Override
						public void run() {
							lvProduct.onRefreshComplete();
						}
					}, 1000);
				}

			}
		});

		return headerView;
	}

	public void onDataUpdate() {
		progressbar.setVisibility(View.GONE);
		adapter.notifyDataSetChanged();

		// The empty view appears only while the fragment is not destroyed and brandList is null or
		// empty.
		if(!isDestroyed && (parent.brandList == null || parent.brandList.size() == 0))
			empty.setVisibility(View.VISIBLE);
		else
			empty.setVisibility(View.GONE);
		lvProduct.onRefreshComplete();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A detail screen that returns OK triggers a reload through the parent.
		if(requestCode == REQUEST_DETAIL && resultCode == Activity.RESULT_OK)
			queryData();
	}


	public class BrandListAdapter extends ArrayAdapter<Object>{

		public BrandListAdapter(Context context, int resourceId) {
			super(context, resourceId);
		}

		@Override
		public int getCount() {
			// A null brandList counts as zero rows, and getItem assumes a non-null list for any
			// index below this count.
			return parent.brandList == null ? 0 : parent.brandList.size();
		}

		@Override
		public Object getItem(int i) {
			return parent.brandList.get(i);
		}

		@Override
		public View getView(int i, View convertView, ViewGroup viewGroup) {
			View v = convertView;
			if(v == null)
				v = layoutInflater.inflate(R.layout.item_list_doctor, viewGroup, false);
			final ABBrandObject brand = (ABBrandObject) getItem(i);


			// A new holder is built on every call, including for recycled views.
			DoctorViewHolder holder = new DoctorViewHolder(v);

			holder.niv_icon.setVisibility(View.VISIBLE);
			// The image URL is the app domain, a fixed blob path and the brand's image name.
			holder.niv_icon.setImageUrl(OnePassApplication.getDomain() + "/onepass/system/blob/" + brand.image, VolleySingleton.getInstance(getActivity()).getImageLoader());
			// INVISIBLE instead of GONE keeps the row layout the same whether or not booking is
			// allowed.
			holder.iv_calendar.setVisibility(brand.allowBooking ?  View.VISIBLE : View.INVISIBLE);

			holder.tv_doctor_name.setText(brand.brandName + "\n(" + brand.shopName+")");
			holder.tv_clinic_name.setVisibility(View.GONE);
			holder.tv_address.setText(brand.address);
			holder.tv_phone.setText(getString(R.string.bu_clinic_detail__tel_title) + "+852 " + Utils.formatPhoneNumber(brand.phoneNumber));

			holder.tb_gender.setVisibility(View.GONE);
			holder.iv_health_check.setVisibility(View.GONE);

			// The brand id is stored as a string tag and read back by the click listener as the
			// "clinicId" extra.
			v.setTag(brand.brandId+"");

			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.d("aaaaaaa", new Gson().toJson(brand));
					Intent i = new Intent(getActivity(), ABBrandDetailActivity.class);
					i.putExtra("buId", 2);
					i.putExtra("clinicId", (String) v.getTag());
					i.putExtra("allowBooking", brand.allowBooking);
					i.putExtra("abbranobject", new Gson().toJson(brand));
					startActivityForResult(i, REQUEST_DETAIL);
				}
			});

			// The old listener is removed before setChecked, so filling a recycled row does not
			// send a like request for the new brand.
			holder.tb_star.setOnCheckedChangeListener(null);
			holder.tb_star.setChecked(brand.starred);
			holder.tb_star.setTag(brand);
			holder.tb_star.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// The flag changes before the request is sent, and LikePartyListener restores
					// it if the request fails.
					Log.v("aboutbuity",""+((ABBrandObject)buttonView.getTag()).brandId);
					((BaseClinicObject)buttonView.getTag()).starred = isChecked;
					((AbstractSpiceActionBarActivity) getActivity()).getSpiceManager().execute(new GeneralApiInterface.LikePartyRequest.Builder("brand", "ab", ((ABBrandObject)buttonView.getTag()).brandId+"", isChecked).build(getActivity()), "likeParty", -1L, new LikePartyListener((BaseClinicObject)buttonView.getTag(), isChecked));
				}
			});

			// The star is shown only to logged-in users.
			if(user.isLoggedIn())
				holder.tb_star.setVisibility(View.VISIBLE);
			else
				holder.tb_star.setVisibility(View.GONE);

			return v;
		}
	}

	/**
	 * Remembers the brand and the requested state for one like request. On failure the flag is
	 * flipped back only if it still equals the requested value, so a later tap the other way is
	 * not undone.
	 */
	private class LikePartyListener extends AbstractRequestListener<GeneralApiInterface.LikePartyRequest.Response> {
		private final BaseClinicObject target;
		private final boolean requested;

		private LikePartyListener(BaseClinicObject target, boolean requested) {
			this.target = target;
			this.requested = requested;
		}

		@Override
		public Context getContext() {
			return getActivity();
		}

		@Override
		public boolean onRequestFailure(RequestFailObject failObject) {
			Log.v("Mira", "like party fail");
			// On failure the brand's starred flag is restored and the rows are redrawn from brandList.
			if(target.starred == requested)
				target.starred = !requested;
			adapter.notifyDataSetChanged();
			return false;
		}

		@Override
		public void onRequestSuccess(GeneralApiInterface.LikePartyRequest.Response result) {
			Log.v("Mira", "like party Success");
		}
	}
}
