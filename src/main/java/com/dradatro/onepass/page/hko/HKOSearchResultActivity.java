/*
 * Lists the shops returned by a search and lets the user open a shop's details or star it.
 * getAdapter creates the adapter and starts the search. The request listener stores the result in
 * brandList and notifies the adapter, which reads that shared list for its count, items and rows.
 * When a detail screen returns RESULT_OK, the same search runs again so the list shows changes
 * made there. Star toggles send a like request and undo the local flag if the request fails.
 */
package com.dradatro.onepass.page.hko;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ListAdapter;

import com.google.gson.Gson;
import com.dradatro.onepass.OnePassApplication;
import com.dradatro.onepass.Utils;
import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.abstractclass.AbstractSearchResultActivity;
import com.dradatro.onepass.model.aboutbeauty.ABBrandObject;
import com.dradatro.onepass.model.general.BaseClinicObject;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.network.HKOApiInterface;
import com.dradatro.onepass.network.VolleySingleton;
import com.dradatro.onepass.page.common.DoctorViewHolder;
import com.sinodynamic.onepass.R;

public class HKOSearchResultActivity extends AbstractSearchResultActivity {

    /**
     * Null until the first search succeeds; until then the adapter reports zero rows.
     */
    ABBrandObject.List brandList;
    SearchResultListAdapter adapter;
    /**
     * Request code that onActivityResult matches to refresh the list after the detail screen.
     */
    public static final int REQUEST_DETAIL = 12876;

    @Override
    protected ListAdapter getAdapter() {
        Log.v("listadapter","listad");
        // getView is overridden and inflates its own layout, so the 0 resource passed here is not
        // used for rows.
        adapter = new SearchResultListAdapter(this,0);
        // The search starts as soon as the adapter exists. GetSearchResultRequestListener writes
        // to adapter, so adapter must be assigned before this call.
        getSpiceManager().execute(new HKOApiInterface.GetSearchResultRequest.Builder(searchString).build(this),"getSearchResultList", -1L,new GetSearchResultRequestListener());
        return adapter;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == REQUEST_DETAIL && resultCode == Activity.RESULT_OK){
            // Shows the spinner and reruns the search with the same searchString; both listener
            // paths hide the spinner again.
            progressbar.setVisibility(View.VISIBLE);
            getSpiceManager().execute(new HKOApiInterface.GetSearchResultRequest.Builder(searchString).build(this),"getSearchResultList", -1L,new GetSearchResultRequestListener());
        }
    }

    public class SearchResultListAdapter extends ArrayAdapter<Object> {

        public SearchResultListAdapter(Context context, int resource) {
            super(context, resource);
        }

        @Override
        public int getCount(){
            // Counts from brandList directly rather than from the ArrayAdapter's own storage.
            return brandList==null? 0 : brandList.size();
        }

        @Override
        public Object getItem(int i){
            return brandList.get(i);
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup){
            View v = null;
            // A recycled row is reused when given, so one row view shows different shops over time
            // and every field below must be set on each call.
            if(view == null) {
                v = layoutInflater.inflate(R.layout.item_list_doctor, viewGroup, false);
            }
            else v = view;

            final ABBrandObject brand = (ABBrandObject)getItem(i);

            DoctorViewHolder viewHolder = new DoctorViewHolder(v);

            // The image URL is the app's domain, then the blob path, then the shop's image key.
            viewHolder.niv_icon.setVisibility(View.VISIBLE);
            viewHolder.niv_icon.setImageUrl(OnePassApplication.getDomain() + "/onepass/system/blob/" + brand.image, VolleySingleton.getInstance(HKOSearchResultActivity.this).getImageLoader());
            // INVISIBLE rather than GONE keeps the calendar icon's space in the row layout.
            viewHolder.iv_calendar.setVisibility(View.INVISIBLE);
            viewHolder.tv_doctor_name.setText(brand.shopName);
            viewHolder.tv_clinic_name.setVisibility(View.GONE);
            viewHolder.tv_address.setText(brand.address);
            viewHolder.tv_phone.setText(getString(R.string.bu_clinic_detail__tel_title)+" "+ Utils.formatPhoneNumber(brand.phoneNumber));
            viewHolder.tb_gender.setVisibility(View.GONE);
            viewHolder.iv_health_check.setVisibility(View.GONE);

            // The shop id is stored on the row as a String, and the click handler reads it back as
            // the clinicId extra.
            v.setTag("" + brand.shopId);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(HKOSearchResultActivity.this, HKOLocationBrandDetailActivity.class);
                    i.putExtra("buId", 7);
                    i.putExtra("clinicId", (String) view.getTag());
                    Bundle b = new Bundle();
                    // The shop is also sent as a JSON string under "abbranobject", with
                    // allowBooking set to false.
                    b.putSerializable("abbranobject",new Gson().toJson(brand));
                    i.putExtra("allowBooking", false);
                    i.putExtras(b);
                    HKOSearchResultActivity.this.startActivityForResult(i,REQUEST_DETAIL);
                }
            });

            // Detached before setChecked, so binding a recycled row does not send a like request.
            viewHolder.tb_star.setOnCheckedChangeListener(null);
            viewHolder.tb_star.setChecked(brand.starred);
            viewHolder.tb_star.setTag(brand);
            viewHolder.tb_star.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // The tag holds the shop most recently bound to this row, so a toggle acts on
                    // the shop currently displayed.
                    final BaseClinicObject clinic = (BaseClinicObject)compoundButton.getTag();
                    clinic.starred = b;
                    getSpiceManager().execute(new HKOApiInterface.HKOLikePartyRequest.Builder(""+((ABBrandObject)compoundButton.getTag()).shopId,b).build(HKOSearchResultActivity.this),"hkolikeParty", -1L,new LikePartyListener(){
                        @Override
                        public boolean onRequestFailure(RequestFailObject failObject) {
                            // The flag is inverted back before the shared listener refreshes the
                            // list, so the row redraws with the old state.
                            clinic.starred = !b;
                            return super.onRequestFailure(failObject);
                        }
                    });
                }
            });
            // Stars appear only for logged-in users.
            if(user.isLoggedIn()) viewHolder.tb_star.setVisibility(View.VISIBLE);
            else viewHolder.tb_star.setVisibility(View.GONE);

            return v;
        }
    }

    private class GetSearchResultRequestListener extends AbstractRequestListener<ABBrandObject.List> {

        @Override
        public Context getContext() {
            return HKOSearchResultActivity.this;
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Tova", "Get search result list fail");
            progressbar.setVisibility(View.GONE);
            return false;
        }

        @Override
        public void onRequestSuccess(ABBrandObject.List result) {
            Log.v("Tova", "Get search result list Success");
            Log.v("Tova", new Gson().toJson(result));
            progressbar.setVisibility(View.GONE);
            // Replaces the whole list. The empty view is attached only once a response has
            // arrived.
            brandList = result;
            adapter.notifyDataSetChanged();
            listView.setEmptyView(empty);
        }
    }

    /**
     * Shared base for like requests from rows. Its failure path refreshes all rows so that a
     * rolled-back star is redrawn.
     */
    private class LikePartyListener extends AbstractRequestListener<Void> {

        @Override
        public Context getContext() {
            return HKOSearchResultActivity.this;
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Tova", "like party fail");
            adapter.notifyDataSetChanged();
            return false;
        }

        @Override
        public void onRequestSuccess(Void result) {
            Log.v("Tova", "like party Success");
        }
    }
}
