/*
 * Backs an expandable filter list whose groups are the filter keys a subclass returns from
 * getFilterKeys. Group count and group lookup both read that list, so its order sets the group
 * order, and it must not change between a count and the lookups that follow it. The Favourite key
 * renders as a switch row, and every other key renders as a row that shows a value. The three
 * nested holders bind the views of switch rows, value rows and child choice rows, while the
 * inflater and activity are set only through setInflater.
 */
package com.dradatro.onepass.abstractclass;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.dradatro.onepass.model.general.BaseFilterObject;
import com.sinodynamic.onepass.R;

import java.util.ArrayList;

import roboguice.inject.InjectView;

abstract public class AbstractBUFilterExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * These are returned by getGroupType and must stay within 0 to getGroupTypeCount() - 1, which
     * is why there are two of them and they start at zero.
     */
    protected static final int GROUP_ITEM_TYPE_SWITCH = 0;
    protected static final int GROUP_ITEM_TYPE_WITH_VALUE = 1;

    protected LayoutInflater inflater;
    protected Activity activity;

    public void setInflater(LayoutInflater inflater, Activity activity){
        this.inflater = inflater;
        this.activity = activity;
    }

    @Override
    public int getGroupCount() {
        return getFilterKeys().size();
    }

    @Override
    public BaseFilterObject.FilterKey getGroup(int groupPosition) {
        return getFilterKeys().get(groupPosition);
    }

    /**
     * Every child lookup yields null, so this base class gives the list no child data objects.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    /**
     * Every group and child id is 0 and hasStableIds is false, so ids carry no identity for the
     * list to rely on.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    @Override
    public int getGroupTypeCount() {
        // Tells the list to keep two separate view recycling pools, one for each GROUP_ITEM_TYPE
        // constant.
        return 2; //switch or with value
    }

    @Override
    public int getGroupType(int groupPosition) {

        // Only the Favourite key maps to the switch type. For example, the keys [Favourite,
        // another key] give the types 0 and then 1.
        switch (getGroup(groupPosition)){
            case Favourite:{
                return GROUP_ITEM_TYPE_SWITCH;
            }
            default:{
                return GROUP_ITEM_TYPE_WITH_VALUE;
            }
        }
    }


    abstract public BaseFilterObject getFilterObject();
    abstract public ArrayList<BaseFilterObject.FilterKey> getFilterKeys();



    public class FilterGroupItemSwitchViewHolder extends RoboViewHolder {

        @InjectView(R.id.tv_filter_key)
        public TextView tv_filter_key;

        @InjectView(R.id.iv_filter_thumbnail)
        public ImageView iv_filter_thumbnail;

        @InjectView(R.id.switch_toggle)
        public Switch switch_toggle;

        public FilterGroupItemSwitchViewHolder(View view) {
            super(view);
        }
    }

    public class FilterGroupItemWithValueViewHolder extends RoboViewHolder {

        @InjectView(R.id.tv_filter_key)
        public TextView tv_filter_key;

        @InjectView(R.id.iv_arrow_indicator)
        public ImageView iv_arrow_indicator;

        @InjectView(R.id.tv_filter_value_count)
        public TextView tv_filter_value_count;

        @InjectView(R.id.tv_value_indicator)
        public TextView tv_value_indicator;

        @InjectView(R.id.tv_filter_value)
        public TextView tv_filter_value;


        public FilterGroupItemWithValueViewHolder(View view) {
            super(view);
        }
    }

    public class FilterChildItemViewHolder extends RoboViewHolder {

        @InjectView(R.id.tv_choice)
        public TextView tv_choice;

        @InjectView(R.id.cb_choice)
        public CheckBox cb_choice;

        public FilterChildItemViewHolder(View view) {
            super(view);
        }
    }

}
