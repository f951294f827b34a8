/*
 * Hosts the list and map views of brands and decides where the brand list comes from. queryData
 * picks between a fresh GetBrandListRequest and the cached list plus a version check, whose
 * isNeedToUpdate callback either fetches again or only redraws the list. A successful unfiltered
 * result replaces the database copy and is read back into brandList, which the child fragments
 * read directly. Sort and detail results clear isGoIntoABAgain so the next query uses the network,
 * and onActivityResult passes filter, sort and detail results on to the child fragments.
 */
package com.dradatro.onepass.page.aboutbeauty;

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
import com.dradatro.onepass.model.aboutbeauty.ABBrandObject;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.network.ABApiInterface;
import com.dradatro.onepass.util.NetWorkUtil;
import com.sinodynamic.onepass.R;

public class ABAppointmentHostFragment extends AbstractBUAppointmentHostFragment implements VersionJudgeInterface {

	private static final int REQUEST_FILTER = 1;
	private static final int REQUEST_SORT = 2;
	/**
	 * Static, so it outlives this fragment. It is set true on each view creation and false after a
	 * sort or a detail result, and when neither the first-load nor the language branch applies,
	 * true makes queryData use the cache and the version check.
	 */
	private static boolean isGoIntoABAgain = false;

	@Inject SharedPreferences mSharedPreferences;


	protected ABAppointmentListFragment fragment_list;
	protected ABAppointmentMapFragment fragment_map;
	ABFilterActivity.SelectedFilterObject selectedFilterObject = null;
	/**
	 * Static, so it is null only on the first view creation in the process, which is also when the
	 * first-load preference is set. It is refreshed on each successful fetch.
	 */
	public static String languageOfSoftware =null;
	/**
	 * True when the stored language differs from languageOfSoftware at view creation, which makes
	 * queryData fetch from the network.
	 */
	public  Boolean hasChangeLanguage =false;

	/**
	 * True from a filter or sort click until the request ends or the filter screen is cancelled.
	 * While it is true, a successful result is shown without writing to the database.
	 */
	private boolean isFilter = false;


	/**
	 * Shared data source for both children's adapters, and null before the first load or when the
	 * cache is empty.
	 */
	ABBrandObject.List brandList ;

	/**
	 * Lets the first offline query pass without a dialog, while later offline queries show the
	 * no-network dialog; the query goes ahead in both cases.
	 */
	boolean Network =true;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		isGoIntoABAgain = true;
		tv_sorting.setText(getResources().getStringArray(R.array.bu_clinic_list__sort_options_two)[1]);

		// For example, if the first creation stores language A and a later creation finds B in
		// preferences, hasChangeLanguage becomes true and the list reloads at once.
		if(languageOfSoftware==null){
			languageOfSoftware = mSharedPreferences.getString("PREF_LANGUAGE",null);
			mSharedPreferences.edit().putBoolean("isFirstOnAboutBeauty", true).commit();
		}else{

			if(languageOfSoftware.equals(mSharedPreferences.getString("PREF_LANGUAGE",null))) {
				hasChangeLanguage=false;
			}else{
				hasChangeLanguage=true;
				queryData();
			}
		}


	}

	public  void queryData(){

		if(!NetWorkUtil.isNetworkAvailable(getActivity())){
			if(Network){
				Network=false;
			}else {
				final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle(getResources().getString(R.string.common_dialog__no_network_title));
				builder.setMessage(getResources().getString(R.string.common_dialog__no_network_msg));
				builder.setPositiveButton(getString(R.string.common_dialog__retry), null);
				builder.show();
			}

		}



		// Checked in order: a first load or a language change always fetches. Otherwise
		// isGoIntoABAgain picks the cached list with a version check (true) or a fresh fetch
		// (false).
		if(mSharedPreferences.getBoolean("isFirstOnAboutBeauty", true)==true) {
			Log.v("msharepareccees", "intou1");
			((AbstractSpiceActionBarActivity)getActivity()).getSpiceManager().execute(new ABApiInterface.GetBrandListRequest.Builder(selectedFilterObject, isAscSortByName, latLng).build(getActivity()), "getBrandList", -1L, new GetBrandListRequestListener());


		}else if(hasChangeLanguage==true){



			((AbstractSpiceActionBarActivity)getActivity()).getSpiceManager().execute(new ABApiInterface.GetBrandListRequest.Builder(selectedFilterObject, isAscSortByName, latLng).build(getActivity()), "getBrandList", -1L, new GetBrandListRequestListener());
		}else {

			if(isGoIntoABAgain==true){
				Log.v("msharepareccees","intou2");

				// brandList is filled from the cache before the version check, so a redraw without
				// an update shows the cached rows.
				brandList =getDataFromDB();

				GetInVersionTool.getInfoVersion(((AbstractSpiceActionBarActivity) getActivity()).getSpiceManager(), 4, getActivity(),mSharedPreferences,this);
			}else{
				Log.v("msharepareccees","intou3");
				((AbstractSpiceActionBarActivity)getActivity()).getSpiceManager().execute(new ABApiInterface.GetBrandListRequest.Builder(selectedFilterObject, isAscSortByName, latLng).build(getActivity()), "getBrandList", -1L, new GetBrandListRequestListener());

			}
		}
	}


	@Override
	public void isNeedToUpdate(int version) {

		// Compares the stored "ABOUT" version, 0 by default, with the reported one. For example,
		// stored 3 and reported 4 fetches again, while stored 4 only redraws the list fragment
		// from the cached brandList.
		if(mSharedPreferences.getInt("ABOUT", 0)<version){
			((AbstractSpiceActionBarActivity)getActivity()).getSpiceManager().execute(new ABApiInterface.GetBrandListRequest.Builder(selectedFilterObject, isAscSortByName, latLng).build(getActivity()), "getBrandList", -1L, new GetBrandListRequestListener());
		}else{
			fragment_list.onDataUpdate();
		}
	}


	@Override
	public AbstractBUAppointmentListFragment getListFragment() {
		// Created once and then kept, so fragment_list is null until this is first called, yet
		// several callbacks here dereference it.
		if(fragment_list == null)
			fragment_list = new ABAppointmentListFragment();
		return fragment_list;
	}

	@Override
	public AbstractBUAppointmentMapFragment getMapFragment() {
		if(fragment_map == null)
			fragment_map = new ABAppointmentMapFragment();
		return fragment_map;
	}

	@Override
	public void onFilterClicked() {
		isFilter = true;
		Intent i = new Intent(getActivity(), ABFilterActivity.class);
		if(selectedFilterObject != null)
			i.putExtra("filterJson", new Gson().toJson(selectedFilterObject));
		startActivityForResult(i, REQUEST_FILTER);
	}


	@Override
	public void onSortClicked() {
		isFilter = true;
		// Toggles between two states: from 0 it takes the current GPS position and moves to 1, and
		// from 1 it clears latLng and moves back to 0.
		if(sorting_option == 0){//sort by distance
			tv_sorting.setTextColor(getResources().getColor(com.special.ResideMenu.R.color.green));
			latLng = new LatLng(gps.getLatitude(), gps.getLongitude());
			sorting_option = 1;
		}else{//sort by alphabet
			tv_sorting.setTextColor(getResources().getColor(com.special.ResideMenu.R.color.white));
			latLng = null;
			sorting_option = 0;
		}
		// With this flag cleared, the list fragment's queryData, which calls back into this
		// class's queryData, fetches from the network instead of the cache.
		isGoIntoABAgain = false;
		fragment_list.queryData();
	}

	@Override
	public void onSearchClicked() {
		Intent i = new Intent(getActivity(), ABSearchActivity.class);
		startActivity(i);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.v("tovik", "hostFragment onActivityResult");
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled filter screen resets isFilter so the next unfiltered result is cached as
		// usual.
		if (requestCode == REQUEST_FILTER && resultCode != Activity.RESULT_OK)
			isFilter = false;

		if (requestCode == REQUEST_FILTER && resultCode == Activity.RESULT_OK) {
			String jsonString = data.getStringExtra("selectedFilterObject");
			Log.v("MIRA", "filter json: " + jsonString);
			selectedFilterObject = new Gson().fromJson(jsonString, ABFilterActivity.SelectedFilterObject.class);
			if(isPresentedByMap)
				fragment_map.queryData();
			else
				fragment_list.queryData();
		}
		else if (requestCode == REQUEST_SORT && resultCode == Activity.RESULT_OK) {
			// Keeps the current option if the "result" extra is absent. Option 0 sends no
			// location, and any other option sends the GPS position.
			sorting_option = data.getIntExtra("result", sorting_option);
			tv_sorting.setText(getResources().getStringArray(R.array.bu_clinic_list__sort_options_two)[sorting_option]);
			if(sorting_option == 0)
				latLng = null;
			else
				latLng = new LatLng(gps.getLatitude(), gps.getLongitude());
			fragment_list.queryData();
		}
		else if(requestCode == ABAppointmentListFragment.REQUEST_DETAIL && resultCode == Activity.RESULT_OK) {
			// Clears the flag so the list fragment's reload goes to the network.
			isGoIntoABAgain = false;
			fragment_list.onActivityResult(requestCode, resultCode, data);
		}
		else if(requestCode == 26512 && resultCode == Activity.RESULT_OK) {
			fragment_map.onActivityResult(requestCode, resultCode, data);
		}

	}
	/**
	 * Handles every brand-list fetch, and on either outcome tells whichever child is showing to
	 * redraw from brandList.
	 */
	private class GetBrandListRequestListener extends AbstractRequestListener<ABBrandObject.List> {

		@Override
		public Context getContext() {
			return getActivity();
		}

		@Override
		public boolean onRequestFailure(RequestFailObject failObject) {
			Log.v("Mira", "Get brand list fail");
			// Resets isFilter, while brandList keeps whatever it held before the request.
			isFilter = false;
			if(isPresentedByMap)
				fragment_map.onDataUpdate();
			else
				fragment_list.onDataUpdate();
			return false;
		}

		@Override
		public void onRequestSuccess(ABBrandObject.List result) {
			Log.d("aaaaaaa", "ab   "+new Gson().toJson(result));


			// Records the current language so the next onViewCreated sees no change.
			languageOfSoftware =mSharedPreferences.getString("PREF_LANGUAGE",null);
			Gson gson = new Gson();
			ABBrandObject.List rootObject = null;


			// Unfiltered results replace the cached copy, including rows left from an earlier
			// launch. brandList is then read back from the database.
			if(isFilter == false){

				OnePassDB onePassDB = new OnePassDB(getActivity());
				String gsonOfAboutBeautyResponseObject = gson.toJson(result);
				onePassDB.deleteAllDataFromAboutBeauty();
				Log.v("sonofaboutb",gsonOfAboutBeautyResponseObject);
				onePassDB.insertRecordForTabletAboutBeauty(gsonOfAboutBeautyResponseObject);
				// Each pass queries the table again and parses one row, so brandList ends as the
				// last row, or stays unchanged if the table is empty.
				for(int i=0;i<onePassDB.queryTabletAboutBeauty().size();i++)
				{
					rootObject = gson.fromJson(onePassDB.queryTabletAboutBeauty().get(i).toString(), ABBrandObject.List.class);
					brandList = rootObject;

				}
			}else {
				// Filtered or sorted results are shown but not written to the database.
				brandList = result;
			}

			if(isPresentedByMap)
				fragment_map.onDataUpdate();
			else
				fragment_list.onDataUpdate();

			// After the first success, later queries may take the cache path.
			mSharedPreferences.edit().putBoolean("isFirstOnAboutBeauty",false).commit();
			isFilter = false;

		}

	}

	/**
	 * Returns the last row in the table parsed as a brand list, or null when the table is empty.
	 */
	private ABBrandObject.List getDataFromDB(){
		OnePassDB onePassDB = new OnePassDB(getActivity());
		ABBrandObject.List rootObject =null;
		Gson gson = new Gson();

		for(int i=0;i<onePassDB.queryTabletAboutBeauty().size();i++)
		{

			rootObject = gson.fromJson(onePassDB.queryTabletAboutBeauty().get(i).toString(), ABBrandObject.List.class);

		}
		return rootObject;
	}
}
