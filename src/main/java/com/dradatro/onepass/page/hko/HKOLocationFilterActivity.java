/*
 * Lets the user choose location filters and returns the choice to the caller. onCreate starts the
 * dictionary request and builds two selection objects from filterJson, then attaches the adapter
 * while the dictionary is still null. The dictionary's success handler passes it to the adapter,
 * which then draws the child rows. Child clicks toggle districts in selectedFilterObject. Apply
 * returns that selection as JSON with RESULT_OK, clear-all swaps in an empty selection, and cancel
 * finishes without setting a result.
 */
package com.dradatro.onepass.page.hko;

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
import com.dradatro.onepass.model.hko.HKOLocationFilterObject;
import com.dradatro.onepass.network.HKOApiInterface;
import com.dradatro.onepass.user.User;
import com.sinodynamic.onepass.R;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class HKOLocationFilterActivity extends AbstractBUFilterActivity implements View.OnClickListener, ExpandableListView.OnChildClickListener{
	/**
	 * The working selection, changed by child clicks, by the adapter's favourite switch and by
	 * clear-all.
	 */
	SelectedFilterObject selectedFilterObject;
	/**
	 * Built from the same JSON as the working copy; clicks and clear-all leave it unchanged.
	 */
	SelectedFilterObject originalSelectedFilterObject;
	HKOLocationFilterExpandableAdapter adapter;
	/**
	 * Null until the dictionary request succeeds; the child click handler reads districts from it.
	 */
	HKOLocationFilterObject filterObject;
	@Inject
	SharedPreferences mSharedPreferences;
	@Inject
	User user;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSpiceManager().execute(new HKOApiInterface.GetFilterDictionaryRequest.Builder().build(this), "getFilterDictionary", -1L, new GetFilterDictionaryRequestListener());
		// Null filterJson means there is no earlier selection, so both objects start empty.
		if (filterJson == null) {
			originalSelectedFilterObject = new SelectedFilterObject();
			selectedFilterObject = new SelectedFilterObject();
		} else {
			originalSelectedFilterObject = new Gson().fromJson(filterJson, SelectedFilterObject.class);
			// Decoded a second time, rather than assigned, so edits to the working copy do not
			// reach the original.
			selectedFilterObject = new Gson().fromJson(filterJson, SelectedFilterObject.class);
		}
		Log.v("ANNA", "filterJson: " + filterJson);
		// filterObject is still null at this point; the adapter gets it later through
		// setFilterObject.
		adapter = new HKOLocationFilterExpandableAdapter(user.isLoggedIn(), filterObject, selectedFilterObject);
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
			// A new object replaces the old one, so the adapter must be given the new reference or
			// it would keep drawing the old selection.
			selectedFilterObject = new SelectedFilterObject();
			adapter.setSelectedFilterObject(selectedFilterObject);
			break;
		case R.id.btn_apply:
			Intent intent = new Intent();
			intent.putExtra("selectedFilterObject", new Gson().toJson(selectedFilterObject));
			Log.d("aaaaaaa","dadaada"+new Gson().toJson(selectedFilterObject));
			// commit writes the flag before the result is returned and the screen closes.
			mSharedPreferences.edit().putBoolean("isFirstOnHKOLocation",true).commit();
			setResult(RESULT_OK, intent);
			finish();
		default:
			break;
		}
	}
	
	
	private class GetFilterDictionaryRequestListener extends AbstractRequestListener<HKOLocationFilterObject> {

		@Override
		public Context getContext() {
			return HKOLocationFilterActivity.this;
		}

		@Override
		public boolean onRequestFailure(RequestFailObject failObject) {
			Log.v("Anna", "Get filter dictionary fail");
			return false;
		}

		@Override
		public void onRequestSuccess(HKOLocationFilterObject result) {
			Log.v("Anna", new Gson().toJson(result));
			filterObject = result;
			adapter.setFilterObject(filterObject);
		}
	}
	
	@Override
	public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
		// The group's filter key is found by position in the key list for the current login state.
		switch (HKOLocationFilterObject.getFilterKeyArray(user.isLoggedIn()).get(groupPosition)) {
		case ServiceType:
			// Row 0 is the default selection, so clicking it clears every district. Any other row
			// maps to districts[childPosition - 1], e.g. row 3 maps to index 2.
			if (childPosition == 0) {
				selectedFilterObject.districtId.clear();
				selectedFilterObject.districtName.clear();
			} else {
				BaseFilterObject.FilterSubObjectInt subObject = filterObject.districts.get(childPosition - 1);
				selectedFilterObject.manageDistrictArray(subObject);
			}
			break;
		default:
			break;
		}
		Log.v("ANNA", new Gson().toJson(selectedFilterObject));
		adapter.notifyDataSetChanged();
		// Returning false leaves the click marked as not handled by this listener.
		return false;
	}
	
	/**
	 * Holds the chosen ids and names as matching lists. Ids are stored as strings so they can be
	 * joined straight into query strings.
	 */
	public class SelectedFilterObject {
		public boolean isFavourite = false;
		public ArrayList<String> serviceTypeId;
		public ArrayList<String> serviceTypeName;
		public ArrayList<String> districtId;
		public ArrayList<String> districtName;
		
		public SelectedFilterObject() {
			isFavourite = false;
			serviceTypeId = new ArrayList<String>();
			serviceTypeName = new ArrayList<String>();
			districtId = new ArrayList<String>();
			districtName = new ArrayList<String>();
		}
		
		/**
		 * Toggles one entry: if its id is absent, the id and name are added; otherwise both are
		 * removed. remove(Object) drops only the first equal string.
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
		
		public String getServiceTypeJoinedDisplayString(Context context) {
			return "";
		}
		
		public String getServiceTypeJoinedQueryString() {
			// Comma-joined ids, e.g. ["3","7"] gives "3,7"; an empty list gives "".
			return StringUtils.join(serviceTypeId, ",");
		}
		
		/**
		 * With no districts chosen, the default-selection text is shown; otherwise names are
		 * joined with ", ".
		 */
		public String getDistrictJoinedDisplayString(Context context) {
			if (districtName.size() == 0)
				return context.getString(R.string.bu_filter__default_selection);
			return StringUtils.join(districtName, ", ");
		}
		
		public String getDistrictJoinedQueryString() {
			return StringUtils.join(districtId, ",");
		}		
	}
	
}
