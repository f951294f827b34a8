/*
 * Shows the signed-in user's appointment list in a RecyclerView and opens a detail screen when a
 * row is tapped. onGetAppointmentList clears the stored response and starts an asynchronous list
 * request, and GetAppointmentListRequestListener stores the result in that field before calling
 * onGetAppointmentListFinish. getAppointmentListAdapter wraps whatever response holds at the
 * moment it is called. The row click handler reads back the tag and create-date text that
 * onBindViewHolder wrote into the row's views.
 */
package com.dradatro.onepass.page.hv;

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
import com.dradatro.onepass.network.HVApiInterface;
import com.dradatro.onepass.page.thmd.THMDAppointmentRecordDetailtwoActivity;
import com.sinodynamic.onepass.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class HealthyVisionAppointmentRecordFragment extends AbstractBUAppointmentRecordFragment {

    /**
     * Latest list from the server, replaced on each successful request and cleared when a new
     * request starts.
     */
    HVApiInterface.GetAppointmentListRequest.Response.List response;

    /**
     * Last create date formatted by onBindViewHolder; it is overwritten on every bind, so it
     * reflects the most recently bound row rather than the clicked one.
     */
    String createdate;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onGetAppointmentList(int appointmentStatus, boolean is_archived) {
        // Clearing first keeps an adapter built during the request from showing the previous list.
        response = null;
        ((AbstractSpiceActionBarActivity) getActivity()).getSpiceManager().execute(new HVApiInterface.GetAppointmentListRequest.Builder(appointmentStatus, is_archived, 1L).build(getActivity()), "appointment_list", -1L, new GetAppointmentListRequestListener());
    }

    @Override
    public RecyclerView.Adapter getAppointmentListAdapter() {
        // The adapter keeps this reference, so a later request result needs a new adapter to be
        // shown.
        return new AppointmentListAdapter(response);
    }

    public class AppointmentListAdapter extends RecyclerView.Adapter<AppointmentViewHolder> {

        HVApiInterface.GetAppointmentListRequest.Response.List appointmentList;

        public AppointmentListAdapter(HVApiInterface.GetAppointmentListRequest.Response.List appointmentList) {
            this.appointmentList = appointmentList;
        }

        @Override
        public AppointmentViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_list_appointment_record_thmd, viewGroup, false);
            // The click handler takes its data from the tapped view itself: the tag set in
            // onBindViewHolder carries the appointment id, and tv_create_date carries the
            // formatted date, so nothing is looked up by position here.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), THMDAppointmentRecordDetailtwoActivity.class);
                    intent.putExtra("appointment_id",""+v.getTag());
                    Log.d("aaaaaaa",""+v.getTag());
                    intent.putExtra("creationDate",((TextView) v.findViewById(R.id.tv_create_date)).getText().toString());
                    Log.d("aaaaaaa",createdate+"bbbbbb");
                    intent.putExtra("information","thmd");
                    intent.putExtra("buType", Constants.BUType.hv);
                    // The detail screen is told the business unit is hv and receives request code
                    // 2222, which identifies its result in onActivityResult.
                    startActivityForResult(intent, 2222);
                }
            });
            AppointmentViewHolder vh = new AppointmentViewHolder(view);
            return vh;
        }

        @Override
        public void onBindViewHolder(AppointmentViewHolder appointmentViewHolder, int i) {
            // Blanking these first matters because rows are recycled: if parsing below throws, a
            // row would otherwise keep the previous appointment's dates.
            appointmentViewHolder.tv_date.setText("");
            appointmentViewHolder.tv_requested_date.setText("");
            appointmentViewHolder.tv_create_date.setText("");
            appointmentViewHolder.tv_requested_time.setText("");
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                Date date = sdf.parse((appointmentList.get(i)).requestDate);
                Date dateuit =sdf.parse((appointmentList.get(i)).date);
                // Both dates are parsed as yyyyMMdd before the pattern changes, because one
                // formatter instance is reused for parsing and for output.
                sdf.applyPattern(getString(R.string.bu_appointment_record_detail__date_format));
                appointmentViewHolder.tv_date.setText(sdf.format(date));

                appointmentViewHolder.tv_requested_date.setText(sdf.format(dateuit));
                appointmentViewHolder.tv_create_date.setText(sdf.format(date));
                createdate=sdf.format(date);



                String dateuittwo=sdf.format(dateuit);


                sdf.applyPattern("HHmmss");
                // The time arrives as HHmmss and is shown as HH:mm, so "143000" becomes "14:30".
                Date dateitf = sdf.parse(appointmentList.get(i).time);

                sdf.applyPattern("HH:mm");
                // This replaces the earlier tv_date value with the appointment date followed by
                // the time.
                appointmentViewHolder.tv_date.setText(dateuittwo+"    "+sdf.format(dateitf));
                appointmentViewHolder.tv_requested_time.setText(sdf.format(dateitf));

                Log.d("aaaaaaa",createdate+"aaaa"+dateuittwo+"  "+dateitf);


            } catch (ParseException e) {
                // A bad date or time leaves the fields set so far and blanks the rest; the fields
                // after the catch are still filled.
                e.printStackTrace();
            }
            // The id stored as the tag is what the click handler passes on as appointment_id.
            appointmentViewHolder.view.setTag(appointmentList.get(i).id);
            Log.d("aaaaaaaaaaa", appointmentList.get(i).id + "");
            appointmentViewHolder.tv_name.setText(appointmentList.get(i).patient);
            appointmentViewHolder.tv_doctor.setText(appointmentList.get(i).doctor);
            appointmentViewHolder.tv_type.setText(appointmentList.get(i).specialityType);

            Log.d("aaaaaaa",appointmentList.get(i).status);

            appointmentViewHolder.tv_status.setText(appointmentList.get(i).getDisplayStatus(getActivity()));
            appointmentViewHolder.tv_status.setTextColor(appointmentList.get(i).getDisplayStatusColor(getActivity()));
        }

        @Override
        public int getItemCount() {
            return appointmentList.size();
        }

    }

    /**
     * Caches the row's view lookups once per inflated row so binding does not repeat findViewById.
     */
    public static class AppointmentViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_date;
        public TextView tv_name;
        public TextView tv_doctor;
        public TextView tv_requested_date;
        public TextView tv_requested_time;
        public TextView tv_type;
        public TextView tv_create_date;
        public TextView tv_status;
        public View view;

        public AppointmentViewHolder(View v) {
            super(v);
            view = v;
            tv_date = (TextView) v.findViewById(R.id.tv_date);
            tv_name = (TextView) v.findViewById(R.id.tv_name);
            tv_doctor = (TextView) v.findViewById(R.id.tv_doctor);
            tv_requested_date = (TextView) v.findViewById(R.id.tv_requested_date);
            tv_requested_time = (TextView) v.findViewById(R.id.tv_requested_time);
            tv_type = (TextView) v.findViewById(R.id.tv_type);
            tv_create_date = (TextView) v.findViewById(R.id.tv_create_date);
            tv_status = (TextView) v.findViewById(R.id.tv_status);

        }
    }

    private class GetAppointmentListRequestListener extends AbstractRequestListener<HVApiInterface.GetAppointmentListRequest.Response.List> {

        @Override
        public Context getContext() {
            return getActivity();
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Marek", "Get Appointment List fail");
            onGetAppointmentListFinish(false);
            return false;
        }

        @Override
        public void onRequestSuccess(HVApiInterface.GetAppointmentListRequest.Response.List result) {
            Log.v("Marek", new Gson().toJson(result));
            response = result;
            // An empty list counts as not successful, the same as a failure.
            if (result.size() > 0) {
                onGetAppointmentListFinish(true);
            } else {
                onGetAppointmentListFinish(false);
            }
        }
    }
}
