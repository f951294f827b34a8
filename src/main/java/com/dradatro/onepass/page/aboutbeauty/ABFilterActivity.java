/*
 * Lets the user choose About Beauty list filters and returns them to the caller. onCreate starts
 * an asynchronous request for the filter dictionary, restores any earlier selection from
 * filterJson, and binds an expandable adapter that shares one SelectedFilterObject instance with
 * this activity, so child clicks and the favourite switch both edit the same object. When the
 * dictionary arrives, the listener passes it to the adapter. Apply returns the selection as JSON
 * with RESULT_OK, Clear All swaps in an empty selection, and Cancel finishes without setting a
 * result.
 */
package com.dradatro.onepass.page.aboutbeauty;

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
import com.dradatro.onepass.model.aboutbeauty.ABFilterObject;
import com.dradatro.onepass.model.general.BaseFilterObject;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.network.ABApiInterface;
import com.dradatro.onepass.user.User;
import com.sinodynamic.onepass.R;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class ABFilterActivity extends AbstractBUFilterActivity implements
        View.OnClickListener, ExpandableListView.OnChildClickListener {

    @Inject
    SharedPreferences mSharedPreferences;

    ABFilterExpandableAdapter adapter;
    ABFilterObject filterObject;

    SelectedFilterObject originalSelectedFilterObject;
    SelectedFilterObject selectedFilterObject;

    @Inject
    User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSpiceManager().execute(
                new ABApiInterface.GetFilterDictionaryRequest.Builder()
                        .build(this), "getFilterDictionary",
                -1L,
                new GetFilterDictionaryRequestListener());

        // With no earlier filter, both copies start empty; otherwise each is parsed separately
        // from filterJson, so edits to selectedFilterObject never reach
        // originalSelectedFilterObject.
        if (filterJson == null) {
            originalSelectedFilterObject = new SelectedFilterObject();
            selectedFilterObject = new SelectedFilterObject();
        } else {
            originalSelectedFilterObject = new Gson().fromJson(filterJson,
                    SelectedFilterObject.class);

            selectedFilterObject = new Gson().fromJson(filterJson,
                    SelectedFilterObject.class);
        }
        Log.v("MIRA", "filterJson: " + filterJson);
        // filterObject is set only by the dictionary listener and may still be null here; the
        // adapter then reports no child rows until setFilterObject hands it the dictionary.
        adapter = new ABFilterExpandableAdapter(user.isLoggedIn(), filterObject, selectedFilterObject);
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
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_clear_all:
                // The fresh object must also go to the adapter, because the activity and the
                // adapter have to keep referring to the same instance.
                selectedFilterObject = new SelectedFilterObject();
                adapter.setSelectedFilterObject(selectedFilterObject);
                break;
            case R.id.btn_apply:
                Intent intent = new Intent();
                intent.putExtra("selectedFilterObject", new Gson()
                        .toJson(selectedFilterObject));
                Log.d("aaaaaaa", "dadaada" + new Gson()
                        .toJson(selectedFilterObject));
                // commit() writes the flag synchronously before the activity finishes.
                mSharedPreferences.edit().putBoolean("isFirstOnAboutBeauty", true)
                        .commit();
                setResult(RESULT_OK, intent);

                finish();
                break;
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                int childPosition, long id) {
        // Group positions map to filter keys through the same login-dependent list the adapter
        // uses, so the two must stay in step. Child 0 is the default row and clears the group;
        // other children are offset by one, so childPosition 3 toggles serviceTypes.get(2).
        switch (ABFilterObject.getFilterKeyArray(user.isLoggedIn()).get(groupPosition)) {
            case ServiceType:
                if (childPosition == 0) {
                    selectedFilterObject.serviceTypeId.clear();
                    selectedFilterObject.serviceTypeName.clear();
                } else {
                    BaseFilterObject.FilterSubObjectInt serviceType = filterObject.serviceTypes
                            .get(childPosition - 1);
                    selectedFilterObject.manageServiceTypeArray(serviceType);
                }
                break;
            case Location:
                if (childPosition == 0) {
                    selectedFilterObject.districtId.clear();
                    selectedFilterObject.districtName.clear();
                } else {
                    BaseFilterObject.FilterSubObjectInt district = filterObject.districts
                            .get(childPosition - 1);
                    selectedFilterObject.manageDistrictArray(district);
                }

                break;
            default:
                break;

        }

        Log.v("MIRA", new Gson().toJson(selectedFilterObject));

        // Redraws the list so the check marks and the group summary and count reflect the change.
        adapter.notifyDataSetChanged();

        return false;
    }

    private class GetFilterDictionaryRequestListener extends
            AbstractRequestListener<ABFilterObject> {

        @Override
        public Context getContext() {
            return ABFilterActivity.this;
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Mira", "Get filter dictionary fail");
            return false;
        }

        @Override
        public void onRequestSuccess(ABFilterObject result) {
            Log.v("Mira", new Gson().toJson(result));
            // Stored here as well as in the adapter, because onChildClick reads the dictionary
            // lists from this field.
            filterObject = result;
            adapter.setFilterObject(filterObject);
        }
    }

    /**
     * Holds the chosen filters as parallel id and name lists, which the two toggle methods keep in
     * matching order. Ids are kept as strings so they can be comma-joined for the query.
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

        /**
         * Toggles one service type: an id already present is removed together with its name,
         * otherwise both are appended, so a second click undoes the first. Ids are compared as
         * strings, so id 7 is stored as "7".
         */
        public void manageServiceTypeArray(BaseFilterObject.FilterSubObjectInt subObject) {
            String objectIdStr = String.valueOf(subObject.id);
            if (serviceTypeId.contains(objectIdStr)) {
                serviceTypeId.remove(objectIdStr);
                serviceTypeName.remove(subObject.name);
            } else {
                serviceTypeId.add(objectIdStr);
                serviceTypeName.add(subObject.name);
            }
        }
        /**
         * Applies the same toggle as for service types to the district lists.
         */
        public void manageDistrictArray(BaseFilterObject.FilterSubObjectInt subObject) {
            String objectIdStr = String.valueOf(subObject.id);
            if (districtId.contains(objectIdStr)) {
                districtId.remove(objectIdStr);
                districtName.remove(subObject.name);
            } else {
                districtId.add(objectIdStr);
                districtName.add(subObject.name);
            }
        }
        /**
         * With nothing selected, the default-selection label is returned instead of an empty
         * string; otherwise the names are joined with a comma and a space.
         */
        public String getServiceTypeJoinedDisplayString(Context context) {
            if (serviceTypeName.size() == 0) {
                return context
                        .getString(R.string.bu_filter__default_selection);
            }
            return StringUtils.join(serviceTypeName, ", ");
        }
        /**
         * Ids are joined with bare commas, for example "3,7", and an empty list yields an empty
         * string.
         */
        public String getServiceTypeJoinedQueryString() {
            return StringUtils.join(serviceTypeId, ",");
        }
        public String getDistrictJoinedDisplayString(Context context) {
            if (districtName.size() == 0) {
                return context
                        .getString(R.string.bu_filter__default_selection);
            }
            return StringUtils.join(districtName, ", ");
        }
        public String getDistrictJoinedQueryString() {
            return StringUtils.join(districtId, ",");
        }
    }

}
