/*
 * Lets the user build a set of search filters. On creation it asks for the filter dictionary (the
 * available service types, genders, specialists, districts and time slots) and restores any
 * earlier selection from filterJson into a SelectedFilterObject. The expandable list adapter reads
 * both the dictionary and that same selection object. Child clicks toggle entries in the
 * selection, and a click on the appointment date group opens a multi-date picker whose result
 * replaces the chosen dates; each change ends with notifyDataSetChanged. Apply returns the
 * selection as JSON in the result intent, while cancel finishes without setting a result.
 */
package com.dradatro.onepass.page.drvio;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;

import com.google.gson.Gson;
import com.google.inject.Inject;
import com.dradatro.onepass.abstractclass.AbstractBUFilterActivity;
import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.model.drvio.DrVioFilterObject;
import com.dradatro.onepass.model.general.BaseFilterObject;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.network.DrVioApiInterface;
import com.dradatro.onepass.page.common.MultiDatePickerDialogActivity;
import com.dradatro.onepass.user.User;
import com.sinodynamic.onepass.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class DrVioFilterActivity extends AbstractBUFilterActivity implements View.OnClickListener, ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener {

    /**
     * Request code that ties the date picker's result back to onActivityResult; results with any
     * other code are not handled there.
     */
    private static final int REQUEST_DATE_PICKER = 8888;
    
    @Inject
    User user;

    /**
     * Dictionary of choices from the server. It stays null until
     * GetFilterDictionaryRequestListener.onRequestSuccess stores it, and until then the adapter
     * reports zero children for every group.
     */
    DrVioFilterObject filterObject;
    DrVioFilterExpandableAdapter adapter;

    /**
     * Parsed separately from the same JSON as selectedFilterObject, so edits made on this screen
     * leave it unchanged.
     */
    SelectedFilterObject originalSelectedFilterObject;
    /**
     * The selection being edited. The adapter holds this same instance, so whenever this field is
     * replaced the new object must be passed to adapter.setSelectedFilterObject.
     */
    SelectedFilterObject selectedFilterObject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The dictionary request completes asynchronously, and its listener later fills
        // filterObject and the adapter, so the code below cannot rely on the dictionary being
        // present.
        getSpiceManager().execute(new DrVioApiInterface.GetFilterDictionaryRequest.Builder().build(this), "getFilterDictionary", -1L, new GetFilterDictionaryRequestListener());

        // With no earlier filter both objects start with empty lists, meaning no restriction in
        // any category.
        if (filterJson == null) {
            originalSelectedFilterObject = new SelectedFilterObject();
            selectedFilterObject = new SelectedFilterObject();
        }
        else {
            // Two separate parses give two independent objects; sharing one instance would let
            // edits reach the original copy.
            originalSelectedFilterObject = new Gson().fromJson(filterJson, SelectedFilterObject.class);
            selectedFilterObject = new Gson().fromJson(filterJson, SelectedFilterObject.class);
        }
        
        Log.v("ZOE", "filterJson: "+filterJson);

        // filterObject is still null at this point; the adapter gets the dictionary through
        // setFilterObject once the request succeeds.
        adapter = new DrVioFilterExpandableAdapter(user.isLoggedIn(), filterObject, selectedFilterObject);
        adapter.setInflater(inflater, this);

        expandableListView.setAdapter(adapter);
        expandableListView.setClickable(true);
        expandableListView.setOnGroupClickListener(this);
        expandableListView.setOnChildClickListener(this);

        btn_clear_all.setOnClickListener(this);
        btn_apply.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a confirmed picker result is applied; a cancelled picker leaves the current dates
        // in place.
        if (requestCode == REQUEST_DATE_PICKER && resultCode == RESULT_OK) {
            // The picker returns its dates as a JSON array, and the whole list is replaced rather
            // than merged: two dates before and one returned leaves one date.
            selectedFilterObject.appointmentDate = new ArrayList<Date>(Arrays.asList(new Gson().fromJson(data.getStringExtra("selectedDatesJSON"), Date[].class)));
            
            Log.v("ZOE", new Gson().toJson(selectedFilterObject));
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btn_clear_all:
                // Clearing builds a fresh empty selection, which also resets the favourite flag.
                // The adapter must be handed the new instance because it still points at the old
                // one.
                selectedFilterObject = new SelectedFilterObject();
                adapter.setSelectedFilterObject(selectedFilterObject);
                break;
            case R.id.btn_apply:
                Intent intent = new Intent();
                // The caller receives the selection as JSON under "selectedFilterObject"; the
                // query-string getters of SelectedFilterObject turn its lists into request
                // parameters.
                intent.putExtra("selectedFilterObject", new Gson().toJson(selectedFilterObject));
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.btn_cancel:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

        Calendar now = Calendar.getInstance();
        int nowInHour = now.get(Calendar.HOUR_OF_DAY);
        int nowInMinute = now.get(Calendar.MINUTE);

        // Group positions map to filter keys through the same DrVioFilterObject.getFilterKeyArray
        // call the adapter uses in getFilterKeys, so this lookup matches the group drawn at that
        // position.
        BaseFilterObject.FilterKey filterKey = DrVioFilterObject.getFilterKeyArray(user.isLoggedIn()).get(groupPosition);

        Intent i;

        switch (filterKey) {
            // These groups only expand or collapse, handled by the list itself because false is
            // returned below.
            case Location:
            case Gender:
            case Specialist:
            case ServiceType:
            case AppointmentTime:
                break;
            case AppointmentDate:
                
                // The date group has no children; it opens the multi-date picker instead, passing
                // the current dates so they appear preselected.
                i  = new Intent(this, MultiDatePickerDialogActivity.class);
                if(selectedFilterObject.appointmentDate != null){
                    i.putExtra("selectedDatesJSON", new Gson().toJson(selectedFilterObject.appointmentDate));
                }
                i.putExtra("title", getString(R.string.health_management__title_date));
                startActivityForResult(i, REQUEST_DATE_PICKER);
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

        // Child 0 of every group is the default row, so dictionary entries sit at childPosition -
        // 1; for example, childPosition 3 picks index 2 of the dictionary list.
        BaseFilterObject.FilterKey filterKey = DrVioFilterObject.getFilterKeyArray(user.isLoggedIn()).get(groupPosition);

        BaseFilterObject.FilterSubObjectString filterSubObjectString;
        String district;
        switch (filterKey) {
            case ServiceType:
                if (childPosition == 0) {
                    // clear all and select all
                    selectedFilterObject.serviceTypeId.clear();
                    selectedFilterObject.serviceTypeName.clear();
                } else {
                    // manageServiceTypeArray toggles: a selected id is removed together with its
                    // name and an unselected one is added, so tapping the same row twice restores
                    // the earlier state.
                    filterSubObjectString = filterObject.serviceType.get(childPosition - 1);

                    selectedFilterObject.manageServiceTypeArray(filterSubObjectString);
                }
                break;
            case Gender:
                if (childPosition == 0) {
                    // clear all and select all
                    selectedFilterObject.genderId.clear();
                    selectedFilterObject.genderName.clear();
                } else {
                    filterSubObjectString = filterObject.gender.get(childPosition - 1);
                    selectedFilterObject.manageGenderArray(filterSubObjectString);
                }
                break;
            case Specialist:
                if (childPosition == 0) {
                    // clear all and select all
                    selectedFilterObject.specialist.clear();
                } else {
                    // Specialists are plain strings, so the string itself is both the displayed
                    // label and the stored value.
                    String choice = filterObject.specialist.get(childPosition - 1);
                    if (selectedFilterObject.specialist.contains(choice)) {
                        selectedFilterObject.specialist.remove(choice);
                        // This specialist is tied to the service type with that name.
                        // manageServiceTypeArray toggles, so it is called only when the linked
                        // service type does not already match this specialist.
                        if(choice.equals("Paediatrics Surgery")){
                            for (BaseFilterObject.FilterSubObjectString s: filterObject.serviceType){
                                if(s.name.equals("Specialist Practitioners") && selectedFilterObject.serviceTypeId.contains(s.id)){
                                    selectedFilterObject.manageServiceTypeArray(s);
                                }
                            }
                        }
                    } else {
                        selectedFilterObject.specialist.add(choice);
                        if(choice.equals("Paediatrics Surgery")){
                            for (BaseFilterObject.FilterSubObjectString s: filterObject.serviceType){
                                Log.v("servicetype", s.name);
                                if(s.name.equals("Specialist Practitioners") && !selectedFilterObject.serviceTypeId.contains(s.id)){
                                    selectedFilterObject.manageServiceTypeArray(s);
                                }
                            }
                        }
                    }

                }
                break;
            case Location:
                if (childPosition == 0) {
                    // clear all and select all
                    selectedFilterObject.district.clear();
                } else {
                    district = filterObject.district.get(childPosition - 1);
                    // Districts toggle by string, and the contains check keeps each district in
                    // the selection at most once.
                    if (selectedFilterObject.district.contains(district)) {
                        selectedFilterObject.district.remove(district);
                    } else {
                        selectedFilterObject.district.add(district);
                    }
                }
                break;
            // Dates are picked through the group click, not through child rows.
            case AppointmentDate:
                break;
            case AppointmentTime:
                if (childPosition == 0) {
                    // clear all and select all
                    selectedFilterObject.appointmentTimeId.clear();
                    selectedFilterObject.appointmentTimeName.clear();

                } else {
                    filterSubObjectString = filterObject.appointmentTime.get(childPosition- 1);
                    selectedFilterObject.manageAppointmentTimeArray(filterSubObjectString);
                }
                break;
            default:
                break;
        }
        
        Log.v("ZOE", new Gson().toJson(selectedFilterObject));
        // Every branch ends in a redraw, so the group summaries and checkboxes show the new
        // selection.
        adapter.notifyDataSetChanged();
        return false;
    }

    /**
     * Holds the user's choices for each category, where an empty list means no restriction.
     * Service type, gender and appointment time keep parallel id and name lists: ids feed the
     * query strings and names feed the display strings, and the manage methods add to or remove
     * from both together.
     */
    public class SelectedFilterObject {

        public boolean isFavourite = false;
        public ArrayList<String> serviceTypeId;
        public ArrayList<String> serviceTypeName;
        public ArrayList<String> district;
        public ArrayList<String> specialist;
        public ArrayList<String> genderId;
        public ArrayList<String> genderName;
        public ArrayList<Date> appointmentDate;
        public ArrayList<String> appointmentTimeId;
        public ArrayList<String> appointmentTimeName;

        /**
         * Every list starts empty and non-null, which the clear, contains and size calls in the
         * activity and adapter depend on.
         */
        public SelectedFilterObject() {
            super();
            isFavourite = false;
            serviceTypeId = new ArrayList<String>();
            serviceTypeName = new ArrayList<String>();
            district = new ArrayList<String>();
            specialist = new ArrayList<String>();
            genderId = new ArrayList<String>();
            genderName = new ArrayList<String>();
            appointmentDate = new ArrayList<Date>();
            appointmentTimeId =new ArrayList<String>();
            appointmentTimeName =new ArrayList<String>();
        }

        /**
         * The id decides whether the entry is present, and the name is added or removed alongside
         * it so both lists stay the same length; ArrayList.remove(Object) drops the first equal
         * element.
         */
        public void manageServiceTypeArray(BaseFilterObject.FilterSubObjectString filterSubObjectString) {
            if (serviceTypeId.contains(filterSubObjectString.id)) {
                serviceTypeId.remove(filterSubObjectString.id);
                serviceTypeName.remove(filterSubObjectString.name);
            } else {
                serviceTypeId.add(filterSubObjectString.id);
                serviceTypeName.add(filterSubObjectString.name);
            }
        }

        public String getServiceTypeJoinedDisplayString(Context context) {
            // Display text joins with ", " and falls back to the default selection label when
            // nothing is chosen; for example, names A and B give "A, B".
            return serviceTypeName.size() == 0 ? context.getString(R.string.bu_filter__default_selection) : StringUtils.join(serviceTypeName, ", ");
        }

        public String getServiceTypeJoinedQueryString() {
            // Query text joins ids with "," and no spaces, giving "" when nothing is selected.
            return StringUtils.join(serviceTypeId, ",");
        }

        public String getDistrictJoinedDisplayString(Context context) {
            return district.size() == 0 ? context.getString(R.string.bu_filter__default_selection) : StringUtils.join(district, ", ");
        }

        public String getDistrictJoinedQueryString() {
            return StringUtils.join(district, ",");
        }

        public String getSpecialistJoinedDisplayString(Context context) {
            return specialist.size() == 0 ? context.getString(R.string.bu_filter__default_selection) : StringUtils.join(specialist, ", ");
        }

        public String getSpecialistJoinedQueryString() {
            return StringUtils.join(specialist, ",");
        }

        public String getGenderJoinedDisplayString(Context context) {
            // No selection and exactly two selected genders both show the default label, and the
            // query string below is then empty, so two selections act the same as none.
            return genderName.size() == 0 || genderName.size() == 2 ? context.getString(R.string.bu_filter__default_selection) : StringUtils.join(genderName, ", ");
        }

        public String getGenderJoinedQueryString() {
            return genderId.size() == 2 ? "" : StringUtils.join(genderId, ",");
        }

        public void manageGenderArray(BaseFilterObject.FilterSubObjectString filterSubObjectString) {
            if (genderId.contains(filterSubObjectString.id)) {
                genderId.remove(filterSubObjectString.id);
                genderName.remove(filterSubObjectString.name);
            } else {
                genderId.add(filterSubObjectString.id);
                genderName.add(filterSubObjectString.name);
            }
        }
        /**
         * Same rule as gender: zero or exactly two selected time slots show the default label, and
         * two selected ids give an empty query string in the getter below.
         */
        public String getAppointmentTimeDisplayString(Context context) {
            return appointmentTimeName.size() == 0 || appointmentTimeName.size() == 2 ? context.getString(R.string.bu_filter__default_selection) : StringUtils.join(appointmentTimeName, ", ");
        }

        public String getAppointmentTimeQueryString() {
            return appointmentTimeId.size() == 2 ? "" : StringUtils.join(appointmentTimeId, ",");
        }

        public void manageAppointmentTimeArray(BaseFilterObject.FilterSubObjectString filterSubObjectString) {
            if (appointmentTimeId.contains(filterSubObjectString.id)) {
                appointmentTimeId.remove(filterSubObjectString.id);
                appointmentTimeName.remove(filterSubObjectString.name);
            } else {
                appointmentTimeId.add(filterSubObjectString.id);
                appointmentTimeName.add(filterSubObjectString.name);
            }
        }
        public String getAppointmentDateDisplayString(Context context) {
            String value;
            // The display pattern comes from a string resource, while the query getter below uses
            // a fixed numeric pattern.
            SimpleDateFormat formatter = new SimpleDateFormat(context.getString(R.string.bu_appointment_record_detail__date_format));
            
            // The first date is written before the loop so separators fall only between dates;
            // three dates give two ", " separators.
            if(appointmentDate!=null && appointmentDate.size() > 0){
                StringBuilder sb = new StringBuilder();
                sb.append(formatter.format(appointmentDate.get(0)));
    
                for (int i = 1; i < appointmentDate.size(); i++) {
                    sb.append(", ");
                    sb.append(formatter.format(appointmentDate.get(i)));
                }
    
                value = sb.toString();
            }
            else {
                value = context.getString(R.string.bu_filter__default_selection);
            }
    
            return value;
        }
        public String getAppointmentDateQueryString() {
            String value;
            // Each date becomes eight digits in year, month, day order, joined by "," with no
            // spaces; an empty or null list yields "".
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
            
            if(appointmentDate != null && appointmentDate.size() > 0){
                StringBuilder sb = new StringBuilder();
                sb.append(formatter.format(appointmentDate.get(0)));
    
                for (int i = 1; i < appointmentDate.size(); i++) {
                    sb.append(",");
                    sb.append(formatter.format(appointmentDate.get(i)));
                }
    
                value = sb.toString();
            }
            else {
                value = "";
            }
    
            return value;
        }
    }

    /**
     * Receives the dictionary response for the request started in onCreate.
     */
    private class GetFilterDictionaryRequestListener extends AbstractRequestListener<DrVioFilterObject> {

        @Override
        public Context getContext() {
            return DrVioFilterActivity.this;
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Zoe", "Get filter dictionary fail");
            // A failure is only logged. filterObject stays null, so every group keeps reporting
            // zero children.
            return false;
        }

        @Override
        public void onRequestSuccess(DrVioFilterObject result) {
            Log.v("Zoe", new Gson().toJson(result));
            // The dictionary is stored here as well as in the adapter because onChildClick
            // resolves child positions against this field.
            filterObject = result;
            adapter.setFilterObject(filterObject);
        }

    }

}
