/*
 * Shows the clinics matching searchString and lets the user open or star them. getAdapter returns
 * the adapter and, in the same call, starts the search request. The listener stores the result in
 * clinicList and refreshes the adapter, which reads clinicList directly instead of its own
 * storage. Tapping a row opens HKHCClinicDetailActivity, and an OK result from it reruns the
 * search. Toggling a star updates the clinic object at once and sends a like request whose
 * listener undoes the change on failure.
 */
package com.dradatro.onepass.page.hkhc;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ListAdapter;

import com.google.gson.Gson;
import com.dradatro.onepass.Utils;
import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.abstractclass.AbstractSearchResultActivity;
import com.dradatro.onepass.model.general.BaseClinicObject;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.model.hkhc.HKHCBrandObject;
import com.dradatro.onepass.network.GeneralApiInterface;
import com.dradatro.onepass.network.HKHCApiInterface;
import com.dradatro.onepass.page.common.DoctorViewHolder;
import com.sinodynamic.onepass.R;

public class HKHCSearchResultActivity extends AbstractSearchResultActivity{
    public static final int REQUEST_DETAIL = 12876;
    SearchResultListAdapter adapter;
    /**
     * Null until the first search succeeds; the adapter reports zero rows until then.
     */
    HKHCBrandObject.List clinicList;
    @Override
    protected ListAdapter getAdapter() {
        adapter = new SearchResultListAdapter(this, 0);
        HKHCApiInterface.GetSearchResultRequest getSearchResultRequest = new HKHCApiInterface.GetSearchResultRequest.Builder(searchString).build(this);
        getSpiceManager().execute(getSearchResultRequest, "getSearchResultList", -1L, new GetSearchResultRequestListener());
        return adapter;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from the detail screen reruns the same search; any other result leaves
        // the list as it is.
        if(requestCode == REQUEST_DETAIL && resultCode == RESULT_OK){
            progressbar.setVisibility(View.VISIBLE);
            HKHCApiInterface.GetSearchResultRequest getSearchResultRequest = new HKHCApiInterface.GetSearchResultRequest.Builder(searchString).build(this);
            getSpiceManager().execute(getSearchResultRequest, "getSearchResultList", -1L, new GetSearchResultRequestListener());
        }
    }
    /**
     * getCount and getItem read clinicList, so nothing is ever added to the ArrayAdapter itself;
     * replacing clinicList and calling notifyDataSetChanged is what refreshes the list.
     */
    public class SearchResultListAdapter extends ArrayAdapter<Object>{
        public SearchResultListAdapter(Context context, int resource) {
            super(context, resource);
        }

        @Override
        public int getCount() {
            return clinicList==null?0:clinicList.size();
        }

        @Override
        public Object getItem(int i) {
            return clinicList.get(i);
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            if(view == null)
                view = layoutInflater.inflate(R.layout.item_list_doctor,viewGroup,false);

            final HKHCBrandObject clinic = (HKHCBrandObject)getItem(position);
            // A new holder is built from the row view on every call, whether the view was recycled
            // or just inflated.
            DoctorViewHolder viewHolder = new DoctorViewHolder(view);

            viewHolder.iv_calendar.setVisibility(clinic.allowBooking?View.VISIBLE:View.INVISIBLE);
            viewHolder.tv_doctor_name.setText(clinic.name);
            viewHolder.tv_clinic_name.setVisibility(View.GONE);
            viewHolder.tv_address.setText(clinic.address);
            viewHolder.tv_phone.setText(getString(R.string.bu_clinic_detail__tel_title) + " " + Utils.formatPhoneNumber(clinic.phone));
            viewHolder.tb_gender.setVisibility(View.GONE);
            viewHolder.iv_health_check.setVisibility(View.GONE);

            // The clinic id is stored as a string tag and read back as the "clinicId" extra; the
            // full object also travels as JSON.
            view.setTag(""+clinic.id);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(HKHCSearchResultActivity.this, HKHCClinicDetailActivity.class);
                    i.putExtra("buId", 5);
                    i.putExtra("clinicId", (String) view.getTag());
                    i.putExtra("hkhcbrandobject", new Gson().toJson(clinic));
                    i.putExtra("allowBooking", clinic.allowBooking);
                    startActivityForResult(i, REQUEST_DETAIL);
                }
            });

            // The old listener is removed before setChecked; otherwise binding a recycled row to a
            // clinic with a different starred value would fire it and send a like request for the
            // row's previous clinic.
            viewHolder.tb_star.setOnCheckedChangeListener(null);
            viewHolder.tb_star.setChecked(clinic.starred);
            // The tag holds the row's current clinic, so the listener acts on the clinic bound
            // last, not the one from when the row was first built.
            viewHolder.tb_star.setTag(clinic);
            // The clinic's starred flag changes before the request is sent, and the listener is
            // given the value sent so it can undo it on failure.
            viewHolder.tb_star.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    ((BaseClinicObject)compoundButton.getTag()).starred = b;
                    getSpiceManager().execute(new GeneralApiInterface.LikePartyRequest.Builder("clinic","hkhc",((BaseClinicObject)compoundButton.getTag()).id,b).build(HKHCSearchResultActivity.this),"likeParty",-1L,new LikePartyListener((BaseClinicObject)compoundButton.getTag(), b));
                }
            });
            if (user.isLoggedIn())
                viewHolder.tb_star.setVisibility(View.VISIBLE);
            else
                viewHolder.tb_star.setVisibility(View.GONE);

            return view;
        }
    }
    private class GetSearchResultRequestListener extends AbstractRequestListener<HKHCBrandObject.List>{
        @Override
        public Context getContext() {
            return HKHCSearchResultActivity.this;
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Maria","Get search result list fail");
            progressbar.setVisibility(View.GONE);
            return false;
        }

        @Override
        public void onRequestSuccess(HKHCBrandObject.List list) {
            Log.v("Maria","Get search result list Success");
            progressbar.setVisibility(View.GONE);
            clinicList = list;
            adapter.notifyDataSetChanged();
            // The empty view is set only here, so it cannot appear while the first search is still
            // loading.
            listView.setEmptyView(empty);
        }
    }
    private class LikePartyListener extends AbstractRequestListener<GeneralApiInterface.LikePartyRequest.Response>{
        private final BaseClinicObject clinic;
        private final boolean starred;

        LikePartyListener(BaseClinicObject clinic, boolean starred) {
            this.clinic = clinic;
            this.starred = starred;
        }

        @Override
        public Context getContext() {
            return HKHCSearchResultActivity.this;
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Maria","like party fail");
            // Undoes the change only if the clinic still holds the value this request sent; if the
            // user toggled again meanwhile, the newer state is kept. notifyDataSetChanged redraws
            // the star, and because getView clears the listener before setChecked, the redraw
            // sends no new request.
            if (clinic.starred == starred)
                clinic.starred = !starred;
            adapter.notifyDataSetChanged();
            return false;
        }

        @Override
        public void onRequestSuccess(GeneralApiInterface.LikePartyRequest.Response response) {
            Log.v("Maria","like party Success");
        }
    }
}
