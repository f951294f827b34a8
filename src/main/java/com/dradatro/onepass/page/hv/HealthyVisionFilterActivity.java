/*
 * Lets the user pick filters for a service search and returns the choice as JSON to the calling
 * activity. onCreate requests the filter dictionary asynchronously and restores earlier selections
 * from filterJson; the dictionary reaches the adapter later through
 * GetFilterDictionaryRequestListener. Each child click toggles one option in SelectedFilterObject,
 * which keeps a list of ids and a matching list of names for each filter group. Apply serializes
 * that object as the result, Cancel closes the screen without a result, and Clear All resets the
 * selection. The adapter and the click handler have to agree on group order, because both work
 * from positions rather than keys.
 */
package com.dradatro.onepass.page.hv;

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
import com.dradatro.onepass.network.HVApiInterface;
import com.dradatro.onepass.user.User;
import com.sinodynamic.onepass.R;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class HealthyVisionFilterActivity extends AbstractBUFilterActivity implements View.OnClickListener, ExpandableListView.OnChildClickListener {

    HealthyVisionFilterExpandableAdapter adapter;
    THMDFilterObject filterObject;
    SelectedFilterObject selectedFilterObject;
    SelectedFilterObject originalSelectedFilterObject;

    @Inject
    SharedPreferences mSharedPreferences;

    @Inject
    User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dictionary arrives after onCreate has built the adapter, so the adapter starts
        // without it and is updated in onRequestSuccess.
        getSpiceManager().execute(new HVApiInterface.GetFilterDictionaryRequest.Builder(1L).build(this), "getFilterDictionary", -1L, new GetFilterDictionaryRequestListener());

        if (filterJson == null) {
            originalSelectedFilterObject = new SelectedFilterObject();
            selectedFilterObject = new SelectedFilterObject();
        } else {
            // Parsing the same JSON twice gives two separate objects, so later toggles on
            // selectedFilterObject leave originalSelectedFilterObject unchanged.
            originalSelectedFilterObject = new Gson().fromJson(filterJson, SelectedFilterObject.class);
            selectedFilterObject = new Gson().fromJson(filterJson, SelectedFilterObject.class);
        }

        Log.v("BELLA", "filterJson: " + filterJson);

        adapter = new HealthyVisionFilterExpandableAdapter(user.isLoggedIn(),filterObject, selectedFilterObject);
        adapter.setInflater(inflater, this);
        expandableListView.setAdapter(adapter);
        expandableListView.setClickable(true);
        expandableListView.setOnChildClickListener(this);

        btn_clear_all.setOnClickListener(this);
        btn_apply.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_apply:
                Intent intent = new Intent();
                intent.putExtra("selectedFilterObject", new Gson().toJson(selectedFilterObject));

                // commit writes the flag synchronously, so it is stored before the activity
                // finishes.
                mSharedPreferences.edit().putBoolean("isFirstOnHV", true).commit();

                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_clear_all:
                // A fresh object is handed to the adapter so the list redraws with nothing
                // selected.
                selectedFilterObject = new SelectedFilterObject();
                adapter.setSelectedFilterObject(selectedFilterObject);
                break;
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Group positions map to filter keys through the same login-dependent array, so the keys
        // depend on whether the user is logged in.
        switch (THMDFilterObject.getFilterKeyArray(user.isLoggedIn()).get(groupPosition)) {
            case ServiceType:
                // Child 0 is the "all" row: it clears both the id and name lists of the group
                // instead of toggling an option.
                if (childPosition == 0) {
                    selectedFilterObject.serviceTypeId.clear();
                    selectedFilterObject.serviceTypeName.clear();
                } else {
                    // Dictionary entries start at child 1, so child 3 selects dictionary index 2.
                    BaseFilterObject.FilterSubObjectString obj = filterObject.serviceTypes.get(childPosition - 1);
                    selectedFilterObject.manageServiceTypeArray(obj);
                }
                break;
            case Location:
                if (childPosition == 0) {
                    selectedFilterObject.districtId.clear();
                    selectedFilterObject.districtName.clear();
                } else {
                    BaseFilterObject.FilterSubObjectInt obj = filterObject.districts.get(childPosition - 1);
                    selectedFilterObject.manageDistrictArray(obj);
                }
                break;
            case Specialist:
                if (childPosition == 0) {
                    selectedFilterObject.specialistId.clear();
                    selectedFilterObject.specialistName.clear();
                } else {
                    BaseFilterObject.FilterSubObjectInt obj = filterObject.specialists.get(childPosition - 1);
                    selectedFilterObject.manageSpecialistArray(obj);
                }
                break;
            case Gender:
                if(childPosition==0){
                    selectedFilterObject.genderId.clear();
                    selectedFilterObject.genderName.clear();
                }else{
                  BaseFilterObject.FilterSubObjectString obj=filterObject.genders.get(childPosition-1);
                    selectedFilterObject.manageGenderArray(obj);
                }
                break;
        }
        Log.v("BELLA", new Gson().toJson(selectedFilterObject));
        adapter.notifyDataSetChanged();
        // Returning false leaves the click unconsumed, so default handling still runs.
        return false;
    }

    /**
     * Holds the selected options of each group as two parallel lists, ids for the query and names
     * for display, and its public fields are what Gson writes into the result JSON.
     */
    public class SelectedFilterObject {
        public boolean isFavourite=false;
        public ArrayList<String> serviceTypeId;
        public ArrayList<String> serviceTypeName;
        public ArrayList<String> districtId;
        public ArrayList<String> districtName;
        public ArrayList<String> specialistId;
        public ArrayList<String> specialistName;
        public ArrayList<String> genderId;
        public ArrayList<String> genderName;

        public SelectedFilterObject() {
            isFavourite=false;
            serviceTypeId = new ArrayList<>();
            serviceTypeName = new ArrayList<>();
            districtId = new ArrayList<>();
            districtName = new ArrayList<>();
            specialistId= new ArrayList<>();
            specialistName=new ArrayList<>();
            genderId=new ArrayList<>();
            genderName=new ArrayList<>();
        }

        public void manageServiceTypeArray(BaseFilterObject.FilterSubObjectString obj) {
            // Tapping an option toggles it: an id already in the list is removed along with its
            // name, otherwise both are appended.
            if (serviceTypeId.contains(obj.id)) {
                serviceTypeId.remove(obj.id);
                serviceTypeName.remove(obj.name);
            } else {
                serviceTypeId.add(obj.id);
                serviceTypeName.add(obj.name);
            }
        }

        public void manageDistrictArray(BaseFilterObject.FilterSubObjectInt obj) {
            // Integer ids are stored as strings so every id list holds the same type and contains
            // compares strings, for example id 7 becomes "7".
            String objId = String.valueOf(obj.id);
            if (districtId.contains(objId)) {
                districtId.remove(objId);
                // The name is removed by value, which removes only its first equal entry.
                districtName.remove(obj.name);
            } else {
                districtId.add(objId);
                districtName.add(obj.name);
            }
        }

        public void manageSpecialistArray(BaseFilterObject.FilterSubObjectInt obj){
            String objId=String.valueOf(obj.id);
            if(specialistId.contains(objId)){
                specialistId.remove(objId);
                specialistName.remove(obj.name);
            }else{
                specialistId.add(objId);
                specialistName.add(obj.name);
            }
        }
        public void manageGenderArray(BaseFilterObject.FilterSubObjectString obj){
            if(genderId.contains(obj.id)){
                genderId.remove(obj.id);
                genderName.remove(obj.name);
            }else{
                genderId.add(obj.id);
                genderName.add(obj.name);
            }
        }


        public String getServiceTypeJoinedDisplayString(Context context) {
            if (serviceTypeName.size() == 0) {
                return context.getString(R.string.bu_filter__default_selection);
            } else {
                // Names are joined with a comma and a space, so two entries give "A, B".
                return StringUtils.join(serviceTypeName, ", ");
            }
        }

        public String getServiceTypeJoinedQueryString() {
            // Ids are joined with a bare comma for the request, and an empty list yields an empty
            // string.
            return StringUtils.join(serviceTypeId, ",");
        }

        public String getDistrictJoinedDisplayString(Context context) {
            if (districtName.size() == 0) {
                return context.getString(R.string.bu_filter__default_selection);
            } else {
                return StringUtils.join(districtName, ", ");
            }
        }

        public String getDistrictJoinedQueryString() {
            return StringUtils.join(districtId, ",");
        }

        public String getSpecialistJoinedDisplayString(Context context){
            if(specialistName.size()==0){
                return context.getString(R.string.bu_filter__default_selection);
            }else{
                return StringUtils.join(specialistName,", ");
            }
        }

        public String getSpecialistJoinedQueryString() {
            return StringUtils.join(specialistId,",");

        }

        // Nothing or both genders selected means no gender filter
        public String getGenderJoinedDisplayString(Context context) {
            if (genderName.size() == 0 || genderName.size()==2) {
                return context.getString(R.string.bu_filter__default_selection);
            } else {
                return StringUtils.join(genderName, ", ");
            }
        }

        public String getGenderJoinedQueryString() {
            // Both gender ids selected gives an empty query string, the same as selecting none.
            if(genderId.size()==2){
                return "";
            }else
                return StringUtils.join(genderId,",");
        }





    }

    /**
     * Stores the loaded dictionary and hands it to the adapter; on failure the adapter keeps no
     * dictionary and only a log entry is written.
     */
    private class GetFilterDictionaryRequestListener extends AbstractRequestListener<THMDFilterObject> {

        @Override
        public Context getContext() {
            return HealthyVisionFilterActivity.this;
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Bella", "Get filter dictionary fail");
            return false;
        }

        @Override
        public void onRequestSuccess(THMDFilterObject result) {
            Log.v("Bella", "Get filter dictionary Success");
            filterObject = result;
            Log.d("aaaaaaa","wojiushi"+new Gson().toJson(result));
            adapter.setFilterObject(filterObject);
        }
    }
}
