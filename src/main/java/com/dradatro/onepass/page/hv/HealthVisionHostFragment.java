/*
 * Hosts the clinic list and map child fragments and decides whether the clinic list comes from the
 * network or from a cached JSON copy in the local database. The static languageOfSoftware and
 * isGoIntoHVAgain outlive a single fragment instance, and the "isFirstOnHV" preference survives
 * restarts. queryData picks the source. The cache path asks GetInVersionTool for a version, which
 * calls back isNeedToUpdate. The network path ends in GetClinicListRequestListener, which fills
 * clinicList, writes it to the database unless isFilter is set, and calls onDataUpdate on
 * whichever child fragment is showing.
 */
package com.dradatro.onepass.page.hv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.inject.Inject;
import com.dradatro.onepass.GetInVersionTool;
import com.dradatro.onepass.abstractclass.AbstractBUAppointmentHostFragment;
import com.dradatro.onepass.abstractclass.AbstractBUAppointmentListFragment;
import com.dradatro.onepass.abstractclass.AbstractBUAppointmentMapFragment;
import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.abstractclass.AbstractSpiceActionBarActivity;
import com.dradatro.onepass.abstractclass.VersionJudgeInterface;
import com.dradatro.onepass.database.OnePassDB;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.model.thmd.THMDClickObject;
import com.dradatro.onepass.network.HVApiInterface;
import com.dradatro.onepass.util.NetWorkUtil;
import com.sinodynamic.onepass.R;

public class HealthVisionHostFragment extends AbstractBUAppointmentHostFragment implements VersionJudgeInterface {
	
	protected HealthyVisionListFragment fragment_list;
	protected HealthVisionAppointMapFragment fragment_map;
	
	private static final int REQUEST_FILTER = 12123;
	
	private static final int REQUEST_SORT = 2;
	@Inject SharedPreferences mSharedPreferences;
	HealthyVisionFilterActivity.SelectedFilterObject selectedFilterObject = null;
	boolean isAscSortByName = true;
	/**
	 * Static, so the value carries over to later fragment instances. It is set by every
	 * onViewCreated and cleared by a sort or by a result for request code 1599.
	 */
	private static boolean isGoIntoHVAgain = false ;
	/**
	 * Static language value from the last successful fetch, or from the first view in this
	 * process, used to detect a language change between visits.
	 */
	public static  String languageOfSoftware = null ;
	public Boolean hasChangeLanguage =false;
	THMDClickObject.List clinicList;
	/**
	 * Lets the first offline query pass without a dialog; later offline queries show one.
	 */
	boolean Network = true;
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// The sort label starts at index 1 of the sort options array.
		tv_sorting.setText(getResources().getStringArray(R.array.bu_clinic_list__sort_options)[1]);
		isGoIntoHVAgain = true ;
		// On the first view in the process, the language is recorded and "isFirstOnHV" is set, so
		// the next query fetches from the network. On later views, a language that differs from
		// the stored one triggers an immediate fetch.
		if(languageOfSoftware == null){
			languageOfSoftware = mSharedPreferences.getString("PREF_LANGUAGE", null);
			mSharedPreferences.edit().putBoolean("isFirstOnHV", true).commit();
		}else if(languageOfSoftware.equals(mSharedPreferences.getString("PREF_LANGUAGE",null))){
			hasChangeLanguage = false ;
		}else {
			hasChangeLanguage = true ;
			Log.v("lanuguasdfe", "yes");
			queryData();
		}
	}
	
	public void queryData(){
		// The availability check only decides whether a dialog is shown; the query below runs
		// either way, and the retry button has no listener, so it only closes the dialog.
		if(NetWorkUtil.isNetworkAvailable(getActivity())){

		}else {
			if (Network) {
				Network = false ;
			}else {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle(getResources().getString(R.string.common_dialog__no_network_title));
				builder.setMessage(getResources().getString(R.string.common_dialog__no_network_msg));
				builder.setPositiveButton(getString(R.string.common_dialog__retry), null);
				builder.show();
			}
		}
	
		
	
		// The branches are checked in order: first visit, then language change, then a return
		// visit, which reads the database and checks the version, then a plain fetch.
		if (mSharedPreferences.getBoolean("isFirstOnHV", true)) {
			Log.v("querydata",1111+"");
			((AbstractSpiceActionBarActivity) getActivity()).getSpiceManager().execute(new HVApiInterface.GetClinicListRequest.Builder(selectedFilterObject, true, latLng).build(getActivity()), "getClinicList", -1L, new GetClinicListRequestListener());
		}else if (hasChangeLanguage){
			Log.v("querydata",2222+"");
			((AbstractSpiceActionBarActivity) getActivity()).getSpiceManager().execute(new HVApiInterface.GetClinicListRequest.Builder(selectedFilterObject, true, latLng).build(getActivity()), "getClinicList", -1L, new GetClinicListRequestListener());
		}else if(isGoIntoHVAgain){
			Log.v("querydata",3333+"");
			clinicList = getDataFromDB();
			GetInVersionTool.getInfoVersion(((AbstractSpiceActionBarActivity) getActivity()).getSpiceManager(),7L, getActivity(), mSharedPreferences, this);
		}else {
			Log.v("querydata",444+"");
			((AbstractSpiceActionBarActivity) getActivity()).getSpiceManager().execute(new HVApiInterface.GetClinicListRequest.Builder(selectedFilterObject, true, latLng).build(getActivity()), "getClinicList", -1L, new GetClinicListRequestListener());
		}
	}
	
	@Override
	public void isNeedToUpdate(int versionSystem) {
		// The stored "HV" version defaults to 0. For example, a stored 3 and a server 4 lead to a
		// new fetch, while a stored 4 and a server 4 refresh the list from the clinicList already
		// loaded from the database.
		if (mSharedPreferences.getInt("HV", 0) < versionSystem) {
			((AbstractSpiceActionBarActivity) getActivity()).getSpiceManager().execute(new HVApiInterface.GetClinicListRequest.Builder(selectedFilterObject, true, latLng).build(getActivity()), "getClinicList", -1L, new GetClinicListRequestListener());
		}else {
			Log.v("querydata",555+"");
			fragment_list.onDataUpdate();
		}
		
	}
	
	@Override
	public AbstractBUAppointmentListFragment getListFragment() {
		// Created lazily and then reused, so the host and its callbacks always talk to the same
		// child instance.
		if(fragment_list == null){
			fragment_list = new HealthyVisionListFragment();
		}
		return fragment_list;
	}

	@Override
	public AbstractBUAppointmentMapFragment getMapFragment() {
		if(fragment_map == null){
			fragment_map = new HealthVisionAppointMapFragment();
		}
		return fragment_map;
	}

	@Override
	public void onFilterClicked() {
		
		// Marks the next result as filtered so it is shown but not written to the cache. It is
		// reset on success, on failure and when the filter screen is cancelled.
		isFilter =true;
		Intent i = new Intent(getActivity(), HealthyVisionFilterActivity.class);
		if(selectedFilterObject != null) {
			
			i.putExtra("filterJson", new Gson().toJson(selectedFilterObject));
			
		}
		startActivityForResult(i, REQUEST_FILTER);
		
	}

	@Override
	public void onSortClicked() {
		// As the other BUs do: a sorted list is fetched again and not cached.
		isFilter = true;
		isGoIntoHVAgain = false;
		// Toggles between name order (0, no location) and distance order (1, location from the
		// current GPS fix). For example, option 0 becomes 1, turns the label green and sets
		// latLng. Only the list fragment is queried again.
		if(sorting_option == 0){
			//Change to distance
			tv_sorting.setTextColor(getResources().getColor(com.special.ResideMenu.R.color.green));
			latLng = new com.google.android.gms.maps.model.LatLng(gps.getLatitude(), gps.getLongitude());
			sorting_option = 1;
		}else{
			//Change to name
			tv_sorting.setTextColor(getResources().getColor(com.special.ResideMenu.R.color.white));
			latLng = null;
			sorting_option = 0;
		}
		
		fragment_list.queryData();
		
		
	}
	private boolean isFilter = false;

	@Override
	public void onSearchClicked() {
		
		Intent i=new Intent(getActivity(),HealthyVisionSearchActivity.class);
		startActivity(i);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.v("ANNA","hostFragment onActivityResult");
		super.onActivityResult(requestCode, resultCode, data);
		// Any filter result other than RESULT_OK clears isFilter.
		if(requestCode == REQUEST_FILTER && resultCode != Activity.RESULT_OK)
			isFilter = false;
		
		if(requestCode == REQUEST_FILTER && resultCode == Activity.RESULT_OK){
			String jsonString = data.getStringExtra("selectedFilterObject");
			Log.v("ANNA","filter json: " + jsonString);
			selectedFilterObject = new Gson().fromJson(jsonString, HealthyVisionFilterActivity.SelectedFilterObject.class);
			// The new filter is applied to whichever view is currently presented.
			if(isPresentedByMap)
				fragment_map.queryData();
			else
				fragment_list.queryData();
		}
		else if(requestCode == 2 && resultCode == Activity.RESULT_OK){
			// Sort screen result: the "result" extra chooses the option, defaulting to the current
			// one, and option 0 clears the location so the list is ordered by name.
			sorting_option = data.getIntExtra("result", sorting_option);
			
			tv_sorting.setText(getResources().getStringArray(R.array.bu_clinic_list__sort_options)[sorting_option]);
			if(sorting_option == 0) {
				latLng = null;
			}else{
				
				latLng = new com.google.android.gms.maps.model.LatLng(gps.getLatitude(), gps.getLongitude());
				
				
			}
			fragment_list.queryData();
			
			
			
		}else if(requestCode == 1599){
			// Results for request code 1599 are forwarded to the list fragment whatever their
			// result code, and the next query then skips the database path.
			isGoIntoHVAgain = false ;
			fragment_list.onActivityResult(requestCode, resultCode, data);
		}else if(requestCode == 2652 && resultCode == Activity.RESULT_OK) {
			fragment_map.onActivityResult(requestCode, resultCode, data);
		}
		
	}
	
	private THMDClickObject.List getDataFromDB () {
		OnePassDB mOnePassDB = new OnePassDB(getActivity());
		THMDClickObject.List clinicListobject = null;
		Gson gson = new Gson();
		// Every stored row is parsed and the last one wins; with no rows the method returns null.
		// After a successful unfiltered fetch the table holds one row.
		for (int i = 0; i < mOnePassDB.queryTabletHV().size(); i++) {
			clinicListobject = gson.fromJson(mOnePassDB
					.queryTabletHV().get(i).toString(), THMDClickObject.List.class);
		}
		return clinicListobject;
	}
	
	private class GetClinicListRequestListener extends AbstractRequestListener<THMDClickObject.List>{

		@Override
		public Context getContext() {
			return getActivity();
		}

		@Override
		public boolean onRequestFailure(RequestFailObject failObject) {
			Log.v("Anna","Get clinic list fail");
			isFilter =false;
			if(isPresentedByMap)
				fragment_map.onDataUpdate();
			else
				fragment_list.onDataUpdate();
			return false;
		}

		@Override
		public void onRequestSuccess(THMDClickObject.List result) {
			Log.v("Anna", new Gson().toJson(result));
			// Records the language of this response so the next view does not see a language
			// change.
			languageOfSoftware = mSharedPreferences.getString("PREF_LANGUAGE", null);
			THMDClickObject.List ListthmdClickObjects = new THMDClickObject.List();
			for(THMDClickObject thmdClickObject: result){
				ListthmdClickObjects.add(thmdClickObject);
				}
			if (!isFilter) {
				OnePassDB mOnePassDB = new OnePassDB(getActivity());
				Gson gson = new Gson();
				// Existing rows are deleted before the insert, on the first visit as well.
				mOnePassDB.deleteAllDataFromHV();

				String GSONOBJECT = gson.toJson(ListthmdClickObjects);
				Log.d("GSONOBJECT", GSONOBJECT);
				mOnePassDB.insertRecordForTabletHV(GSONOBJECT);
				// Reads the stored JSON back, so clinicList holds the same content as the cache.
				for (int i = 0; i < mOnePassDB.queryTabletHV().size(); i++) {

					clinicList = gson.fromJson(mOnePassDB
							.queryTabletHV().get(i).toString(), THMDClickObject.List.class);
					Log.v("eraa",clinicList+"");
				}
			}else{
				clinicList = ListthmdClickObjects;
			}
			if(isPresentedByMap) {
				fragment_map.onDataUpdate();
			}else {
				
				fragment_list.onDataUpdate();
			}
			// After any success, later queries go to the return-visit or plain fetch branches
			// instead of the first-visit one.
			mSharedPreferences.edit().putBoolean("isFirstOnHV", false).commit();
			isFilter =false;
		}


	

		
		
	}

}
