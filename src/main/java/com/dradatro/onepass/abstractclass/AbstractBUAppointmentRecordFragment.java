/*
 * Abstract fragment that lists appointment records, with a status filter and a date-sort toggle. A
 * subclass fetches data in onGetAppointmentList and must call onGetAppointmentListFinish when
 * done. The base then installs the adapter from getAppointmentListAdapter or shows the empty
 * message. The status label and filter_status both index the same string array. The index chosen
 * in FilterListActivity comes back through onActivityResult and triggers a reload, and an OK
 * result from a record detail screen also reloads with the current filter and sort.
 */
package com.dradatro.onepass.abstractclass;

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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dradatro.onepass.page.common.FilterListActivity;
import com.sinodynamic.onepass.R;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public abstract class AbstractBUAppointmentRecordFragment extends RoboFragment {

    /**
     * Flipped by the sort button and passed to every load; when true the arrow icon is rotated 180
     * degrees.
     */
    public boolean sortByDate = false;

    @InjectView(R.id.recycler_view)
    protected RecyclerView recycler_view;
    @InjectView(R.id.tv_empty_msg)
    protected TextView tv_empty_msg;
    @InjectView(R.id.progressbar)
    protected ProgressBar progressbar;

    @InjectView(R.id.btn_status)
    protected View btn_status;
    @InjectView(R.id.tab_divider)
    protected View tab_divider;
    @InjectView(R.id.btn_sorting)
    protected View btn_sorting;
    @InjectView(R.id.tv_status)
    protected TextView tv_status;
    @InjectView(R.id.iv_sorting_arrow)
    protected ImageView iv_sorting_arrow;

    /**
     * Request codes only need to differ from each other so onActivityResult can tell the filter
     * result from the detail result.
     */
    protected static final int REQUEST_FILTER_STATUS = 1111;
    protected static final int REQUEST_RECORD_DETAIL = 2222;

    /**
     * Used directly as an index into the status options array, so it must stay within that array's
     * bounds; 0 selects the first option on first display.
     */
    int filter_status = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_appointment_record, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The label is set before the first load so it matches the filter that load uses.
        tv_status.setText(getResources().getStringArray(R.array.bu_appointment_record_list__status_options)[filter_status]);

        btn_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FilterListActivity receives the title and the same option strings, and is
                // expected to return the chosen index as the int extra "result".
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
            public void onClick(View v) {
                // Example: the first tap turns false into true, rotates the arrow to 180 and
                // reloads with sorting true; a second tap restores both.
                sortByDate = !sortByDate;
                iv_sorting_arrow.setRotation(sortByDate ? 180 : 0);
                startGetAppointmentList(filter_status,sortByDate);
            }
        });
        // The initial load runs with the defaults: filter index 0, sorting false.
        startGetAppointmentList(filter_status,sortByDate);
        Log.v("filter_status::::", filter_status + "");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so the filter and list stay as they were.
        if(resultCode==Activity.RESULT_OK) {
            if(requestCode==REQUEST_FILTER_STATUS) {
                // If the extra is absent, the current index is kept and the same filter reloads.
                filter_status = data.getIntExtra("result",filter_status);
                tv_status.setText(getResources().getStringArray(R.array.bu_appointment_record_list__status_options)[filter_status]);
                startGetAppointmentList(filter_status,sortByDate);
            } else if (requestCode==REQUEST_RECORD_DETAIL) {
                startGetAppointmentList(filter_status,sortByDate);
            }
        }
    }

    /**
     * Hides both the list and the empty message while loading, so only the progress bar shows
     * during a reload.
     */
    public void startGetAppointmentList(int status, boolean sorting) {
        tv_empty_msg.setVisibility(View.GONE);
        recycler_view.setVisibility(View.GONE);
        progressbar.setVisibility(View.VISIBLE);

        onGetAppointmentList(status,sorting);
    }

    /**
     * When hasContent is false, the list stays hidden and the empty message shows. Otherwise a
     * fresh adapter is requested from the subclass on every finish.
     */
    public void onGetAppointmentListFinish(boolean hasContent) {
        progressbar.setVisibility(View.GONE);
        if(hasContent) {
            recycler_view.setAdapter(getAppointmentListAdapter());
            recycler_view.setVisibility(View.VISIBLE);
        } else {
            tv_empty_msg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The subclass must eventually call onGetAppointmentListFinish, or the progress bar stays
     * visible and the list stays hidden.
     */
    public abstract void onGetAppointmentList(int status, boolean sorting);
    public abstract RecyclerView.Adapter getAppointmentListAdapter();
}
