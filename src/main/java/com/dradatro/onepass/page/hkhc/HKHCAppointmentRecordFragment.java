/*
 * Loads the user's appointment list from the server and shows each entry as a tappable row in a
 * RecyclerView. onGetAppointmentList, an override of the base fragment, sends the request through
 * the hosting activity's spice manager. Its listener stores the result in the shared response
 * field and reports the outcome through onGetAppointmentListFinish. getAppointmentListAdapter then
 * wraps whatever list that field holds. Tapping a row opens the detail activity with the row's id
 * and formatted creation date, both read from tags set during binding.
 */
package com.dradatro.onepass.page.hkhc;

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
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.network.HKHCApiInterface.GetAppointmentListRequest;
import com.sinodynamic.onepass.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class HKHCAppointmentRecordFragment extends AbstractBUAppointmentRecordFragment {
    /**
     * Latest list result, set to null at the start of each request and filled only by a successful
     * response, so it reflects the most recent successful load.
     */
    GetAppointmentListRequest.Response.List response;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onGetAppointmentList(int nextSlot, boolean isUpcoming) {
        // Clears the previous result first, so a pending or failed request does not leave an old
        // list for getAppointmentListAdapter to wrap.
        response = null;
        // The server flag asks for history, so it is the inverse of isUpcoming: upcoming true
        // gives includeHistory false.
        boolean includeHistory = !isUpcoming;
        ((AbstractSpiceActionBarActivity) getActivity()).getSpiceManager().execute(
                new GetAppointmentListRequest.Builder(nextSlot, includeHistory).build(getActivity()),
                "appointment_list",
                -1L,
                new GetAppointmentListRequestListener());
    }

    @Override
    public RecyclerView.Adapter getAppointmentListAdapter() {
        // Builds a new adapter over the list held in response at call time, so it must be called
        // after the success callback has stored the result.
        AppointmentListAdapter adapter = new AppointmentListAdapter(response);
        return adapter;
    }

    /**
     * Receives the outcome of the list request and passes it to the base fragment as a boolean
     * through onGetAppointmentListFinish.
     */
    private class GetAppointmentListRequestListener extends AbstractRequestListener<GetAppointmentListRequest.Response.List> {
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
        public void onRequestSuccess(GetAppointmentListRequest.Response.List result) {
            Log.v("Tobin", "Get Appointment List Success");
            // Stores the result before the finish callback, so the list is already in place when
            // the base class asks for the adapter.
            response = result;
            // The result is serialized to JSON only so it can be written to the debug log.
            Gson gson = new Gson();
            String s = gson.toJson(result);
            Log.d("aaaaaaa", s);
            // An empty list is reported as false, the same as a failed request.
            if (result.size() > 0)
                onGetAppointmentListFinish(true);
            else
                onGetAppointmentListFinish(false);

        }
    }

    /**
     * Holds the row's text views, looked up once per inflated row, plus the row root, whose tags
     * carry the data the click handler reads.
     */
    public static class AppointmentViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_requested_date;
        public TextView tv_requested_time;
        public TextView tv_status;
        public TextView tv_creation_date;
        public TextView tv_name;
        public TextView tv_clinic;
        public TextView tv_service;
        public TextView tv_date;
        public View view;

        public AppointmentViewHolder(View v) {
            super(v);
            view = v;
            tv_date = (TextView) v.findViewById(R.id.tv_date);
            tv_name = (TextView) v.findViewById(R.id.tv_name);
            tv_clinic = (TextView) v.findViewById(R.id.tv_clinic);
            tv_service = (TextView) v.findViewById(R.id.tv_service);
            tv_requested_date = (TextView) v.findViewById(R.id.tv_requested_date);
            tv_requested_time = (TextView) v.findViewById(R.id.tv_requested_time);
            tv_creation_date = (TextView) v.findViewById(R.id.tv_creation_date);
            tv_status = (TextView) v.findViewById(R.id.tv_status);
        }
    }

    /**
     * Binds each entry of the stored list to a row showing dates, patient name, clinic, service
     * and a coloured status.
     */
    public class AppointmentListAdapter extends RecyclerView.Adapter<AppointmentViewHolder> {
        GetAppointmentListRequest.Response.List appointmentList;

        public AppointmentListAdapter(GetAppointmentListRequest.Response.List appointmentList) {
            this.appointmentList = appointmentList;
        }

        @Override
        public AppointmentViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_list_appointment_record_hkhc, viewGroup, false);

            // The listener is attached once per created view and reads the id and creation date
            // from the view's tags at click time, so a recycled row sends the entry currently
            // bound to it.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), HKHCAppointmentRecordDetailActivity.class);
                    // Concatenating with an empty string turns the tag object into the string
                    // extra.
                    intent.putExtra("appointment_id", "" + view.getTag());
                    Log.d("aaaaaaa", view.getTag() + "hkhc");
                    intent.putExtra("creationDate", (String) view.getTag(R.id.tv_creation_date));
                    // Request code 2222 comes back to this fragment, which then reloads the list.
                    startActivityForResult(intent, 2222);
                }
            });

            AppointmentViewHolder vh = new AppointmentViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(AppointmentViewHolder appointmentViewHolder, int position) {
            Date requestdate;
            // Resets the tag and all date fields first, because recycled rows keep old values, and
            // a parse failure or a missing requested time should leave them blank.
            appointmentViewHolder.view.setTag(R.id.tv_creation_date, "");
            appointmentViewHolder.tv_creation_date.setText("");
            appointmentViewHolder.tv_requested_date.setText("");
            appointmentViewHolder.tv_requested_time.setText("");
            appointmentViewHolder.tv_date.setText("");
            try {
                // requestDate is parsed as eight digits (year, month, day), then the same
                // formatter is reused by switching patterns.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
                Date date = simpleDateFormat.parse(appointmentList.get(position).requestDate);
                // Switches the formatter to the app's display date pattern from resources, so that
                // pattern also formats the creation date below.
                simpleDateFormat.applyPattern(getString(R.string.bu_appointment_record_detail__date_format));
                appointmentViewHolder.tv_creation_date.setText(simpleDateFormat.format(date));
                // The row's own creation date, which the click passes on to the detail screen.
                appointmentViewHolder.view.setTag(R.id.tv_creation_date, simpleDateFormat.format(new SimpleDateFormat("yyyyMMdd").parse(appointmentList.get(position).creationDate)));
                // requestedDateTime is optional: when it is null or empty, the requested date, the
                // requested time and tv_date all stay blank.
                if (appointmentList.get(position).requestedDateTime != null) {
                    if (!appointmentList.get(position).requestedDateTime.equals("")){
                        // The requested time is a compact date-time with a literal T between the
                        // date digits and the time digits.
                        simpleDateFormat.applyPattern("yyyyMMdd'T'HHmmss");
                        requestdate = simpleDateFormat.parse(appointmentList.get(position).requestedDateTime);
                        simpleDateFormat.applyPattern(getString(R.string.bu_appointment_record_detail__date_format));
                        appointmentViewHolder.tv_requested_date.setText(simpleDateFormat.format(requestdate));
                        // Keeps the date text before the pattern switches to HH:mm, for reuse in
                        // tv_date.
                        String dateutil = simpleDateFormat.format(requestdate);
                        simpleDateFormat.applyPattern("HH:mm");
                        appointmentViewHolder.tv_requested_time.setText(simpleDateFormat.format(requestdate));
                        // tv_date joins the display date and the HH:mm time with three spaces.
                        appointmentViewHolder.tv_date.setText(dateutil+"   "+simpleDateFormat.format(requestdate));
                    }

                }
            } catch (ParseException e) {
                // On any parse failure, tv_date shows the raw requestDate text. Fields set before
                // the failing parse keep their values, and the rest stay blank from the reset.
                e.printStackTrace();
                appointmentViewHolder.tv_date.setText(appointmentList.get(position).requestDate);


            }

            // The id becomes the default tag outside the try, so it is set even when date parsing
            // fails. The click handler sends it as appointment_id.
            appointmentViewHolder.view.setTag(appointmentList.get(position).id);

            appointmentViewHolder.tv_name.setText(appointmentList.get(position).patientSurname + " " + appointmentList.get(position).patientFirstname);
            appointmentViewHolder.tv_clinic.setText(appointmentList.get(position).clinic);
            // A null category shows the "all" option text from resources.
            appointmentViewHolder.tv_service.setText(appointmentList.get(position).category == null ? getString(R.string.hkhc_make_appointment__option_all):appointmentList.get(position).category);
            // The status text and colour both come from the entry itself, resolved with the
            // activity as context.
            appointmentViewHolder.tv_status.setText(appointmentList.get(position).getDisplayStatus(getActivity()));
            appointmentViewHolder.tv_status.setTextColor(appointmentList.get(position).getDisplayStatusColor(getActivity()));
            Log.d("aaaaaaa", appointmentList.get(position).status);
        }

        @Override
        public int getItemCount() {
            return appointmentList.size();
        }
    }
}
