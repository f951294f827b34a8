/*
 * Lets the user pick filter values for the clinic list and returns them as JSON. onCreate requests
 * the filter dictionary, restores earlier selections from filterJson or starts empty, and builds
 * the expandable adapter before the dictionary arrives; the dictionary listener then hands it to
 * the adapter. Child clicks toggle entries in selectedFilterObject by group key, and the first row
 * of a group clears that group. Apply returns the selection under "selectedFilterObject" with
 * RESULT_OK, cancel finishes without setting a result, and clear all starts a new empty selection.
 */
package com.dradatro.onepass.page.thmd;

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
import com.dradatro.onepass.network.THMDApiInterface;
import com.dradatro.onepass.user.User;
import com.sinodynamic.onepass.R;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class THMDFilterActivity extends AbstractBUFilterActivity implements View.OnClickListener, ExpandableListView.OnChildClickListener{

    /**
     * Filter dictionary from the server, null until the request succeeds; onChildClick indexes
     * into its lists.
     */
    THMDFilterObject filterObject;
    /**
     * Parsed separately from the same JSON, so it is a different instance from
     * selectedFilterObject.
     */
    SelectedFilterObject originalSelectedFilterObject;
    /**
     * Working selection that the adapter displays and child clicks change.
     */
    SelectedFilterObject selectedFilterObject;

    @Inject
    User user;

    @Inject
    SharedPreferences mSharedPreferences;

    THMDFilterExpandableAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSpiceManager().execute(new THMDApiInterface.GetFilterDictionaryRequest.Builder(0L).build(this), "getFilterDictionary", -1L, new GetFilterDictionaryRequestListener());

        // A null filterJson means no earlier filter, so both objects start empty.
        if(filterJson==null) {
            originalSelectedFilterObject = new SelectedFilterObject();
            selectedFilterObject = new SelectedFilterObject();
        } else {
            // Two separate parses give two independent objects, so edits to the working one leave
            // the original untouched.
            originalSelectedFilterObject = new Gson().fromJson(filterJson, SelectedFilterObject.class);
            selectedFilterObject = new Gson().fromJson(filterJson, SelectedFilterObject.class);
        }

        Log.v("KAYA","filterJson: "+ filterJson);

        // filterObject is still null here because the request above completes asynchronously; the
        // listener supplies it through setFilterObject.
        adapter = new THMDFilterExpandableAdapter(user.isLoggedIn(), filterObject, selectedFilterObject);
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
        switch (view.getId()) {
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_clear_all:
                // A new object replaces the old one, so the adapter must be handed the new
                // reference.
                selectedFilterObject = new SelectedFilterObject();
                adapter.setSelectedFilterObject(selectedFilterObject);
                break;
            case R.id.btn_apply:
                Intent intent = new Intent();
                intent.putExtra("selectedFilterObject", new Gson().toJson(selectedFilterObject));
                // Sets "isFirstOnTHMD" to true on every apply; commit writes it synchronously.
                mSharedPreferences.edit().putBoolean("isFirstOnTHMD",true).commit();
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }


    @Override
    public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long l) {
        // Group order comes from getFilterKeyArray with the same login flag the adapter was built
        // with, so groupPosition maps to the group shown. Row 0 clears a group and row n maps to
        // dictionary index n-1, e.g. childPosition 3 under ServiceType toggles
        // serviceTypes.get(2).
        switch ((BaseFilterObject.FilterKey) THMDFilterObject.getFilterKeyArray(user.isLoggedIn()).get(groupPosition)) {
            case ServiceType:
                if(childPosition==0) {
                    selectedFilterObject.serviceTypeId.clear();
                    selectedFilterObject.serviceTypeName.clear();
                } else {
                    BaseFilterObject.FilterSubObjectString serviceType = filterObject.serviceTypes.get(childPosition - 1);
                    selectedFilterObject.manageServiceTypeArray(serviceType);
                }
                break;
            case Specialist:
                if(childPosition==0) {
                    selectedFilterObject.specialistId.clear();
                    selectedFilterObject.specialistName.clear();
                } else {
                    BaseFilterObject.FilterSubObjectInt specialist = filterObject.specialists.get(childPosition - 1);
                    selectedFilterObject.manageSpecialistArray(specialist);
                }
                break;
            case Location:
                if(childPosition==0) {
                    selectedFilterObject.districtId.clear();
                    selectedFilterObject.districtName.clear();
                } else {
                    BaseFilterObject.FilterSubObjectInt district = filterObject.districts.get(childPosition - 1);
                    selectedFilterObject.manageDistrictArray(district);
                }
                break;
            case Gender:
                if(childPosition==0) {
                    selectedFilterObject.genderId.clear();
                    selectedFilterObject.genderName.clear();
                } else {
                    BaseFilterObject.FilterSubObjectString gender = filterObject.genders.get(childPosition - 1);
                    selectedFilterObject.manageGenderArray(gender);
                }
                break;
        }
        Log.v("KAYA", new Gson().toJson(selectedFilterObject));

        // Redraws so the toggled selection shows at once.
        adapter.notifyDataSetChanged();
        // Returning false tells ExpandableListView the click was not consumed.
        return false;
    }

    private class GetFilterDictionaryRequestListener extends AbstractRequestListener<THMDFilterObject> {

        @Override
        public Context getContext() {
            return THMDFilterActivity.this;
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Kaya", "Get filter dictionary fail");

            // On failure filterObject stays null and the adapter never gets a dictionary.
            return false;
        }

        @Override
        public void onRequestSuccess(THMDFilterObject result) {
            Log.v("Kaya", "Get filter dictionary Success");
            filterObject = result;
            Log.d("aaaaaaa","wojiushi"+new Gson().toJson(result));
            adapter.setFilterObject(filterObject);
        }
    }

    /**
     * Holds the selection as parallel id and name lists per category; the manage methods add or
     * remove the id and its name together.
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

        public SelectedFilterObject() {
            isFavourite = false;
            serviceTypeId = new ArrayList<String>();
            serviceTypeName = new ArrayList<String>();
            districtId = new ArrayList<String>();
            districtName = new ArrayList<String>();
            specialistId = new ArrayList<String>();
            specialistName = new ArrayList<String>();
            genderId = new ArrayList<String>();
            genderName = new ArrayList<String>();
        }

        /**
         * Toggles one entry: if the id is already present, the id and its name are removed,
         * otherwise both are appended.
         */
        public void manageServiceTypeArray(BaseFilterObject.FilterSubObjectString subObject) {
            if(serviceTypeId.contains(subObject.id)) {
                serviceTypeId.remove(subObject.id);
                serviceTypeName.remove(subObject.name);
            } else {
                serviceTypeId.add(subObject.id);
                serviceTypeName.add(subObject.name);
            }
        }

        /**
         * Integer ids are stored as strings, e.g. 12 becomes "12", so the String argument selects
         * ArrayList.remove(Object) rather than removal by index.
         */
        public void manageDistrictArray(BaseFilterObject.FilterSubObjectInt subObject) {
            String objectIdStr = String.valueOf(subObject.id);
            if(districtId.contains(objectIdStr)) {
                districtId.remove(objectIdStr);
                districtName.remove(subObject.name);
            } else {
                districtId.add(objectIdStr);
                districtName.add(subObject.name);
            }
        }

        public void manageSpecialistArray(BaseFilterObject.FilterSubObjectInt subObject) {
            String objectIdStr = String.valueOf(subObject.id);
            if(specialistId.contains(objectIdStr)) {
                specialistId.remove(objectIdStr);
                specialistName.remove(subObject.name);
            } else {
                specialistId.add(objectIdStr);
                specialistName.add(subObject.name);
            }
        }

        public void manageGenderArray(BaseFilterObject.FilterSubObjectString subObject) {
            if(genderId.contains(subObject.id)) {
                genderId.remove(subObject.id);
                genderName.remove(subObject.name);
            } else {
                genderId.add(subObject.id);
                genderName.add(subObject.name);
            }
        }


        /**
         * Returns the default label when nothing is chosen, otherwise the names joined with ", ",
         * e.g. ["A","B"] gives "A, B".
         */
        public String getServiceTypeJoinedDisplayString(Context context) {
            if(serviceTypeName.size()==0)
                return context.getString(R.string.bu_filter__default_selection);
            else
                return StringUtils.join(serviceTypeName, ", ");
        }

        /**
         * Ids joined with commas and no spaces, e.g. ["3","7"] gives "3,7"; an empty list gives an
         * empty string.
         */
        public String getServiceTypeJoinedQueryString() {
            return StringUtils.join(serviceTypeId, ",");
        }

        public String getDistrictJoinedDisplayString(Context context) {
            if(districtName.size()==0)
                return context.getString(R.string.bu_filter__default_selection);
            else
                return StringUtils.join(districtName, ", ");
        }

        public String getDistrictJoinedQueryString() {
            return StringUtils.join(districtId, ",");
        }

        public String getSpecialistJoinedDisplayString(Context context) {
            if(specialistName.size()==0)
                return context.getString(R.string.bu_filter__default_selection);
            else
                return StringUtils.join(specialistName, ", ");
        }

        public String getSpecialistJoinedQueryString() {
            return StringUtils.join(specialistId, ",");
        }

        // none or both genders selected means no gender filter
        public String getGenderJoinedDisplayString(Context context) {
            if(genderName.size()==0 || genderName.size()==2)
                return context.getString(R.string.bu_filter__default_selection);
            else
                return StringUtils.join(genderName, ", ");
        }

        /**
         * Two selected ids give an empty string, the same result as none; a single id is returned
         * as is.
         */
        public String getGenderJoinedQueryString() {
            return genderId.size()==2? "" : StringUtils.join(genderId, ",");
        }

    }
}
