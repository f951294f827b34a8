/*
 * Loads the signed-in user's DrVio appointment records and shows them as rows in a RecyclerView,
 * using the request-and-adapter flow of the base fragment. onGetAppointmentList clears the cached
 * response and starts a network request. On success the listener stores the result and calls
 * onGetAppointmentListFinish with whether any rows came back; on failure it calls it with false.
 * getAppointmentListAdapter wraps whatever list is cached when it is called. Tapping a row opens
 * the detail screen with that row's request id, read from the view tag set during binding, and its
 * creation date.
 */
package com.dradatro.onepass.page.drvio;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradatro.onepass.abstractclass.AbstractBUAppointmentRecordFragment;
import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.abstractclass.AbstractSpiceActionBarActivity;
import com.dradatro.onepass.model.drvio.DrVioAppointmentObject;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.network.DrVioApiInterface;
import com.sinodynamic.onepass.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DrVioAppointmentRecordFragment extends AbstractBUAppointmentRecordFragment {

    /**
     * Written by the request listener and read by getAppointmentListAdapter. It is null while a
     * request is running and after a failure.
     */
    DrVioAppointmentObject.List response;

    @Override
    public void onGetAppointmentList(int numberOfRecord, boolean isPending){
        // Cleared before the request starts, so an adapter built in the meantime does not show the
        // previous result.
        response = null;
        ((AbstractSpiceActionBarActivity) getActivity()).getSpiceManager().execute(new DrVioApiInterface.GetAppointmentListRequest.Builder(numberOfRecord, isPending).build(getActivity()), "appointment_list", -1L, new GetAppointmentListRequestListener());

    }
    @Override
    public RecyclerView.Adapter getAppointmentListAdapter() {

        // The adapter keeps this reference and does not copy it. getItemCount calls size() on it,
        // so the list must be non-null by the time the RecyclerView queries the adapter.
        return new AppointmentListAdapter(response);
    }

    private class GetAppointmentListRequestListener extends AbstractRequestListener<DrVioAppointmentObject.List> {

        @Override
        public Context getContext() {
            return getActivity();
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Kazaf", "Get Appointment List fail");
            // Reports the failure to the base fragment as "no records" and leaves response null.
            onGetAppointmentListFinish(false);
            return false;
        }

        @Override
        public void onRequestSuccess(DrVioAppointmentObject.List result) {
            Log.v("Kazaf", "Get Appointment List Success");
            response = result;

            // An empty list is reported as false, the same as a failure, but response still holds
            // the empty list.
            if(result.size() > 0) {
                onGetAppointmentListFinish(true);
            }else{
                onGetAppointmentListFinish(false);
            }

        }

    }


    /**
     * Holds a row's views so binding does not repeat findViewById. view is the row root, which
     * also carries the appointment id as its tag.
     */
    public static class AppointmentViewHolder extends RecyclerView.ViewHolder {
        public View view;
        public TextView tv_date;
        public TextView tv_requested_date;
        public TextView tv_requested_time;
        public TextView tv_status;
        public TextView tv_name;
        public TextView tv_doctor;
        public TextView tv_specialists;
        public TextView tv_creation_date;

        public AppointmentViewHolder(View v) {
            super(v);
            view = v;
            tv_date = (TextView) v.findViewById(R.id.tv_date);
            tv_requested_date = (TextView) v.findViewById(R.id.tv_requested_date);
            tv_requested_time = (TextView) v.findViewById(R.id.tv_requested_time);
            tv_status = (TextView) v.findViewById(R.id.tv_status);
            tv_name = (TextView) v.findViewById(R.id.tv_name);
            tv_doctor = (TextView) v.findViewById(R.id.tv_doctor);
            tv_specialists = (TextView) v.findViewById(R.id.tv_specialists);
            tv_creation_date = (TextView) v.findViewById(R.id.tv_creation_date);
        }
    }

    public class AppointmentListAdapter extends RecyclerView.Adapter<AppointmentViewHolder> {


        DrVioAppointmentObject.List appointmentList;

        public AppointmentListAdapter(DrVioAppointmentObject.List appointmentList) {
            this.appointmentList = appointmentList;
        }

        @Override
        public AppointmentViewHolder onCreateViewHolder(final ViewGroup viewGroup, int viewType) {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_list_appointment_record_drvio, viewGroup, false);

            // The listener is attached once for each created row. The position is looked up at
            // click time because holders are reused for different rows.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position of the clicked row in the list
                    int position = ((RecyclerView) viewGroup).getChildPosition(view);
                    Intent intent = new Intent(getActivity(), DrVioAppointmentRecordDetailActivity.class);
                    // The tag is set to onePassAppreqId in onBindViewHolder, so it always matches
                    // the row currently bound to this view.
                    intent.putExtra("appointment_id", ((String) view.getTag()));
                    Log.d("aaaaaaa",((String) view.getTag()) + "  " + appointmentList.get(position).creationDate);
                    intent.putExtra("creationDate",appointmentList.get(position).creationDate);
                    // Started for a result with request code 2222, so a result handler must check
                    // for that same value.
                    startActivityForResult(intent, 2222);
                }
            });

            AppointmentViewHolder vh = new AppointmentViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(final AppointmentViewHolder appointmentViewHolder, int position) {


            // Cleared first because holders are reused. If parsing below fails, dates from the
            // previously bound row would otherwise stay visible.
            appointmentViewHolder.tv_creation_date.setText("");
            appointmentViewHolder.tv_date.setText("");
            appointmentViewHolder.tv_requested_date.setText("");
            try {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");

                SimpleDateFormat formattertwo = new SimpleDateFormat("yyyy-MM-dd");

                // creationDate is expected as yyyyMMdd. It is parsed first, so a bad creationDate
                // also skips parsing and showing date.
                Date date = formatter.parse(appointmentList.get(position).creationDate);

                // The appointment date is expected in the other pattern, yyyy-MM-dd.
                Date datetwo = formattertwo.parse(appointmentList.get(position).date);

                // The first formatter is reused for output with the display pattern from
                // resources, so both dates are shown in the same pattern.
                formatter.applyPattern(getString(R.string.bu_appointment_record_detail__date_format));
                appointmentViewHolder.tv_creation_date.setText(formatter.format(date));
                // Shows the formatted date, four spaces and the raw time string.
                appointmentViewHolder.tv_date.setText(formatter.format(datetwo)+"    "+appointmentList.get(position).time);

                appointmentViewHolder.tv_requested_date.setText(formatter.format(datetwo));


            } catch (ParseException e) {
                // On a bad date, the date fields stay empty. The rest of the row is still bound
                // below.
                e.printStackTrace();
            }

            // Read back by the click listener in onCreateViewHolder as the appointment_id extra.
            appointmentViewHolder.view.setTag(appointmentList.get(position).onePassAppreqId);
            appointmentViewHolder.tv_requested_time.setText(appointmentList.get(position).time);

            // Keeps only the text before the first space and writes it back into the model. For
            // example, "Confirmed by clinic" becomes "Confirmed". A later bind of the same row
            // gives the same token because no space remains.
            String[] status=appointmentList.get(position).status.split(" ");
            appointmentList.get(position).status=status[0];

            // The label and colour both come from the trimmed status token.
            appointmentViewHolder.tv_status.setText(appointmentList.get(position).getDisplayStatus(getActivity()));
            appointmentViewHolder.tv_status.setTextColor(appointmentList.get(position).getDisplayStatusColor(getActivity()));
            // Puts the surname first and the first name second, separated by one space.
            appointmentViewHolder.tv_name.setText(appointmentList.get(position).patientSurname + " "+appointmentList.get(position).patientFirstname);
            appointmentViewHolder.tv_doctor.setText(appointmentList.get(position).doctorName);
            appointmentViewHolder.tv_specialists.setText(appointmentList.get(position).doctorSpeciality);


        }

        @Override
        public int getItemCount() {
            return appointmentList.size();
        }
    }
}
