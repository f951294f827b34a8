/*
 * Base list fragment for appointments: it inflates the list layout, then installs the subclass's
 * header view and adapter, starts the subclass's data query and enables pull-to-refresh from the
 * top. Subclasses provide the adapter, the header and queryData, and can check isDestroyed before
 * touching views from late callbacks.
 */
package com.dradatro.onepass.abstractclass;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dradatro.onepass.pullrefresh.PullToRefreshBase;
import com.dradatro.onepass.pullrefresh.PullToRefreshListView;
import com.sinodynamic.onepass.R;

import roboguice.fragment.RoboListFragment;
import roboguice.inject.InjectView;

public abstract class AbstractBUAppointmentListFragment extends RoboListFragment {

    @InjectView(R.id.progressbar)
	public ProgressBar progressbar;

    @InjectView(R.id.lv_order)
    public PullToRefreshListView lvProduct;
	@InjectView(R.id.btn_make_appointment)
    protected Button btn_make_appointment;
	@InjectView(R.id.make_appointment_view)
    protected View make_appointment_view;

	@InjectView(R.id.empty)
	protected TextView empty;
	
	/**
	 * Set once the view is destroyed; nothing here sets it back to false.
	 */
	protected boolean isDestroyed = false;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_appointment_list, container,
				false);
		return v;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

        // Header views must be added before the adapter is set.
        setListAdapter(null);
        getListView().addHeaderView(getHeaderView());
        setListAdapter(getAdapter());
        // Runs after the adapter is set, so the results of the query can be put into that adapter.
        queryData();
        // Only pulling down from the start of the list triggers a refresh.
        lvProduct.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
	}

    public abstract BaseAdapter getAdapter();

    public PullToRefreshListView getPullToRefreshListView() {
        return lvProduct;
    }

    public abstract void queryData();

	public abstract View getHeaderView();

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		isDestroyed = true;
	}
}
