/*
 * Supplies the rows of the HKHC expandable filter list: the group rows follow the filter keys
 * chosen by login state, and the Service Type and Location groups each list a "default selection"
 * row followed by one row per service entry or district. Every row's checked state is read from a
 * shared selection object, and the favourite switch writes straight back into it. The filter data
 * and the selection can be replaced later through the two setters, each of which redraws the list.
 */
package com.dradatro.onepass.page.hkhc;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.dradatro.onepass.abstractclass.AbstractBUFilterExpandableAdapter;
import com.dradatro.onepass.model.general.BaseFilterObject;
import com.dradatro.onepass.model.hkhc.HKHCFilterObject;
import com.sinodynamic.onepass.R;

import java.util.ArrayList;

public class HKHCFilterExpandableAdapter extends AbstractBUFilterExpandableAdapter {

    /**
     * Source of category names, service lists and districts; while it is null every group has no
     * children.
     */
    private HKHCFilterObject filterObject;
    /**
     * Flattened service rows: each entry holds a category index and a service index into
     * filterObject.services, and a negative service index marks that category's header row.
     */
    ArrayList<HKHCFilterObject.ServiceFilterObject> serviceList;
    /**
     * Shared with the caller, so a toggle made in the switch is visible to the caller without any
     * callback.
     */
    HKHCFilterActivity.SelectedFilterObject selectedFilterObject;
    /**
     * Fixed at construction; it picks which filter keys, and so which groups, are listed.
     */
    boolean isLoggedIn;

    public HKHCFilterExpandableAdapter(boolean isLoggedIn, HKHCFilterObject filterObject, ArrayList<HKHCFilterObject.ServiceFilterObject> serviceList, HKHCFilterActivity.SelectedFilterObject selectedFilterObject) {
        super();
        this.isLoggedIn = isLoggedIn;
        this.filterObject = filterObject;
        this.serviceList = serviceList;
        this.selectedFilterObject = selectedFilterObject;
    }

    /**
     * Both values are replaced together because serviceList indexes into filterObject.services,
     * and a mismatched pair would resolve rows to the wrong or a missing category.
     */
    public void setFilterObject(HKHCFilterObject filterObject, ArrayList<HKHCFilterObject.ServiceFilterObject> serviceList) {
        this.filterObject = filterObject;
        this.serviceList = serviceList;
        notifyDataSetChanged();
    }

    public void setSelectedFilterObject(HKHCFilterActivity.SelectedFilterObject selectedFilterObject) {
        this.selectedFilterObject = selectedFilterObject;
        notifyDataSetChanged();
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // Before filter data arrives, no group can be expanded into rows.
        if (filterObject == null) {
            return 0;
        }
        // one extra child for the "default selection" row
        switch (getGroup(groupPosition)) {
            case ServiceType:
                // For example, five service entries give six children, with child 0 as the default
                // row; a null list gives 0, so the default row is hidden too.
                return serviceList == null ? 0 : serviceList.size() + 1;
            case Location: return filterObject.districts == null ? 0 : filterObject.districts.size() + 1;
            default:
                return 0;
        }
    }


    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Type 0 is the favourite on/off switch and type 1 is an expandable group showing its
        // current value and count.
        switch (getGroupType(groupPosition)) {
            case 0:
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.list_item_filter_group_switch, null);
                }
                FilterGroupItemSwitchViewHolder holder_switch = new FilterGroupItemSwitchViewHolder(convertView);
                holder_switch.iv_filter_thumbnail.setImageResource(R.drawable.filter_favourite);
                holder_switch.tv_filter_key.setText(activity.getString(R.string.bu_filter_key__favourite));
                holder_switch.switch_toggle.setChecked(selectedFilterObject.isFavourite);
                // The toggle writes into the shared selection only and triggers no redraw.
                holder_switch.switch_toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        selectedFilterObject.isFavourite = b;
                    }
                });

                break;
            case 1:
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.list_item_filter_group_expandable, null);
                }
                FilterGroupItemWithValueViewHolder holder = new FilterGroupItemWithValueViewHolder(convertView);
                holder.tv_filter_value.setSelected(true);
                holder.tv_filter_value_count.setVisibility(View.VISIBLE);
                holder.iv_arrow_indicator.setVisibility(View.VISIBLE);
                holder.tv_filter_key.setText(getGroup(groupPosition).getKeyName(activity.getApplicationContext()));
                holder.tv_value_indicator.setVisibility(View.GONE);
                switch (getGroup(groupPosition)) {
                    case ServiceType:
                        holder.tv_filter_value.setText(selectedFilterObject.getDisplayServiceType(activity));
                        // The count shows 1 when nothing is picked, because the default selection
                        // then counts as one choice: no ids gives "( 1 )" and three ids give "( 3
                        // )".
                        holder.tv_filter_value_count.setText("( " + (selectedFilterObject.serviceTypeId.size() == 0 ? 1 : selectedFilterObject.serviceTypeId.size()) + " )");
                        break;
                    case Location:
                        holder.tv_filter_value.setText(selectedFilterObject.getDisplayDistrict(activity));
                        holder.tv_filter_value_count.setText("( " + (selectedFilterObject.districtId.size() == 0 ? 1 : selectedFilterObject.districtId.size()) + " )");
                        break;
                }
        }
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_filter_child, null);
        }
        FilterChildItemViewHolder holder = new FilterChildItemViewHolder(convertView);
        // The background and text colour are reset on every call because a recycled view may still
        // carry category header styling.
        convertView.setBackgroundColor(activity.getResources().getColor(com.special.ResideMenu.R.color.light_grey_transparent));
        holder.tv_choice.setTextColor(activity.getResources().getColor(com.special.ResideMenu.R.color.black));
        switch (getGroup(groupPosition)) {

            case ServiceType:
                if (childPosition == 0) {
                    holder.tv_choice.setText(activity.getString(R.string.bu_filter__default_selection));
                    // The default row is checked exactly when no service id is selected.
                    holder.cb_choice.setChecked(selectedFilterObject.serviceTypeId.size() == 0);
                } else {
                    // The offset of one skips the default row, so child 1 maps to serviceList
                    // entry 0.
                    HKHCFilterObject.ServiceFilterObject serviceFilter = serviceList.get(childPosition-1);
                    // a negative service index marks a category header row
                    if (serviceFilter.service < 0) {
                        // Header rows get a darker background, white text and the category name in
                        // place of a service name.
                        convertView.setBackgroundColor(Color.parseColor("#c1c1c1"));
                        holder.tv_choice.setTextColor(activity.getResources().getColor(com.special.ResideMenu.R.color.white));
                        holder.tv_choice.setText(filterObject.services.get(serviceFilter.category).category.name);
                        // A header is checked only when every service in its category is selected,
                        // comparing ids as strings; a category with no services leaves isAll true,
                        // so its header shows as checked.
                        boolean isAll = true;
                        for (BaseFilterObject.FilterSubObjectInt service : filterObject.services.get(serviceFilter.category).services) {
                            if (!selectedFilterObject.serviceTypeId.contains("" + service.id)) {
                                isAll = false;
                                break;
                            }
                        }
                        holder.cb_choice.setChecked(isAll);
                    } else {
                        // A non-negative index picks the service within its category's list.
                        BaseFilterObject.FilterSubObjectInt serviceType = filterObject.services.get(serviceFilter.category).services.get(serviceFilter.service);
                        holder.tv_choice.setText(serviceType.name);
                        holder.cb_choice.setChecked(selectedFilterObject.serviceTypeId.contains("" + serviceType.id));
                    }

                }
                break;
            case Location:
                if (childPosition == 0) {
                    holder.tv_choice.setText(activity.getString(R.string.bu_filter__default_selection));
                    holder.cb_choice.setChecked(selectedFilterObject.districtId.size() == 0);
                } else {
                    // District rows use the same one-row offset as the service rows.
                    BaseFilterObject.FilterSubObjectInt district = filterObject.districts.get(childPosition-1);
                    holder.tv_choice.setText(district.name);
                    holder.cb_choice.setChecked(selectedFilterObject.districtId.contains("" + district.id));
                }
                break;
        }
        return convertView;
    }

    @Override
    public BaseFilterObject getFilterObject() {
        return filterObject;
    }

    /**
     * The group list therefore changes with login state, and only the groups handled above get
     * children.
     */
    @Override
    public ArrayList<BaseFilterObject.FilterKey> getFilterKeys() {
        return HKHCFilterObject.getFilterKeyArray(isLoggedIn);
    }
}
