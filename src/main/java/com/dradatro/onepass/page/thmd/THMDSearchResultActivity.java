/*
 * Lists clinics that match searchString. They are fetched when the adapter is first built and
 * again when the detail screen returns RESULT_OK. The result listener copies the response into
 * clinicList without clinic types 1 and 2, then redraws. The adapter draws each clinic and opens
 * its detail page on tap. For logged-in users it also shows a star that sends a like request. The
 * star state changes on the clinic object at once, and the like listener rolls it back if the
 * request fails.
 */
package com.dradatro.onepass.page.thmd;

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
import com.dradatro.onepass.network.THMDApiInterface;
import com.dradatro.onepass.page.common.DoctorViewHolder;
import com.sinodynamic.onepass.R;

public class THMDSearchResultActivity extends AbstractSearchResultActivity {
    /**
     * Request code for the detail screen; only a RESULT_OK return under this code reloads the
     * list.
     */
    public static final int REQUEST_DETAIL = 12876;
    SearchResultListAdapter adapter;
    /**
     * Null until the first successful search, so the adapter shows no rows before then.
     */
    BaseClinicObject.List clinicList;

    @Override
    protected ListAdapter getAdapter() {
        // The list starts empty and is filled when GetSearchResultRequestListener receives the
        // response.
        adapter = new SearchResultListAdapter(this, 0);
        getSpiceManager()
                .execute(
                        new THMDApiInterface.GetSearchResultRequest.Builder(searchString, 0L).build(this),
                        "getSearchResultList",
                        -1L,
                        new GetSearchResultRequestListener());
        return adapter;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_DETAIL && resultCode == RESULT_OK) {
            // Shows the progress bar again because the reload runs the same request, and its
            // listener hides the bar on success or failure.
            progressbar.setVisibility(View.VISIBLE);
            getSpiceManager()
                    .execute(
                            new THMDApiInterface.GetSearchResultRequest.Builder(searchString, 0L).build(this),
                            "getSearchResultList",
                            -1L,
                            new GetSearchResultRequestListener());
        }
    }

    /**
     * Row data comes from clinicList through getCount and getItem, not from ArrayAdapter's own
     * storage. Rows are inflated in getView, so the resource passed to the constructor is not used
     * for them.
     */
    public class SearchResultListAdapter extends ArrayAdapter<Object> {


        public SearchResultListAdapter(Context context, int resource) {
            super(context, resource);
        }

        @Override
        public int getCount() {
            return clinicList == null ? 0 : clinicList.size();
        }

        @Override
        public Object getItem(int position) {
            return clinicList.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null)
                convertView = layoutInflater.inflate(R.layout.item_list_doctor, parent, false);
            final BaseClinicObject clinic = (BaseClinicObject) getItem(position);
            DoctorViewHolder holder = new DoctorViewHolder(convertView);

            // INVISIBLE keeps the calendar icon's space, so the row layout stays the same whether
            // or not booking is allowed.
            holder.iv_calendar.setVisibility(clinic.allowBooking ? View.VISIBLE : View.INVISIBLE);
            holder.tv_doctor_name.setText(clinic.name);


            holder.tv_clinic_name.setVisibility(View.GONE);


            holder.tv_address.setText(clinic.address);
            holder.tv_phone.setText(getString(R.string.bu_clinic_detail__tel_title) + " "
                    + Utils.formatPhoneNumber(clinic.phone));


            /* Gender */
            holder.tb_gender.setVisibility(View.INVISIBLE);

            /* Dental/Health icon */

            holder.iv_dental
                    .setVisibility(clinic.isDental() ? View.VISIBLE : View.GONE);
            holder.iv_health_check.setVisibility(clinic
                    .isHealthCheck() ? View.VISIBLE : View.GONE);

            // The clinic is stored as the tag so the click handler reads the clinic bound to the
            // view at click time.
            convertView.setTag(clinic);
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(THMDSearchResultActivity.this,
                            THMDClinicDetailActivity.class);
                    // buId is fixed at 4 here, and the whole clinic is also sent as JSON under
                    // thmdclickobject.
                    intent.putExtra("buId", 4);
                    intent.putExtra("clinicId", ((BaseClinicObject) v.getTag()).id);
                    intent.putExtra("allowBooking", clinic.allowBooking);
                    intent.putExtra("thmdclickobject", new Gson().toJson(clinic));
                    Log.d("aaaaaaa", "searc" + new Gson().toJson(clinic));
                    startActivityForResult(intent, REQUEST_DETAIL);

                }
            });


            // Clearing the listener first stops setChecked on a recycled row from firing the
            // previous clinic's listener and sending a like request.
            holder.tb_star.setOnCheckedChangeListener(null);
            holder.tb_star.setChecked(clinic.starred);
            holder.tb_star.setTag(clinic);
            // The star change is written to the clinic at once; LikePartyListener undoes it if the
            // server request fails.
            holder.tb_star.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    ((BaseClinicObject) buttonView.getTag()).starred = isChecked;
                    getSpiceManager()
                            .execute(
                                    new GeneralApiInterface.LikePartyRequest.Builder(
                                            "clinic",
                                            "thmd",
                                            ((BaseClinicObject) buttonView.getTag()).id, isChecked)
                                            .build(THMDSearchResultActivity.this),
                                    "likeParty",
                                    -1L,
                                    new LikePartyListener((BaseClinicObject) buttonView.getTag(), isChecked));
                }
            });
            // The star is hidden entirely for guests, so only logged-in users can send the like
            // request.
            if (user.isLoggedIn())
                holder.tb_star.setVisibility(View.VISIBLE);
            else
                holder.tb_star.setVisibility(View.GONE);


            return convertView;
        }
    }


    private class GetSearchResultRequestListener
            extends
            AbstractRequestListener<BaseClinicObject.List> {
        @Override
        public Context getContext() {
            return THMDSearchResultActivity.this;
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Anna", "Get search result list fail");
            progressbar.setVisibility(View.GONE);

            return false;
        }

        @Override
        public void onRequestSuccess(BaseClinicObject.List result) {
            Log.v("Anna", "Get search result list Success");
            progressbar.setVisibility(View.GONE);
            // A fresh list is built, so a reload replaces clinicList rather than appending to it.
            clinicList = new BaseClinicObject.List();
            for (BaseClinicObject baseClinicObject : result) {
                clinicList.add(baseClinicObject);
            }


            // The loop runs over result, not clinicList, so removals do not shift the indexes
            // being read. remove takes out the first equal element. Example: types [0, 1, 2, 0]
            // leave only the first and last clinics.
            for (int i = 0; i < result.size(); i++) {
                if (result.get(i).clinicType == 1 || result.get(i).clinicType == 2) {
                    clinicList.remove(result.get(i));
                }
            }


            adapter.notifyDataSetChanged();
            // The empty view is attached only after the first response, so it cannot show while
            // that request is pending.
            listView.setEmptyView(empty);

        }

    }

    private class LikePartyListener
            extends
            AbstractRequestListener<GeneralApiInterface.LikePartyRequest.Response> {
        private final BaseClinicObject clinic;
        private final boolean starred;

        LikePartyListener(BaseClinicObject clinic, boolean starred) {
            this.clinic = clinic;
            this.starred = starred;
        }

        @Override
        public Context getContext() {
            return THMDSearchResultActivity.this;
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Anna", "like party fail");
            // Reverts only if the clinic still holds the value this request sent; if the user has
            // toggled it again since, the newer value is kept. Example: a failed request for true
            // turns the clinic back to false, unless it is already false.
            if (clinic.starred == starred)
                clinic.starred = !starred;

            // Redraws so the star shows the reverted state.
            THMDSearchResultActivity.this.adapter.notifyDataSetChanged();

            return false;
        }

        @Override
        public void onRequestSuccess(GeneralApiInterface.LikePartyRequest.Response result) {
            Log.v("Anna", "like party Success");

        }
    }
}
