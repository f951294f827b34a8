/*
 * Lists the user's beauty appointments in a RecyclerView and opens the detail screen for a tapped
 * row. onGetAppointmentList clears response and requests the list.
 * GetAppointmentListRequestListener stores the result and reports through
 * onGetAppointmentListFinish whether there is anything to show. getAppointmentListAdapter wraps
 * whatever response holds at the moment it is called. Each row carries its appointment id as the
 * view's tag, which the click handler reads to start ABAppointmentRecordDetailActivity.
 */
package com.dradatro.onepass.page.aboutbeauty;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dradatro.onepass.abstractclass.AbstractBUAppointmentRecordFragment;
import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.abstractclass.AbstractSpiceActionBarActivity;
import com.dradatro.onepass.model.aboutbeauty.ABAppointmentObject;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.network.ABApiInterface;
import com.sinodynamic.onepass.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ABAppointmentRecordFragment extends AbstractBUAppointmentRecordFragment {
    /**
     * Last list returned by the server; it is null from the start of each request until that
     * request succeeds.
     */
    ABAppointmentObject.List response;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onGetAppointmentList(int status, boolean sorting) {
        response = null;
        // The request receives the opposite of the sorting flag passed in.
        sorting = !sorting;
        ((AbstractSpiceActionBarActivity)getActivity()).getSpiceManager().execute(
                (new ABApiInterface.GetAppointmentListRequest.Builder(status, sorting)).build(getActivity()),
                "appointment_list", -1L,
                new GetAppointmentListRequestListener());
    }

    @Override
    public RecyclerView.Adapter getAppointmentListAdapter() {
        // Wraps the list as it is now, and the adapter needs it to be non-null because
        // getItemCount calls size.
        return new AppointmentListAdapter(response);
    }

    public class AppointmentListAdapter extends RecyclerView.Adapter<AppointmentViewHolder> {
        ABAppointmentObject.List appointmentList;
        public AppointmentListAdapter(ABAppointmentObject.List appointmentList) {
            this.appointmentList = appointmentList;
        }

        @Override
        public AppointmentViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_list_appointment_record_ab, viewGroup, false);
            // The click reads the id tag and the name that onBindViewHolder set, so a recycled
            // view opens the row it currently shows.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(getActivity(), ABAppointmentRecordDetailActivity.class);
                    i.putExtra("appointment_id", (String) view.getTag());
                    i.putExtra("name", ((TextView) view.findViewById(R.id.tv_name)).getText().toString());
                    // Request code 2222; the detail screen returns RESULT_OK after a successful
                    // cancel.
                    startActivityForResult(i, 2222);
                }
            });
            AppointmentViewHolder vh = new AppointmentViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(AppointmentViewHolder appointmentViewHolder, int i) {
            // Both date fields are cleared first, so a recycled row never keeps an earlier row's
            // dates when parsing fails.
            appointmentViewHolder.tv_creation_date.setText("");
            appointmentViewHolder.tv_requested_date.setText("");
            try {



                // date and createDate arrive as yyyyMMdd and time as HHmmss. tv_date shows the
                // requested date and the HH:mm time joined by four spaces; for example, a time of
                // 093000 becomes 09:30.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
                Date date = formatter.parse(appointmentList.get(i).date);
                Date datetwo = formatter.parse(appointmentList.get(i).createDate);
                formatter.applyPattern(getString(R.string.bu_appointment_record_detail__date_format));

                String dateuittwo = formatter.format(date);
                 appointmentViewHolder.tv_creation_date.setText(formatter.format(datetwo));
                appointmentViewHolder.tv_requested_date.setText(formatter.format(date));
                formatter.applyPattern("HHmmss");

                Date time = formatter.parse(appointmentList.get(i).time);
                formatter.applyPattern("HH:mm");
                appointmentViewHolder.tv_time.setText(formatter.format(time));
                appointmentViewHolder.tv_date.setText(dateuittwo+"    "+formatter.format(time));
            } catch (ParseException e) {
                // On a parse failure the raw date and time strings are shown instead.
                e.printStackTrace();
                appointmentViewHolder.tv_date.setText(appointmentList.get(i).date);
                appointmentViewHolder.tv_time.setText(appointmentList.get(i).time);
            }
            // The id is stored as a string tag because the click handler passes it on as the
            // String appointment_id extra.
            appointmentViewHolder.view.setTag( "" + appointmentList.get(i).id);

            appointmentViewHolder.tv_status.setText(appointmentList.get(i).getDisplayStatus(getActivity()));
            appointmentViewHolder.tv_status.setTextColor(appointmentList.get(i).getDisplayStatusColor(getActivity()));
            appointmentViewHolder.tv_shop.setText(appointmentList.get(i).brandName+" ("+appointmentList.get(i).shopName+")");
            appointmentViewHolder.tv_services.setText(appointmentList.get(i).getServicesString());
            appointmentViewHolder.tv_name.setText(appointmentList.get(i).customerName);

            Log.d("aaaaaaa",
                    "ab  "+appointmentList.get(i).status+"  "+
                            appointmentList.get(i).status.id+"  "
                            +appointmentList.get(i).status.name);


        }

        @Override
        public int getItemCount() {
            return appointmentList.size();
        }
    }

    /**
     * Holds the row's views so that each findViewById runs once per inflated row and not on every
     * bind.
     */
    public static class AppointmentViewHolder extends RecyclerView.ViewHolder {
        public View view;
        public TextView tv_status;
        public TextView tv_date;
        public TextView tv_time;
        public TextView tv_shop;
        public TextView tv_services;
        public TextView tv_name;
        public TextView tv_requested_date;
        public TextView tv_creation_date;
        public AppointmentViewHolder(View v) {
            super(v);
            view = v;
            tv_date = (TextView) v.findViewById(R.id.tv_date);
            tv_time = (TextView) v.findViewById(R.id.tv_time);
            tv_status = (TextView) v.findViewById(R.id.tv_status);
            tv_shop = (TextView) v.findViewById(R.id.tv_shop);
            tv_services = (TextView) v.findViewById(R.id.tv_services);
            tv_name = (TextView) v.findViewById(R.id.tv_name);
            tv_creation_date = (TextView) v.findViewById(R.id.tv_creation_date);
            tv_requested_date = (TextView) v.findViewById(R.id.tv_requested_date);
        }
    }

    private class GetAppointmentListRequestListener extends AbstractRequestListener<ABAppointmentObject.List> {
        @Override
        public Context getContext() {
            return getActivity();
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Morgan", "Get Appointment List fail");
            onGetAppointmentListFinish(false);
            return false;
        }

        @Override
        public void onRequestSuccess(ABAppointmentObject.List result) {
            Log.v("Morgan", new Gson().toJson(result));
            response = result;

            // An empty list is reported the same way as a failed request.
            if(response.size()>0) {
                onGetAppointmentListFinish(true);
            } else onGetAppointmentListFinish(false);
        }
    }
}
