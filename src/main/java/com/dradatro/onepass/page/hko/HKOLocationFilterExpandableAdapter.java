/*
 * Draws the filter list from two sources: filterObject, the dictionary of choices, and
 * selectedFilterObject, the user's selection. Each can be swapped through its setter, which
 * refreshes the list. Group view type 0 is the favourite switch, which writes straight into the
 * selection. Type 1 shows a key with a summary of the chosen values. In each child group, row 0 is
 * the default choice, checked when nothing is selected, and row n shows entry n - 1 of the
 * dictionary list.
 */
package com.dradatro.onepass.page.hko;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.dradatro.onepass.abstractclass.AbstractBUFilterExpandableAdapter;
import com.dradatro.onepass.model.general.BaseFilterObject;
import com.dradatro.onepass.model.hko.HKOFilterObject;
import com.dradatro.onepass.model.hko.HKOLocationFilterObject;
import com.sinodynamic.onepass.R;

import java.util.ArrayList;

public class HKOLocationFilterExpandableAdapter extends AbstractBUFilterExpandableAdapter {
	/**
	 * Fixed at construction; it chooses which filter keys getFilterKeys returns.
	 */
	boolean isLoggedIn;
	protected HKOLocationFilterActivity.SelectedFilterObject selectedFilterObject;
	/**
	 * May be null until the dictionary arrives, and getChildrenCount returns 0 while it is.
	 */
	protected HKOLocationFilterObject filterObject;

	public HKOLocationFilterExpandableAdapter(boolean isLoggedIn, HKOLocationFilterObject filterObject,
			HKOLocationFilterActivity.SelectedFilterObject selectedFilterObject) {
		this.isLoggedIn = isLoggedIn;
		this.filterObject = filterObject;
		this.selectedFilterObject = selectedFilterObject;
	}

	public void setFilterObject(HKOLocationFilterObject filterObject) {
		this.filterObject = filterObject;
		notifyDataSetChanged();
	}

	public void setSelectedFilterObject(HKOLocationFilterActivity.SelectedFilterObject selectedFilterObject) {
		this.selectedFilterObject = selectedFilterObject;
		notifyDataSetChanged();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Example: with 5 districts, Location reports 6 rows, where row 0 is the default and rows
		// 1 to 5 are indexes 0 to 4. Other groups report 0.
		int count = 0;
		if (filterObject != null) {
			switch (getGroup(groupPosition)) {

			case Location:
				// one extra row for the default selection
				if (filterObject.districts != null)
					count = filterObject.districts.size() + 1;
				break;
			default:
				break;
			}
		}
		return count;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		switch (getGroupType(groupPosition)) {
		case 0: {
			if (convertView == null)
				convertView = inflater.inflate(R.layout.list_item_filter_group_switch, null);
			// A new holder is built on every call from the current view, so no holder is kept on
			// the view.
			FilterGroupItemSwitchViewHolder viewHolder = new FilterGroupItemSwitchViewHolder(convertView);
			viewHolder.iv_filter_thumbnail.setImageResource(R.drawable.filter_favourite);
			viewHolder.tv_filter_key.setText(activity.getString(R.string.bu_filter_key__favourite));
			viewHolder.switch_toggle.setChecked(selectedFilterObject.isFavourite);
			viewHolder.switch_toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Writes straight into the shared selection, so the activity's apply step
					// sends it without any extra copy.
					selectedFilterObject.isFavourite = isChecked;
				}
			});
			break;
		}
		case 1: {
			if (convertView == null)
				convertView = inflater.inflate(R.layout.list_item_filter_group_expandable, null);
			FilterGroupItemWithValueViewHolder viewHolder = new FilterGroupItemWithValueViewHolder(convertView);
			viewHolder.tv_filter_value.setSelected(true);
			viewHolder.tv_filter_value_count.setVisibility(View.VISIBLE);
			viewHolder.iv_arrow_indicator.setVisibility(View.VISIBLE);
			viewHolder.tv_filter_key.setText(getGroup(groupPosition).getKeyName(activity.getApplicationContext()));
			viewHolder.tv_value_indicator.setVisibility(View.GONE);
			switch (getGroup(groupPosition)) {
			case Location:
				viewHolder.tv_filter_value.setText(selectedFilterObject.getDistrictJoinedDisplayString(activity));
				// Shows the number of chosen districts, or 1 when none are chosen, which counts
				// the default row; e.g. three chosen gives "( 3 )".
				viewHolder.tv_filter_value_count.setText("( " + ((selectedFilterObject.districtId.size() != 0)?selectedFilterObject.districtId.size():1) + " )");
				break;
			default:
				break;
			}

			break;
		}
		default:
			break;
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = inflater.inflate(R.layout.list_item_filter_child, null);
		FilterChildItemViewHolder viewHolder = new FilterChildItemViewHolder(convertView);
		BaseFilterObject.FilterSubObjectInt subObject;

		switch (getGroup(groupPosition)) {

		case Location:
			
			if (childPosition == 0) {
				viewHolder.tv_choice.setText(activity.getString(R.string.bu_filter__default_selection));
				// The default row is checked only while no district is selected.
				viewHolder.cb_choice.setChecked((selectedFilterObject.districtId.size() != 0)?false:true);
			} else {
				// Child rows are offset by one, because row 0 is the default choice.
				subObject = filterObject.districts.get(childPosition - 1);
				viewHolder.tv_choice.setText(subObject.name);
				viewHolder.cb_choice.setChecked(selectedFilterObject.districtId.contains(String.valueOf(subObject.id)));
			}
			break;
		case ServiceType:
			if (childPosition == 0) {
				viewHolder.tv_choice.setText(activity.getString(R.string.bu_filter__default_selection));
				viewHolder.cb_choice.setChecked((selectedFilterObject.serviceTypeId.size() != 0)?false:true);
			} else {
				// Same layout as districts, using the service-type lists.
				subObject = filterObject.serviceTypes.get(childPosition - 1);
				viewHolder.tv_choice.setText(subObject.name);
				viewHolder.cb_choice.setChecked(selectedFilterObject.serviceTypeId.contains(String.valueOf(subObject.id)));
			}
			break;
		default:
			break;
		}

		return convertView;
	}

	@Override
	public BaseFilterObject getFilterObject() {
		return filterObject;
	}

	@Override
	public ArrayList<BaseFilterObject.FilterKey> getFilterKeys() {
		// The keys come from HKOFilterObject according to login state, and they fix both the group
		// order and the number of groups.
		return HKOFilterObject.getFilterKeyArray(isLoggedIn);
	}
}
