/*
 * Builds the rows of an expandable filter list. The groups come from
 * THMDFilterObject.getFilterKeyArray, chosen by login state. Each expandable group lists the
 * matching options from filterObject, with a "default selection" row in front. A switch group
 * holds the favourite toggle. Checked states and group summaries are read from
 * selectedFilterObject, where an empty id list means the default selection. Either object can be
 * replaced through its setter, which redraws the list. The favourite switch writes straight into
 * the shared selectedFilterObject, so whoever holds that object sees the change with no callback.
 */
package com.dradatro.onepass.page.q9;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.dradatro.onepass.abstractclass.AbstractBUFilterExpandableAdapter;
import com.dradatro.onepass.model.general.BaseFilterObject;
import com.dradatro.onepass.model.thmd.THMDFilterObject;
import com.sinodynamic.onepass.R;

import java.util.ArrayList;

public class Q9FilterExpandableAdapter extends AbstractBUFilterExpandableAdapter
{

    /**
     * The options on offer for each filter key. While it is null, every group reports zero
     * children.
     */
    protected THMDFilterObject filterObject;

    /**
     * The user's current choices. They are read to check boxes and to build group summaries, and
     * the favourite switch changes them in place.
     */
    protected Q9FilterActivity.SelectedFilterObject selectedFilterObject;
    /**
     * Fixed at construction. It decides which filter keys getFilterKeys returns, and so which
     * groups exist.
     */
    boolean isLoggedIn;

    public Q9FilterExpandableAdapter(boolean isLoggedIn, THMDFilterObject filterObject,
                                     Q9FilterActivity.SelectedFilterObject selectedFilterObject)
    {
        this.isLoggedIn = isLoggedIn;
        this.filterObject = filterObject;
        this.selectedFilterObject = selectedFilterObject;
    }

    /**
     * Replaces the options and redraws, so child counts and rows are worked out again from the new
     * lists.
     */
    public void setFilterObject(THMDFilterObject filterObject)
    {
        this.filterObject = filterObject;
        notifyDataSetChanged();
    }

    public void setSelectedFilterObject(Q9FilterActivity.SelectedFilterObject selectedFilterObject)
    {
        this.selectedFilterObject = selectedFilterObject;
        notifyDataSetChanged();
    }

    @Override
    public int getChildrenCount(int groupPosition)
    {
        // Example: with three districts the Location group has 4 children, where child 0 is the
        // default row and children 1 to 3 map to districts 0 to 2. A null list, a null
        // filterObject or any key outside these four cases gives 0.
        int count = 0;
        if (filterObject != null)
        {
            // One extra child for the "default selection" entry
            switch (getGroup(groupPosition))
            {
                case ServiceType:
                    if (filterObject.serviceTypes != null)
                        count = filterObject.serviceTypes.size() + 1;
                    break;
                case Specialist:
                    if (filterObject.specialists != null)
                        count = filterObject.specialists.size() + 1;
                    break;
                case Location:
                    if (filterObject.districts != null)
                        count = filterObject.districts.size() + 1;
                    break;
                case Gender:
                    if (filterObject.genders != null)
                        count = filterObject.genders.size() + 1;
                    break;
            }
        }
        return count;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        // Type 1 draws a row that expands to show a summary of the current choice. Type 0 draws
        // the favourite switch row.
        switch (getGroupType(groupPosition))
        {
            // expandable group
            case 1:
                if (convertView == null)
                    convertView = inflater.inflate(R.layout.list_item_filter_group_expandable, null);
                // A fresh holder is built on every call, even for a recycled view, so its fields
                // always point at the subviews of the view being returned.
                FilterGroupItemWithValueViewHolder holder = new FilterGroupItemWithValueViewHolder(convertView);
                holder.tv_filter_value.setSelected(true);
                holder.tv_filter_value_count.setVisibility(View.VISIBLE);
                holder.iv_arrow_indicator.setVisibility(View.VISIBLE);
                holder.tv_filter_key.setText(getGroup(groupPosition).getKeyName(activity.getApplicationContext()
                ));
                holder.tv_value_indicator.setVisibility(View.GONE);
                switch (getGroup(groupPosition))
                {
                    case ServiceType:
                        holder.tv_filter_value.setText(selectedFilterObject.getServiceTypeJoinedDisplayString(activity));
                        // The count is the number of chosen ids, or 1 when none are chosen,
                        // because an empty list stands for the single default-selection row. Two
                        // chosen service types show "( 2 )", and none shows "( 1 )".
                        holder.tv_filter_value_count.setText("( " +
                                (selectedFilterObject.serviceTypeId.size() != 0 ? selectedFilterObject.serviceTypeId.size() : 1) +
                                " )");
                        break;
                    case Specialist:
                        holder.tv_filter_value.setText(selectedFilterObject.getSpecialistJoinedDisplayString(activity));
                        holder.tv_filter_value_count.setText("( " +
                                (selectedFilterObject.specialistId.size() != 0 ? selectedFilterObject.specialistId.size() : 1) +
                                " )");
                        break;
                    case Location:
                        holder.tv_filter_value.setText(selectedFilterObject.getDistrictJoinedDisplayString(activity));
                        holder.tv_filter_value_count.setText("( " +
                                (selectedFilterObject.districtId.size() != 0 ? selectedFilterObject.districtId.size() : 1) + " )");
                        break;
                    case Gender:
                        holder.tv_filter_value.setText(selectedFilterObject.getGenderJoinedDisplayString(activity));
                        holder.tv_filter_value_count.setText("( " +
                                (selectedFilterObject.genderId.size() != 0 ? selectedFilterObject.genderId.size() : 1) + " )");
                        break;
                }
                break;
            // switch group
            case 0:
                if (convertView == null)
                    convertView = inflater.inflate(R.layout.list_item_filter_group_switch, null);

                FilterGroupItemSwitchViewHolder switchHolder = new FilterGroupItemSwitchViewHolder(convertView);
                switchHolder.iv_filter_thumbnail.setImageResource(R.drawable.filter_favourite);
                switchHolder.tv_filter_key.setText(activity.getString(R.string.bu_filter_key__favourite));
                // On a recycled row the old listener is still attached while setChecked runs. It
                // writes into the same selectedFilterObject the value that was just read from it.
                switchHolder.switch_toggle.setChecked(selectedFilterObject.isFavourite);
                switchHolder.switch_toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
                {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                    {
                        // Changes the shared selection in place without notifying, so no other row
                        // is redrawn by this toggle.
                        selectedFilterObject.isFavourite = isChecked;
                    }
                });
                break;
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {
        if (convertView == null)
            convertView = inflater.inflate(R.layout.list_item_filter_child, null);
        FilterChildItemViewHolder holder = new FilterChildItemViewHolder(convertView);
        // Child 0 of each group is checked only when that key's id list is empty. Any other child
        // reads its option at childPosition - 1 and is checked when that option's id is in the
        // list.
        switch (getGroup(groupPosition))
        {
            case ServiceType:
                if (childPosition == 0)
                {
                    holder.tv_choice.setText(activity.getString(R.string.bu_filter__default_selection));
                    holder.cb_choice.setChecked(selectedFilterObject.serviceTypeId.size() == 0);
                }
                else
                {
                    BaseFilterObject.FilterSubObjectString subObjectString = filterObject.serviceTypes.get(childPosition - 1);
                    holder.tv_choice.setText(subObjectString.name);
                    holder.cb_choice.setChecked(selectedFilterObject.serviceTypeId.contains(subObjectString.id));
                }
                break;
            case Specialist:
                if (childPosition == 0)
                {
                    holder.tv_choice.setText(activity.getString(R.string.bu_filter__default_selection));
                    holder.cb_choice.setChecked(selectedFilterObject.specialistId.size() == 0);
                }
                else
                {
                    BaseFilterObject.FilterSubObjectInt subObjectInt = filterObject.specialists.get(childPosition - 1);
                    holder.tv_choice.setText(subObjectInt.name);
                    // Specialist and district ids are ints, while the selection lists are searched
                    // by their String.valueOf form. Id 7 matches only the entry "7".
                    holder.cb_choice.setChecked(selectedFilterObject.specialistId.contains(String.valueOf
                            (subObjectInt.id)));
                }
                break;
            case Location:
                if (childPosition == 0)
                {
                    holder.tv_choice.setText(activity.getString(R.string.bu_filter__default_selection));
                    holder.cb_choice.setChecked(selectedFilterObject.districtId.size() == 0);
                }
                else
                {
                    BaseFilterObject.FilterSubObjectInt subObjectInt = filterObject.districts.get(childPosition - 1);
                    holder.tv_choice.setText(subObjectInt.name);
                    holder.cb_choice.setChecked(selectedFilterObject.districtId.contains(String.valueOf
                            (subObjectInt.id)));
                }
                break;
            case Gender:

                if (childPosition == 0)
                {
                    holder.tv_choice.setText(activity.getString(R.string.bu_filter__default_selection));
                    holder.cb_choice.setChecked(selectedFilterObject.genderId.size() == 0);
                }
                else
                {
                    BaseFilterObject.FilterSubObjectString subObjectString = filterObject.genders.get(childPosition - 1);
                    holder.tv_choice.setText(subObjectString.name);
                    holder.cb_choice.setChecked(selectedFilterObject.genderId.contains(subObjectString.id));
                }
                break;
        }

        return convertView;
    }



    /**
     * Hands the current options to the base adapter. The result is null when none have been set.
     */
    @Override
    public BaseFilterObject getFilterObject()
    {
        return filterObject;
    }

    /**
     * Gives the group keys for the current login state. Group positions index into this list.
     */
    @Override
    public ArrayList<BaseFilterObject.FilterKey> getFilterKeys()
    {
        return THMDFilterObject.getFilterKeyArray(isLoggedIn);
    }
}
