/*
 * Supplies the rows of the filter screen's expandable list, with group positions mapped to filter
 * keys by getFilterKeys. Each group row summarises the current choice from the shared
 * SelectedFilterObject, and child rows list the dictionary entries from DrVioFilterObject after a
 * leading default row. The activity owns both objects and changes the selection on clicks. When it
 * replaces either object it calls setFilterObject or setSelectedFilterObject, each of which
 * triggers a redraw. The adapter itself writes only isFavourite, from the favourite switch.
 */
package com.dradatro.onepass.page.drvio;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.dradatro.onepass.abstractclass.AbstractBUFilterExpandableAdapter;
import com.dradatro.onepass.model.drvio.DrVioFilterObject;
import com.dradatro.onepass.model.general.BaseFilterObject;
import com.sinodynamic.onepass.R;

import java.util.ArrayList;

public class DrVioFilterExpandableAdapter extends AbstractBUFilterExpandableAdapter {

    /**
     * Picks the list of filter keys, and so which group sits at each position; it is fixed at
     * construction.
     */
    public boolean isLoggedIn;
    /**
     * Null until the dictionary request succeeds, during which getChildrenCount returns zero for
     * every group.
     */
    protected DrVioFilterObject filterObject;
    /**
     * Same instance the activity edits. The adapter reads it for every row and writes only
     * isFavourite, from the switch.
     */
    protected DrVioFilterActivity.SelectedFilterObject selectedFilterObject;

    public DrVioFilterExpandableAdapter(boolean isLoggedIn, DrVioFilterObject filterObject, DrVioFilterActivity.SelectedFilterObject selectedFilterObject){
        this.isLoggedIn = isLoggedIn;
        this.filterObject = filterObject;
        this.selectedFilterObject = selectedFilterObject;
    }
    
    public void setFilterObject(DrVioFilterObject filterObject) {
        this.filterObject = filterObject;
        // The redraw is needed because child counts change from zero to the dictionary sizes.
        notifyDataSetChanged();
    }

    public void setSelectedFilterObject(DrVioFilterActivity.SelectedFilterObject selectedFilterObject) {
        this.selectedFilterObject = selectedFilterObject;
        // Rebinds every row after the activity swaps in a new selection, such as after clear all.
        notifyDataSetChanged();
    }
    
    @Override
    public int getChildrenCount(int groupPosition) {
        
        // Each group with choices gets one extra child for the default row at position 0, so four
        // districts in the dictionary give five children. A null list, the AppointmentDate group
        // and any other key give zero.
        int count = 0;
        
        if(filterObject!=null){
            switch (getGroup(groupPosition)) {
                case ServiceType:
                    count = filterObject.serviceType != null ? filterObject.serviceType.size() + 1 : 0;
                    break;
                case Gender:
                    count = filterObject.gender != null ? filterObject.gender.size() + 1 : 0;
                    break;
                case Specialist:
                    count = filterObject.specialist != null ? filterObject.specialist.size() + 1 : 0;
                    break;
                case Location:
                    count = filterObject.district != null ? filterObject.district.size() + 1 : 0;
                    break;
                case AppointmentTime:
                    count = filterObject.appointmentTime != null ? filterObject.appointmentTime.size() + 1 : 0;
                    break;
                default:
                    break;
            }
        }

        return count;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        
        // Type 1 rows show a filter key with a summary of its value; type 0 is the favourite
        // switch row.
        switch (getGroupType(groupPosition)) {
            // group with a selected value
            case 1:
                FilterGroupItemWithValueViewHolder groupWithValueViewHolder;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.list_item_filter_group_expandable, null);
                }
                // A holder is built from the row view on every call rather than kept on it.
                groupWithValueViewHolder = new FilterGroupItemWithValueViewHolder(convertView);
                groupWithValueViewHolder.tv_filter_value.setSelected(true);

                // Count and arrow are made visible on each bind because a recycled row may come
                // from the date group, which hides them.
                groupWithValueViewHolder.tv_filter_value_count.setVisibility(View.VISIBLE);
                groupWithValueViewHolder.iv_arrow_indicator.setVisibility(View.VISIBLE);

                groupWithValueViewHolder.tv_filter_key.setText(getGroup(groupPosition).getKeyName(activity.getApplicationContext()));
                groupWithValueViewHolder.tv_value_indicator.setVisibility(View.GONE);

                switch (getGroup(groupPosition)) {
                    case ServiceType:
                        groupWithValueViewHolder.tv_filter_value.setText(selectedFilterObject.getServiceTypeJoinedDisplayString(activity));
                        // The count never drops below 1: no selection shows "( 1 )" beside the
                        // default label, and three selected ids show "( 3 )".
                        groupWithValueViewHolder.tv_filter_value_count.setText(new StringBuilder().append("( ").append(selectedFilterObject.serviceTypeId.size() == 0 ? 1 : selectedFilterObject.serviceTypeId.size())
                                .append(" )").toString());
                        break;
                    case Gender:
                        groupWithValueViewHolder.tv_filter_value.setText(selectedFilterObject.getGenderJoinedDisplayString(activity));
                        groupWithValueViewHolder.tv_filter_value_count.setText(new StringBuilder().append("( ").append(selectedFilterObject.genderId.size() == 0 ? 1 : selectedFilterObject.genderId.size())
                                .append(" )").toString());
                        break;
                    case Specialist:
                        groupWithValueViewHolder.tv_filter_value.setText(selectedFilterObject.getSpecialistJoinedDisplayString(activity));
                        groupWithValueViewHolder.tv_filter_value_count.setText(new StringBuilder().append("( ").append(selectedFilterObject.specialist.size() == 0 ? 1 : selectedFilterObject.specialist.size())
                                .append(" )").toString());
                        break;
                    case Location:
                        groupWithValueViewHolder.tv_filter_value.setText(selectedFilterObject.getDistrictJoinedDisplayString(activity));
                        groupWithValueViewHolder.tv_filter_value_count.setText(new StringBuilder().append("( ").append(selectedFilterObject.district.size() == 0 ? 1 : selectedFilterObject.district.size())
                                .append(" )").toString());
                        break;
                    case AppointmentTime:
                        groupWithValueViewHolder.tv_filter_value.setText(selectedFilterObject.getAppointmentTimeDisplayString(activity));
                        groupWithValueViewHolder.tv_filter_value_count.setText(new StringBuilder().append("( ").append(selectedFilterObject.appointmentTimeId.size() == 0 ? 1 : selectedFilterObject.appointmentTimeId.size())
                                .append(" )").toString());
                        break;
                    case AppointmentDate:
                        groupWithValueViewHolder.tv_filter_value.setText(selectedFilterObject.getAppointmentDateDisplayString(activity));
                        // Dates are chosen in the picker with no child rows, so this group hides
                        // the count and arrow.
                        groupWithValueViewHolder.tv_filter_value_count.setVisibility(View.INVISIBLE);
                        groupWithValueViewHolder.iv_arrow_indicator.setVisibility(View.INVISIBLE);
                        
                        break;
                    default:
                        break;
                }

                break;
            // group with a switch
            case 0:
                FilterGroupItemSwitchViewHolder groupWithSwitchViewHolder;

                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.list_item_filter_group_switch, null);
                }
                groupWithSwitchViewHolder = new FilterGroupItemSwitchViewHolder(convertView);
                groupWithSwitchViewHolder.iv_filter_thumbnail.setImageResource(R.drawable.filter_favourite);
                groupWithSwitchViewHolder.tv_filter_key.setText(activity.getString(R.string.bu_filter_key__favourite));
                // The stored flag is applied first and the listener attached afterwards; the
                // listener copies each later toggle into the selection.
                groupWithSwitchViewHolder.switch_toggle.setChecked(selectedFilterObject.isFavourite);
                groupWithSwitchViewHolder.switch_toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // This reads the adapter's current selectedFilterObject field at toggle
                        // time, so after setSelectedFilterObject the toggle updates the new
                        // object.
                        selectedFilterObject.isFavourite = isChecked;
                    }

                });

                break;
            default:
                break;
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        // Every child row uses one layout; only its text and checkbox state change.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_filter_child, null);
        }

        FilterChildItemViewHolder filterChildItemViewHolder = new FilterChildItemViewHolder(convertView);

        BaseFilterObject.FilterSubObjectString filterSubObjectString;
        String choice;

        switch (getGroup(groupPosition)) {
            case ServiceType:
                // Row 0 is the default row and is checked exactly when nothing is selected in that
                // category, which matches the activity clearing those lists when that row is
                // clicked.
                if (childPosition == 0) {
                    filterChildItemViewHolder.tv_choice.setText(activity.getString(R.string.bu_filter__default_selection));
                    filterChildItemViewHolder.cb_choice.setChecked(selectedFilterObject.serviceTypeId.size() == 0);
                } else {
                    // Dictionary rows start at position 1, hence the - 1. The checkbox shows
                    // whether that entry's id is in the selection.
                    filterSubObjectString = filterObject.serviceType.get(childPosition - 1);
                    filterChildItemViewHolder.tv_choice.setText(filterSubObjectString.name);
                    filterChildItemViewHolder.cb_choice.setChecked(selectedFilterObject.serviceTypeId.contains(filterSubObjectString.id));
                }
                break;
            case Gender:
                if (childPosition == 0) {
                    filterChildItemViewHolder.tv_choice.setText(activity.getString(R.string.bu_filter__default_selection));
                    filterChildItemViewHolder.cb_choice.setChecked(selectedFilterObject.genderId.size() == 0);
                } else {
                    filterSubObjectString = filterObject.gender.get(childPosition - 1);
                    filterChildItemViewHolder.tv_choice.setText(filterSubObjectString.name);
                    Log.d("aaaaaaa",""+"ccc   " + filterSubObjectString.name);
                    filterChildItemViewHolder.cb_choice.setChecked(selectedFilterObject.genderId.contains(filterSubObjectString.id));
                }
                break;
            case Specialist:
                if (childPosition == 0) {
                    filterChildItemViewHolder.tv_choice.setText(activity.getString(R.string.bu_filter__default_selection));
                    filterChildItemViewHolder.cb_choice.setChecked(selectedFilterObject.specialist.size() == 0);
                } else {
                    // Specialists and districts are matched by the string itself rather than by an
                    // id.
                    choice = filterObject.specialist.get(childPosition - 1);
                    filterChildItemViewHolder.tv_choice.setText(choice);
                    filterChildItemViewHolder.cb_choice.setChecked(selectedFilterObject.specialist.contains(choice));
                }
                break;
            case Location:
                if (childPosition == 0) {
                    filterChildItemViewHolder.tv_choice.setText(activity.getString(R.string.bu_filter__default_selection));
                    filterChildItemViewHolder.cb_choice.setChecked(selectedFilterObject.district.size() == 0);
                } else {
                    choice = filterObject.district.get(childPosition - 1);
                    filterChildItemViewHolder.tv_choice.setText(choice);
                    filterChildItemViewHolder.cb_choice.setChecked(selectedFilterObject.district.contains(choice));
                }
                break;
            // No child rows are drawn for this group because getChildrenCount gives it none.
            case AppointmentDate:
                break;
            case AppointmentTime:
                if (childPosition == 0) {
                    filterChildItemViewHolder.tv_choice.setText(activity.getString(R.string.bu_filter__default_selection));
                    filterChildItemViewHolder.cb_choice.setChecked(selectedFilterObject.appointmentTimeId.size() == 0);
                } else {
                    filterSubObjectString = filterObject.appointmentTime.get(childPosition - 1);
                    filterChildItemViewHolder.tv_choice.setText(filterSubObjectString.name);
                    Log.d("aaaaaaa",""+"ddd   " + filterSubObjectString.name);
                    filterChildItemViewHolder.cb_choice.setChecked(selectedFilterObject.appointmentTimeId.contains(filterSubObjectString.id));
                }
                break;
            default:
                break;
        }

        return convertView;
    }

    @Override
    public BaseFilterObject getFilterObject(){
        // Exposes the dictionary to the base adapter.
        return filterObject;
    }
    
    @Override
    public ArrayList<BaseFilterObject.FilterKey> getFilterKeys() {
        // Group order for this adapter; the activity maps click positions through the same
        // DrVioFilterObject.getFilterKeyArray call.
        return DrVioFilterObject.getFilterKeyArray(isLoggedIn);
    }
}
