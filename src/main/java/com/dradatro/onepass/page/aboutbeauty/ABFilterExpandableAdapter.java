/*
 * Supplies the rows of the About Beauty filter list. Group rows come from the login-dependent
 * filter key list, and each expandable group's children are the dictionary entries preceded by a
 * default row. The adapter reads and writes the SelectedFilterObject it was given, which is the
 * same instance the filter activity edits on child clicks. The two setters swap in a new
 * dictionary or selection and redraw, and until a dictionary is set, no group has children.
 */
package com.dradatro.onepass.page.aboutbeauty;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.dradatro.onepass.abstractclass.AbstractBUFilterExpandableAdapter;
import com.dradatro.onepass.model.aboutbeauty.ABFilterObject;
import com.dradatro.onepass.model.general.BaseFilterObject;
import com.sinodynamic.onepass.R;

import java.util.ArrayList;

public class ABFilterExpandableAdapter extends AbstractBUFilterExpandableAdapter {

    /**
     * Set by the constructor; it decides which filter keys, and so which groups, are shown.
     */
    boolean isLoggedIn;
    /**
     * May be null until setFilterObject is called with the loaded dictionary.
     */
    protected ABFilterObject filterObject;
    protected ABFilterActivity.SelectedFilterObject selectedFilterObject;

    public ABFilterExpandableAdapter(boolean isLoggedIn, ABFilterObject filterObject,
                                       ABFilterActivity.SelectedFilterObject selectedFilterObject) {
        this.isLoggedIn = isLoggedIn;
        this.filterObject = filterObject;
        this.selectedFilterObject = selectedFilterObject;
    }

    public void setFilterObject(ABFilterObject filterObject) {
        this.filterObject = filterObject;
        notifyDataSetChanged();
    }

    public void setSelectedFilterObject(ABFilterActivity.SelectedFilterObject selectedFilterObject) {
        this.selectedFilterObject = selectedFilterObject;
        notifyDataSetChanged();
    }

    @Override
    public BaseFilterObject getFilterObject() {
        return filterObject;
    }

    @Override
    public ArrayList<BaseFilterObject.FilterKey> getFilterKeys() {
        return ABFilterObject.getFilterKeyArray(isLoggedIn);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        int count = 0;
        if (filterObject != null) {
            switch (getGroup(groupPosition)) {
                case ServiceType:
                    // Adds one child for the default row, so 4 districts give 5 children; a null
                    // list gives 0, and a null dictionary gives 0 for every group.
                    count = filterObject.serviceTypes == null ? 0 : filterObject.serviceTypes.size() + 1;
                    break;
                case Location:
                    count = filterObject.districts == null ? 0 : filterObject.districts.size() + 1;
                    break;
            }
        }
        return count;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        // Type 0 is the favourites switch row and type 1 an expandable group with a summary; the
        // type for each position comes from the base adapter.
        switch (getGroupType(groupPosition)) {
            case 0:
                if (convertView == null) {
                    convertView = inflater.inflate(
                            R.layout.list_item_filter_group_switch, null);
                }
                FilterGroupItemSwitchViewHolder groupItemSwitchHolder = new FilterGroupItemSwitchViewHolder(
                        convertView);
                groupItemSwitchHolder.iv_filter_thumbnail
                        .setImageResource(R.drawable.filter_favourite);
                groupItemSwitchHolder.tv_filter_key.setText(activity.getString(R.string.bu_filter_key__favourite));
                // On a recycled view the previous listener is still attached when setChecked runs,
                // but it only writes back the value just read, because it reads the adapter's
                // current selectedFilterObject field.
                groupItemSwitchHolder.switch_toggle.setChecked(selectedFilterObject.isFavourite);
                groupItemSwitchHolder.switch_toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // The switch writes straight into the shared selection, so Apply in the
                        // activity sees it without any child click.
                        selectedFilterObject.isFavourite = isChecked;
                    }
                });
                break;
            case 1:
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.list_item_filter_group_expandable,
                            null);
                }
                FilterGroupItemWithValueViewHolder groupItemExpandableHolder = new FilterGroupItemWithValueViewHolder(
                        convertView);
                groupItemExpandableHolder.tv_filter_value.setSelected(true);
                groupItemExpandableHolder.tv_filter_value_count.setVisibility(View.VISIBLE);
                groupItemExpandableHolder.iv_arrow_indicator.setVisibility(View.VISIBLE);
                groupItemExpandableHolder.tv_filter_key.setText(getGroup(groupPosition).getKeyName(activity.getApplicationContext()));
                groupItemExpandableHolder.tv_value_indicator.setVisibility(View.GONE);

                switch (getGroup(groupPosition)) {
                    case ServiceType:
                        groupItemExpandableHolder.tv_filter_value
                                .setText(selectedFilterObject.getServiceTypeJoinedDisplayString(activity));

                        // The count shows 1 when nothing is chosen, matching the single checked
                        // default row, and otherwise shows the number of chosen ids: no selection
                        // gives "( 1 )" and three give "( 3 )".
                        groupItemExpandableHolder.tv_filter_value_count
                                .setText("( "
                                        + (selectedFilterObject.serviceTypeId
                                        .size() == 0 ? 1
                                        : selectedFilterObject.serviceTypeId
                                        .size()) + " )");
                        break;
                    case Location:
                        groupItemExpandableHolder.tv_filter_value
                                .setText(selectedFilterObject.getDistrictJoinedDisplayString(activity));
                        groupItemExpandableHolder.tv_filter_value_count.setText("( "
                                + (selectedFilterObject.districtId.size() == 0 ? 1
                                : selectedFilterObject.districtId
                                .size()) + " )");
                        break;
                }
                break;
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        // Recycled views are reused, and for both known groups the text and check state are set
        // afresh for the position.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_filter_child, null);
        }

        FilterChildItemViewHolder childHolder = new FilterChildItemViewHolder(
                convertView);

        switch (getGroup(groupPosition)) {
            case ServiceType:
                // Row 0 is the default choice and is checked exactly when no service type is
                // selected.
                if (childPosition == 0) {
                    childHolder.tv_choice.setText(activity.getString(R.string.bu_filter__default_selection));
                    childHolder.cb_choice.setChecked(selectedFilterObject.serviceTypeId
                            .size() == 0);
                } else {
                    // Positions above 0 are offset by one into the dictionary list; these rows
                    // exist only once filterObject is set, because getChildrenCount returns 0
                    // before that.
                    BaseFilterObject.FilterSubObjectInt serviceType = filterObject.serviceTypes
                            .get(childPosition - 1);
                    childHolder.tv_choice.setText(serviceType.name);
                    // Checked when the entry's id, as a string, is in the selection.
                    childHolder.cb_choice.setChecked(selectedFilterObject.serviceTypeId
                            .contains(String.valueOf(serviceType.id)));
                }
                break;
            case Location:
                // Same rule as for service types: the default row is checked only while no
                // district is selected.
                if (childPosition == 0) {
                    childHolder.tv_choice.setText(activity.getString(R.string.bu_filter__default_selection));
                    childHolder.cb_choice.setChecked(selectedFilterObject.districtId
                            .size() == 0);
                } else {
                    BaseFilterObject.FilterSubObjectInt district = filterObject.districts
                            .get(childPosition - 1);
                    childHolder.tv_choice.setText(district.name);
                    childHolder.cb_choice.setChecked(selectedFilterObject.districtId
                            .contains(String.valueOf(district.id)));
                }
                break;
        }

        return convertView;
    }

}
