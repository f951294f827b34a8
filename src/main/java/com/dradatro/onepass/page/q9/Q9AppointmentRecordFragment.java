/*
 * Fetches a Q9 appointment list and shows it as RecyclerView rows for the base record fragment.
 * onGetAppointmentList clears the stored response and sends GetAppointmentListRequest. Its
 * listener stores the result in response and tells onGetAppointmentListFinish whether any rows
 * arrived. getAppointmentListAdapter wraps whatever response holds at that moment. Each row shows
 * formatted dates, a time, patient, doctor, type and status, and tapping a row opens
 * THMDAppointmentRecordDetailtwoActivity with that row's id and creation date.
 */
package com.dradatro.onepass.page.q9;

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
import com.dradatro.onepass.network.Q9ApiInterface;
import com.dradatro.onepass.page.thmd.THMDAppointmentRecordDetailtwoActivity;
import com.sinodynamic.onepass.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Q9AppointmentRecordFragment extends AbstractBUAppointmentRecordFragment {

    /**
     * Set on every bind to the formatted request date, so it holds the value of whichever row was
     * bound most recently.
     */
    String createdate;
    /**
     * Holds null from the start of a request until that request succeeds;
     * getAppointmentListAdapter passes it on as it is.
     */
    Q9ApiInterface.GetAppointmentListRequest.Response.List response;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onGetAppointmentList(int status, boolean sorting) {
        // response stays null until the request sent below succeeds.
        response = null;
        ((AbstractSpiceActionBarActivity) getActivity()).getSpiceManager().execute(
                new Q9ApiInterface.GetAppointmentListRequest.Builder(status, sorting, 2L).build(getActivity()),
                "appointment_list", -1L,
                new GetAppointmentListRequestListener());
    }

    @Override
    public RecyclerView.Adapter getAppointmentListAdapter() {
        // Each call builds a new adapter over the current response; getItemCount reads its size
        // directly, so this needs a non-null list.
        return new AppointmentListAdapter(response);
    }

    public class AppointmentListAdapter extends RecyclerView.Adapter<AppointmentViewHolder> {
        Q9ApiInterface.GetAppointmentListRequest.Response.List appointmentList;

        public AppointmentListAdapter(Q9ApiInterface.GetAppointmentListRequest.Response.List appointmentList) {
            this.appointmentList = appointmentList;
        }

        @Override
        public AppointmentViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // The click listener is attached once per view holder. At click time it reads the
            // appointment id from the view's tag and the creation date from tv_create_date, so it
            // always uses the row the holder is bound to when tapped.
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_list_appointment_record_thmd, viewGroup, false);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), THMDAppointmentRecordDetailtwoActivity.class);
                    intent.putExtra("appointment_id", "" + view.getTag());
                    Log.d("aaaaaaa", "" + view.getTag());
                    intent.putExtra("creationDate", ((TextView) view.findViewById(R.id.tv_create_date)).getText().toString());
                    Log.d("aaaaaaa",createdate+"bbbbbb");
                    intent.putExtra("information","thmd");
                    intent.putExtra("buType", Constants.BUType.q9);
                    // The detail screen is told "thmd" and the q9 BU type, and its result comes
                    // back under request code 2222.
                    startActivityForResult(intent, 2222);

                }
            });
            AppointmentViewHolder vh = new AppointmentViewHolder(v);
            return vh;

        }

        @Override
        public void onBindViewHolder(AppointmentViewHolder appointmentViewHolder, int i) {
            // The four date and time fields are cleared first, so a parse failure leaves them
            // blank rather than showing text from the row this view held before.
            appointmentViewHolder.tv_date.setText("");
            appointmentViewHolder.tv_requested_date.setText("");
            appointmentViewHolder.tv_create_date.setText("");
            appointmentViewHolder.tv_requested_time.setText("");
            try {
                // A single SimpleDateFormat is switched between patterns: it parses yyyyMMdd
                // strings, formats them with the localized date pattern from resources, then
                // parses the HHmmss time and formats it as HH:mm.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
                Date date1 = formatter.parse(appointmentList.get(i).requestDate);
                Date date2 = formatter.parse(appointmentList.get(i).date);
                formatter.applyPattern(getString(R.string.bu_appointment_record_detail__date_format));
                appointmentViewHolder.tv_date.setText(formatter.format(date1));
                appointmentViewHolder.tv_requested_date.setText(formatter.format(date2));
                // requestDate fills both tv_date and tv_create_date, while the date field fills
                // tv_requested_date.
                appointmentViewHolder.tv_create_date.setText(formatter.format(date1));
                createdate = formatter.format(date1);


                String dateuittwo = formatter.format(date2);

                formatter.applyPattern("HHmmss");
                Date time = formatter.parse(appointmentList.get(i).time);
                formatter.applyPattern("HH:mm");
                // tv_date is overwritten here with the formatted date, four spaces and the time;
                // for example, a time of "093000" parses as HHmmss and shows as "09:30".
                appointmentViewHolder.tv_date.setText(dateuittwo + "    " +formatter.format(time));
                appointmentViewHolder.tv_requested_time.setText(formatter.format(time));

                Log.d("aaaaaaa",createdate+"aaaa"+dateuittwo + "  " + time);

            } catch (ParseException e) {
                // If a parse fails, fields set before it keep their text, the rest stay blank, and
                // binding goes on with the lines below.
                e.printStackTrace();
            }
            // The tag holds the appointment id that the click listener sends as appointment_id.
            appointmentViewHolder.view.setTag(appointmentList.get(i).id);
            Log.d("aaaaaaaaaaa", "" + appointmentList.get(i).id);
            appointmentViewHolder.tv_name.setText(appointmentList.get(i).patient);
            appointmentViewHolder.tv_doctor.setText(appointmentList.get(i).doctor);
            appointmentViewHolder.tv_type.setText(appointmentList.get(i).specialityType);
            Log.d("aaaaaaa", appointmentList.get(i).status);
            // Status text and colour both come from the item, which is given the activity to
            // resolve them.
            appointmentViewHolder.tv_status.setText(appointmentList.get(i).getDisplayStatus(getActivity()));
            appointmentViewHolder.tv_status.setTextColor(appointmentList.get(i).getDisplayStatusColor(getActivity()));
        }

        @Override
        public int getItemCount() {
            return appointmentList.size();
        }
    }

    /**
     * Looks up each row view once, when the holder is created, so onBindViewHolder only sets text.
     */
    public static class AppointmentViewHolder extends RecyclerView.ViewHolder {

        public View view;
        public TextView tv_date;
        public TextView tv_name;
        public TextView tv_doctor;
        public TextView tv_requested_date;
        public TextView tv_requested_time;
        public TextView tv_type;
        public TextView tv_create_date;
        public TextView tv_status;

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


    private class GetAppointmentListRequestListener extends AbstractRequestListener<Q9ApiInterface.GetAppointmentListRequest.Response.List> {

        @Override
        public Context getContext() {
            return getActivity();
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Tobin", "Get Appointment List fail");
            onGetAppointmentListFinish(false);
            return false;
        }

        @Override
        public void onRequestSuccess(Q9ApiInterface.GetAppointmentListRequest.Response.List result) {
            Log.v("Tobin", new Gson().toJson(result));
            // response is set before onGetAppointmentListFinish runs, so an adapter built during
            // that call wraps this result.
            response = result;
            // An empty reply is reported the same way as a failure, with false.
            if (response.size() > 0) {
                onGetAppointmentListFinish(true);
            } else {
                onGetAppointmentListFinish(false);
            }
        }
    }

}
