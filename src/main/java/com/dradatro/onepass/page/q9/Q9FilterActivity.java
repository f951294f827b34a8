/*
 * Lets the user pick q9 search filters for service type, specialist, district and gender, and
 * returns the picks as JSON. onCreate starts loading the filter dictionary, builds the working
 * selection from the incoming filterJson, and wires up an expandable adapter that shares that
 * selection object. The dictionary reaches the adapter later, through
 * GetFilterDictionaryRequestListener. onChildClick toggles entries in the shared selection and
 * refreshes the adapter, and the Apply button serialises the selection as the activity result.
 * SelectedFilterObject keeps parallel id and name lists for each category and derives display and
 * query strings from them.
 */
package com.dradatro.onepass.page.q9;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;

import com.google.gson.Gson;
import com.google.inject.Inject;
import com.dradatro.onepass.abstractclass.AbstractBUFilterActivity;
import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.model.general.BaseFilterObject;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.model.thmd.THMDFilterObject;
import com.dradatro.onepass.network.Q9ApiInterface;
import com.dradatro.onepass.user.User;
import com.sinodynamic.onepass.R;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class Q9FilterActivity extends AbstractBUFilterActivity implements View.OnClickListener, ExpandableListView.OnChildClickListener {
    Q9FilterExpandableAdapter adapter;
    /**
     * The two objects are parsed separately from the same JSON, so edits to the working selection
     * do not reach the original.
     */
    SelectedFilterObject selectedFilterObject, originalSelectedFilterObject;
    /**
     * Null until the dictionary request succeeds; onChildClick reads it to map a child row to a
     * dictionary entry.
     */
    THMDFilterObject filterObject;
    @Inject
    SharedPreferences mSharedPreferences;
    @Inject
    User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter below is created while filterObject is still null. It receives the
        // dictionary through setFilterObject once this request succeeds.
        getSpiceManager().execute(new Q9ApiInterface.GetFilterDictionaryRequest.Builder(2L).build(this), "getFilterDictionary",
                -1L, new GetFilterDictionaryRequestListener());
        // Without incoming filterJson, both selections start empty.
        if(filterJson == null){
            originalSelectedFilterObject = new SelectedFilterObject();
            selectedFilterObject = new SelectedFilterObject();
        }else{
            originalSelectedFilterObject = new Gson().fromJson(filterJson, SelectedFilterObject.class);
            selectedFilterObject = new Gson().fromJson(filterJson, SelectedFilterObject.class);
        }
        Log.v("DEV", "filterJson: " + filterJson);
        // onChildClick maps group positions through getFilterKeyArray for the same login state
        // that is passed in here.
        adapter = new Q9FilterExpandableAdapter(user.isLoggedIn(), filterObject, selectedFilterObject);
        adapter.setInflater(inflater, this);
        expandableListView.setAdapter(adapter);
        expandableListView.setClickable(true);
        expandableListView.setOnChildClickListener(this);
        btn_clear_all.setOnClickListener(this);
        btn_apply.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.btn_cancel:
                this.finish();
                break;
            case R.id.btn_clear_all:
                // A fresh object replaces the selection, so the adapter must be handed the new
                // reference or it would keep showing the old picks.
                selectedFilterObject = new SelectedFilterObject();
                adapter.setSelectedFilterObject(selectedFilterObject);
                break;
            case R.id.btn_apply:

                Intent intent = new Intent();
                // Apply returns the working selection as JSON with RESULT_OK and records the
                // isFirstOnQ9 flag; Cancel finishes without setting a result.
                intent.putExtra("selectedFilterObject",  new Gson().toJson(selectedFilterObject));
                mSharedPreferences.edit().putBoolean("isFirstOnQ9", true).commit();
                this.setResult(RESULT_OK, intent);
                this.finish();
                break;
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long l) {
        // Child 0 of each group is the reset row, which clears both the id and the name list. Any
        // other child maps to dictionary index childPosition - 1; for example, child 3 of the
        // service-type group toggles serviceTypes.get(2).
        switch (THMDFilterObject.getFilterKeyArray(user.isLoggedIn()).get(groupPosition)) {
            case ServiceType:
                if(childPosition == 0){
                    selectedFilterObject.serviceTypeId.clear();
                    selectedFilterObject.serviceTypeName.clear();
                }else{
                    BaseFilterObject.FilterSubObjectString serviceType = filterObject.serviceTypes.get(childPosition - 1);
                    selectedFilterObject.manageServiceTypeArray(serviceType);
                }
                break;
            case Specialist:
                if(childPosition == 0){
                    selectedFilterObject.specialistId.clear();
                    selectedFilterObject.specialistName.clear();
                }else{
                    BaseFilterObject.FilterSubObjectInt specialist = filterObject.specialists.get(childPosition - 1);
                    selectedFilterObject.manageSpecialistArray(specialist);
                }
                break;
            case Location:
                if(childPosition == 0){
                    selectedFilterObject.districtId.clear();
                    selectedFilterObject.districtName.clear();
                }else{
                    BaseFilterObject.FilterSubObjectInt district = filterObject.districts.get(childPosition - 1);
                    selectedFilterObject.manageDistrictArray(district);
                }
                break;
            case Gender:
                if(childPosition == 0){
                    selectedFilterObject.genderId.clear();
                    selectedFilterObject.genderName.clear();
                }else{
                    BaseFilterObject.FilterSubObjectString gender = filterObject.genders.get(childPosition - 1);
                    selectedFilterObject.manageGenderArray(gender);
                }
                break;
        }
        Log.v("DEV", new Gson().toJson(selectedFilterObject));
        // The adapter reads the shared selection object, so redrawing is enough to show the
        // toggled state.
        adapter.notifyDataSetChanged();
        return false;
    }

    /**
     * The selections for one filter screen, as parallel id and name lists per category. The manage
     * methods add or remove an id together with its name.
     */
    public class SelectedFilterObject {
        public boolean isFavourite = false;
        public ArrayList<String> serviceTypeId;
        public ArrayList<String> serviceTypeName;
        public ArrayList<String> districtId;
        public ArrayList<String> districtName;
        public ArrayList<String> specialistId;
        public ArrayList<String> specialistName;
        public ArrayList<String> genderId;
        public ArrayList<String> genderName;

        public SelectedFilterObject(){
            isFavourite = false;
            serviceTypeId = new ArrayList<>();
            serviceTypeName = new ArrayList<>();
            districtId = new ArrayList<>();
            districtName = new ArrayList<>();
            specialistId = new ArrayList<>();
            specialistName = new ArrayList<>();
            genderId = new ArrayList<>();
            genderName = new ArrayList<>();
        }

        /**
         * Toggles an entry: an id already present is removed along with its name, otherwise both
         * are appended. Removal is by value, so the first equal name is the one removed.
         */
        public void manageServiceTypeArray(BaseFilterObject.FilterSubObjectString subObject){
            if(serviceTypeId.contains(subObject.id)){
                serviceTypeId.remove(subObject.id);
                serviceTypeName.remove(subObject.name);
            }else{
                serviceTypeId.add(subObject.id);
                serviceTypeName.add(subObject.name);
            }
        }
        public void manageDistrictArray(BaseFilterObject.FilterSubObjectInt subObject){
            // Numeric ids are stored as strings, so district 12 becomes "12" and contains and
            // remove compare equal strings.
            String objectIdStr = String.valueOf(subObject.id);
            if(districtId.contains(objectIdStr)){
                districtId.remove(objectIdStr);
                districtName.remove(subObject.name);
            }else{
                districtId.add(objectIdStr);
                districtName.add(subObject.name);
            }
        }
        public void manageSpecialistArray(BaseFilterObject.FilterSubObjectInt subObject){
            String objectIdStr = String.valueOf(subObject.id);
            if(specialistId.contains(objectIdStr)){
                specialistId.remove(objectIdStr);
                specialistName.remove(subObject.name);
            }else{
                specialistId.add(objectIdStr);
                specialistName.add(subObject.name);
            }
        }
        public void manageGenderArray(BaseFilterObject.FilterSubObjectString subObject){
            if(genderId.contains(subObject.id)){
                genderId.remove(subObject.id);
                genderName.remove(subObject.name);
            }else{
                genderId.add(subObject.id);
                genderName.add(subObject.name);
            }
        }

        public String getServiceTypeJoinedDisplayString(Context context){
            // Display strings use ", " and fall back to the default-selection text when nothing is
            // picked. Query strings use a bare comma, so ids a and b give "a,b" and an empty list
            // gives an empty string.
            return serviceTypeName.size()==0? context.getString(R.string.bu_filter__default_selection): StringUtils.join(serviceTypeName, ", ");
        }
        public String getServiceTypeJoinedQueryString(){
            return StringUtils.join(serviceTypeId, ",");
        }

        public String getDistrictJoinedDisplayString(Context context){
            return districtName.size()==0? context.getString(R.string.bu_filter__default_selection): StringUtils.join(districtName, ", ");
        }
        public String getDistrictJoinedQueryString(){
            return StringUtils.join(districtId, ",");
        }

        public String getSpecialistJoinedDisplayString(Context context){
            return specialistName.size()==0? context.getString(R.string.bu_filter__default_selection): StringUtils.join(specialistName, ", ");
        }
        public String getSpecialistJoinedQueryString(){
            return StringUtils.join(specialistId, ",");
        }

        public String getGenderJoinedDisplayString(Context context){
            // Gender treats two picks like no pick: both cases show the default text, and two
            // gender ids give an empty query instead of a joined list.
            return genderName.size()==0||genderName.size()==2? context.getString(R.string.bu_filter__default_selection): StringUtils.join(genderName, ", ");
        }
        public String getGenderJoinedQueryString(){
            return genderId.size()==2?"":StringUtils.join(genderId, ",");
        }
    }

    /**
     * Hands the loaded dictionary to the adapter. A failure only logs, so filterObject stays null.
     */
    private class GetFilterDictionaryRequestListener extends AbstractRequestListener<THMDFilterObject> {
        @Override
        public Context getContext() {
            return Q9FilterActivity.this;
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Dev", "Get filter dictionary fail");
            return false;
        }

        @Override
        public void onRequestSuccess(THMDFilterObject result) {
            Log.v("Dev", "Get filter dictionary Success");
            filterObject = result;
            Log.d("aaaaaaa","wojiushi"+new Gson().toJson(result));
            adapter.setFilterObject(filterObject);
        }
    }
}
