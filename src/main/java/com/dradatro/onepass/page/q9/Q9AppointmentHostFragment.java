/*
 * Hosts the Q9 clinic list and map fragments and decides where their shared clinicList comes from.
 * queryData picks one of four paths: a network fetch on the first visit, a fetch after a language
 * change, the cached list plus a version check on re-entry, or otherwise a fetch. The version
 * check calls back isNeedToUpdate, which fetches again or shows the cache. Filter and sort results
 * arrive through onActivityResult, change selectedFilterObject or latLng, and trigger a re-query.
 * A successful unfiltered fetch replaces the OnePassDB cache and clears the first-visit flag.
 */
package com.dradatro.onepass.page.q9;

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
import com.dradatro.onepass.network.Q9ApiInterface;
import com.dradatro.onepass.page.thmd.THMDFilterActivity;
import com.dradatro.onepass.util.NetWorkUtil;
import com.sinodynamic.onepass.R;

public class Q9AppointmentHostFragment extends
		AbstractBUAppointmentHostFragment implements VersionJudgeInterface{
	private static final int REQUEST_FILTER = 1212;
	private static final int REQUEST_SORT = 2;
	/**
	 * null means no filter. It is sent with every clinic-list request and passed to the filter
	 * screen as JSON.
	 */
	THMDFilterActivity.SelectedFilterObject selectedFilterObject = null;
	/**
	 * The shared data both child fragments render; the map fragment reads it as parent.clinicList.
	 */
	THMDClickObject.List clinicList;
	boolean isAscSortByName = true;
	protected Q9AppointmentListFragment fragment_list;
	protected Q9AppointMapFragment fragment_map;
	/**
	 * Set in onViewCreated when the stored PREF_LANGUAGE differs from the language recorded at the
	 * last successful fetch. It forces the network path in queryData.
	 */
	public Boolean hasChangeLanguage = false;
	/**
	 * Only the first offline queryData call is silent and turns this false. Each offline call
	 * after that shows the no-network dialog.
	 */
	boolean Network = true;
	/**
	 * Marks that the pending request came from a filter change. Such a result is kept in memory
	 * only and does not replace the DB cache.
	 */
	private boolean isFilter = false;
	/**
	 * Static, so it outlives any one fragment instance. Each onViewCreated sets it to true, and
	 * sorting or request code 1598 clears it.
	 */
	private static boolean isGoIntoQ9Again;
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		tv_sorting.setText(getResources().getStringArray(
				R.array.bu_clinic_list__sort_options)[1]);
		isGoIntoQ9Again = true;
		// A null static language means no language has been recorded yet. The current one is
		// stored, and isFirstOnQ9 is set so the next query fetches from the network.
		if(languageOfSoftware == null){
			languageOfSoftware = mSharedPreferences.getString(
			"PREF_LANGUAGE", null);
			mSharedPreferences.edit()
			.putBoolean("isFirstOnQ9", true)
			.commit();
		}else{
			if(languageOfSoftware.equals(mSharedPreferences.getString(
			"PREF_LANGUAGE", null))){
				hasChangeLanguage = false;
		
			}else{
				// The language changed since the last fetch, so the list is fetched again at once
				// to get text in the new language.
				hasChangeLanguage = true;
				Log.v("lanuguasdfe", "yes");
				queryData();
			}
			
		}
}
	public void queryData() {
				// The offline check only warns. The path selection below runs whether or not a
				// network is available.
				if(!NetWorkUtil.isNetworkAvailable(getActivity())){
					
					
					
					if(Network == true){
						Network = false;
					}else{
						
							AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

							builder.setTitle(getResources().getString(R.string.common_dialog__no_network_title));
							
							builder.setMessage(getResources().getString(R.string.common_dialog__no_network_msg));
							
							builder.setPositiveButton(getString(R.string.common_dialog__retry), null);
							builder.show();
					}}
				// The branches are checked in order: first visit, language change, re-entry, then
				// the default fetch. Example: returning with the same language after a successful
				// fetch takes the re-entry branch.
				if(mSharedPreferences.getBoolean("isFirstOnQ9", true)){
					Log.v("querydata", "1111");		
				((AbstractSpiceActionBarActivity) getActivity()).getSpiceManager()
				.execute(
						new Q9ApiInterface.GetClinicListRequest.Builder(
								
								selectedFilterObject,
								true,
								latLng)
										.build(getActivity()),
						"getClinicList",
						-1L,
						new GetClinicListRequestListener());
				}else if(hasChangeLanguage){
					Log.v("querydata", "2222");	
					((AbstractSpiceActionBarActivity) getActivity()).getSpiceManager()
					.execute(
							new Q9ApiInterface.GetClinicListRequest.Builder(
									
									selectedFilterObject,
									true,
									latLng)
											.build(getActivity()),
							"getClinicList",
							-1L,
							new GetClinicListRequestListener());
				}else if(isGoIntoQ9Again){
					Log.v("querydata", "3333");	
					
						// The cached list is loaded first. The version check then gets this
						// fragment as its VersionJudgeInterface, whose isNeedToUpdate decides the
						// next step.
						clinicList = getDataFromDB();
						GetInVersionTool.getInfoVersion(((AbstractSpiceActionBarActivity) getActivity()).getSpiceManager(),
								6L, getActivity(), mSharedPreferences,Q9AppointmentHostFragment.this);
					
					
				}else{
					Log.v("querydata", "444");	
					((AbstractSpiceActionBarActivity) getActivity()).getSpiceManager()
					.execute(
							new Q9ApiInterface.GetClinicListRequest.Builder(
									
									selectedFilterObject,
									true,
									latLng)
											.build(getActivity()),
							"getClinicList",
							-1L,
							new GetClinicListRequestListener());
				}



	}

	@Override
	public void isNeedToUpdate(int version) {
        // The stored "Q9" version (0 if unset) is compared with the given one. Example: stored 3
        // and version 4 trigger a fetch, while 4 and 4 show the cached list.
        if(mSharedPreferences.getInt("Q9", 0) < version){
        	((AbstractSpiceActionBarActivity) getActivity()).getSpiceManager()
			.execute(
					new Q9ApiInterface.GetClinicListRequest.Builder(
							
							selectedFilterObject,
							true,
							latLng)
									.build(getActivity()),
					"getClinicList",
					-1L,
					new GetClinicListRequestListener());
        }else{
        	Log.v("querydata", "555");	
        	// On this path only the list fragment is told about the cached data.
        	fragment_list.onDataUpdate();
        }
	}
	@Override
	public AbstractBUAppointmentListFragment getListFragment() {
		// Created lazily and reused. The callbacks below reach the children only through these
		// fields, so they rely on these getters having run.
		if (fragment_list == null) {
			fragment_list = new Q9AppointmentListFragment();
		}
		return fragment_list;
	}

	@Override
	public AbstractBUAppointmentMapFragment getMapFragment() {
		if (fragment_map == null) {
			fragment_map = new Q9AppointMapFragment();
		}
		return fragment_map;
	}

	@Override
	public void onFilterClicked() {
		// Set before the filter screen opens. It is cleared on cancel and when the response
		// arrives.
		isFilter = true;
		Intent i = new Intent(getActivity(), Q9FilterActivity.class);

		// The current filter goes along as JSON, so the filter screen can start from it.
		if (selectedFilterObject != null) {
			i.putExtra("filterJson",
					new Gson().toJson(selectedFilterObject));
		}
		startActivityForResult(i, REQUEST_FILTER);
	}

	@Override
	public void onSortClicked() {
		// Sorting toggles between option 0, with no location, and option 1, which sends the
		// current GPS position in latLng with the request.
		if (sorting_option == 0) {
			tv_sorting.setTextColor(getResources().getColor(com.special.ResideMenu.R.color.green));
			latLng = new LatLng(gps.getLatitude(),gps.getLongitude());
			sorting_option =1; 
		} else {
			tv_sorting.setTextColor(getResources().getColor(com.special.ResideMenu.R.color.white));
			latLng = null;
			sorting_option =0;
		}
		// Clearing the re-entry flag makes the coming query skip the cached path and fetch from
		// the network.
		isGoIntoQ9Again = false;
		fragment_list.queryData();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.v("ANNA", "hostFragment onActivityResult");
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled filter screen resets isFilter, so the next result is cached as usual.
		if (requestCode == REQUEST_FILTER && resultCode != Activity.RESULT_OK)
			isFilter = false;
		if (requestCode == REQUEST_FILTER && resultCode == Activity.RESULT_OK) {
			String jsonString = data.getStringExtra("selectedFilterObject");
			Log.v("ANNA", "filter json: " + jsonString);
			// The returned filter replaces the current one, and whichever child is presented
			// re-queries.
			selectedFilterObject = new Gson().fromJson(jsonString, THMDFilterActivity.SelectedFilterObject.class);
			if (isPresentedByMap) {
				fragment_map.queryData();
			} else {
				fragment_list.queryData();
			}

		}else if(requestCode == REQUEST_SORT && resultCode == Activity.RESULT_OK){
			// The returned index picks both the label and the location mode. Example: result 1
			// shows label 1 and fills latLng from GPS, while 0 clears it.
			sorting_option = data.getIntExtra("result", sorting_option); 
            tv_sorting.setText(getResources().getStringArray(
    				R.array.bu_clinic_list__sort_options)[sorting_option]);
            if(sorting_option == 0){
            	latLng = null;
            }else{
            latLng = new LatLng(gps.getLatitude(),gps.getLongitude());
            }
			fragment_list.queryData();
            
		}else if(requestCode == 1598){
			// The re-entry flag is cleared before the result is forwarded to the list fragment.
			isGoIntoQ9Again = false;
			fragment_list.onActivityResult(requestCode, resultCode, data);
		}
			else if(Q9AppointMapFragment.MAP_REQUEST_DETAIL == requestCode && resultCode == Activity.RESULT_OK){
			// Forwards the clinic detail result so the map fragment can update the clinic's star.
			fragment_map.onActivityResult(requestCode, resultCode, data);
		}
	}

	private class GetClinicListRequestListener extends
			AbstractRequestListener<THMDClickObject.List> {

		@Override
		public void onRequestSuccess(THMDClickObject.List result) {
			Log.v("Anna", new Gson().toJson(result));
			 // The language of this fetch is recorded, so onViewCreated can later detect a change.
			 languageOfSoftware = mSharedPreferences.getString(
						"PREF_LANGUAGE", null);
			THMDClickObject.List ListthmdClickObjects = new THMDClickObject.List();
			for (THMDClickObject thmdClickObject : result) {
				ListthmdClickObjects.add(thmdClickObject);
				
			}
		
			// An unfiltered result replaces the cache: old rows are deleted, the new JSON is
			// inserted, and the list is read back from the DB.
			if(!isFilter){
			OnePassDB onePassDB=new OnePassDB(getActivity());
			Gson gson = new Gson();
			onePassDB.deleteAllDataFromQ9();
			String gsonOfDrVioDoctorAndClinicResponseObject=gson.toJson(ListthmdClickObjects);
			onePassDB.insertRecordForTabletQ9(gsonOfDrVioDoctorAndClinicResponseObject);
			// Each stored row's JSON is parsed into clinicList in turn, so the last row read is
			// the one kept.
			for(int i =0;i<onePassDB.queryTabletQ9().size();i++){
			clinicList = gson.fromJson(onePassDB.queryTabletQ9().get(i).toString(),THMDClickObject.List.class);
			Log.v("eraa",""+clinicList);
			}
			}else{
				clinicList = ListthmdClickObjects;
			}
			// Only the presented child is notified of the new data.
			if (isPresentedByMap) {
				fragment_map.onDataUpdate();
			} else {
				fragment_list.onDataUpdate();
			}
			 // Clearing the first-visit flag lets later queries take the language, re-entry or
			 // default branches.
			 mSharedPreferences.edit()
			.putBoolean("isFirstOnQ9", false)
			.commit();
			isFilter = false;
		}

		@Override
		public boolean onRequestFailure(RequestFailObject failObject) {
			Log.v("Anna", "Get clinic list fail");
			// The child is still notified on failure so it leaves its loading state. The map's
			// onDataUpdate hides its progress bar and redraws the previous clinicList.
			isFilter = false;
			if (isPresentedByMap) {
				fragment_map.onDataUpdate();
			} else {
				fragment_list.onDataUpdate();
			}
			return false;
		}

		@Override
		public Context getContext() {
			return getActivity();
		}
	}

	@Inject 
     SharedPreferences mSharedPreferences;
     /**
      * Static and shared by every instance. It is null until the first onViewCreated or successful
      * fetch records the language.
      */
     public static String languageOfSoftware;
    
	@Override
	public void onSearchClicked() {
		Intent i = new Intent(getActivity() ,Q9SearchActivity.class);
		startActivity(i);
	}
	/**
	 * Returns null when the table has no rows. Otherwise it returns the list parsed from the last
	 * row read.
	 */
	private THMDClickObject.List getDataFromDB(){
				OnePassDB onePassDB=new OnePassDB(getActivity());
				Gson gson = new Gson();
			THMDClickObject.List clinicList = null;
				for(int i =0;i<onePassDB.queryTabletQ9().size();i++){
			clinicList = gson.fromJson(onePassDB.queryTabletQ9().get(i).toString(),THMDClickObject.List.class);
				}
				
				return clinicList;
	}

}
