/*
 * Shows a pull-to-refresh list of clinics whose data lives in the parent
 * Q9AppointmentHostFragment's clinicList, so this fragment only asks the parent to load and then
 * redraws. queryData shows the spinner and hands the load to the parent. onDataUpdate hides the
 * spinner, redraws and toggles the empty view, and ClinicListAdapter reads its rows straight from
 * the parent's list. Tapping a row opens Q9ClinicDetailActivity for a result, and the list reloads
 * when that screen returns. Each row's star toggle flips the clinic's starred flag at once and
 * sends a like request, and LikePartyListener reverts the flag if that request fails.
 */
package com.dradatro.onepass.page.q9;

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

public class Q9AppointmentListFragment extends AbstractBUAppointmentListFragment {

    /**
     * Request code for the clinic detail screen; onActivityResult reloads the list when a result
     * with this code arrives.
     */
    public static final int REQUEST_DETAIL = 1598;
    ClinicListAdapter adapter;
    /**
     * Decides for each row whether the star toggle is shown.
     */
    @Inject
    User user;
    Q9AppointmentHostFragment parent;
    @Inject
    LayoutInflater layoutInflater;

    @Override
    public BaseAdapter getAdapter() {
        // parent is assigned only here, so queryData, onDataUpdate, the refresh listener and the
        // adapter all need this method to have run first.
        parent = (Q9AppointmentHostFragment) getParentFragment();
        adapter = new ClinicListAdapter(getActivity(), 0);
        return adapter;
    }

    @Override
    public void queryData() {
        // The empty view is hidden while loading so it never shows together with the spinner.
        progressbar.setVisibility(View.VISIBLE);
        empty.setVisibility(View.GONE);
        parent.queryData();
    }

    /**
     * Hides the spinner and redraws rows from the parent's list. It shows the empty view only when
     * the fragment is not destroyed and the list is null or has no items, and it always ends the
     * pull-to-refresh animation.
     */
    public void onDataUpdate() {

        progressbar.setVisibility(View.GONE);

        adapter.notifyDataSetChanged();

        if (!isDestroyed && (parent.clinicList == null || parent.clinicList.size() == 0)) {

            empty.setVisibility(View.VISIBLE);
        } else {
            empty.setVisibility(View.GONE);

        }
        lvProduct.onRefreshComplete();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Reloads whatever the resultCode is, so the list is current again once the detail
            // screen closes.
            case REQUEST_DETAIL:
                queryData();
                empty.setVisibility(View.GONE);
                break;
        }

    }

    @Override
    public View getHeaderView() {
        View headerView;
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_list_clinic_header, null);
        ImageView iv_header = (ImageView) headerView.findViewById(R.id.iv_image);
        TextView tv_title = (TextView) headerView.findViewById(R.id.tv_title);

        iv_header.setImageResource(R.drawable.q9_visit);
        tv_title.setText(R.string.home_thmd_special_two_title);

        TextView tv_visit = (TextView) headerView.findViewById(R.id.tv_visit);

        tv_visit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.general_liulan)));
                startActivity(browserIntent);
            }
        });

        // The refresh listener is registered here, as part of building the header.
        lvProduct.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clearing the list and redrawing first makes the old rows disappear at once
                // instead of staying on screen during the reload.
                if (parent.clinicList != null) {
                    parent.clinicList.clear();
                    adapter.notifyDataSetChanged();
                }
                queryData();
                // With no network, the refresh animation is ended here after 1000 ms rather than
                // being left to the query.
                if (!NetWorkUtil.isNetworkAvailable(getActivity())) {

                    lvProduct.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            lvProduct.onRefreshComplete();
                        }
                    }, 1000L);
                }
            }
        });
        ((TextView) headerView.findViewById(R.id.tv_visit)).setVisibility(View.GONE);
        return headerView;
    }


    /**
     * Holds no items of its own: count and items come from parent.clinicList, so what it shows
     * changes whenever the parent edits or replaces that list.
     */
    public class ClinicListAdapter extends ArrayAdapter<Object> {

        public ClinicListAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows, so the list can draw before the first load.
            return parent.clinicList == null ? 0 : parent.clinicList.size();
        }

        @Override
        public Object getItem(int i) {
            return parent.clinicList.get(i);
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // Views are recycled, so every field below is set on each call, not only when the row
            // is first inflated.
            if (view == null) {
                view = layoutInflater.inflate(R.layout.item_list_doctor, viewGroup, false);
            }
            final THMDClickObject clinic = (THMDClickObject) getItem(position);
            DoctorViewHolder holder = new DoctorViewHolder(view);
            holder.iv_calendar.setVisibility(clinic.allowBooking ? View.VISIBLE : View.INVISIBLE);
            holder.tv_doctor_name.setText(clinic.name);
            holder.tv_clinic_name.setVisibility(View.GONE);
            holder.tv_address.setText(clinic.address);
            // The phone line is the tel title, a fixed "+852 " prefix, then the number as
            // Utils.formatPhoneNumber returns it.
            holder.tv_phone.setText(getString(R.string.bu_clinic_detail__tel_title) + "+852 " + Utils.formatPhoneNumber(clinic.phone));
            holder.tb_gender.setVisibility(View.GONE);
            holder.iv_gp.setVisibility(clinic.isGP() ? View.VISIBLE : View.GONE);
            holder.iv_dental.setVisibility(clinic.isDental() ? View.VISIBLE : View.GONE);
            holder.iv_sp.setVisibility(clinic.isSP() ? View.VISIBLE : View.GONE);

            // The tag carries the clinic so the click listener reads the id of the clinic this
            // view is bound to.
            view.setTag(clinic);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.v("setonclick", "123");
                    Intent i = new Intent(getActivity(), Q9ClinicDetailActivity.class);
                    i.putExtra("clinicId", ((THMDClickObject) view.getTag()).id);
                    // The detail screen receives the clinic id, a fixed buId of 10, the booking
                    // flag and the whole clinic as JSON, and its result comes back under
                    // REQUEST_DETAIL.
                    i.putExtra("buId", 10);
                    i.putExtra("allowBooking", clinic.allowBooking);
                    i.putExtra("thmdclickobject", new Gson().toJson(clinic));
                    Log.d("aaaaaaa", "keyi" + new Gson().toJson(clinic));
                    startActivityForResult(i, REQUEST_DETAIL);
                }
            });


            // Clear the old listener so that restoring the state of a recycled view does not send a request
            holder.tb_star.setOnCheckedChangeListener(null);
            holder.tb_star.setChecked(clinic.starred);
            // The tag lets the listener reach the clinic currently bound to this toggle, not the
            // one it was first bound to.
            holder.tb_star.setTag(clinic);
            // The flag is set before the request is sent, so the row shows the new state at once.
            // The request carries "clinic", "qosc", the clinic id and the new state, and
            // LikePartyListener gets the same clinic and state so it can undo the change on
            // failure.
            holder.tb_star.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                    ((THMDClickObject)compoundButton.getTag()).starred = b;
                    ((AbstractSpiceActionBarActivity) getActivity()).getSpiceManager().execute(
                            new GeneralApiInterface.LikePartyRequest.Builder("clinic","qosc", ((THMDClickObject)compoundButton.getTag()).id, b).build(getActivity()),
                            "likeParty", -1L, new LikePartyListener((THMDClickObject)compoundButton.getTag(), b));

                }
            });

            // Starring is offered only to logged-in users.
            if (user.isLoggedIn()) {
                holder.tb_star.setVisibility(View.VISIBLE);
            } else {
                holder.tb_star.setVisibility(View.GONE);
            }

            return view;
        }
    }

    /**
     * Failure sets back the starred flag changed in onCheckedChanged and redraws the list.
     */
    private class LikePartyListener extends AbstractRequestListener<GeneralApiInterface.LikePartyRequest.Response> {
        /**
         * clinic and starred record which object, and which requested state, this request belongs
         * to.
         */
        private final THMDClickObject clinic;
        private final boolean starred;

        LikePartyListener(THMDClickObject clinic, boolean starred) {
            this.clinic = clinic;
            this.starred = starred;
        }

        @Override
        public Context getContext() {
            return getActivity();
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Mira", "like party fail");
            // Reverts only if the flag still holds the state this request sent. For example, if
            // the user stars (true) and then unstars (false) before the first request fails,
            // starred is already false, so the failed star request does not undo the later unstar.
            if (clinic.starred == starred) {
                clinic.starred = !starred;
            }
            // Redraws so the toggles show the reverted flag; binding removes the listener before
            // setChecked, so this redraw sends no new request.
            adapter.notifyDataSetChanged();
            return false;
        }

        @Override
        public void onRequestSuccess(GeneralApiInterface.LikePartyRequest.Response result) {
            Log.v("Mira", "like party Success");
        }
    }

}
