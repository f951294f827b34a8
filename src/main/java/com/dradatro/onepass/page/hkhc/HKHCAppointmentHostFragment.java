/*
 * Hosts the HKHC clinic list and map fragments and decides whether clinic data comes from the
 * network or from a copy stored in OnePassDB. onViewCreated records the app language on first
 * entry and re-queries when it has changed. queryData fetches from the network on a first visit,
 * after a language change, or after sort and appointment actions; on a plain re-entry it loads the
 * stored copy and asks GetInVersionTool for a version, answered through isNeedToUpdate. Successful
 * unfiltered fetches replace the stored copy, while filtered or sorted fetches only replace the
 * in-memory clinicList. languageOfSoftware and isGoIntoHKHCAgain are static, so their values carry
 * over between instances of this fragment.
 */
package com.dradatro.onepass.page.hkhc;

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
import com.dradatro.onepass.model.hkhc.HKHCBrandObject;
import com.dradatro.onepass.network.HKHCApiInterface;
import com.dradatro.onepass.util.NetWorkUtil;
import com.sinodynamic.onepass.R;

public class HKHCAppointmentHostFragment extends AbstractBUAppointmentHostFragment implements VersionJudgeInterface {

    private static final int REQUEST_FILTER = 1;

    /**
     * Set by onViewCreated; true makes queryData fetch from the network instead of reading the
     * stored copy.
     */
    public Boolean hasChangeLanguage = false;

    HKHCBrandObject.List clinicList;

    private static final int REQUEST_SORT = 2;

    protected HKHCAppointmentListFragment fragment_list;
    protected HKHCAppointmentMapFragment fragment_map;

    HKHCFilterActivity.SelectedFilterObject selectedFilterObject = null;

    /**
     * Language seen at the last successful load or first entry; null means no instance has
     * recorded one yet.
     */
    public static String languageOfSoftware;

    /**
     * True after the view is created and false after a sort or a list make-appointment result;
     * false makes queryData skip the stored copy and fetch again.
     */
    private static boolean isGoIntoHKHCAgain;

    @Inject
    SharedPreferences mSharedPreferences;
    /**
     * The first offline call only clears this flag; later offline calls show the no-network
     * dialog. Neither case stops the request issued afterwards.
     */
    boolean Network = true;
    /**
     * True from a filter or sort action until the response or a cancel; while set, a successful
     * result is kept in memory only and not written to the database.
     */
    private boolean isFilter = false;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isGoIntoHKHCAgain = true;

            // Starts the label at sort option index 1.
            tv_sorting.setText(getResources().getStringArray(R.array.bu_clinic_list__sort_options)[1]);
            // On first entry, stores the current language and marks isFirstOnHKHC so the next
            // query goes to the network.
            if(languageOfSoftware == null){
                languageOfSoftware = mSharedPreferences.getString("PREF_LANGUAGE",null);
                mSharedPreferences.edit().putBoolean("isFirstOnHKHC",true).commit();

            }else if(languageOfSoftware.equals(mSharedPreferences.getString("PREF_LANGUAGE",null))){
                hasChangeLanguage = false;
            }else{
                // The language differs from the one recorded, so data is requested again
                // immediately.
                hasChangeLanguage = true;
                queryData();
            }
    }

    public void queryData(){
        if(!NetWorkUtil.isNetworkAvailable(getActivity())){
            if(Network){
                Network = false;
            }else {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getResources().getString(R.string.common_dialog__no_network_title));
                builder.setMessage(getResources().getString(R.string.common_dialog__no_network_msg));
                builder.setPositiveButton(getString(R.string.common_dialog__retry), null);
                builder.show();
            }
        }
        // A missing key counts as true, so a fresh install always takes the network path.
        if(mSharedPreferences.getBoolean("isFirstOnHKHC",true)){

            ((AbstractSpiceActionBarActivity) getActivity()).getSpiceManager().execute(new HKHCApiInterface.GetClinicListRequest.Builder(
                    selectedFilterObject, isAscSortByName, latLng).build(getActivity()), "getClinicList", -1L, new GetClinicListRequestListener());

        }else{
            if(hasChangeLanguage){
                ((AbstractSpiceActionBarActivity) getActivity()).getSpiceManager().execute(new HKHCApiInterface.GetClinicListRequest.Builder(
                        selectedFilterObject, isAscSortByName, latLng).build(getActivity()), "getClinicList", -1L, new GetClinicListRequestListener());

            }else{
                if(isGoIntoHKHCAgain){
                    clinicList = getDataFromDB();
                    // The version check answers through isNeedToUpdate on this fragment, and
                    // clinicList already holds the stored copy in case no fetch follows.
                    GetInVersionTool.getInfoVersion(((AbstractSpiceActionBarActivity) getActivity()).getSpiceManager(), 3L, getActivity(), mSharedPreferences,this);
                }else{
                    ((AbstractSpiceActionBarActivity) getActivity()).getSpiceManager().execute(new HKHCApiInterface.GetClinicListRequest.Builder(
                            selectedFilterObject, isAscSortByName, latLng).build(getActivity()), "getClinicList", -1L, new GetClinicListRequestListener());

                }
            }

        }

    }

    @Override
    public void isNeedToUpdate(int version) {
        // Refetches only when the stored "HKKC" value (0 if absent) is lower than the reported
        // version, e.g. stored 2 and version 3 triggers a fetch, while stored 3 only refreshes the
        // list from clinicList.
        if(mSharedPreferences.getInt("HKKC",0) < version ){
            Log.v("sdfsadfeewef","");
            ((AbstractSpiceActionBarActivity) getActivity()).getSpiceManager().execute(new HKHCApiInterface.GetClinicListRequest.Builder(
                    selectedFilterObject, isAscSortByName, latLng).build(getActivity()), "getClinicList", -1L, new GetClinicListRequestListener());
        }else{
            fragment_list.onDataUpdate();
        }
    }

    @Override
    public AbstractBUAppointmentListFragment getListFragment() {
        // Created lazily and reused afterwards, so the host and its callbacks always act on the
        // same list fragment.
        if (fragment_list == null)
            fragment_list = new HKHCAppointmentListFragment();
        return fragment_list;
    }

    @Override
    public AbstractBUAppointmentMapFragment getMapFragment() {
        if (fragment_map == null)
            fragment_map = new HKHCAppointmentMapFragment();
        return fragment_map;
    }

    @Override
    public void onFilterClicked() {
        // Set before launching so the result of a filtered query is not persisted; a cancelled
        // filter clears it in onActivityResult.
        isFilter = true;
        Intent i = new Intent(getActivity(), HKHCFilterActivity.class);
        // Passes the current filter so the filter screen starts from the previous selection.
        if (selectedFilterObject != null)
            i.putExtra("filterJson", new Gson().toJson(selectedFilterObject));

        startActivityForResult(i, REQUEST_FILTER);
    }

    @Override
    public void onSortClicked() {

        isFilter = true;
        // Toggles between option 0 and 1: switching to 1 uses the current GPS position as the sort
        // origin and colours the label green; switching back clears the origin.
        if (sorting_option == 0) {
            tv_sorting.setTextColor(getResources().getColor(com.special.ResideMenu.R.color.green));
            latLng = new LatLng(gps.getLatitude(), gps.getLongitude());
            sorting_option = 1;
        } else {
            tv_sorting.setTextColor(getResources().getColor(com.special.ResideMenu.R.color.white));
            latLng = null;
            sorting_option = 0;
        }
        // Forces the next queryData onto the network path, then requeries the list fragment even
        // when the map is shown.
        isGoIntoHKHCAgain = false;
        fragment_list.queryData();
    }

    @Override
    public void onSearchClicked() {
        Intent i = new Intent(getActivity(), HKHCSearchActivity.class);
        startActivity(i);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.v("kazaf", "hostFragment onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled filter screen clears isFilter, since no filtered query will follow.
        if (requestCode == REQUEST_FILTER && resultCode != Activity.RESULT_OK)
            isFilter = false;

        if (requestCode == REQUEST_FILTER && resultCode == Activity.RESULT_OK) {
            String jsonString = data.getStringExtra("selectedFilterObject");
            Log.v("ANNA", "filter json: " + jsonString);
            // The new filter is kept on the host so every later clinic-list request includes it.
            selectedFilterObject = new Gson().fromJson(
                    jsonString, HKHCFilterActivity.SelectedFilterObject.class);

            // Only the fragment currently shown is asked to query again.
            if (isPresentedByMap)
                fragment_map.queryData();
            else
                fragment_list.queryData();
        } else if (requestCode == REQUEST_SORT && resultCode == Activity.RESULT_OK) {
            // Keeps the current option if the result carries no "result" extra; the value also
            // indexes the sort label array.
            sorting_option = data.getIntExtra("result", sorting_option);
            tv_sorting.setText(getResources().getStringArray(R.array.bu_clinic_list__sort_options)[sorting_option]);
            // Option 0 means no location origin; any other option sorts from the current GPS
            // position.
            if (sorting_option == 0)
                latLng = null;
            else
                latLng = new LatLng(gps.getLatitude(), gps.getLongitude());

            fragment_list.queryData();
        } else {
            // make-appointment request codes of the list and map fragments
            if (requestCode == 13813) {
                // Forces a network fetch on the next query before passing the result on to the
                // list fragment, whatever the result code.
                isGoIntoHKHCAgain = false;
                fragment_list.onActivityResult(requestCode, resultCode, data);
            } else if (requestCode == 26512 && resultCode == Activity.RESULT_OK) {
                // Only a successful make-appointment result reaches the map fragment.
                fragment_map.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Parses every stored row and keeps only the last, returning null when the table is empty; the
     * table is queried again on each loop pass.
     */
    private HKHCBrandObject.List getDataFromDB(){
        OnePassDB onePassDB = new OnePassDB(getActivity());
        Gson gson = new Gson();
        HKHCBrandObject.List clinicList = null;
        for(int i = 0;i<onePassDB.queryTabletHKHC().size();i++){
            clinicList = gson.fromJson(onePassDB.queryTabletHKHC().get(i).toString(),HKHCBrandObject.List.class);
        }
        return clinicList;
    }


    /**
     * Handles every clinic-list fetch made by this host, storing the result and then telling the
     * visible fragment to redraw.
     */
    private class GetClinicListRequestListener extends AbstractRequestListener<HKHCBrandObject.List> {
        @Override
        public Context getContext() {
            return getActivity();
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Anna", "Get clinic list fail");
            // Clears the filter state so the next successful load is stored again, and refreshes
            // the visible fragment from whatever clinicList already holds.
            isFilter = false;
            if (isPresentedByMap) {
                fragment_map.onDataUpdate();
            } else {
                fragment_list.onDataUpdate();

            }
            return false;
        }

        @Override
        public void onRequestSuccess(HKHCBrandObject.List result) {
            Log.v("Anna", "Get clinic list Success");
            // Records the language the data was loaded in, so the next onViewCreated sees no
            // change.
            languageOfSoftware = mSharedPreferences.getString("PREF_LANGUAGE",null);
            // Unfiltered results replace the stored copy, and clinicList is re-read from the
            // database so it matches what was saved.
            if(isFilter ==false) {
                OnePassDB onePassDB = new OnePassDB(getActivity());
                Gson gson = new Gson();
                String gsonOfDrVioDoctorAndClinicResponseObject = gson.toJson(result);
                Log.v("gsonofdrvio", gsonOfDrVioDoctorAndClinicResponseObject);
                // Every load wipes the table first so that a single copy remains, which is then
                // read back into clinicList.
                onePassDB.deleteAllDataFromHKHC();
                onePassDB.insertRecordForTabletHKHC(gsonOfDrVioDoctorAndClinicResponseObject);
                for (int i = 0; i < onePassDB.queryTabletHKHC().size(); i++) {
                    clinicList = gson.fromJson(onePassDB.queryTabletHKHC().get(i).toString(), HKHCBrandObject.List.class);
                    Log.v("eraa", "" + clinicList);
                }
            }else {
                // Filtered or sorted results are shown but not saved, so the stored copy stays the
                // unfiltered list.
                clinicList = result;
            }
            if (isPresentedByMap) {
                fragment_map.onDataUpdate();
            } else {
                fragment_list.onDataUpdate();
            }

            // After any successful load, later re-entries read the stored copy first instead of
            // always fetching.
            mSharedPreferences.edit().putBoolean("isFirstOnHKHC", false).commit();
            isFilter = false;
            }
    }
}
