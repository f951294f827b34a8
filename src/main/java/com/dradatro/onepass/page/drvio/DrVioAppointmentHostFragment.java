/*
 * Hosts the doctor appointment list and map child fragments, which are created lazily and kept. It
 * opens the filter and search screens, switches sorting between default and distance, and
 * requeries the visible child when a result comes back. State shared across these calls includes
 * selectedFilterObject, the inherited sorting_option and latLng, fragment_list.isFilter and the
 * static isGoIntoDRgain flag.
 */
package com.dradatro.onepass.page.drvio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.dradatro.onepass.abstractclass.AbstractBUAppointmentHostFragment;
import com.dradatro.onepass.abstractclass.AbstractBUAppointmentListFragment;
import com.dradatro.onepass.abstractclass.AbstractBUAppointmentMapFragment;
import com.sinodynamic.onepass.R;

public class DrVioAppointmentHostFragment extends AbstractBUAppointmentHostFragment {

	protected DrVioAppointmentListFragment fragment_list;
	protected DrVioAppointmentMapFragment fragment_map;
	/**
	 * Stays null until the filter screen returns RESULT_OK. After that it is sent back to the
	 * filter screen so the current selection is shown again.
	 */
	DrVioFilterActivity.SelectedFilterObject selectedFilterObject = null;

	/**
	 * Static, so all instances share it. It is set true when the view is created and false after a
	 * sort click or any activity result.
	 */
	public static boolean isGoIntoDRgain;
	private final static int REQUEST_FILTER = 1;
	private final static int REQUEST_SORT = 2;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState){
		super.onViewCreated(view, savedInstanceState);
		isGoIntoDRgain = true;
		// The starting label is entry 1 of the sort options array.
		tv_sorting.setText(getResources().getStringArray(R.array.bu_clinic_list__sort_options)[1]);
	}

	@Override
	public AbstractBUAppointmentListFragment getListFragment() {
		// onFilterClicked, onSortClicked and onActivityResult dereference fragment_list, so this
		// method must have run before any of them.
		if (fragment_list == null) {
			fragment_list = new DrVioAppointmentListFragment();
		}
		return fragment_list;
	}

	@Override
	public AbstractBUAppointmentMapFragment getMapFragment() {
		if (fragment_map == null) {
			fragment_map = new DrVioAppointmentMapFragment();
		}
		return fragment_map;
	}
	
	@Override
	public void onFilterClicked() {
		// The flag is set before the filter screen opens. A non-OK filter result turns it back to
		// false.
		fragment_list.isFilter = true;
		Intent i = new Intent(getActivity(), DrVioFilterActivity.class);
		// pass the current filter selection to DrVioFilterActivity
		if(selectedFilterObject != null) {
			i.putExtra("filterJson", new Gson().toJson(selectedFilterObject));
		}
		startActivityForResult(i, REQUEST_FILTER);
	}
	
	@Override
	public void onSortClicked() {
		fragment_list.isFilter = true;
		// Toggles the sort. From 0 it becomes 1, the label turns green and latLng is taken from
		// the current GPS fix. From 1 it returns to 0, the label turns white and latLng is
		// cleared.
		if (sorting_option == 0) {
			tv_sorting.setTextColor(getResources().getColor(com.special.ResideMenu.R.color.green));
			latLng = new LatLng(gps.getLatitude(), gps.getLongitude());
			sorting_option = 1;
		} else{
			tv_sorting.setTextColor(getResources().getColor(com.special.ResideMenu.R.color.white));
			latLng = null;
			sorting_option = 0;
		}
		isGoIntoDRgain = false;
		// Requeries the list so the new latLng takes effect.
		fragment_list.queryClinicList();
	}

	@Override
	public void onSearchClicked() {
		Intent i = new Intent(getActivity(), DrVioSearchActivity.class);
		startActivity(i);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.v("ANNA", "hostFragment onActivityResult");
		super.onActivityResult(requestCode, resultCode, data);
		isGoIntoDRgain = false;
		if (requestCode == REQUEST_FILTER && resultCode != Activity.RESULT_OK)
			fragment_list.isFilter = false;
		if (requestCode == REQUEST_FILTER && resultCode == Activity.RESULT_OK) {
			// read the filter selection returned by DrVioFilterActivity and requery
			String jsonString = data.getStringExtra("selectedFilterObject");
			Log.v("ANNA", "filter json: " + jsonString);
			selectedFilterObject = new Gson().fromJson(jsonString, DrVioFilterActivity.SelectedFilterObject.class);

			// Only the child currently on screen is requeried.
			if(isPresentedByMap) {
				fragment_map.queryData(); // calling api again to query doctor list for map
			} else {
				fragment_list.queryClinicList();
			}
		} else if (requestCode == REQUEST_SORT && resultCode == Activity.RESULT_OK) {
			//result = 0 sort by default; result = 1 sort by distance
			sorting_option = data.getIntExtra("result", sorting_option);
			// For example, a returned result of 1 shows the second label and fills latLng from
			// GPS. A missing extra keeps the current option.
			tv_sorting.setText(getResources().getStringArray(R.array.bu_clinic_list__sort_options)[sorting_option]);
			if (sorting_option == 0) {
				latLng = null;
			} else{
				latLng = new LatLng(gps.getLatitude(), gps.getLongitude());
			}
			fragment_list.queryClinicList();
		}else if(requestCode == 13813) {
			// forward results of requests started by the list fragment
			fragment_list.onActivityResult(requestCode,resultCode,data);
		}
	}

}
