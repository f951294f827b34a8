/*
 * Shows brand search results as a list. Each row has an image, a booking icon, the brand and shop
 * name, an address, a phone number and a star toggle. getAdapter creates the adapter and starts
 * the search. The listener stores the returned list in brandList, which the adapter reads for its
 * count and items, and then refreshes the list. Tapping a row opens that brand's detail screen,
 * and an OK result from there runs the search again. Toggling a star updates the brand at once,
 * sends a like request, and restores the old value if that request fails.
 */
package com.dradatro.onepass.page.aboutbeauty;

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
import com.dradatro.onepass.network.ABApiInterface;
import com.dradatro.onepass.network.GeneralApiInterface;
import com.dradatro.onepass.network.VolleySingleton;
import com.dradatro.onepass.page.common.DoctorViewHolder;
import com.sinodynamic.onepass.R;

public class ABSearchResultActivity extends AbstractSearchResultActivity {
    /**
     * Request code passed when the detail screen is started, so onActivityResult can recognise
     * that screen's result.
     */
    public static final int REQUEST_DETAIL = 12876;
    /**
     * Set in getAdapter; both listeners call notifyDataSetChanged on it, so it must exist before
     * any request returns.
     */
    SearchResultListAdapter adapter;
    /**
     * Null until the first search succeeds; the adapter reports zero rows while it is null.
     */
    ABBrandObject.List brandList;

    @Override
    protected ListAdapter getAdapter() {
        // The resource id 0 is not used, because getView inflates its own row layout.
        adapter = new SearchResultListAdapter(ABSearchResultActivity.this, 0);
        // The adapter is returned empty; GetSearchResultRequestListener fills brandList when the
        // search result arrives.
        getSpiceManager().execute(new ABApiInterface.GetSearchResultRequest.Builder(searchString).build(ABSearchResultActivity.this), "getSearchResultList", -1L, new GetSearchResultRequestListener());
        return adapter;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // Only a RESULT_OK from the detail screen reloads the list; any other return leaves it as
        // it is.
        if(requestCode == REQUEST_DETAIL && resultCode == RESULT_OK) {
            progressbar.setVisibility(View.VISIBLE);
            getSpiceManager().execute(new ABApiInterface.GetSearchResultRequest.Builder(searchString).build(ABSearchResultActivity.this), "getSearchResultList", -1L, new GetSearchResultRequestListener());
        }
    }

    private class GetSearchResultRequestListener extends AbstractRequestListener<ABBrandObject.List> {
        @Override
        public Context getContext() {
            return ABSearchResultActivity.this;
        }


        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Anna", "Get search result list fail");
            progressbar.setVisibility(View.GONE);
            return false;
        }

        @Override
        public void onRequestSuccess(ABBrandObject.List result) {
            Log.v("Anna", "Get search result list Success");
            Log.v("Anna", "1" + new Gson().toJson(result));
            progressbar.setVisibility(View.GONE);

            // Replaces the whole list rather than merging, so a reload shows only the latest
            // results.
            brandList = result;
            adapter.notifyDataSetChanged();
            // Set only after a result arrives, so the empty placeholder is not shown while the
            // first request is still pending.
            listView.setEmptyView(empty);
        }
    }

    /**
     * getCount and getItem read brandList directly instead of the ArrayAdapter's own item storage.
     */
    public class SearchResultListAdapter extends ArrayAdapter<Object> {

        public SearchResultListAdapter(Context context, int resource) {
            super(context, resource);
        }

        @Override
        public int getCount() {
            return brandList == null ? 0 : brandList.size();
        }

        @Override
        public Object getItem(int i) {
            return brandList.get(i);
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            if (view == null) {
                // A view handed back by the list is reused, but every field below is rebound each
                // time, so a reused row never keeps another brand's data.
                view = layoutInflater.inflate(R.layout.item_list_doctor, viewGroup, false);
            }
            final ABBrandObject brand = (ABBrandObject) getItem(position);

            DoctorViewHolder holder = new DoctorViewHolder(view);
            holder.niv_icon.setVisibility(View.VISIBLE);
            // The image URL is the app domain, then the blob path, then the brand's image value,
            // loaded through the shared Volley image loader.
            holder.niv_icon.setImageUrl(OnePassApplication.getDomain() + "/onepass/system/blob/" + brand.abBrandDetailsDto.image, VolleySingleton.getInstance(ABSearchResultActivity.this).getImageLoader());
            // INVISIBLE rather than GONE keeps the icon's space, so rows line up whether or not
            // booking is allowed.
            holder.iv_calendar.setVisibility(brand.allowBooking ? View.VISIBLE : View.INVISIBLE);
            holder.tv_doctor_name.setText(brand.brandName + "\n(" + brand.shopName + ")");
            holder.tv_clinic_name.setVisibility(View.GONE);
            holder.tv_address.setText(brand.address);
            holder.tv_phone.setText(getString(R.string.bu_clinic_detail__tel_title) + " " + Utils.formatPhoneNumber(brand.phoneNumber));
            holder.tb_gender.setVisibility(View.GONE);
            holder.iv_health_check.setVisibility(View.GONE);
            // The brand id is stored as the view tag and read back as the "clinicId" extra when
            // the row is tapped.
            view.setTag("" + brand.brandId);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(ABSearchResultActivity.this, ABBrandDetailActivity.class);
                    i.putExtra("buId", 2);
                    i.putExtra("clinicId", (String) view.getTag());
                    Bundle bundle = new Bundle();
                    // The whole brand is sent as a JSON string, while buId 2 and allowBooking go
                    // as separate extras.
                    bundle.putSerializable("abbranobject",new Gson().toJson(brand));
                    i.putExtra("allowBooking",brand.allowBooking);
                    i.putExtras(bundle);
                    // Started for a result, so that REQUEST_DETAIL with RESULT_OK reaches
                    // onActivityResult and reloads the list.
                    startActivityForResult(i,REQUEST_DETAIL);
                }
            });
            // The listener is cleared before setChecked, so binding a reused row does not fire the
            // previous listener and send a like request.
            holder.tb_star.setOnCheckedChangeListener(null);
            holder.tb_star.setChecked(brand.starred);
            // The brand is kept as the tag, so the callback acts on the brand the row currently
            // shows.
            holder.tb_star.setTag(brand);
            holder.tb_star.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    ((BaseClinicObject) compoundButton.getTag()).starred = b;
                    // The starred flag is changed before the request is sent; !b is passed as the
                    // previous value so that a failure can undo it.
                    getSpiceManager().execute(new GeneralApiInterface.LikePartyRequest.Builder("brand", "ab", "" + ((ABBrandObject) compoundButton.getTag()).brandId, b).build(ABSearchResultActivity.this), "likeParty", -1L, new LikePartyListener((BaseClinicObject) compoundButton.getTag(), !b));
                }
            });

            // The star is shown only when the user is logged in.
            if (user.isLoggedIn()){
                holder.tb_star.setVisibility(View.VISIBLE);
            }else {
                holder.tb_star.setVisibility(View.GONE);
            }


            return view;
        }
    }

    /**
     * Holds the brand and its starred value from before the toggle, so a failed like request can
     * be rolled back.
     */
    private class LikePartyListener extends AbstractRequestListener<GeneralApiInterface.LikePartyRequest.Response> {
        private final BaseClinicObject clinic;
        private final boolean previousStarred;

        LikePartyListener(BaseClinicObject clinic, boolean previousStarred) {
            this.clinic = clinic;
            this.previousStarred = previousStarred;
        }

        @Override
        public Context getContext() {
            return ABSearchResultActivity.this;
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Anna", "like party fail");
            // Restores the old flag and refreshes the list so the star on screen matches it;
            // getView clears the toggle listener before setChecked, so this does not send another
            // request.
            clinic.starred = previousStarred;
            adapter.notifyDataSetChanged();
            return false;
        }

        @Override
        public void onRequestSuccess(GeneralApiInterface.LikePartyRequest.Response result) {
            Log.v("Anna", "like party Success");
        }

    }
}
