/*
 * Supplies the THMD parts of an appointment record list: onGetAppointmentList fetches one page,
 * and getAppointmentListAdapter wraps whatever list has been fetched. The request listener stores
 * the result in the shared response field and tells the base class through
 * onGetAppointmentListFinish whether any rows came back. Each row shows formatted dates and time,
 * patient, doctor, type and status. Tapping a row opens THMDAppointmentRecordDetailtwoActivity for
 * a result, passing the row's appointment id, its shown creation date and the THMD type.
 */
package com.dradatro.onepass.page.thmd;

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
import com.dradatro.onepass.Constants;
import com.dradatro.onepass.abstractclass.AbstractBUAppointmentRecordFragment;
import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.abstractclass.AbstractSpiceActionBarActivity;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.network.THMDApiInterface;
import com.sinodynamic.onepass.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class THMDAppointmentRecordFragment extends AbstractBUAppointmentRecordFragment{
    /**
     * Null while a page request is pending and set on success. The adapter keeps the reference it
     * was given when it was created.
     */
    THMDApiInterface.GetAppointmentListRequest.Response.List response;
    /**
     * Overwritten on every bind with that row's formatted request date, so it only ever holds the
     * value from the last row bound.
     */
    String createdate;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onGetAppointmentList(int page, boolean isShowLoading) {
        // The previous page is dropped before the new request is sent, so a later adapter never
        // wraps stale rows.
        response = null;
        ((AbstractSpiceActionBarActivity) getActivity()).getSpiceManager().execute(new THMDApiInterface.GetAppointmentListRequest.Builder(page, isShowLoading, 0L).build(getActivity()), "appointment_list", -1L, new GetAppointmentListRequestListener());
    }

    @Override
    public RecyclerView.Adapter getAppointmentListAdapter() {
        // A fresh adapter is built over whatever response holds at the moment of the call.
        return new AppointmentListAdapter(response);
    }

    /**
     * Looks up each row's text views once, so binding does no repeated findViewById calls.
     */
    public static class AppointmentViewHolder extends RecyclerView.ViewHolder {
        public View view;
        public TextView tv_date,tv_name,tv_doctor,tv_type,tv_create_date,tv_status,tv_requested_date,tv_requested_time;

        public AppointmentViewHolder(View v) {
            super(v);
            view = v;
            tv_date = (TextView) v.findViewById(R.id.tv_date);
            tv_name = (TextView) v.findViewById(com.special.ResideMenu.R.id.tv_name);
            tv_doctor = (TextView) v.findViewById(R.id.tv_doctor);
            tv_requested_date = (TextView) v.findViewById(R.id.tv_requested_date);
            tv_requested_time = (TextView) v.findViewById(R.id.tv_requested_time);
            tv_type = (TextView) v.findViewById(R.id.tv_type);
            tv_create_date = (TextView) v.findViewById(R.id.tv_create_date);
            tv_status = (TextView) v.findViewById(R.id.tv_status);
        }
    }

    public class AppointmentListAdapter extends RecyclerView.Adapter<AppointmentViewHolder> {
        THMDApiInterface.GetAppointmentListRequest.Response.List appointmentList;

        public AppointmentListAdapter(THMDApiInterface.GetAppointmentListRequest.Response.List appointmentList) {
            this.appointmentList = appointmentList;
        }

        // Create new views (invoked by the layout manager)
        @Override
        public AppointmentViewHolder onCreateViewHolder(ViewGroup viewGroup,
                                                                               int i) {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_list_appointment_record_thmd, viewGroup, false);
            // The listener is attached once per inflated view. It reads the id from the view tag
            // set in onBindViewHolder, so it stays correct after the view is recycled for another
            // row.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), THMDAppointmentRecordDetailtwoActivity.class);
                    intent.putExtra("appointment_id", view.getTag() + "");
                    Log.d("aaaaaaa", view.getTag() + "");
                    // The creation date passed on is the displayed text, which is the formatted
                    // request date, not the raw value.
                    String creationDate = ((TextView) view.findViewById(R.id.tv_create_date)).getText().toString();
                    intent.putExtra("creationDate", creationDate);
                    Log.d("aaaaaaa", creationDate+"bbbbbb");
                    intent.putExtra("information","thmd");
                    intent.putExtra("buType", Constants.BUType.THMD);
                    // Request code 2222; the detail screen sets RESULT_OK after a successful
                    // cancel.
                    startActivityForResult(intent, 2222);
                }
            });
            AppointmentViewHolder vh = new AppointmentViewHolder(v);
            return vh;
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(AppointmentViewHolder appointmentViewHolder, int i) {
            // Get element from your dataset at this position and replace the contents of the view
            // with that element
            appointmentViewHolder.tv_date.setText("");
            // Recycled holders are cleared first so that, if parsing fails, these views stay empty
            // instead of showing the previous row's values.
            appointmentViewHolder.tv_requested_date.setText("");
            appointmentViewHolder.tv_create_date.setText("");
            appointmentViewHolder.tv_requested_time.setText("");

            try
            {
                // requestDate and date are both expected as yyyyMMdd. requestDate fills the
                // creation date, and date fills the requested date and the start of tv_date.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
                Date date1 = formatter.parse(appointmentList.get(i).requestDate);
                Date date2 = formatter.parse(appointmentList.get(i).date);
                formatter.applyPattern(getString(R.string.bu_appointment_record_detail__date_format));
                appointmentViewHolder.tv_date.setText(formatter.format(date1));
                appointmentViewHolder.tv_requested_date.setText(formatter.format(date2));
                appointmentViewHolder.tv_create_date.setText(formatter.format(date1));
                createdate=formatter.format(date1);

                String dateuittwo =formatter.format(date2);
                // The same formatter is switched to parse the time as HHmmss and then to print it
                // as HH:mm, so "143000" becomes "14:30".
                formatter.applyPattern("HHmmss");

                Date time = formatter.parse(appointmentList.get(i).time);

                formatter.applyPattern("HH:mm");
                // Replaces the request date set above with the appointment date, four spaces and
                // the time.
                appointmentViewHolder.tv_date.setText(dateuittwo+"    "+formatter.format(time));
                appointmentViewHolder.tv_requested_time.setText(formatter.format(time));
                Log.d("aaaaaaa",createdate+"aaaa"+dateuittwo+"  "+time);

            }
            catch (ParseException e)
            {
                // If a parse fails, fields set before that point keep their values and the rest
                // stay empty; the non-date fields below are still bound.
                e.printStackTrace();
            }
            // The id is stored as the tag for the click listener to read.
            appointmentViewHolder.view.setTag(appointmentList.get(i).id);
            Log.d("aaaaaaaaaaa",appointmentList.get(i).id+"");
            appointmentViewHolder.tv_name.setText(appointmentList.get(i).patient);
            appointmentViewHolder.tv_doctor.setText(appointmentList.get(i).doctor);
            appointmentViewHolder.tv_type.setText(appointmentList.get(i).specialityType);
            Log.d("aaaaaaa",appointmentList.get(i).status);
            appointmentViewHolder.tv_status.setText(appointmentList.get(i).getDisplayStatus(getActivity()));
            appointmentViewHolder.tv_status.setTextColor(appointmentList.get(i).getDisplayStatusColor(getActivity()));
        }

        // Return the size of your dataset (invoked by the layout manager)
        @Override
        public int getItemCount() {
            // The row count follows the wrapped list.
            return appointmentList.size();
        }
    }

    /*
	 *
	 * 			Listener
	 *
	 */
    private class GetAppointmentListRequestListener extends AbstractRequestListener<THMDApiInterface.GetAppointmentListRequest.Response.List> {
        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Devon", "Get Appointment List fail");
            // A failure is reported the same way as an empty result.
            onGetAppointmentListFinish(false);
            return false;
        }

        @Override
        public void onRequestSuccess(THMDApiInterface.GetAppointmentListRequest.Response.List result) {
            Log.v("Devon", new Gson().toJson(result));
            response = result;
            // Reports true only when at least one row came back; response is kept even when it is
            // empty.
            if (response.size() > 0) {
                onGetAppointmentListFinish(true);
            } else {
                onGetAppointmentListFinish(false);
            }

        }

        @Override
        public Context getContext() {
            return getActivity();
        }
    }

}
