/*
 * Binds weekly glucose-style readings to a ListView where each row is either a section heading or
 * a reading, both shown from the same inflated layout. getView inflates item_swipelistview only
 * when no recycled view is given, caches its children in a ViewHolder stored as the view's tag,
 * and sets the unit label and description visibility from the type string fixed at construction.
 * Every bind then shows the heading container or the reading container according to the item's
 * isTitle flag.
 */
package com.dradatro.onepass.page.health.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dradatro.onepass.model.healthmanagement.GlucoseThisWeekObject;
import com.sinodynamic.onepass.R;

import java.util.List;

/**
 * Implements the ListView Adapter to handle the items
 */
public class GlucoseSwipeListAdapter extends BaseAdapter {
    /**
     * Backing rows in display order; headings and readings are mixed in this one list, and
     * getCount reports its size.
     */
    List<GlucoseThisWeekObject.Data> listData;
    Context context;
    /**
     * Chooses the unit text and description visibility; it must be non-null because getView calls
     * equals on it.
     */
    String type;

    public GlucoseSwipeListAdapter(Context context, List<GlucoseThisWeekObject.Data> listData,String type) {
        this.context = context;
        this.listData = listData;
        this.type=type;
        Log.v("glucosethiswek",new Gson().toJson(listData));

    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself rather than the Data object, so callers must index listData
        // to get the row's data.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.item_swipelistview, null);


            viewHolder.tv_date = (TextView) view.findViewById(R.id.tv_date);


            viewHolder.tv_data = (TextView) view.findViewById(R.id.tv_data);

            viewHolder.ll_break = (LinearLayout)view.findViewById(R.id.ll_break);

            viewHolder.ll_item= (RelativeLayout)view.findViewById(R.id.ll_item);
            viewHolder.tv_title= (TextView)view.findViewById(R.id.tv_title);

            viewHolder.tv_unit= (TextView)view.findViewById(R.id.tv_unit);
            viewHolder.tv_decribe= (TextView)view.findViewById(R.id.tv_decribe);

            // Unit setup runs only at inflation; this holds because type never changes for an
            // adapter, so a recycled row already carries the right unit. "cholesterol" and any
            // unmatched type take the same branch.
            if(type.equals("blood")){
                viewHolder.tv_decribe.setVisibility(View.GONE);
                viewHolder.tv_unit.setText("mmHg");
            }else if(type.equals("bmi")){
                viewHolder.tv_decribe.setVisibility(View.GONE);
                viewHolder.tv_unit.setVisibility(View.GONE);
            }else if(type.equals("cholesterol")){
                viewHolder.tv_decribe.setVisibility(View.VISIBLE);
                viewHolder.tv_unit.setText("mmol/L");
            }else{
                viewHolder.tv_decribe.setVisibility(View.VISIBLE);
                viewHolder.tv_unit.setText("mmol/L");
            }


            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // A row is a heading or a reading, never both, so each bind hides one container and shows
        // the other, undoing whatever the recycled view showed before.
        if(listData.get(i).isTitle) {
            viewHolder.ll_break.setVisibility(View.VISIBLE);
            viewHolder.ll_item.setVisibility(View.GONE);
            // String.replace swaps every occurrence of the phrase for the localized text, e.g.
            // "This Week (3)" becomes the translated label followed by " (3)"; "Last Week" is only
            // checked when "This Week" is absent.
            if (listData.get(i).value.contains("This Week")) {
                viewHolder.tv_title.setText(listData.get(i).value.replace("This Week",context.getString(R.string.healthmanager_thisweek)));
            } else if (listData.get(i).value.contains("Last Week")) {
                viewHolder.tv_title.setText(listData.get(i).value.replace("Last Week",context.getString(R.string.healthmanager_lastweek)));
            }else{
                viewHolder.tv_title.setText(listData.get(i).value);
            }


            // The empty listener makes the heading clickable, so taps on it are consumed there and
            // trigger no action.
            viewHolder.ll_break.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });



        }else{
            // The description shows the item's raw type field as it arrives.
            viewHolder.tv_decribe.setText(listData.get(i).type);
            viewHolder.ll_break.setVisibility(View.GONE);
            viewHolder.ll_item.setVisibility(View.VISIBLE);
            viewHolder.tv_date.setText(listData.get(i).date);
            viewHolder.tv_data.setText(listData.get(i).value);
        }
        return view;
    }

    /**
     * Holds the looked-up child views so a recycled row skips the findViewById calls.
     */
    public static class ViewHolder {
        TextView tv_data, tv_date,tv_title,tv_unit,tv_decribe;
        LinearLayout ll_break;
        RelativeLayout ll_item;
    }
}
