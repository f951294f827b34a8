/*
 * Shows the clinic list that lives in the parent HealthVisionHostFragment. This fragment holds no
 * clinic data of its own. queryData hands off to the parent, the adapter reads the parent's
 * clinicList directly, and onDataUpdate hides the spinner, redraws, switches the empty view and
 * ends pull-to-refresh. Tapping a row opens HealthVisionClinicDetailActivity for a result, and any
 * return from it triggers a reload. The star toggle changes the clinic at once, sends a like
 * request, and LikePartyListener undoes the change if the request fails.
 */
package com.dradatro.onepass.page.hv;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.inject.Inject;
import com.dradatro.onepass.Utils;
import com.dradatro.onepass.abstractclass.AbstractBUAppointmentListFragment;
import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.abstractclass.AbstractSpiceActionBarActivity;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.model.thmd.THMDClickObject;
import com.dradatro.onepass.network.GeneralApiInterface;
import com.dradatro.onepass.page.common.DoctorViewHolder;
import com.dradatro.onepass.pullrefresh.PullToRefreshBase;
import com.dradatro.onepass.user.User;
import com.dradatro.onepass.util.NetWorkUtil;
import com.sinodynamic.onepass.R;

public class HealthyVisionListFragment extends AbstractBUAppointmentListFragment {

    @Inject
    LayoutInflater layoutInflater;

    @Inject
    User user;

    /**
     * Set in getAdapter, so getAdapter must run before queryData, onDataUpdate or any adapter
     * call, all of which dereference it.
     */
    HealthVisionHostFragment parent;
    ClinicListAdapter adapter;


    @Override
    public BaseAdapter getAdapter() {
        // The fragment must be nested in a HealthVisionHostFragment, or this cast throws.
        parent = (HealthVisionHostFragment) this.getParentFragment();
        adapter = new ClinicListAdapter(this.getActivity(), 0);
        return adapter;
    }

    @Override
    public void queryData() {
        // The spinner stays visible until onDataUpdate hides it.
        progressbar.setVisibility(View.VISIBLE);
        empty.setVisibility(View.GONE);

        parent.queryData();

    }

    public void onDataUpdate() {
        progressbar.setVisibility(View.GONE);

        adapter.notifyDataSetChanged();
        // The empty view is shown only while the fragment is not destroyed and the parent's list
        // is null or empty.
        if (!isDestroyed && (parent.clinicList == null || parent.clinicList.size() == 0)) {
            empty.setVisibility(View.VISIBLE);
        } else {
            empty.setVisibility(View.GONE);
        }
        // Ends the pull-to-refresh indicator whether the load began from a pull or from a direct
        // queryData call.
        lvProduct.onRefreshComplete();
    }

    /**
     * Request code for the detail screen, matched in onActivityResult.
     */
    public static final int REQUEST_DETAIL = 1599;

    @Override
    public View getHeaderView() {
        // Besides building the header, this installs the pull-to-refresh listener on lvProduct, so
        // refresh works only once the header has been requested.
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.item_list_clinic_header, null);
        ImageView iv_image = (ImageView) header.findViewById(R.id.iv_image);
        iv_image.setImageResource(R.drawable.hv_visit);


        ((TextView) header.findViewById(R.id.tv_title)).setText(R.string.home_thmd_special_one_title);
        ((TextView) header.findViewById(R.id.tv_visit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.general_liulan)));
                startActivity(browserIntent);

            }
        });

        lvProduct.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clearing the shared list first removes stale rows at once, before queryData
                // reloads.
                if (parent.clinicList != null) {
                    parent.clinicList.clear();
                    adapter.notifyDataSetChanged();
                }

                queryData();
                // With no network, the indicator is stopped after 1000 ms by a delayed post
                // instead of waiting for onDataUpdate.
                if (!NetWorkUtil.isNetworkAvailable(getActivity())) {
                    lvProduct.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            lvProduct.onRefreshComplete();
                        }
                    }, 1000);
                }
            }
        });


        ((TextView) header.findViewById(R.id.tv_visit)).setVisibility(View.GONE);
        return header;
    }

    public class ClinicListAdapter extends ArrayAdapter<Object> {

        public ClinicListAdapter(Context context, int resource) {
            super(context, resource);
        }

        @Override
        public int getCount() {
            // A null list counts as empty. ListView asks getItem only for positions below this
            // count, so getItem never reads the list while it is null.
            return parent.clinicList == null ? 0 : parent.clinicList.size();
        }

        @Override
        public Object getItem(int position) {
            return parent.clinicList.get(position);
        }

        /**
         * Inside this method the ViewGroup parameter hides the parent fragment field, so here
         * parent means the list view.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.item_list_doctor, parent, false);
            }
            final THMDClickObject clinic = (THMDClickObject) getItem(position);
            DoctorViewHolder holder = new DoctorViewHolder(convertView);
            holder.iv_calendar.setVisibility(clinic.allowBooking == true ? View.VISIBLE : View.INVISIBLE);
            holder.tv_doctor_name.setText(clinic.name);
            holder.tv_clinic_name.setVisibility(View.GONE);
            holder.tv_address.setText(clinic.address);
            // The phone line is the tel title, then "+852 ", then the number formatted by
            // Utils.formatPhoneNumber.
            holder.tv_phone.setText(getString(R.string.bu_clinic_detail__tel_title) + "+852 " + Utils.formatPhoneNumber(clinic.phone));
            holder.tb_gender.setVisibility(View.GONE);
            holder.iv_gp.setVisibility(clinic.isGP() ? View.VISIBLE : View.GONE);
            holder.iv_dental.setVisibility(clinic.isDental() ? View.VISIBLE : View.GONE);
            holder.iv_sp.setVisibility(clinic.isSP() ? View.VISIBLE : View.GONE);


            // The click listener reads the clinic id from this tag, while the other extras come
            // from the captured clinic. Both point to the same object because the listener is
            // replaced on every bind.
            convertView.setTag(clinic);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.v("setonclick", "123");
                    Intent intent = new Intent(getActivity(), HealthVisionClinicDetailActivity.class);
                    intent.putExtra("clinicId", ((THMDClickObject)v.getTag()).id);

                    // The detail screen receives the clinic id, buId 9, the booking flag and the
                    // whole clinic as JSON under "thmdclickobject".
                    intent.putExtra("buId", 9);
                    intent.putExtra("allowBooking", clinic.allowBooking);
                    Gson gson = new Gson();
                    intent.putExtra("thmdclickobject",gson.toJson(clinic));
                    Log.d("aaaaaaa","keyi"+gson.toJson(clinic));


                    startActivityForResult(intent, REQUEST_DETAIL);

                }
            });


            // Clearing the listener before setChecked stops a recycled row from firing the
            // previous row's listener and sending a like request for the wrong clinic.
            holder.tb_star.setOnCheckedChangeListener(null);
            holder.tb_star.setChecked(clinic.starred);
            holder.tb_star.setTag(clinic);
            // starred is set locally before the request is sent. On failure the listener restores
            // the previous value and refreshes the adapter.
            holder.tb_star.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                // The clinic is updated before the request is sent, and the listener gets the
                // requested value so it can check it on failure.
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    ((THMDClickObject) buttonView.getTag()).starred = isChecked;
                    ((AbstractSpiceActionBarActivity) getActivity()).getSpiceManager().execute(new GeneralApiInterface.LikePartyRequest.Builder("clinic", "hvec", ((THMDClickObject) buttonView.getTag()).id, isChecked).build(getActivity()), "likeParty", -1L, new LikePartyListener((THMDClickObject) buttonView.getTag(), isChecked));
                }
            });
            // Starring needs a logged-in user, so the toggle is hidden otherwise.
            if (user.isLoggedIn()) {

                holder.tb_star.setVisibility(View.VISIBLE);
            } else {
                holder.tb_star.setVisibility(View.GONE);
            }

            return convertView;
        }
    }

    /**
     * Holds the clinic and the value that was requested, so a failure can be matched against the
     * clinic's current state.
     */
    private class LikePartyListener extends AbstractRequestListener<GeneralApiInterface.LikePartyRequest.Response> {

        private final THMDClickObject clinic;
        private final boolean starred;

        LikePartyListener(THMDClickObject clinic, boolean starred) {
            this.clinic = clinic;
            this.starred = starred;
        }

        @Override
        public Context getContext() {
            return HealthyVisionListFragment.this.getActivity();
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Anna", "like party fail");
            // Undoes the change only if the clinic still holds the requested value. If the user
            // tapped on (true) and then off (false) before the first request failed, starred is
            // already false and is kept.
            if (clinic.starred == starred) {
                clinic.starred = !starred;
            }
            adapter.notifyDataSetChanged();
            return false;
        }

        @Override
        public void onRequestSuccess(GeneralApiInterface.LikePartyRequest.Response result) {
            Log.v("Anna", "like party Success");
        }
    }

    /**
     * Any return from the detail screen, whatever its resultCode, reloads the list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_DETAIL) {
            queryData();
            // The empty view is hidden right away, and onDataUpdate decides again once data
            // arrives.
            empty.setVisibility(View.GONE);
        }
    }

}
