/*
 * Lets the user pick service-type and district filters and returns the choice as JSON. onCreate
 * starts the filter dictionary request, restores the previous selection from filterJson and builds
 * the expandable list adapter before the dictionary has arrived. The request listener later hands
 * the dictionary and its flattened service list to the adapter. Child clicks change
 * selectedFilterObject in place, keeping parallel id and name lists. Apply returns it in the
 * result intent, and Cancel finishes without setting a result.
 */
package com.dradatro.onepass.page.hkhc;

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
import com.dradatro.onepass.model.hkhc.HKHCFilterObject;
import com.dradatro.onepass.network.HKHCApiInterface;
import com.dradatro.onepass.user.User;
import com.sinodynamic.onepass.R;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class HKHCFilterActivity extends AbstractBUFilterActivity implements View.OnClickListener, ExpandableListView.OnChildClickListener {
    HKHCFilterExpandableAdapter adapter;

    HKHCFilterObject filterObject;
    ArrayList<HKHCFilterObject.ServiceFilterObject> serviceList;
    /**
     * The working selection that the adapter displays and Apply returns.
     */
    SelectedFilterObject selectedFilterObject;
    SelectedFilterObject originalSelectedFilterObject;

    @Inject
    User user;
    @Inject
    SharedPreferences mSharedPreferences;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSpiceManager().execute(new HKHCApiInterface.GetFilterDictionaryRequest.Builder().build(this), "getFilterDictionary", -1L, new GetFilterDictionaryRequestListener());

        // A null filterJson means there is no previous selection. Otherwise the JSON is parsed
        // twice, so the working copy is a separate object from the original.
        if (filterJson == null) {
            originalSelectedFilterObject = new SelectedFilterObject();
            selectedFilterObject = new SelectedFilterObject();
        } else {
            originalSelectedFilterObject = new Gson().fromJson(filterJson, SelectedFilterObject.class);
            selectedFilterObject = new Gson().fromJson(filterJson, SelectedFilterObject.class);
        }

        Log.v("MIRA", "filterJson: " + filterJson);

        // filterObject and serviceList are still null here because the dictionary request has not
        // returned; the listener supplies them later through setFilterObject.
        adapter = new HKHCFilterExpandableAdapter(user.isLoggedIn(),filterObject, serviceList, selectedFilterObject);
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
                // Clear all makes a new empty object and passes it to the adapter, because the
                // adapter holds its own reference to the old one.
                selectedFilterObject = new SelectedFilterObject();
                adapter.setSelectedFilterObject(selectedFilterObject);
                break;
            case R.id.btn_apply:
                Intent intent = new Intent();
                intent.putExtra("selectedFilterObject", new Gson().toJson(selectedFilterObject));
                // Stores true under isFirstOnHKHC and commits it before the result is returned.
                mSharedPreferences.edit().putBoolean("isFirstOnHKHC",true).commit();
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    public boolean onChildClick(final ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
        // The group is identified by looking up its position in the filter key array for the
        // current login state.
        switch ((BaseFilterObject.FilterKey) HKHCFilterObject.getFilterKeyArray(user.isLoggedIn()).get(groupPosition)) {
            case ServiceType:
                // Child 0 of each group is the "all" row, which clears that group's selection.
                if (childPosition == 0) {
                    selectedFilterObject.serviceTypeId.clear();
                    selectedFilterObject.serviceTypeName.clear();
                } else {
                    // serviceList is offset by one for the "all" row. A negative service index
                    // marks a category row rather than a single service.
                    HKHCFilterObject.ServiceFilterObject serviceFilter = serviceList.get(childPosition -1);
                    if (serviceFilter.service < 0) {
                        // A category row toggles the whole category. If every service in it is
                        // already selected, the entire service selection is cleared, not just that
                        // category; otherwise the missing services are added. Example: a category
                        // of services 3 and 5 with {3} selected adds 5, and with {3,5,7} selected
                        // clears to empty.
                        boolean isAll=true;
                        for (BaseFilterObject.FilterSubObjectInt service : filterObject.services.get(serviceFilter.category).services){
                            if(!selectedFilterObject.serviceTypeId.contains("" + service.id)){
                                isAll=false;
                                break;
                            }

                        }

                        if(isAll){
                            selectedFilterObject.serviceTypeId.clear();
                            selectedFilterObject.serviceTypeName.clear();
                            // This break leaves the switch, which skips the add loop but still
                            // reaches the refresh below.
                            break;
                        }
                        for (BaseFilterObject.FilterSubObjectInt service : filterObject.services.get(serviceFilter.category).services){
                            if(!selectedFilterObject.serviceTypeId.contains("" + service.id)){
                                selectedFilterObject.serviceTypeId.add("" + service.id);
                                selectedFilterObject.serviceTypeName.add(service.name);
                            }

                        }
                    }else{
                        // Ids are stored as strings, so the int id is turned into a string before
                        // contains and remove, which makes remove match by value rather than by
                        // index.
                        BaseFilterObject.FilterSubObjectInt serviceType = filterObject.services.get(serviceFilter.category).services.get(serviceFilter.service);
                        if (selectedFilterObject.serviceTypeId.contains("" + serviceType.id)) {
                            selectedFilterObject.serviceTypeId.remove("" + serviceType.id);
                            selectedFilterObject.serviceTypeName.remove(serviceType.name);
                        } else {
                            selectedFilterObject.serviceTypeId.add("" + serviceType.id);
                            selectedFilterObject.serviceTypeName.add(serviceType.name);
                        }
                    }
                }
                break;
            case Location:
                if (childPosition == 0) {
                    selectedFilterObject.districtId.clear();
                    selectedFilterObject.districtName.clear();
                } else {
                    // District children are offset by one for the "all" row, the same as services.
                    BaseFilterObject.FilterSubObjectInt district = filterObject.districts.get(childPosition - 1);
                    if (selectedFilterObject.districtId.contains("" + district.id)) {
                        selectedFilterObject.districtId.remove("" + district.id);
                        selectedFilterObject.districtName.remove(district.name);
                    } else {
                        selectedFilterObject.districtId.add("" + district.id);
                        selectedFilterObject.districtName.add(district.name);
                    }
                }
                break;
        }

        Log.v("MIRA", new Gson().toJson(selectedFilterObject));
        adapter.notifyDataSetChanged();
        // Returning false leaves the click unmarked as handled.
        return false;
    }

    /**
     * The selection, serialized with Gson between screens. Ids and names are kept in parallel
     * lists: ids for the query and names for display.
     */
    public class SelectedFilterObject {
        public boolean isFavourite = false;
        public ArrayList<String> serviceTypeId;
        public ArrayList<String> serviceTypeName;

        public ArrayList<String> districtId;
        public ArrayList<String> districtName;

        public SelectedFilterObject() {
            isFavourite = false;
            serviceTypeId = new ArrayList<>();
            serviceTypeName = new ArrayList<>();
            districtId = new ArrayList<>();
            districtName = new ArrayList<>();
        }

        public String getQueryServiceType() {
            // With no ids selected this returns null; otherwise the ids are joined with commas, so
            // "3" and "5" give "3,5".
            return serviceTypeId.size() == 0 ? null : StringUtils.join(serviceTypeId, ",");
        }

        public String getDisplayServiceType(Context context) {
            // Names are joined with a comma and a space, or the default selection text is shown
            // when none are chosen.
            return serviceTypeName.size() == 0 ? context.getString(R.string.bu_filter__default_selection) : StringUtils.join(serviceTypeName, ", ");
        }

        public String getQueryDistrict() {
            return districtId.size() == 0 ? null : StringUtils.join(districtId, ",");
        }

        public String getDisplayDistrict(Context context) {
            return districtName.size() == 0 ? context.getString(R.string.bu_filter__default_selection) : StringUtils.join(districtName, ", ");
        }
    }

    private class GetFilterDictionaryRequestListener extends AbstractRequestListener<HKHCFilterObject> {
        @Override
        public Context getContext() {
            return HKHCFilterActivity.this;
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Mira", "Get filter dictionary fail");
            return false;
        }

        @Override
        public void onRequestSuccess(HKHCFilterObject result) {
            Log.v("Mira", "Get filter dictionary Success");
            filterObject = result;
            serviceList = filterObject.getServiceList();
            // onChildClick reads filterObject and serviceList, so they are set here before the
            // adapter receives them.
            adapter.setFilterObject(filterObject, serviceList);
        }
    }
}
