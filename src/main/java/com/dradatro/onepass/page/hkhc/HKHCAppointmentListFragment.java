/*
 * Shows the clinics held in the host fragment's clinicList as a pull-to-refresh list, with a
 * header card and a button that hands appointment requests to the hosting activity. queryData only
 * shows the loading state and asks the host to load; onDataUpdate is the hook that hides the
 * spinner, redraws the rows and toggles the empty view once the shared list has changed. The
 * adapter reads the host's list directly instead of keeping its own copy. The fields parent and
 * lvProduct are set in getAdapter and getHeaderView, so those must run before queryData,
 * onDataUpdate or any row binding. Starring a row updates the clinic at once and sends a like
 * request, and LikePartyListener reverts the change if the request fails.
 */
package com.dradatro.onepass.page.hkhc;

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
import com.dradatro.onepass.model.hkhc.HKHCBrandObject;
import com.dradatro.onepass.network.GeneralApiInterface;
import com.dradatro.onepass.page.common.DoctorViewHolder;
import com.dradatro.onepass.pullrefresh.PullToRefreshBase;
import com.dradatro.onepass.pullrefresh.PullToRefreshListView;
import com.dradatro.onepass.user.User;
import com.dradatro.onepass.util.NetWorkUtil;
import com.sinodynamic.onepass.R;

public class HKHCAppointmentListFragment extends AbstractBUAppointmentListFragment {
    /**
     * Request code for the clinic detail screen; any result for it reloads the list, whatever the
     * result code, so star changes made on that screen show up here.
     */
    public static final int REQUEST_DETAIL = 13813;
    /**
     * Host fragment that owns clinicList; the list and the adapter both go through it.
     */
    HKHCAppointmentHostFragment parent;
    @Inject
    User user;
    @Inject
    LayoutInflater layoutInflater;
    public PullToRefreshListView lvProduct;

    @Override
    public BaseAdapter getAdapter() {
        // Looked up here rather than in a lifecycle method, so the adapter and queryData work only
        // after getAdapter has run.
        parent = (HKHCAppointmentHostFragment) getParentFragment();
        // The cast assumes the hosting activity is an HKHCMainActivity.
        btn_make_appointment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((HKHCMainActivity) getActivity()).requestNow();
            }
        });

        // Resource 0 is never used because getView inflates its own layout; the ArrayAdapter's own
        // storage stays empty, since count and items come from parent.clinicList.
        adapter = new ClinicListAdapter(getActivity(), 0);
        return adapter;
    }

    ClinicListAdapter adapter;


    @Override
    public void queryData() {
        // Shows the loading state and hides the empty and make-appointment views until
        // onDataUpdate runs.
        progressbar.setVisibility(View.VISIBLE);
        empty.setVisibility(View.GONE);
        make_appointment_view.setVisibility(View.GONE);

        parent.queryData();
    }


    public void onDataUpdate() {
        progressbar.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
        // The empty view is shown only while the fragment is alive and the shared list is null or
        // has no entries.
        if (!isDestroyed && (parent.clinicList == null || parent.clinicList.size() == 0)) {
            empty.setVisibility(View.VISIBLE);
        } else {
            empty.setVisibility(View.GONE);
        }


        // Ends the pull indicator on every update, whether or not the load began with a pull.
        lvProduct.onRefreshComplete();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_DETAIL) {
            queryData();
        }
    }

    // this will be the header view for list fragment.
    @Override
    public View getHeaderView() {

        // init a new view which will be the header list
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_list_clinic_header, null);

        ImageView iv_image = (ImageView) headerView.findViewById(R.id.iv_image);
        iv_image.setImageResource(R.drawable.hkhc_visit);
        TextView tv_title = (TextView) headerView.findViewById(R.id.tv_title);
        tv_title.setText(R.string.hkhc_header__title);

        TextView tv_visit = (TextView) headerView.findViewById(R.id.tv_visit);
        tv_visit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The target address comes from a string resource and opens in whatever app
                // handles ACTION_VIEW for it.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.hkhc_liulan)));
                startActivity(browserIntent);
            }
        });


        // lvProduct is assigned here as a side effect of building the header, and onDataUpdate
        // relies on it.
        lvProduct = getPullToRefreshListView();
        lvProduct.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Empties the host's list and redraws, so stale rows disappear while the reload is
                // running.
                if (parent.clinicList != null) {
                    parent.clinicList.clear();
                    adapter.notifyDataSetChanged();
                }
                queryData();
                // With no network, this fallback closes the pull indicator after 1000 ms instead
                // of waiting for a data update.
                if (!NetWorkUtil.isNetworkAvailable(getActivity())) {
                    lvProduct.postDelayed(new Runnable() {

                        @Override
                        public void run() {// pull to refresh without network poblem.
                            lvProduct.onRefreshComplete();
                        }
                    }, 1000);

                }
            }
        });

        return headerView;
    }

    /**
     * ArrayAdapter subclass whose count and items are redirected to parent.clinicList.
     */
    public class ClinicListAdapter extends ArrayAdapter<Object> {

        public ClinicListAdapter(Context context, int resource) {
            super(context, resource);
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows, so getItem is not called before the host has loaded
            // data.
            return parent.clinicList == null ? 0 : parent.clinicList.size();
        }

        @Override
        public Object getItem(int i) {
            return parent.clinicList.get(i);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Recycled rows are reused, but a new DoctorViewHolder is built on every call because
            // the view's tag holds the clinic id, not a holder.
            if (convertView == null) {
                view = layoutInflater.inflate(R.layout.item_list_doctor, parent, false);
            }

            // The cast requires every entry in the shared list to be an HKHCBrandObject.
            final HKHCBrandObject clinic = (HKHCBrandObject) getItem(position);

            DoctorViewHolder holder = new DoctorViewHolder(view);

            holder.tv_doctor_name.setText(clinic.name);
            holder.tv_clinic_name.setVisibility(View.GONE);
            holder.tv_address.setText(clinic.address);
            // Prefixes the number with the telephone label and the +852 code before the formatted
            // digits.
            holder.tv_phone.setText(getString(R.string.bu_clinic_detail__tel_title) + "+852 " + Utils.formatPhoneNumber(clinic.phone));
            holder.tb_gender.setVisibility(View.GONE);
            holder.iv_health_check.setVisibility(View.GONE);
            // INVISIBLE keeps the calendar icon's space, so rows line up whether or not booking is
            // allowed.
            holder.iv_calendar.setVisibility(clinic.allowBooking ? View.VISIBLE : View.INVISIBLE);

            Log.d("aaaaaaa",new Gson().toJson(clinic));

            // Stores the id as a string, for example id 42 becomes "42"; the click handler below
            // reads it back with a String cast.
            view.setTag("" + clinic.id);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Log.v("hkhk",new Gson().toJson(clinic));

                    // The detail screen gets the id, the booking flag, business id 5 and the whole
                    // clinic as JSON. It is started for a result, which onActivityResult turns
                    // into a reload.
                    Intent i = new Intent(getActivity(), HKHCClinicDetailActivity.class);
                    i.putExtra("clinicId", (String) view.getTag());
                    i.putExtra("allowBooking", clinic.allowBooking);
                    i.putExtra("buId", 5);
                    i.putExtra("hkhcbrandobject",new Gson().toJson(clinic));
                    startActivityForResult(i, REQUEST_DETAIL);
                }
            });

            // The old listener is removed before setChecked, so binding a recycled row does not
            // fire a like request for the clinic previously shown in it.
            holder.tb_star.setOnCheckedChangeListener(null);
            holder.tb_star.setChecked(clinic.starred);
            holder.tb_star.setTag(clinic);
            // The flag is updated before the request goes out; LikePartyListener holds the
            // requested value so it can undo the change on failure.
            holder.tb_star.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    ((HKHCBrandObject) compoundButton.getTag()).starred = b;
                    ((AbstractSpiceActionBarActivity) getActivity()).getSpiceManager().execute(new GeneralApiInterface.LikePartyRequest.Builder("clinic", "hkhc",
                            ((HKHCBrandObject) compoundButton.getTag()).id, b).build(getActivity()), "likeParty", -1L, new LikePartyListener((HKHCBrandObject) compoundButton.getTag(), b));

                }
            });
            // Only logged-in users can see or use the star toggle.
            if (user.isLoggedIn()) {
                holder.tb_star.setVisibility(View.VISIBLE);
            } else {
                holder.tb_star.setVisibility(View.GONE);
            }

            return view;
        }
    }

    /**
     * Completion handler for a like request that remembers the clinic and the starred value that
     * was sent.
     */
    private class LikePartyListener extends AbstractRequestListener<GeneralApiInterface.LikePartyRequest.Response> {
        private final HKHCBrandObject clinic;
        private final boolean starred;

        LikePartyListener(HKHCBrandObject clinic, boolean starred) {
            this.clinic = clinic;
            this.starred = starred;
        }

        @Override
        public Context getContext() {
            return getActivity();
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Anna", "like party fail");
            // Sets the flag to the opposite of the requested value, whatever it is now; for
            // example, a failed star request (true) leaves the clinic unstarred, and the list is
            // redrawn.
            clinic.starred = !starred;
            adapter.notifyDataSetChanged();
            return false;
        }

        @Override
        public void onRequestSuccess(final GeneralApiInterface.LikePartyRequest.Response result) {
            Log.v("Anna", "like party Success");
        }
    }

}
