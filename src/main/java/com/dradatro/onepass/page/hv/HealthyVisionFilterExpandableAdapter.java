/*
 * Drives the expandable filter list for this section by pairing a THMDFilterObject, which holds
 * the options on offer, with a SelectedFilterObject, which holds the user's current choices. The
 * base class decides which groups exist from getFilterKeys and which row type each group uses.
 * Type 1 groups show a key, a summary of the chosen values and a count, and expand into option
 * rows. Type 0 groups show a favourite switch that writes straight into the selected object. In
 * each expandable group, child 0 is a "default selection" row that is checked while nothing is
 * chosen, and real options begin at child 1.
 */
package com.dradatro.onepass.page.hv;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.dradatro.onepass.abstractclass.AbstractBUFilterExpandableAdapter;
import com.dradatro.onepass.model.general.BaseFilterObject;
import com.dradatro.onepass.model.thmd.THMDFilterObject;
import com.sinodynamic.onepass.R;

import java.util.ArrayList;

public class HealthyVisionFilterExpandableAdapter extends AbstractBUFilterExpandableAdapter {

    /**
     * Fixed at construction and passed to THMDFilterObject.getFilterKeyArray, so it decides which
     * filter groups the list shows.
     */
    boolean isLoggedIn;

    /**
     * Stores both objects without calling notifyDataSetChanged, unlike the two setters below.
     */
    public HealthyVisionFilterExpandableAdapter(boolean isLoggedIn, THMDFilterObject filterObject, HealthyVisionFilterActivity.SelectedFilterObject selectedFilterObject) {
        this.isLoggedIn = isLoggedIn;
        this.filterObject = filterObject;
        this.selectedFilterObject = selectedFilterObject;
    }

    /**
     * Replacing the options changes child counts and option rows, so the list is asked to redraw
     * at once.
     */
    public void setFilterObject(THMDFilterObject filterObject) {
        this.filterObject = filterObject;
        this.notifyDataSetChanged();
    }

    /**
     * May be null, in which case every group reports zero children.
     */
    protected THMDFilterObject filterObject;

    public void setSelectedFilterObject(HealthyVisionFilterActivity.SelectedFilterObject selectedFilterObject) {
        this.selectedFilterObject = selectedFilterObject;
        this.notifyDataSetChanged();
    }

    /**
     * The favourite switch writes into this same instance, so whoever passed it in sees the change
     * without any callback.
     */
    protected HealthyVisionFilterActivity.SelectedFilterObject selectedFilterObject;

    /**
     * Each expandable group has one child per option plus the leading default row, e.g. 3 service
     * types give 4 children (default, then options 0 to 2 at positions 1 to 3). A null option
     * list, a null filter object or any key not handled here gives 0.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        int i = 0;
        if(filterObject != null) {
            switch (getGroup(groupPosition)) {
                case ServiceType:
                    if(filterObject.serviceTypes != null) {
                        i = filterObject.serviceTypes.size() + 1;
                    }
                    break;
                case Specialist:
                    if(filterObject.specialists != null) {
                        i = filterObject.specialists.size() + 1;
                    }
                    break;
                case Location:
                    if(filterObject.districts != null) {
                        i = filterObject.districts.size() + 1;
                    }
                    break;

                case Gender:
                    if(filterObject.genders != null) {
                        i = filterObject.genders.size() + 1;
                    }
                    break;
            }
        }
        return i;
    }

    /**
     * A new view holder is built on every call from the possibly recycled view, so no holder is
     * cached in a tag.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View groupView = convertView;
        switch (getGroupType(groupPosition)) {
            case 1:
                AbstractBUFilterExpandableAdapter.FilterGroupItemWithValueViewHolder viewHolder2;
                if(groupView == null) {
                    groupView = inflater.inflate(R.layout.list_item_filter_group_expandable, null);
                }

                viewHolder2 = new AbstractBUFilterExpandableAdapter.FilterGroupItemWithValueViewHolder(groupView);
                // Selecting the value text lets it scroll when the layout sets marquee
                // ellipsizing.
                viewHolder2.tv_filter_value.setSelected(true);

                viewHolder2.tv_filter_value_count.setVisibility(View.VISIBLE);
                viewHolder2.iv_arrow_indicator.setVisibility(View.VISIBLE);
                viewHolder2.tv_filter_key.setText(getGroup(groupPosition).getKeyName(activity.getApplicationContext()));
                viewHolder2.tv_value_indicator.setVisibility(View.GONE);

                switch (getGroup(groupPosition)) {
                    case ServiceType:
                        viewHolder2.tv_filter_value.setText(selectedFilterObject.getServiceTypeJoinedDisplayString(activity));
                        // An empty selection means the default option, so the count never shows
                        // less than 1: no IDs gives "( 1 )", two IDs give "( 2 )".
                        viewHolder2.tv_filter_value_count.setText("( " + (selectedFilterObject.serviceTypeId.size()==0?1:selectedFilterObject.serviceTypeId.size()) + " )");
                        break;
                    case Specialist:
                        viewHolder2.tv_filter_value.setText(selectedFilterObject.getSpecialistJoinedDisplayString(activity));
                        viewHolder2.tv_filter_value_count.setText("( " + (selectedFilterObject.specialistId.size()==0?1:selectedFilterObject.specialistId.size()) + " )");
                        break;
                    case Location:
                        viewHolder2.tv_filter_value.setText(selectedFilterObject.getDistrictJoinedDisplayString(activity));
                        viewHolder2.tv_filter_value_count.setText("( " + (selectedFilterObject.districtId.size()==0?1:selectedFilterObject.districtId.size()) + " )");
                        break;
                    case Gender:
                        viewHolder2.tv_filter_value.setText(selectedFilterObject.getGenderJoinedDisplayString(activity));
                        viewHolder2.tv_filter_value_count.setText("( " + (selectedFilterObject.genderId.size()==0?1:selectedFilterObject.genderId.size()) + " )");
                        break;
                }
                break;
            case 0:
                AbstractBUFilterExpandableAdapter.FilterGroupItemSwitchViewHolder viewHolder1;
                if(groupView == null) {
                    groupView = inflater.inflate(R.layout.list_item_filter_group_switch, null);
                }
                viewHolder1 = new AbstractBUFilterExpandableAdapter.FilterGroupItemSwitchViewHolder(groupView);
                viewHolder1.iv_filter_thumbnail.setImageResource(R.drawable.filter_favourite);
                viewHolder1.tv_filter_key.setText(activity.getString(R.string.bu_filter_key__favourite));
                // A recycled switch may still carry its previous listener when setChecked runs,
                // but that listener writes the same value back into the adapter's current selected
                // object.
                viewHolder1.switch_toggle.setChecked(selectedFilterObject.isFavourite);
                viewHolder1.switch_toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                                                         @Override
                                                                         public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                                                             // Only stores the value; nothing is redrawn or sent
                                                                             // from here.
                                                                             selectedFilterObject.isFavourite = isChecked;
                                                                         }
                                                                     }
                );
                break;
        }
        return groupView;
    }

    /**
     * Every option row uses the same layout, and its checkbox only reflects the state. No click
     * handling is attached here.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View childView = convertView;

        if(childView == null) {
            childView = inflater.inflate(R.layout.list_item_filter_child, null);
        }
        AbstractBUFilterExpandableAdapter.FilterChildItemViewHolder childViewHolder = new AbstractBUFilterExpandableAdapter.FilterChildItemViewHolder(childView);

        switch (getGroup(groupPosition)) {

            case ServiceType:
                // Position 0 is the default row. Other positions shift back by one into the option
                // list, e.g. childPosition 2 reads serviceTypes.get(1).
                if (childPosition == 0) {
                    childViewHolder.tv_choice.setText(activity.getString(R.string.bu_filter__default_selection));
                    childViewHolder.cb_choice.setChecked(selectedFilterObject.serviceTypeId.size() == 0);
                } else {
                    BaseFilterObject.FilterSubObjectString child = filterObject.serviceTypes.get(childPosition - 1);
                    childViewHolder.tv_choice.setText(child.name);
                    childViewHolder.cb_choice.setChecked(selectedFilterObject.serviceTypeId.contains(child.id));
                }
                break;
            case Specialist:
                if (childPosition == 0) {
                    childViewHolder.tv_choice.setText(activity.getString(R.string.bu_filter__default_selection));
                    childViewHolder.cb_choice.setChecked(selectedFilterObject.specialistId.size() == 0);
                } else {
                    BaseFilterObject.FilterSubObjectInt child = filterObject.specialists.get(childPosition - 1);
                    childViewHolder.tv_choice.setText(child.name);
                    // Specialist IDs are ints while the selected list is searched with
                    // String.valueOf(child.id), so id 12 matches the entry "12". Service type and
                    // gender IDs are compared as they are.
                    childViewHolder.cb_choice.setChecked(selectedFilterObject.specialistId.contains(String.valueOf(child.id)));
                }
                break;
            case Location:
                if (childPosition == 0) {
                    childViewHolder.tv_choice.setText(activity.getString(R.string.bu_filter__default_selection));
                    childViewHolder.cb_choice.setChecked(selectedFilterObject.districtId.size() == 0);
                } else {
                    BaseFilterObject.FilterSubObjectInt child = filterObject.districts.get(childPosition - 1);
                    childViewHolder.tv_choice.setText(child.name);
                    childViewHolder.cb_choice.setChecked(selectedFilterObject.districtId.contains(String.valueOf(child.id)));
                }
                break;
            case Gender:
                if (childPosition == 0) {
                    childViewHolder.tv_choice.setText(activity.getString(R.string.bu_filter__default_selection));
                    childViewHolder.cb_choice.setChecked(selectedFilterObject.genderId.size() == 0);
                } else {
                    BaseFilterObject.FilterSubObjectString child = filterObject.genders.get(childPosition - 1);
                    childViewHolder.tv_choice.setText(child.name);
                    childViewHolder.cb_choice.setChecked(selectedFilterObject.genderId.contains(child.id));
                }
                break;
        }
        return childView;
    }

    /**
     * Hands the options object to the base class as its general type.
     */
    @Override
    public BaseFilterObject getFilterObject() {
        return filterObject;
    }

    /**
     * Builds the group key list again on each call from the login state stored at construction.
     */
    @Override
    public ArrayList<BaseFilterObject.FilterKey> getFilterKeys() {
        return THMDFilterObject.getFilterKeyArray(isLoggedIn);
    }
}
