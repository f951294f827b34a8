/*
 * Base for a list screen that loads records through a subclass hook. The records are filtered by a
 * status chosen in FilterListActivity and can be sorted by date. Every reload goes through
 * startGetAppointmentList, which shows progress and then calls onGetAppointmentList. The subclass
 * must call onGetAppointmentListFinish when it is done, which shows either the list from
 * getAppointmentListAdapter or the empty message. The status and sort flag are fields shared by
 * the buttons, the result handler and the first load.
 */
package com.dradatro.onepass.page.chinalife;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dradatro.onepass.page.common.FilterListActivity;
import com.sinodynamic.onepass.R;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public abstract class AbstractCompanyProfileFragment extends RoboFragment {
    public boolean sortByDate = false;
    /**
     * Index into the status options array. It sets the label and is passed to every load, and 0
     * selects the first option.
     */
    int filter_status = 0;
    protected static final int REQUEST_FILTER_STATUS = 1111;
    protected static final int REQUEST_RECORD_DETAIL = 2222;

    @InjectView(R.id.btn_status) protected View btn_status;
    @InjectView(R.id.btn_sorting) protected View btn_sorting;
    @InjectView(R.id.iv_sorting_arrow) protected ImageView iv_sorting_arrow;
    @InjectView(R.id.linearlyoutid) protected LinearLayout linearlyoutid;
    @InjectView(R.id.tab_divider) protected View tab_divider;
    @InjectView(R.id.tv_status) protected TextView tv_status;
    @InjectView(R.id.recycler_view) protected RecyclerView recycler_view;
    @InjectView(R.id.tv_empty_msg) protected TextView tv_empty_msg;
    @InjectView(R.id.progressbar) protected ProgressBar progressbar;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_appointment_record,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Always hidden here, before any data loads.
        linearlyoutid.setVisibility(View.GONE);
        tv_status.setText(getResources().getStringArray(R.array.bu_appointment_record_list__status_options)[filter_status]);
        btn_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the title and the full options array. The chosen index comes back in the
                // "result" extra.
                Intent i = new Intent(getActivity(), FilterListActivity.class);
                i.putExtra("title",getString(R.string.bu_appointment_record_list__status_title));
                i.putExtra("optionStringArray",getResources().getStringArray(R.array.bu_appointment_record_list__status_options));
                startActivityForResult(i,REQUEST_FILTER_STATUS);
            }
        });

        recycler_view.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recycler_view.setLayoutManager(layoutManager);


        btn_sorting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips the order and reloads. The arrow is rotated 180 degrees while
                // sorting by date and set back to 0 otherwise.
                sortByDate = !sortByDate;
                iv_sorting_arrow.setRotation(sortByDate?180:0);
                startGetAppointmentList(filter_status, sortByDate);
            }
        });

        // The first load uses status 0 and sortByDate false, unless a subclass changed them before
        // this point.
        startGetAppointmentList(filter_status, sortByDate);
        Log.v("filter_status::::",filter_status + "");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply does anything, so a cancelled filter keeps the current status and
        // list.
        if(resultCode== Activity.RESULT_OK) {
            if(requestCode==REQUEST_FILTER_STATUS){
                // If the extra is missing, the current status is kept.
                filter_status = data.getIntExtra("result", filter_status);
                tv_status.setText(getResources().getStringArray(R.array.bu_appointment_record_list__status_options)[filter_status]);
                startGetAppointmentList(filter_status, sortByDate);
            }else if (requestCode==REQUEST_RECORD_DETAIL){
                startGetAppointmentList(filter_status, sortByDate);
            }
        }

    }


    /**
     * Hides both result views before calling the hook, so an old list or message isn't shown while
     * loading.
     */
    public void startGetAppointmentList(int status, boolean ordering){
        tv_empty_msg.setVisibility(View.GONE);
        recycler_view.setVisibility(View.GONE);
        progressbar.setVisibility(View.VISIBLE);
        onGetAppointmentList(status,ordering);
    }

    public abstract void onGetAppointmentList(int status, boolean ordering);

    /**
     * On success a new adapter is set each time, and an empty result still shows the list. Only a
     * failure shows the empty message.
     */
    public void onGetAppointmentListFinish(boolean success){
        progressbar.setVisibility(View.GONE);
        if (success) {
            recycler_view.setAdapter(getAppointmentListAdapter());
            recycler_view.setVisibility(View.VISIBLE);
        }else{
            tv_empty_msg.setVisibility(View.VISIBLE);
        }

    }

    public abstract RecyclerView.Adapter getAppointmentListAdapter();
}
