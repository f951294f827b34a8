/*
 * Base fragment for an appointment screen that shows its data either as a list or as a map inside
 * a child container, with filter, sort and nearby buttons. Subclasses supply the list and map
 * fragments and the search, filter and sort actions. isPresentedByMap decides which child
 * switchFragment installs, which options icon appears and which buttons are visible; the map
 * action in the menu flips it and swaps the child. A GPSTracker is created when the view is
 * created and stopped when it is destroyed, and the nearby button uses it to focus the map
 * fragment on the nearest point.
 */
package com.dradatro.onepass.abstractclass;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.dradatro.onepass.page.common.GPSTracker;
import com.sinodynamic.onepass.R;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public abstract class AbstractBUAppointmentHostFragment extends RoboFragment implements View.OnClickListener {
    /**
     * Static, shared by instances; cleared in onDestroyView so it does not outlive the host.
     */
    private static View view;
    @InjectView(R.id.btn_filter)
    protected View btn_filter;
    @InjectView(R.id.btn_sorting)
    protected View btn_sorting;

    @InjectView(R.id.btn_nearby)
    protected View btn_nearby;
    @InjectView(R.id.tv_sorting)
    protected TextView tv_sorting;
    protected GPSTracker gps;

    public LatLng latLng;

    public boolean isAscSortByName = true;
    protected int sorting_option = 0;
    /**
     * true list needs to be presented by map or false list needs to be presented by list
     */
    protected boolean isPresentedByMap = false;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Without this, onCreateOptionsMenu and onOptionsItemSelected would not be called for this
        // fragment.
        setHasOptionsMenu(true);

        // Reuse the shared view: detach it from its old parent first.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) parent.removeView(view);
        }
        // If inflation throws, the view still held (null after onDestroyView) is returned.
        try {
            view = inflater.inflate(R.layout.fragment_appointment_host, container, false);
        } catch (InflateException e) {
            /* view is already there, just return it as it is */
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Uses the current isPresentedByMap, so a recreated view shows the mode the user last
        // chose; it runs before gps is assigned.
        switchFragment();

        gps = new GPSTracker(getActivity());

        btn_sorting.setOnClickListener(this);
        btn_filter.setOnClickListener(this);
        btn_nearby.setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        if (gps != null) {
            gps.stopUsingGPS();
        }
        // Clears the shared reference so the next onCreateView inflates a new layout instead of
        // reusing one bound to a destroyed fragment.
        view = null;
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_activity_bu_main, menu);
        // The icon offers the other mode: the list mode shows the location icon and the map mode
        // shows the list icon.
        if (!isPresentedByMap) {
            menu.findItem(R.id.action_map).setIcon(R.drawable.common_location);
        } else {
            menu.findItem(R.id.action_map).setIcon(R.drawable.common_listview);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.action_search:
                onSearchClicked();
                break;
            case R.id.action_map:
                // The icon is chosen from the value before the toggle: in map mode (true) it
                // becomes the location icon, the flag becomes false and the list is shown, which
                // matches onCreateOptionsMenu for the list mode.
                if (isPresentedByMap)
                    item.setIcon(R.drawable.common_location);
                else
                    item.setIcon(R.drawable.common_listview);
                isPresentedByMap = !isPresentedByMap;
                switchFragment();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Calls getListFragment or getMapFragment on each switch and replaces the container with
     * whatever it returns. Nearby is visible only in map mode and sorting only in list mode.
     */
    public void switchFragment() {
        if (!isPresentedByMap) {
            getChildFragmentManager().beginTransaction().replace(R.id.fragment_container, getListFragment()).commit();
            btn_nearby.setVisibility(View.GONE);
            btn_sorting.setVisibility(View.VISIBLE);
        } else {
            getChildFragmentManager().beginTransaction().replace(R.id.fragment_container, getMapFragment()).commit();
            btn_nearby.setVisibility(View.VISIBLE);
            btn_sorting.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_filter:
                onFilterClicked();
                break;
            case R.id.btn_sorting:
                onSortClicked();
                break;
            case R.id.btn_nearby:
                // focusNearest goes to whatever getMapFragment returns, so it reaches the shown
                // map only if the subclass returns the same instance it displayed.
                if (gps.canGetLocation()) {
                    LatLng currentPosition = new LatLng(gps.getLatitude(), gps.getLongitude());
                    getMapFragment().focusNearest(currentPosition);
                } else {
                    // Runs when no location can be read, sending the user toward the device
                    // location settings.
                    gps.showSettingsAlert();
                }
                break;
        }
    }

    public abstract void onSearchClicked();

    public abstract void onFilterClicked();

    public abstract void onSortClicked();

    /**
     * Used by both switchFragment and the nearby button, so it is called on each switch and on
     * each nearby click.
     */
    public abstract AbstractBUAppointmentListFragment getListFragment();

    public abstract AbstractBUAppointmentMapFragment getMapFragment();
}
