/*
 * Shows clinic search results for searchString. getAdapter starts an asynchronous search through
 * the spice manager and returns an adapter that stays empty until the success listener fills
 * clinicList and notifies it. Tapping a row opens Q9ClinicDetailActivity for a result, and a
 * RESULT_OK reply reruns the same search. The star toggle changes the clinic at once and sends a
 * like request, and a failure flips the flag back and redraws. clinicList is shared state: the
 * listener replaces it and the adapter reads it.
 */
package com.dradatro.onepass.page.q9;

import android.app.Activity;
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
import com.dradatro.onepass.network.GeneralApiInterface;
import com.dradatro.onepass.network.Q9ApiInterface;
import com.dradatro.onepass.page.common.DoctorViewHolder;
import com.sinodynamic.onepass.R;

public class Q9SearchResultActivity extends AbstractSearchResultActivity {
    /**
     * Created in getAdapter before any request runs, so the listeners always have an adapter to
     * notify.
     */
    SearchResultListAdapter adapter;
    /**
     * Stays null until the first successful response, and getCount treats null as an empty list.
     */
    BaseClinicObject.List clinicList;
    public static final int REQUEST_DETAIL = 12876;

    @Override
    protected ListAdapter getAdapter() {
        adapter = new SearchResultListAdapter(this, 0);
        Log.v("Annares", this.searchString);
        // onActivityResult builds the request with the same arguments, so a refresh repeats
        // exactly this search.
        Q9ApiInterface.GetSearchResultRequest.Builder requestBuilder = new Q9ApiInterface.GetSearchResultRequest.Builder(searchString, 2L);
        getSpiceManager().execute(requestBuilder.build(this), "getSearchResultList", -1L, new GetSearchResultRequestListener());
        return adapter;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result, such as a cancelled detail screen, leaves the current list as it is.
        if (requestCode == REQUEST_DETAIL && resultCode == Activity.RESULT_OK) {
            progressbar.setVisibility(View.VISIBLE);
            Q9ApiInterface.GetSearchResultRequest.Builder requestBuilder = new Q9ApiInterface.GetSearchResultRequest.Builder(searchString, 2L);
            getSpiceManager().execute(requestBuilder.build(this), "getSearchResultList", -1L, new GetSearchResultRequestListener());

        }

    }




    private class GetSearchResultRequestListener extends AbstractRequestListener<BaseClinicObject.List>{

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Anna", "Get search result list fail");
            // Only the spinner is hidden. Any results already shown stay in place.
            progressbar.setVisibility(View.GONE);
            return false;
        }

        @Override
        public Context getContext() {
            return Q9SearchResultActivity.this;
        }

        @Override
        public void onRequestSuccess(BaseClinicObject.List clinicList) {
            Log.v("Annares", new Gson().toJson(clinicList));
            progressbar.setVisibility(View.GONE);
            // A new list is built from the response, so a refresh fully replaces earlier results
            // instead of adding to them.
            Q9SearchResultActivity.this.clinicList = new BaseClinicObject.List();
            for(BaseClinicObject clinic : clinicList) {
                Q9SearchResultActivity.this.clinicList.add(clinic);
            }
            adapter.notifyDataSetChanged();
            // The empty view is attached only once a response has arrived.
            listView.setEmptyView(empty);
        }

    }

    public class SearchResultListAdapter extends ArrayAdapter<Object> {

        public SearchResultListAdapter(Context context, int resource) {
            // The resource id is never used to inflate, because getView inflates item_list_doctor
            // itself. getCount and getItem read clinicList rather than the ArrayAdapter's own
            // storage.
            super(context, resource);
        }

        @Override
        public int getCount() {
            return clinicList == null ? 0 : clinicList.size();
        }

        @Override
        public Object getItem(int i) {
            return clinicList.get(i);
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            if(view == null) {
                view = layoutInflater.inflate(R.layout.item_list_doctor, viewGroup, false);
            }

            final BaseClinicObject clinic = (BaseClinicObject)getItem(position);
            DoctorViewHolder holder = new DoctorViewHolder(view);
            // INVISIBLE, rather than GONE, keeps the icon's space so rows line up whether or not a
            // clinic can be booked.
            holder.iv_calendar.setVisibility(clinic.allowBooking ? View.VISIBLE : View.INVISIBLE);
            holder.tv_doctor_name.setText(clinic.name);
            holder.tv_clinic_name.setVisibility(View.GONE);
            holder.tv_address.setText(clinic.address);
            String phoneWit = getString(R.string.bu_clinic_detail__tel_title) + " " + Utils.formatPhoneNumber(clinic.phone);
            holder.tv_phone.setText(phoneWit);
            holder.tb_gender.setVisibility(View.INVISIBLE);
            holder.iv_dental.setVisibility(clinic.isDental() ? View.VISIBLE : View.GONE);
            holder.iv_health_check.setVisibility(clinic.isHealthCheck() ? View.VISIBLE : View.GONE);
            // The click listener reads the id from this tag and the other extras from the captured
            // clinic. Both are the same object, because both are set in this call.
            view.setTag(clinic);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Q9SearchResultActivity.this, Q9ClinicDetailActivity.class);
                    intent.putExtra("buId", 10);
                    intent.putExtra("clinicId", ((BaseClinicObject)view.getTag()).id);
                    intent.putExtra("allowBooking", clinic.allowBooking);
                    // The whole clinic is also passed to the detail screen as a JSON string.
                    intent.putExtra("thmdclickobject", new Gson().toJson(clinic));
                    Log.d("aaaaaaa","searc"+new Gson().toJson(clinic));
                    startActivityForResult(intent, REQUEST_DETAIL);
                }
            });
            // The listener is cleared first so that binding a recycled row with setChecked does
            // not fire the previous row's listener and send a like request.
            holder.tb_star.setOnCheckedChangeListener(null);
            holder.tb_star.setChecked(clinic.starred);
            holder.tb_star.setTag(clinic);
            holder.tb_star.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    ((BaseClinicObject) compoundButton.getTag()).starred = b;
                    GeneralApiInterface.LikePartyRequest.Builder builder
                            = new GeneralApiInterface.LikePartyRequest.Builder("clinic", "qosc", ((BaseClinicObject) compoundButton.getTag()).id, b);
                    getSpiceManager().execute(builder.build(Q9SearchResultActivity.this), "likeParty", -1L, new LikePartyListener((BaseClinicObject) compoundButton.getTag(), b));
                }
            });
          // The star is shown only to logged-in users, and the check runs on every bind.
          if (user.isLoggedIn()){
              holder.tb_star.setVisibility(View.VISIBLE);
          } else holder.tb_star.setVisibility(View.GONE);
            return view;
        }
    }
    private class LikePartyListener extends AbstractRequestListener<GeneralApiInterface.LikePartyRequest.Response> {
        private final BaseClinicObject clinic;
        private final boolean starred;

        LikePartyListener(BaseClinicObject clinic, boolean starred) {
            this.clinic = clinic;
            this.starred = starred;
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Anna", "like party fail");
            // The flag goes back to the value it had before the tap. A failed starring sets
            // starred to false, and the redraw unchecks the star without sending a new request,
            // because the listener is cleared before setChecked.
            clinic.starred = !starred;
            adapter.notifyDataSetChanged();
            return false;
        }

        @Override
        public Context getContext() {
            return Q9SearchResultActivity.this;
        }

        @Override
        public void onRequestSuccess(GeneralApiInterface.LikePartyRequest.Response result) {
            Log.v("Anna", "like party Success");
        }
    }
}
