/*
 * Shows DrVio doctors followed by clinics in one pull-to-refresh list inside
 * DrVioAppointmentHostFragment, whose filter, name sort order and location feed every doctor-list
 * request. Each unfiltered response is stored as a JSON row in OnePassDB. queryClinicList chooses
 * between a network fetch and that stored copy using the isFirstOnDrVio preference, a static
 * record of the language from the last load, and the host's isGoIntoDRgain flag. When the stored
 * copy is used, GetInVersionTool receives this fragment as its VersionJudgeInterface, and
 * isNeedToUpdate compares the stored DRVIO version to decide whether to refetch. Each star toggle
 * sends a like request and is rolled back if that request fails.
 */
package com.dradatro.onepass.page.drvio;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.dradatro.onepass.GetInVersionTool;
import com.dradatro.onepass.Utils;
import com.dradatro.onepass.abstractclass.AbstractBUAppointmentListFragment;
import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.abstractclass.AbstractSpiceActionBarActivity;
import com.dradatro.onepass.abstractclass.VersionJudgeInterface;
import com.dradatro.onepass.database.OnePassDB;
import com.dradatro.onepass.model.drvio.DrVioDoctorAndClinicResponseObject;
import com.dradatro.onepass.model.drvio.DrVioDoctorObject;
import com.dradatro.onepass.model.general.BaseClinicObject;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.network.DrVioApiInterface;
import com.dradatro.onepass.network.GeneralApiInterface;
import com.dradatro.onepass.page.common.DoctorViewHolder;
import com.dradatro.onepass.pullrefresh.PullToRefreshBase;
import com.dradatro.onepass.user.User;
import com.sinodynamic.onepass.R;

import java.util.ArrayList;

public class DrVioAppointmentListFragment extends AbstractBUAppointmentListFragment implements VersionJudgeInterface {
	@Inject
	LayoutInflater layoutInflater;
	@Inject
	SharedPreferences mSharedPreferences;
	@Inject
	User user;
	/**
	 * Static, so it outlives any one fragment instance. It holds the PREF_LANGUAGE value set on
	 * the first view and after each successful load, and onViewCreated compares it with the
	 * current preference to detect a language change.
	 */
	public static String languageOfSoftware;
	/**
	 * Set by onViewCreated when the language differs from languageOfSoftware; queryClinicList then
	 * goes to the network instead of the stored copy.
	 */
	public Boolean hasChangeLanguage = false;

	/**
	 * Data source for DoctorListAdapter: doctors first, then clinics. Either list, or the whole
	 * object, may be null.
	 */
	DrVioDoctorAndClinicResponseObject objectsList;

	public static final int REQUEST_DETAIL = 13813;

	DoctorListAdapter adapter;
	ArrayList<DrVioDoctorObject> drVioDoctorObjectList;
	/**
	 * When true, the next successful response is shown but not written to the database; both
	 * request callbacks reset it to false.
	 */
	protected boolean isFilter = false;

	@Override
	public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Log.v("onCreateVfiew", "meibian");
		DrVioAppointmentHostFragment abstractBuAppointmentHostFragment = (DrVioAppointmentHostFragment) DrVioAppointmentListFragment.this
				.getParentFragment();
		// Set before querying so that queryClinicList's same-language path, once a first load has
		// succeeded, shows the stored copy and asks for a version check.
		abstractBuAppointmentHostFragment.isGoIntoDRgain = true;
		// First view in this process: record the current language and force isFirstOnDrVio to true
		// so queryClinicList fetches from the network; commit() writes synchronously, so the flag
		// is in place before queryClinicList reads it.
		if (languageOfSoftware == null) {
			languageOfSoftware = mSharedPreferences.getString("PREF_LANGUAGE", null);
			mSharedPreferences.edit().putBoolean("isFirstOnDrVio", true).commit();
			queryClinicList();
		} else {
			// A language that differs from the last load sets hasChangeLanguage, so the stored
			// copy is bypassed and fresh data is requested.
			if (languageOfSoftware.equals(mSharedPreferences
					.getString("PREF_LANGUAGE", null))) {
				Log.v("onCreateVfiew", "meibian");
				hasChangeLanguage = false;
				queryClinicList();
			} else {
				this.hasChangeLanguage = true;
				Log.v("onCreateVfiew", "bianle");
				queryClinicList();
			}
		}

	}

	@Override
	public BaseAdapter getAdapter() {
		// Kept in a field because the request listeners and isNeedToUpdate call
		// notifyDataSetChanged on it; resource 0 goes unused since getView inflates its own
		// layout.
		adapter = new DoctorListAdapter(getActivity(), 0);
		return adapter;
	}

	@Override
	public void queryData() {

	}

	@Override
	public View getHeaderView() {
		View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_list_clinic_header, null);
		((ImageView) headerView.findViewById(R.id.iv_image)).setImageResource(R.drawable.dr_vio_visit);
		((TextView) headerView.findViewById(R.id.tv_title)).setText(R.string.drvio_main__title);
		// Pull-to-refresh clears only the clinics, so the doctors stay listed until
		// queryClinicList replaces objectsList.
		lvProduct.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (objectsList != null && objectsList.clinics != null) {
					objectsList.clinics.clear();
					adapter.notifyDataSetChanged();
				}
				queryClinicList();
			}
		});
		return headerView;
	}

	public void queryClinicList() {
		// isFirstOnDrVio defaults to true when absent and becomes false only after a successful
		// load, so until then every call fetches from the network.
		if (mSharedPreferences.getBoolean("isFirstOnDrVio", true)) {
			progressbar.setVisibility(View.VISIBLE);
			empty.setVisibility(View.GONE);
			DrVioAppointmentHostFragment host = (DrVioAppointmentHostFragment) getParentFragment();
			((AbstractSpiceActionBarActivity) getActivity())
					.getSpiceManager()
					.execute(
							new DrVioApiInterface.GetDoctorListRequest.Builder(host.selectedFilterObject,
									host.isAscSortByName, host.latLng).build(getActivity()),
							"getDoctorList", -1L, new GetDoctorListRequestListener());
		} else {
			// Language changed since the last load: fetch again rather than show stored data.
			if (hasChangeLanguage == true) {
				progressbar.setVisibility(View.VISIBLE);
				empty.setVisibility(View.GONE);
				Log.v("drviogointo", "else");
				DrVioAppointmentHostFragment host = (DrVioAppointmentHostFragment) getParentFragment();
				((AbstractSpiceActionBarActivity) getActivity())
						.getSpiceManager()
						.execute(
								new DrVioApiInterface.GetDoctorListRequest.Builder(host.selectedFilterObject,
										host.isAscSortByName, host.latLng).build(getActivity()),
								"getDoctorList", -1L, new GetDoctorListRequestListener());

			} else {
				DrVioAppointmentHostFragment abstractBuAppointmentHostFragment = (DrVioAppointmentHostFragment) DrVioAppointmentListFragment.this
						.getParentFragment();
				if (abstractBuAppointmentHostFragment.isGoIntoDRgain) {
					// Show cached data first, then refetch only if the server version is newer
					Log.v("drviogointo", "dree");
					empty.setVisibility(View.GONE);
					// getDataFromDB returns null on an empty table, leaving the list empty until
					// isNeedToUpdate shows or fetches data.
					objectsList = getDataFromDB();
					GetInVersionTool.getInfoVersion(((AbstractSpiceActionBarActivity) getActivity())
							.getSpiceManager(), 2L, getActivity(), mSharedPreferences,
							DrVioAppointmentListFragment.this);
				} else {
					progressbar.setVisibility(View.VISIBLE);
					empty.setVisibility(View.GONE);
					DrVioAppointmentHostFragment host = (DrVioAppointmentHostFragment) getParentFragment();
					((AbstractSpiceActionBarActivity) getActivity())
							.getSpiceManager()
							.execute(
									new DrVioApiInterface.GetDoctorListRequest.Builder(
											host.selectedFilterObject, host.isAscSortByName, host.latLng)
											.build(getActivity()), "getDoctorList", -1L,
									new GetDoctorListRequestListener());
				}

			}
		}

	}

	/**
	 * Parses every row of the DrVio table and keeps the last one parsed, returning null when there
	 * are no rows; onRequestSuccess deletes all rows before inserting, so normally only one
	 * exists.
	 */
	private DrVioDoctorAndClinicResponseObject getDataFromDB() {
		OnePassDB db = new OnePassDB(getActivity());
		DrVioDoctorAndClinicResponseObject objectsList2 = null;
		Gson gson = new Gson();
		for (int i = 0; i < db.queryTabletDrVio().size(); i++) {
			objectsList2 = gson.fromJson(((String) db.queryTabletDrVio().get(i)).toString(),
					DrVioDoctorAndClinicResponseObject.class);
		}
		return objectsList2;
	}

	public class DoctorListAdapter extends ArrayAdapter<Object> {

		public DoctorListAdapter(Context context, int resource) {
			super(context, resource);
		}

		@Override
		public int getCount() {
			if (objectsList == null)
				return 0;
			return (objectsList.doctors == null ? 0 : objectsList.doctors.size())
					+ (objectsList.clinics == null ? 0 : objectsList.clinics.size());
		}

		@Override
		public Object getItem(int position) {
			// Doctors occupy the first positions and clinics follow, e.g. with 3 doctors and 2
			// clinics, position 4 maps to clinics index 1; with null doctors the position indexes
			// clinics directly.
			return objectsList.doctors == null ? objectsList.clinics.get(position)
					: (
							position < objectsList.doctors.size() ? objectsList.doctors
									.get(position) : objectsList.clinics.get(position
									- objectsList.doctors.size()));
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// Recycled rows are reused as they are; a fresh DoctorViewHolder is built over the
			// view on every bind.
			if (view == null)
				view = layoutInflater.inflate(R.layout.item_list_doctor, parent, false);

			// Rows are told apart by item type, not by position.
			if (getItem(position) instanceof DrVioDoctorObject) {
				DrVioDoctorObject object = (DrVioDoctorObject) getItem(position);
				DoctorViewHolder holder = new DoctorViewHolder(view);
				holder.iv_calendar.setVisibility(object.hasAppointment ? View.VISIBLE : View.INVISIBLE);
				holder.tv_doctor_name.setText(object.name);
				holder.tv_clinic_name.setVisibility(View.VISIBLE);
				holder.tv_clinic_name.setText(object.clinicName);
				holder.tv_address.setText(object.address);
				holder.tv_phone.setText(getString(R.string.bu_clinic_detail__tel_title) + " "
						+ Utils.formatPhoneNumber(object.phone));
				holder.configGenderImage(object.gender);
				holder.iv_health_check.setVisibility(View.INVISIBLE);
				// The bound item is stored as the view's tag, and the click handler reads it from
				// there when clicked, so it gets whatever item the row shows at that moment.
				view.setTag(object);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), DrVioDoctorDetailActivity.class);
						intent.putExtra("buId", 3);
						intent.putExtra("doctorId", ((DrVioDoctorObject) v.getTag()).id);
						intent.putExtra("clinicId",
								((DrVioDoctorObject) v.getTag()).clinicId);
						startActivityForResult(intent, REQUEST_DETAIL);
					}
				});

				// The old listener is removed before setChecked; otherwise rebinding a recycled
				// row would fire it and send a like request for the previously bound item.
				holder.tb_star.setOnCheckedChangeListener(null);
				holder.tb_star.setChecked(object.starred);
				holder.tb_star.setTag(object);

				// Optimistic update: the item's starred flag changes at once and LikePartyListener
				// restores it if the request fails; doctors are sent as "specialist", clinics as
				// "clinic".
				holder.tb_star.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean star) {
						((DrVioDoctorObject) buttonView.getTag()).starred = star;
						((AbstractSpiceActionBarActivity) getActivity())
								.getSpiceManager()
								.execute(
										new GeneralApiInterface.LikePartyRequest.Builder("specialist",
												"drvio", ((DrVioDoctorObject) buttonView
														.getTag()).id, star).build(getActivity()), "likeParty",
										-1L, new LikePartyListener(buttonView.getTag(), star));
					}
				});
				// Starring is offered only to logged-in users.
				if (user.isLoggedIn())
					holder.tb_star.setVisibility(View.VISIBLE);
				else
					holder.tb_star.setVisibility(View.GONE);
			} else {

				BaseClinicObject object = (BaseClinicObject) getItem(position);
				DoctorViewHolder holder = new DoctorViewHolder(view);

				holder.iv_calendar.setVisibility(View.GONE);
				holder.tv_doctor_name.setText(object.name);
				holder.tv_clinic_name.setVisibility(View.GONE);
				holder.tv_address.setText(object.address);
				// Clinic phone numbers get a "+852 " prefix, while doctor rows use a plain space
				// after the title.
				holder.tv_phone.setText(getString(R.string.bu_clinic_detail__tel_title) + "+852 "
						+ Utils.formatPhoneNumber(object.phone));
				// Clinic rows hide the gender toggle and show the health-check icon, the reverse
				// of doctor rows.
				holder.tb_gender.setVisibility(View.GONE);
				holder.iv_health_check.setVisibility(View.VISIBLE);
				view.setTag(object);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), DrVioClinicDetailActivity.class);
						intent.putExtra("buId", 3);
						intent.putExtra("allowBooking", ((BaseClinicObject) v.getTag()).allowBooking);
						intent.putExtra("clinicId", ((BaseClinicObject) v.getTag()).id);
						startActivityForResult(intent, REQUEST_DETAIL);
					}
				});

				holder.tb_star.setOnCheckedChangeListener(null);
				holder.tb_star.setChecked(object.starred);
				holder.tb_star.setTag(object);
				holder.tb_star.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean star) {
						((BaseClinicObject) buttonView.getTag()).starred = star;
						((AbstractSpiceActionBarActivity) getActivity())
								.getSpiceManager()
								.execute(
										new GeneralApiInterface.LikePartyRequest.Builder("clinic",
												"drvio", ((BaseClinicObject) buttonView
														.getTag()).id, star).build(getActivity()), "likeParty",
										-1L, new LikePartyListener(buttonView.getTag(), star));
					}
				});
				if (user.isLoggedIn())
					holder.tb_star.setVisibility(View.VISIBLE);
				else
					holder.tb_star.setVisibility(View.GONE);
			}

			return view;
		}
	}

	@Override
	public void isNeedToUpdate(int isNeedToUpdate) {
		// A missing DRVIO value counts as 0. With 5 stored, a reported 5 keeps the stored copy
		// loaded by queryClinicList and refreshes the list, while a reported 6 starts a network
		// fetch.
		if (mSharedPreferences.getInt("DRVIO", 0) >= isNeedToUpdate) {
			progressbar.setVisibility(View.GONE);
			adapter.notifyDataSetChanged();
			// lvProduct is touched only while the fragment is not destroyed.
			if (!isDestroyed) {
				lvProduct.onRefreshComplete();
			}
		} else {
			progressbar.setVisibility(View.VISIBLE);
			empty.setVisibility(View.GONE);
			Log.v("setvisiblity", "viewgog");
			DrVioAppointmentHostFragment host = (DrVioAppointmentHostFragment) getParentFragment();
			((AbstractSpiceActionBarActivity) getActivity())
					.getSpiceManager()
					.execute(
							new DrVioApiInterface.GetDoctorListRequest.Builder(host.selectedFilterObject,
									host.isAscSortByName, host.latLng).build(getActivity()),
							"getDoctorList", -1L, new GetDoctorListRequestListener());
		}
	}

	private class GetDoctorListRequestListener extends
			AbstractRequestListener<DrVioDoctorAndClinicResponseObject> {
		@Override
		public Context getContext() {
			return getActivity();
		}

		@Override
		public boolean onRequestFailure(RequestFailObject object) {
			Log.v("Tessa", "Get doctor list fail");
			isFilter = false;
			// On failure the stored copy, if any, replaces objectsList; an empty table leaves the
			// current list untouched.
			progressbar.setVisibility(View.GONE);
			if (!isDestroyed) {
				DrVioDoctorAndClinicResponseObject cached = getDataFromDB();
				if (cached != null) {
					objectsList = cached;
				}
				adapter.notifyDataSetChanged();
				lvProduct.onRefreshComplete();
			}

			return false;
		}

		@Override
		public void onRequestSuccess(final DrVioDoctorAndClinicResponseObject objectsList) {
			Log.v("Tessa", "Get doctor list Success");
			progressbar.setVisibility(View.GONE);
			// Records the language of this load, which onViewCreated compares against on the next
			// view.
			languageOfSoftware = mSharedPreferences.getString("PREF_LANGUAGE", null);
			OnePassDB db = new OnePassDB(getActivity());
			Gson gson = new Gson();
			// Unfiltered results replace the stored copy. The list is then read back from the
			// database, so what is shown matches what was stored. Filtered results are shown but
			// never stored.
			if (!isFilter) {
				db.deleteAllDataFromDrVio();
				String jsonlist2 = gson.toJson(objectsList);
				db.insertRecordForTabletDrVio(jsonlist2);
				for (int i = 0; i < db.queryTabletDrVio().size(); i++) {
					DrVioAppointmentListFragment.this.objectsList = gson.fromJson(((String) db.queryTabletDrVio()
							.get(i)).toString(), DrVioDoctorAndClinicResponseObject.class);
				}
			} else {
				DrVioAppointmentListFragment.this.objectsList = objectsList;
			}

			// The adapter is notified whether or not the fragment is destroyed; only lvProduct is
			// guarded.
			adapter.notifyDataSetChanged();
			if (!isDestroyed) {
				lvProduct.onRefreshComplete();
			}
			// Clearing isFirstOnDrVio lets later queryClinicList calls take the stored-copy path.
			mSharedPreferences.edit().putBoolean("isFirstOnDrVio", false).commit();
			isFilter = false;
		}
	}

	private class LikePartyListener extends
			AbstractRequestListener<GeneralApiInterface.LikePartyRequest.Response> {
		/**
		 * Item and checked state captured when the toggle happened; on failure starred is set back
		 * to the opposite of star.
		 */
		private final Object item;
		private final boolean star;

		LikePartyListener(Object item, boolean star) {
			this.item = item;
			this.star = star;
		}

		@Override
		public Context getContext() {
			return getActivity();
		}

		@Override
		public boolean onRequestFailure(RequestFailObject object) {
			Log.v("Tessa", "like party fail");
			if (item instanceof DrVioDoctorObject) {
				((DrVioDoctorObject) item).starred = !star;
			} else if (item instanceof BaseClinicObject) {
				((BaseClinicObject) item).starred = !star;
			}
			// Rebinding redraws the star toggle with the restored value.
			adapter.notifyDataSetChanged();
			return false;
		}

		@Override
		public void onRequestSuccess(GeneralApiInterface.LikePartyRequest.Response response) {
			Log.v("Tessa", "like party Success");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Any return from a detail screen re-runs queryClinicList, whatever the resultCode.
		if (requestCode == REQUEST_DETAIL) {
			Log.v("requestcode", "code");
			queryClinicList();
		}
	}
}
