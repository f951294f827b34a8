/*
 * Shows the clinic list held by the parent host fragment as rows in a pull-to-refresh list, with a
 * header, a detail screen per row and a star toggle per clinic. The adapter keeps no copy of the
 * data: its count and items are read from parent.clinicList on each call, so redrawing after
 * onDataUpdate is enough to show new data. queryData hands the loading to the parent, and it runs
 * again whenever a detail screen opened with REQUEST_DETAIL returns. Both parent and adapter are
 * assigned only in getAdapter, and the other members rely on both.
 */
package com.dradatro.onepass.page.thmd;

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

public class THMDAppointmentListFragment extends AbstractBUAppointmentListFragment {
    ClinicListAdapter adapter;
    THMDAppointmentHostFragment parent;


    /**
     * Request code given to startActivityForResult from each row and matched in onActivityResult.
     */
    public static final int REQUEST_DETAIL = 15987;
    @Inject
    LayoutInflater layoutInflater;
    @Inject
    User user;

    /**
     * Captures the host fragment, which must be a THMDAppointmentHostFragment or the cast throws.
     * Resource 0 is passed because getView inflates its own row layout.
     */
    @Override
    public BaseAdapter getAdapter() {
        parent = (THMDAppointmentHostFragment) getParentFragment();
        adapter = new ClinicListAdapter(getActivity(), 0);


        return adapter;
    }

    /**
     * Shows the progress bar and hides the empty view while the parent does the actual fetch.
     */
    @Override
    public void queryData() {
        progressbar.setVisibility(View.VISIBLE);
        empty.setVisibility(View.GONE);
        parent.queryData();
    }

    /**
     * Ends the loading state: hides progress, redraws rows from the parent's list, sets the empty
     * view and stops the pull-to-refresh animation.
     */
    public void onDataUpdate() {
        progressbar.setVisibility(View.GONE);

        adapter.notifyDataSetChanged();

        // A live fragment with a null or zero-size list shows the empty view; once isDestroyed is
        // set, the empty view stays hidden even for an empty list.
        if (  !isDestroyed &&(parent.clinicList == null || parent.clinicList.size() == 0))
            empty.setVisibility(View.VISIBLE);
        else
            empty.setVisibility(View.GONE);
        lvProduct.onRefreshComplete();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        if (requestCode == REQUEST_DETAIL) {
            queryData();
            empty.setVisibility(View.GONE);
        }
    }

    /**
     * Besides building the header, this installs the refresh listener on lvProduct, so
     * pull-to-refresh behaviour is tied to this header being built.
     */
    @Override
    public View getHeaderView() {
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_list_clinic_header, null);

        ImageView iv_image = (ImageView) headerView.findViewById(R.id.iv_image);
        iv_image.setImageResource(R.drawable.thmd_visit);

        TextView tv_title = (TextView) headerView.findViewById(R.id.tv_title);
        tv_title.setText(R.string.thmd_header__title);

        TextView tv_visit = (TextView) headerView.findViewById(R.id.tv_visit);
        tv_visit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page opened comes from the general_liulan string resource.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.general_liulan)));
                startActivity(browserIntent);
            }
        });


        lvProduct.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clearing the parent's list and notifying empties the rows at once, before new
                // data arrives; the null check covers a list that has not loaded yet.
                if (parent.clinicList!=null)
                {
                    parent.clinicList.clear();
                    adapter.notifyDataSetChanged();
                }
                queryData();
                // Without a network, the refresh is ended after 1000 ms so the spinner stops;
                // otherwise onDataUpdate ends it.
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

        // The visit link is hidden after its listener is set, so the header shows only the image
        // and title.
        tv_visit.setVisibility(View.GONE);

        return headerView;
    }
    /**
     * Count and items come from parent.clinicList rather than ArrayAdapter's own storage.
     */
    public class ClinicListAdapter extends ArrayAdapter<Object> {
        public ClinicListAdapter(Context context, int resource) {
            super(context, resource);
        }
        @Override
        public int getCount() {
            // A null list counts as zero rows, so getItem is not reached before the first load.
            return parent.clinicList == null ? 0 : parent.clinicList.size();
        }
        @Override
        public Object getItem(int i) {
            return parent.clinicList.get(i);
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = layoutInflater.inflate(R.layout.item_list_doctor, parent, false);
            }
            final  THMDClickObject clinic = (THMDClickObject) getItem(position);
            // A new holder is built on every bind, so views are looked up again even for a
            // recycled row.
            DoctorViewHolder viewHolder = new DoctorViewHolder(view);

            // INVISIBLE keeps the icon's space, so rows line up whether or not booking is allowed.
            viewHolder.iv_calendar.setVisibility(clinic.allowBooking ? View.VISIBLE : View.INVISIBLE);
            viewHolder.tv_doctor_name.setText(clinic.name);
            viewHolder.tv_clinic_name.setVisibility(View.GONE);
            viewHolder.tv_address.setText(clinic.address);

            // The phone text is the tel label, then "+852 ", then the number formatted by
            // Utils.formatPhoneNumber.
            viewHolder.tv_phone.setText(getString(R.string.bu_clinic_detail__tel_title)+ "+852 " + Utils.formatPhoneNumber(clinic.phone));
            viewHolder.tb_gender.setVisibility(View.GONE);

            viewHolder.iv_gp.setVisibility(clinic.isGP() ? View.VISIBLE : View.GONE);
            viewHolder.iv_dental.setVisibility(clinic.isDental() ? View.VISIBLE : View.GONE);
            viewHolder.iv_sp.setVisibility(clinic.isSP() ? View.VISIBLE : View.GONE);

            // The clinic is stored in the tag on each bind, so a recycled row's click reads the
            // clinic it now shows.
            view.setTag(clinic);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.v("setonclick","123");
                    Intent i = new Intent(getActivity(), THMDClinicDetailActivity.class);
                    i.putExtra("clinicId", ((THMDClickObject) v.getTag()).id);
                    i.putExtra("buId", 4);
                    i.putExtra("allowBooking", clinic.allowBooking);
                    // The whole clinic is also passed as Gson JSON, beside its id and allowBooking
                    // flag.
                    i.putExtra("thmdclickobject",new Gson().toJson(clinic));
                    Log.d("aaaaaaa","keyi"+new Gson().toJson(clinic));
                    startActivityForResult(i, REQUEST_DETAIL);

                }
            });

            // The old listener is removed before setChecked, so binding a recycled row does not
            // send a request for the star state it is given.
            viewHolder.tb_star.setOnCheckedChangeListener(null);
            viewHolder.tb_star.setChecked(clinic.starred);
            viewHolder.tb_star.setTag(clinic);
            // The tapped clinic's starred flag is updated at once, before the request is sent. On
            // failure LikePartyListener restores the previous flag and redraws the rows.
            viewHolder.tb_star.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    ((THMDClickObject) buttonView.getTag()).starred = isChecked;
                    ((AbstractSpiceActionBarActivity) getActivity()).getSpiceManager()
                            .execute(new GeneralApiInterface.LikePartyRequest.Builder("clinic", "thmd", ((THMDClickObject) buttonView.getTag()).id, isChecked).build(getActivity()),
                                    "likeParty", -1L, new LikePartyListener((THMDClickObject) buttonView.getTag(), !isChecked));
                }
            });
            // The star is shown only to a logged-in user, checked again on each bind.
            if (user.isLoggedIn())
                viewHolder.tb_star.setVisibility(View.VISIBLE);
            else
                viewHolder.tb_star.setVisibility(View.GONE);
            return view;
        }
    }
    /**
     * Holds the tapped clinic and its starred flag from before the tap, so a failed request can
     * put it back.
     */
    private class LikePartyListener extends AbstractRequestListener<GeneralApiInterface.LikePartyRequest.Response> {
        private final THMDClickObject clinic;
        private final boolean previousStarred;

        LikePartyListener(THMDClickObject clinic, boolean previousStarred) {
            this.clinic = clinic;
            this.previousStarred = previousStarred;
        }

        @Override
        public Context getContext() {
            return getActivity();
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Anna", "like party fail");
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
