/*
 * Hosts the THMD clinic list and map fragments and decides whether clinic data comes from a
 * network request or from the JSON copy kept in OnePassDB. The choice depends on state kept across
 * calls: the static language and re-entry flags, the isFirstOnTHMD preference, and isFilter. A
 * successful response is cut down to clinics with clinicType 0 and kept in clinicList. Unless a
 * filter or sort triggered it, the response is also stored in the database. The visible child is
 * then refreshed. Filter and sort screens feed new request parameters back through
 * onActivityResult.
 */
package com.dradatro.onepass.page.thmd;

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
import com.dradatro.onepass.network.THMDApiInterface;
import com.dradatro.onepass.util.NetWorkUtil;
import com.sinodynamic.onepass.R;

public class THMDAppointmentHostFragment extends AbstractBUAppointmentHostFragment implements VersionJudgeInterface {
    /** Constants **/
    private final static int REQUEST_FILTER = 1;
    private final static int REQUEST_SORT = 2;

    protected THMDAppointmentListFragment fragment_list;
    protected THMDAppointmentMapFragment  fragment_map;
    THMDFilterActivity.SelectedFilterObject selectedFilterObject = null;
    boolean isAscSortByName = true;
    @Inject
    SharedPreferences mSharedPreferences;
    /**
     * Being static, this outlives the fragment and holds the language of the last loaded list, for
     * comparison with PREF_LANGUAGE.
     */
    public static String languageOfSoftware;
    public Boolean hasChangeLanguage = false;
    boolean Network = true;
    /**
     * This is set on each view creation and cleared after a sort or a 15987 result. While it is
     * true, queryData reads the database instead of the network.
     */
    private static boolean isGoIntoTHMDAgain;
    THMDClickObject.List clinicList;

    /**
     * This is true while a filter or sort request is pending. The response is then shown but not
     * stored, so the database keeps only the unfiltered list.
     */
    private boolean isFilter = false;

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {


        super.onViewCreated(view, savedInstanceState);


        tv_sorting.setText(getResources().getStringArray(R.array.bu_clinic_list__sort_options)[1]);

        isGoIntoTHMDAgain = true;

        // The first branch runs only while the static field is still null. It records the language
        // and marks the next query as a first visit. A changed language forces a query at once.
        if(languageOfSoftware == null){

            languageOfSoftware = mSharedPreferences.getString("PREF_LANGUAGE", null);
            mSharedPreferences.edit().putBoolean("isFirstOnTHMD" , true).commit();

        }else if(!languageOfSoftware.equals(mSharedPreferences.getString("PREF_LANGUAGE", null))){
            hasChangeLanguage = true;
            Log.v("lanuguasdfe", "yes");
            queryData();

        }else {
            hasChangeLanguage = false;


        }

    }
    public void queryData() {

        // The first offline call only clears Network, and later offline calls show a dialog. The
        // request below is issued either way.
        if (!NetWorkUtil.isNetworkAvailable(getActivity())) {
            if(Network) {
                Network = false;
            }
            else {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getResources().getString(R.string.common_dialog__no_network_title));
                builder.setMessage(getResources().getString(R.string.common_dialog__no_network_msg));
                builder.setPositiveButton(getString(R.string.common_dialog__retry), null);
                builder.show();
            }
        }

        // A first visit or a language change always goes to the network. Otherwise, a fresh entry
        // reads the stored list and then checks versions, while a query after a sort goes to the
        // network. Example: isFirstOnTHMD is false, the language is unchanged and
        // isGoIntoTHMDAgain is true, so the database path runs.
        if(mSharedPreferences.getBoolean("isFirstOnTHMD", true)){
            Log.v("querydata", "1111");

            ((AbstractSpiceActionBarActivity)getActivity()).getSpiceManager().execute(
                    new THMDApiInterface.GetClinicListRequest.Builder(selectedFilterObject, true, latLng).build(getActivity()),
                    "getClinicList", -1L, new GetClinicListRequestListener());


        } else if(hasChangeLanguage){
            Log.v("querydata", "2222");

            ((AbstractSpiceActionBarActivity)getActivity()).getSpiceManager().execute(
                    new THMDApiInterface.GetClinicListRequest.Builder(selectedFilterObject, true, latLng).build(getActivity()),
                    "getClinicList", -1L, new GetClinicListRequestListener());

        }
        else {
            if(isGoIntoTHMDAgain) {
                Log.v("querydata", "3333");

                clinicList = getDataFromDB();

                GetInVersionTool.getInfoVersion(((AbstractSpiceActionBarActivity)getActivity()).getSpiceManager(), 1L, getActivity(), mSharedPreferences, this);
            }
            else{
                Log.v("querydata", "444");

                ((AbstractSpiceActionBarActivity) getActivity()).getSpiceManager().execute(
                        new THMDApiInterface.GetClinicListRequest.Builder(selectedFilterObject, true, latLng).build(getActivity()),
                        "getClinicList", -1L, new GetClinicListRequestListener());
            }
        }


    }

    @Override
    public void isNeedToUpdate(int versionserver) {
        // reload from the server only when the stored version is older
        if(mSharedPreferences.getInt("THMD", 0) < versionserver){
            ((AbstractSpiceActionBarActivity)getActivity()).getSpiceManager().execute(
                    new THMDApiInterface.GetClinicListRequest.Builder(selectedFilterObject, true, latLng).build(getActivity()),
                    "getClinicList", -1L, new GetClinicListRequestListener());
        }
        else{
            Log.v("querydata", "555");

            fragment_list.onDataUpdate();

        }

    }

    @Override public AbstractBUAppointmentListFragment getListFragment() {
        if (fragment_list == null) fragment_list = new THMDAppointmentListFragment();
        return fragment_list;
    }

    @Override public AbstractBUAppointmentMapFragment getMapFragment() {
        if (fragment_map == null) fragment_map = new THMDAppointmentMapFragment();

        return fragment_map;
    }

    /**
     * The current filter is passed as JSON so the filter screen can show it.
     */
    @Override public void onFilterClicked() {
        isFilter = true;
        Intent i = new Intent(getActivity(), THMDFilterActivity.class);
        if (selectedFilterObject != null) {
            i.putExtra("filterJson", new Gson().toJson(selectedFilterObject));
        }
        startActivityForResult(i, REQUEST_FILTER);
    }

    /**
     * This toggles between options 0 and 1. Option 1 stores the GPS position in latLng for the
     * next request, and option 0 clears it. Clearing isGoIntoTHMDAgain makes the query use the
     * network.
     */
    @Override public void onSortClicked() {
        isFilter = true;
        if ( sorting_option == 0) {
            tv_sorting.setTextColor(getResources().getColor(com.special.ResideMenu.R.color.green));
            latLng = new LatLng(gps.getLatitude(), gps.getLongitude());
            sorting_option = 1;
        } else {
            tv_sorting.setTextColor(getResources().getColor(com.special.ResideMenu.R.color.white));
            latLng = null;
            sorting_option = 0;
        }
        isGoIntoTHMDAgain = false;
        fragment_list.queryData();
    }

    @Override public void onSearchClicked() {
        Intent i = new Intent(getActivity(), THMDSearchActivity.class);
        startActivity(i);
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.v("ANNA", "hostFragment onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled filter screen brings no request that would reset isFilter, so it is reset
        // here.
        if (requestCode == REQUEST_FILTER && resultCode != Activity.RESULT_OK)
            isFilter = false;
        if (requestCode == REQUEST_FILTER && resultCode == Activity.RESULT_OK) {
            String jsonString = data.getStringExtra("selectedFilterObject");
            Log.v("ANNA", "filter json: " + jsonString);
            selectedFilterObject = new Gson().fromJson(jsonString, THMDFilterActivity.SelectedFilterObject.class);
            if (isPresentedByMap) fragment_map.queryData();
            else                  fragment_list.queryData();
        }
        else if(requestCode == REQUEST_SORT && resultCode == Activity.RESULT_OK){
            // A missing extra keeps the current option. Index 0 clears latLng, and any other index
            // sets it from the GPS position.
            sorting_option = data.getIntExtra("result", sorting_option);
            tv_sorting.setText(getResources().getStringArray(R.array.bu_clinic_list__sort_options)[sorting_option]);
            if ( sorting_option == 0)  latLng = null;
            else                                    latLng = new LatLng(gps.getLatitude(), gps.getLongitude());
            fragment_list.queryData();
            }
        else if(requestCode == 15987){
            isGoIntoTHMDAgain = false;
            fragment_list.onActivityResult(requestCode, resultCode, data);
        }
        else if(requestCode == 26512 && resultCode == Activity.RESULT_OK){
            fragment_map.onActivityResult(requestCode, resultCode, data);
        }
    }

    private class GetClinicListRequestListener extends AbstractRequestListener<THMDClickObject.List> {

        @Override public Context getContext() {
            return THMDAppointmentHostFragment.this.getActivity();
        }

        @Override public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Anna", "Get clinic list fail");
            // On failure the visible child is still refreshed with whatever clinicList already
            // holds.
            isFilter = false;
            if (isPresentedByMap) fragment_map.onDataUpdate();
            else                  fragment_list.onDataUpdate();
            return false;
        }

        @Override public void onRequestSuccess(THMDClickObject.List result) {

            Log.v("Anna", new Gson().toJson(result));

             // Recording the language here lets the next onViewCreated see it as unchanged.
             languageOfSoftware = mSharedPreferences.getString("PREF_LANGUAGE", null);

            // Removals happen on a copy, which leaves the loop over result undisturbed. Example:
            // clinic types 0, 2, 0 keep the first and third clinics.
            THMDClickObject.List ListthmdClickObjects= new THMDClickObject.List();
            for(THMDClickObject  thmdClickObject : result){
                ListthmdClickObjects.add(thmdClickObject);
            }

            for(int i = 0; i < result.size();i++ ) {
                if (result.get(i).clinicType != 0) {
                    ListthmdClickObjects.remove(result.get(i));
                }
            }

            if(!isFilter) {

                OnePassDB onePassDB = new OnePassDB(THMDAppointmentHostFragment.this.getActivity());

                  Gson json = new Gson();


                // The table is cleared before every insert.
                onePassDB.deleteAllDataFroTHMD();

                    String gsonOfDrVioDoctorAndClinicResponseObject = json.toJson(ListthmdClickObjects);

                    onePassDB.insertRecordForTabletTHMD(gsonOfDrVioDoctorAndClinicResponseObject);

                    // clinicList is parsed back from the stored JSON. If there were several rows,
                    // the last one would win.
                    for (int i = 0; i < onePassDB.queryTabletTHMD().size(); i++) {

                        clinicList =  json.fromJson(onePassDB.queryTabletTHMD().get(i).toString(), THMDClickObject.List.class);
                        Log.v("eraa" , clinicList + "");

                    }

            }
                else{
                clinicList = ListthmdClickObjects;
                    }



            if (isPresentedByMap) fragment_map.onDataUpdate();
            else                  fragment_list.onDataUpdate();
            // After the first success, later visits can use the stored list.
            mSharedPreferences.edit().putBoolean("isFirstOnTHMD", false).commit();
            isFilter = false;
        }
    }

    /**
     * Returns the list parsed from the last stored row, or null when the table is empty.
     */
    private THMDClickObject.List getDataFromDB(){
        THMDClickObject.List clinicList = null;
        OnePassDB onePassDB = new OnePassDB(getActivity());
        Gson json = new Gson();
        for(int i =0; i < onePassDB.queryTabletTHMD().size();i++) {

            clinicList =  json.fromJson(onePassDB.queryTabletTHMD().get(i).toString(), THMDClickObject.List.class);

        }
        return clinicList;
    }


}
