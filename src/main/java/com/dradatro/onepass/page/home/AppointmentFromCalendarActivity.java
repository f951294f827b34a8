/*
 * Fetches a list of appointments through the spice manager and shows each one as a card in a
 * RecyclerView, in ascending order on launch. onCreate sets up a custom action bar and sends the
 * first request, and GetDateAppointmentListRequestListener hides the progress bar and installs a
 * new adapter on each success. The adapter formats each entry's date and time, adjusts labels by
 * buId, and stores appointmentId and buId as view tags that its click handler reads later to open
 * a matching detail screen for a result. The sort toggle and a RESULT_OK return from a detail
 * screen both request the list again, using fromTop to pick the order.
 */
package com.dradatro.onepass.page.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dradatro.onepass.Constants;
import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.abstractclass.AbstractSpiceActionBarActivity;
import com.dradatro.onepass.model.general.DateAppointmentObject;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.network.GeneralApiInterface;
import com.dradatro.onepass.page.aboutbeauty.ABAppointmentRecordDetailActivity;
import com.dradatro.onepass.page.drvio.DrVioAppointmentRecordDetailActivity;
import com.dradatro.onepass.page.hkhc.HKHCAppointmentRecordDetailActivity;
import com.dradatro.onepass.page.thmd.THMDAppointmentRecordDetailtwoActivity;
import com.sinodynamic.onepass.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * The layout named here supplies the injected listview, progressbar and sort views, which onCreate
 * uses only after super.onCreate has run.
 */
@ContentView(R.layout.activity_apointment_from_calendar)
public class AppointmentFromCalendarActivity extends AbstractSpiceActionBarActivity implements OnClickListener {
    /**
     * Request code passed with every detail-screen launch; onActivityResult reloads the list only
     * when a result comes back under this code.
     */
    protected static final int REQUEST_RECORD_DETAIL = 2222;
    @InjectView(R.id.listview)
    RecyclerView listview;
    @InjectView(R.id.progressbar)
    ProgressBar progressbar;
    @InjectView(R.id.sort)
    LinearLayout sort;

    /**
     * Holds the most recent successful response; the adapter is given this same list reference,
     * not a copy.
     */
    private List<DateAppointmentObject> listDateAppointmentObject;
    // true while the list is sorted ascending
    boolean fromTop=true;
    /**
     * The activity itself, kept so the inner listener and adapter code can pass it as a Context.
     */
    Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        sort.setOnClickListener(this);

        final android.support.v7.app.ActionBar actionBar = getSupportActionBar();

        // Passing only DISPLAY_SHOW_CUSTOM clears the other display flags, so the default title
        // and home options give way to the custom view set below.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        View v = LayoutInflater.from(this).inflate(
                R.layout.actionbar_layout_focus, null);
        // The title id comes from the cardsui library's R class, so the inflated action bar layout
        // must contain a view with that id.
        TextView title = (TextView) v.findViewById(com.fima.cardsui.R.id.title);
        ImageButton back = (ImageButton) v.findViewById(R.id.btn_back);
        title.setFocusable(true);
        title.requestFocus();
        title.setText(getString(R.string.calendar_date));
        title.setSelected(true);

        actionBar.setCustomView(v);
        back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // Declares that content changes never resize the RecyclerView itself, letting it skip a
        // full relayout when items change.
        listview.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        listview.setLayoutManager(linearLayoutManager);
        // The first load asks for "asc" to match fromTop's initial true. Every request in this
        // class uses the same cache key, duration and listener type, and differs only in the order
        // string.
        getSpiceManager().execute(new GeneralApiInterface.GetDateAppointmentList.Builder("asc").build(AppointmentFromCalendarActivity.this), "getDateAppointmentList", -1L, new GetDateAppointmentListRequestListener());
    }

    /**
     * Caches the child view lookups for one card. It records tv_shop_before's text from the layout
     * at construction, so onBindViewHolder can restore that label on a recycled card after a
     * clinic label was shown.
     */
    public static class AppointmentViewHolder extends RecyclerView.ViewHolder {
        public View view;
        public TextView tv_shop_before;
        public TextView tv_service_before;
        public TextView tv_doctor_before;
        public TextView tv_bu_before;
        public TextView tv_bu;
        public TextView tv_shop;
        public TextView tv_doctor;
        public TextView tv_service;
        public TextView tv_status;
        public TextView tv_date;
        public TextView tv_time;
        public LinearLayout ll_bu;
        public LinearLayout ll_shop;
        public LinearLayout ll_doctor;
        public LinearLayout ll_service;
        public CharSequence tv_shop_before_default;

        public AppointmentViewHolder(View v) {
            super(v);
            this.view = v;
            tv_bu = (TextView) v.findViewById(R.id.tv_bu);
            tv_shop = (TextView) v.findViewById(R.id.tv_shop);
            tv_doctor = (TextView) v.findViewById(R.id.tv_doctor);
            tv_service = (TextView) v.findViewById(R.id.tv_service);
            tv_status = (TextView) v.findViewById(R.id.tv_status);
            tv_date = (TextView) v.findViewById(R.id.tv_date);
            tv_time = (TextView) v.findViewById(R.id.tv_time);
            ll_bu = (LinearLayout) v.findViewById(R.id.ll_bu);
            ll_shop = (LinearLayout) v.findViewById(R.id.ll_shop);
            ll_doctor = (LinearLayout) v.findViewById(R.id.ll_doctor);
            ll_service = (LinearLayout) v.findViewById(R.id.ll_service);
            tv_shop_before= (TextView) v.findViewById(R.id.tv_shop_before);
            tv_shop_before_default = tv_shop_before.getText();
        }
    }

    /**
     * Non-static inner class, so it can call the activity's getString and startActivityForResult
     * directly; it reads the list it was built with for both counts and binding.
     */
    public class AppointmentFromCalendarAdapter extends RecyclerView.Adapter<AppointmentViewHolder> {

        private Context mContext;
        private List<DateAppointmentObject> list;


        public AppointmentFromCalendarAdapter(Context context, List<DateAppointmentObject> list) {

            this.mContext = context;
            this.list = list;

        }


        @Override
        public AppointmentViewHolder onCreateViewHolder(ViewGroup parent,
                                                        int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_list_appointment_calendar, parent, false);

            // The listener is attached once per created view, not per bind, and reads the tags at
            // click time, so a recycled card always opens the item bound to it most recently.
            v.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Concatenating with an empty string turns a missing tag into the text "null"
                    // instead of throwing.
                    Log.v("ocnclick", view.getTag(R.id.tag_buid) + "");
                    Intent intent = null;
                    // Routing relies on the buId tag set in onBindViewHolder; its string form is
                    // compared, so 4, 9 and 10 share one detail screen, told apart by the buType
                    // extra as CalendarActivity sends it. A buId matching no branch
                    // makes the click do nothing.
                    if (view.getTag(R.id.tag_buid).toString().equals("2")) {
                        intent = new Intent(
                                mContext,
                                ABAppointmentRecordDetailActivity.class);
                        // This branch and the buId 3 branch cast the tag to String, which throws
                        // ClassCastException if appointmentId is any other type; the other
                        // branches concatenate, which works for any type.
                        intent.putExtra("appointment_id",
                               (String) view.getTag());
                        intent.putExtra("name", "");
                        startActivityForResult(
                                intent,
                                REQUEST_RECORD_DETAIL);
                    }
else if (view.getTag(R.id.tag_buid).toString().equals("9") || view.getTag(R.id.tag_buid).toString().equals("10") || view.getTag(R.id.tag_buid).toString().equals("4")) {
                        intent = new Intent(
                                mContext,
                                THMDAppointmentRecordDetailtwoActivity.class);
                        intent.putExtra("appointment_id",
                             view.getTag()+"");
                        String buId = view.getTag(R.id.tag_buid).toString();
                        // Maps the id to a business-unit type: "4" gives THMD, "9" gives hv, and
                        // the only other id reaching this branch, "10", gives q9.
                        intent.putExtra("buType", buId.equals("4") ? Constants.BUType.THMD : buId.equals("9") ? Constants.BUType.hv : Constants.BUType.q9);
                        intent.putExtra("creationDate", "");
                        startActivityForResult(
                                intent,
                                REQUEST_RECORD_DETAIL);
                    }else if (view.getTag(R.id.tag_buid).toString().equals("3")) {
                        intent = new Intent(
                                mContext,
                                DrVioAppointmentRecordDetailActivity.class);
                        intent.putExtra("appointment_id",
                             (String) view.getTag());
                        intent.putExtra("creationDate", "");
                        startActivityForResult(
                                intent,
                                REQUEST_RECORD_DETAIL);
                    }else if (view.getTag(R.id.tag_buid).toString().equals("5")) {
                        intent = new Intent(
                                mContext,
                                HKHCAppointmentRecordDetailActivity.class);
                        intent.putExtra("appointment_id",
                             ""+view.getTag());
                        intent.putExtra("creationDate", "");
                        startActivityForResult(
                                intent,
                                REQUEST_RECORD_DETAIL);
                    }

                }
            });
            AppointmentViewHolder vh = new AppointmentViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(AppointmentViewHolder holder, int position) {
            try {

                // One formatter is reused by switching patterns: parse the raw yyyyMMdd date,
                // format it with the localized resource pattern, parse the raw HHmmss time, then
                // format it as HH:mm. For example, a time of "143000" is shown as "14:30".
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
                Date date2 = formatter.parse(list.get(position).date);
                formatter.applyPattern(getString(R.string.bu_appointment_record_detail__date_format));
                String dateuittwo = formatter.format(date2);
                formatter.applyPattern("HHmmss");
                Date time = formatter.parse(list.get(position).time);
                formatter.applyPattern("HH:mm");
                // Both texts are set only after both parses succeed. If either parse throws, the
                // stack trace is printed and tv_date and tv_time keep whatever a recycled holder
                // showed before.
                holder.tv_date.setText(dateuittwo);
                holder.tv_time.setText(formatter.format(time));


            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Each branch sets tv_shop_before, ll_shop and ll_doctor together, because holders are
            // recycled across business units. For example, buId 3 hides the shop row and shows the
            // doctor row, while buId 4 shows both under the clinic label. A buId outside 2, 3, 4,
            // 5, 9 and 10 leaves the previous card's state.
            if ((list.get(position).buId)
                    .longValue() == 2L) {
                holder.tv_shop_before.setText(holder.tv_shop_before_default);
                holder.ll_doctor.setVisibility(View.GONE);
                holder.ll_shop.setVisibility(View.VISIBLE);
            } else if ((list.get(position).buId)
                    .longValue() == 3L) {

                holder.tv_shop_before.setText(holder.tv_shop_before_default);
                holder.ll_shop.setVisibility(View.GONE);
                holder.ll_doctor.setVisibility(View.VISIBLE);
            } else if ((list.get(position).buId)
                    .longValue() == 4L) {


                holder.tv_shop_before.setText(mContext.getString(R.string.bu_appointment_record_list__clinic));
                holder.ll_shop.setVisibility(View.VISIBLE);
                holder.ll_doctor.setVisibility(View.VISIBLE);

            } else if ((list.get(position).buId)
                    .longValue() == 5L) {
                holder.tv_shop_before.setText(mContext.getString(R.string.bu_appointment_record_list__clinic));
                holder.ll_doctor.setVisibility(View.GONE);
                holder.ll_shop.setVisibility(View.VISIBLE);
            } else if ((list.get(position).buId)
                    .longValue() == 9L) {
                holder.tv_shop_before.setText(mContext.getString(R.string.bu_appointment_record_list__clinic));
                holder.ll_doctor.setVisibility(View.GONE);
                holder.ll_shop.setVisibility(View.VISIBLE);
            } else if ((list.get(position).buId)
                    .longValue() == 10L) {
                holder.tv_shop_before.setText(mContext.getString(R.string.bu_appointment_record_list__clinic));
                holder.ll_doctor.setVisibility(View.GONE);
                holder.ll_shop.setVisibility(View.VISIBLE);
            }


            // The plain tag carries the appointment id and the keyed tag carries the numeric buId;
            // the click listener compares the buId's string form, so a buId of 9 matches "9".
            holder.view.setTag(list.get(position).appointmentId);
            holder.view.setTag(R.id.tag_buid,list.get(position).buId);
            holder.tv_doctor.setText(list.get(position).doctorName);
            // Sets the business-unit title by the same buId values; any other id keeps the title
            // from the holder's last bind.
            if ((list.get(position).buId)
                    .longValue() == 4L) {
                holder.tv_bu.setText(mContext.getString(R.string.thmd_main__title));
            } else if ((list.get(position).buId)
                    .longValue() == 3L) {
                holder.tv_bu.setText(mContext.getString(R.string.general_coupon_list__filter_options_Dr_Vio_Partners));
            } else if ((list.get(position).buId)
                    .longValue() == 5L) {
                holder.tv_bu.setText(mContext.getString(R.string.hkhc_main__title_two));
            } else if ((list.get(position).buId)
                    .longValue() == 2L) {
                holder.tv_bu.setText(mContext.getString(R.string.ab_main__title));
            } else if ((list.get(position).buId)
                    .longValue() == 9L) {
                holder.tv_bu.setText(mContext.getString(R.string.home_thmd_special_one));
            } else if ((list.get(position).buId)
                    .longValue() == 10L) {
                holder.tv_bu.setText(mContext.getString(R.string.home_thmd_special_two));
            }
            holder.tv_shop.setText(list.get(position).shopName);
            holder.tv_service.setText(list.get(position).service);
            holder.tv_status.setText(list.get(position).status.name);
            // The status color is computed by the model from the context, not stored with the row.
            holder.tv_status.setTextColor(list.get(position).getDisplayStatusColor(mContext));
        }

        @Override
        public int getItemCount() {
            // Counts the list handed in at construction; a reload builds a new adapter rather than
            // changing this one.
            return list.size();
        }

    }

    /**
     * A new instance is created for every request; each one reports to this activity and updates
     * the same progress bar and list.
     */
    private class GetDateAppointmentListRequestListener extends AbstractRequestListener<DateAppointmentObject.List> {
        @Override
        public Context getContext() {
            return AppointmentFromCalendarActivity.this;
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            // Only the progress bar is touched on failure, so the list shown before stays in
            // place.
            progressbar.setVisibility(View.GONE);
            return false;
        }

        @Override
        public void onRequestSuccess(DateAppointmentObject.List list) {
            // Nothing in this class makes the progress bar visible again, so it is only seen
            // during the first load.
            progressbar.setVisibility(View.GONE);


            // Replaces the adapter outright instead of notifying the old one, so each reload
            // rebinds every visible card from the new list.
            listDateAppointmentObject = list;
            // Logs the whole response serialized as JSON.
            Log.v("listdate", new Gson().toJson(list));
            AppointmentFromCalendarAdapter appointmentFromCalendarAdapter = new AppointmentFromCalendarAdapter(mContext, listDateAppointmentObject);
            listview.setAdapter(appointmentFromCalendarAdapter);
        }
    }

    @Override
    public void onClick(View v) {

        // Only the sort view is handled here. The flag flips as soon as the request is sent, not
        // when the response arrives, so it tracks the order last requested: the first tap, with
        // fromTop true, asks for "desc" and sets it false.
        switch (v.getId()){
            case R.id.sort:

                if(fromTop){
                    getSpiceManager().execute(new GeneralApiInterface.GetDateAppointmentList.Builder("desc").build(AppointmentFromCalendarActivity.this), "getDateAppointmentList", -1L, new GetDateAppointmentListRequestListener());
                    fromTop=false;
                }else{
                    getSpiceManager().execute(new GeneralApiInterface.GetDateAppointmentList.Builder("asc").build(AppointmentFromCalendarActivity.this), "getDateAppointmentList", -1L, new GetDateAppointmentListRequestListener());
                    fromTop=true;
                }


                break;

        }



    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
		// Other result codes, and results for other request codes, are ignored and the list is not
		// reloaded.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_RECORD_DETAIL:
				// Reloads in the order fromTop currently records, so returning from a detail
				// screen keeps the order the user chose.
				if(fromTop){
                    getSpiceManager().execute(new GeneralApiInterface.GetDateAppointmentList.Builder("asc").build(AppointmentFromCalendarActivity.this), "getDateAppointmentList", -1L, new GetDateAppointmentListRequestListener());
                }else{
                    getSpiceManager().execute(new GeneralApiInterface.GetDateAppointmentList.Builder("desc").build(AppointmentFromCalendarActivity.this), "getDateAppointmentList", -1L, new GetDateAppointmentListRequestListener());
                }
				break;
			}
		}

	}



	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu for this screen; returning true makes it shown.
        getMenuInflater().inflate(R.menu.menu_activity_calendar_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The status action closes this screen, just as the custom back button does.
            case R.id.action_status:
                finish();
                break;

            default:
                // Any other item goes to the superclass, whose return value is passed on
                // unchanged.
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

}
