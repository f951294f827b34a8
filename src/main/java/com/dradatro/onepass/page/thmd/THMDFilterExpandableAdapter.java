/*
 * Feeds an expandable filter list from two objects: the options on offer (THMDFilterObject) and
 * the user's current picks (SelectedFilterObject). The group rows come from getFilterKeys, which
 * depends on the login flag. Each choice group shows the joined picks and a count, and the
 * favourite group shows a switch. A choice group's children are a leading default row followed by
 * one row per option, and their check marks are read from the picked-id lists. The favourite
 * switch writes into the selected object, while the setters swap either object and redraw the
 * whole list.
 */
package com.dradatro.onepass.page.thmd;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.dradatro.onepass.abstractclass.AbstractBUFilterExpandableAdapter;
import com.dradatro.onepass.model.general.BaseFilterObject;
import com.dradatro.onepass.model.thmd.THMDFilterObject;
import com.sinodynamic.onepass.R;

import java.util.ArrayList;

public class THMDFilterExpandableAdapter
        extends AbstractBUFilterExpandableAdapter
{

  /**
   * Options to choose from; when null, every group reports no children.
   */
  protected THMDFilterObject filterObject;
  protected THMDFilterActivity.SelectedFilterObject selectedFilterObject;
  /**
   * Set at construction and passed to getFilterKeyArray, so it decides which filter groups exist.
   */
  boolean isLoggedIn = false;


  public THMDFilterExpandableAdapter(boolean isLoggedIn, THMDFilterObject filterObject,
      THMDFilterActivity.SelectedFilterObject selectedFilterObject)
  {
    this.isLoggedIn = isLoggedIn;
    this.filterObject = filterObject;
    this.selectedFilterObject = selectedFilterObject;
  }

  /**
   * Replacing the object and calling notifyDataSetChanged makes the list rebuild its counts and
   * rows from the new options.
   */
  public void setFilterObject(THMDFilterObject filterObject)
  {
    this.filterObject = filterObject;
    notifyDataSetChanged();
  }

  public void setSelectedFilterObject(THMDFilterActivity.SelectedFilterObject selectedFilterObject)
  {
    this.selectedFilterObject = selectedFilterObject;
    notifyDataSetChanged();
  }

  @Override
  public int getChildrenCount(int groupPosition)
  {
    // Each count is the option list size plus one for the default row at position 0. A null filter
    // object or list, or a key not handled below, gives 0. Example: 3 districts give 4 children.
    int count = 0;
    if (filterObject != null)
    {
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
  public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
      ViewGroup parent)
  {
    // Type 1 is a choice group showing the current picks; type 0 is the favourite switch group.
    switch (getGroupType(groupPosition))
    {
      // group showing the selected values
      case 1:
      {
        if (convertView == null)
          convertView = inflater.inflate(R.layout.list_item_filter_group_expandable, null);
        // A holder is built from the view on each call, whether the view was just inflated or
        // recycled.
        FilterGroupItemWithValueViewHolder holder = new FilterGroupItemWithValueViewHolder(
            convertView);

        holder.tv_filter_value.setSelected(true);
        holder.tv_filter_value_count.setVisibility(View.VISIBLE);
        holder.iv_arrow_indicator.setVisibility(View.VISIBLE);
        holder.tv_filter_key.setText(getGroup(groupPosition).getKeyName(
            activity.getApplicationContext()));
        holder.tv_value_indicator.setVisibility(View.GONE);

        switch (getGroup(groupPosition))
        {
          case ServiceType:
            holder.tv_filter_value.setText(selectedFilterObject
                .getServiceTypeJoinedDisplayString(activity));
            // Shows how many ids are picked, or 1 when none are, since an empty list means the
            // single default choice applies. Example: ids [a, b] give "( 2 )", and an empty list
            // gives "( 1 )".
            holder.tv_filter_value_count
                .setText("( "
                    + (selectedFilterObject.serviceTypeId.size() != 0 ? selectedFilterObject.serviceTypeId
                        .size() : 1) + " )");
            break;

          case Specialist:
            holder.tv_filter_value.setText(selectedFilterObject
                .getSpecialistJoinedDisplayString(activity));
            holder.tv_filter_value_count
                .setText("( "
                    + (selectedFilterObject.specialistId.size() != 0 ? selectedFilterObject.specialistId
                        .size() : 1) + " )");
            break;

          case Location:
            holder.tv_filter_value.setText(selectedFilterObject
                .getDistrictJoinedDisplayString(activity));
            holder.tv_filter_value_count
                .setText("( "
                    + (selectedFilterObject.districtId.size() != 0 ? selectedFilterObject.districtId
                        .size() : 1) + " )");
            break;

          case Gender:

            holder.tv_filter_value.setText(selectedFilterObject.getGenderJoinedDisplayString(activity));
            holder.tv_filter_value_count
                .setText("( "
                    + (selectedFilterObject.genderId.size() != 0 ? selectedFilterObject.genderId
                        .size() : 1) + " )");
            break;
        }


      }
      break;

      // favourite switch group
      case 0:
      {
        if (convertView == null)
          convertView = inflater.inflate(R.layout.list_item_filter_group_switch, null);
        FilterGroupItemSwitchViewHolder holder = new FilterGroupItemSwitchViewHolder(convertView);

        holder.iv_filter_thumbnail.setImageResource(R.drawable.filter_favourite);
        holder.tv_filter_key.setText(activity.getString(R.string.bu_filter_key__favourite));
        // The switch mirrors isFavourite. Toggling it writes the field on whichever selected
        // object the adapter holds at that moment, because the listener reads the field when it
        // fires.
        holder.switch_toggle.setChecked(selectedFilterObject.isFavourite);
        holder.switch_toggle
            .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
              @Override
              public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
              {
                selectedFilterObject.isFavourite = isChecked;

              }
            });
      }
      break;
    }
    return convertView;
  }

  @Override
  public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
      View convertView, ViewGroup parent)
  {
    // Every group uses the same child layout: row 0 is the default choice, checked when no ids are
    // picked, and row n shows option n - 1.
    if (convertView == null)
      convertView = inflater.inflate(R.layout.list_item_filter_child, null);
    FilterChildItemViewHolder holder = new FilterChildItemViewHolder(convertView);

    switch (getGroup(groupPosition))
    {
      case ServiceType:
      {
        if (childPosition == 0)
        {
          holder.tv_choice.setText(activity.getString(R.string.bu_filter__default_selection));
          holder.cb_choice
              .setChecked(selectedFilterObject.serviceTypeId.size() == 0);
        } else
        {
          // childPosition is offset by one to skip the default row, and service type ids are
          // strings compared directly. Example: childPosition 3 reads serviceTypes.get(2).
          BaseFilterObject.FilterSubObjectString serviceType = filterObject.serviceTypes
              .get(childPosition - 1);
          holder.tv_choice.setText(serviceType.name);
          holder.cb_choice.setChecked(selectedFilterObject.serviceTypeId
              .contains(serviceType.id));
        }
      }
      break;

      case Specialist:
      {
        if (childPosition == 0)
        {
          holder.tv_choice.setText(activity.getString(R.string.bu_filter__default_selection));
          holder.cb_choice.setChecked(selectedFilterObject.specialistId.size() == 0);

        } else
        {
          BaseFilterObject.FilterSubObjectInt specialist = filterObject.specialists
              .get(childPosition - 1);
          holder.tv_choice.setText(specialist.name);
          // Specialist ids are ints while the picked list holds strings, so each id goes through
          // String.valueOf before contains.
          holder.cb_choice.setChecked(selectedFilterObject.specialistId
              .contains(String.valueOf(specialist.id)));
        }
      }
      break;
      case Location:
      {
        if (childPosition == 0)
        {
          holder.tv_choice.setText(activity.getString(R.string.bu_filter__default_selection));
          holder.cb_choice.setChecked(selectedFilterObject.districtId.size() == 0);
        } else
        {
          BaseFilterObject.FilterSubObjectInt district = filterObject.districts
              .get(childPosition - 1);
          holder.tv_choice.setText(district.name);
          // Same int-to-string conversion as for specialists.
          holder.cb_choice.setChecked(selectedFilterObject.districtId
              .contains(String.valueOf(district.id)));
        }
      }
      break;

      case Gender:
      {
        if (childPosition == 0)
        {
          holder.tv_choice.setText(activity.getString(R.string.bu_filter__default_selection));
          holder.cb_choice.setChecked(selectedFilterObject.genderId.size() == 0);
        } else
        {
          BaseFilterObject.FilterSubObjectString gender = filterObject.genders
              .get(childPosition - 1);
          holder.tv_choice.setText(gender.name);
          holder.cb_choice.setChecked(selectedFilterObject.genderId.contains(gender.id));
        }
      }
      break;
    }
    return convertView;
  }

  @Override
  public BaseFilterObject getFilterObject()
  {
    return filterObject;
  }

  @Override
  public ArrayList<BaseFilterObject.FilterKey> getFilterKeys()
  {
    // The key list, and so which groups appear and in what order, depends on whether the user is
    // logged in.
    return THMDFilterObject.getFilterKeyArray(isLoggedIn);
  }
}
