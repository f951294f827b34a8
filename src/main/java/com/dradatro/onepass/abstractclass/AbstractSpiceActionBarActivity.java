/*
 * Base for action-bar screens that run RoboSpice requests through RetrofitSpiceService and watch
 * connectivity. The SpiceManager runs between onStart and onStop, and subclasses reach it through
 * getSpiceManager. While resumed, a connectivity broadcast receiver is registered, and it is
 * unregistered in onPause. Both the resume check and the receiver call showNoNetworkDialog, whose
 * flag allows one dialog at a time. Subclasses can suppress that dialog with
 * isShowNoNetworkDialog.
 */
package com.dradatro.onepass.abstractclass;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.octo.android.robospice.SpiceManager;
import com.dradatro.onepass.network.RetrofitSpiceService;
import com.sinodynamic.onepass.R;

import roboguice.activity.RoboActionBarActivity;

public class AbstractSpiceActionBarActivity extends RoboActionBarActivity {

    /**
     * One manager per activity instance, created when the activity object is constructed.
     */
    private SpiceManager spiceManager = new SpiceManager(RetrofitSpiceService.class);
    /**
     * Set before the dialog is built and cleared only by its retry button, so repeated offline
     * events while the dialog is up do not stack dialogs.
     */
    boolean isNoNetworkDialogShowing = false;
    /**
     * When false, the dialog is built but not shown; the showing flag is still set, so later calls
     * in this instance also show nothing.
     */
    protected boolean isShowNoNetworkDialog = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the window first appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);    //直接隱藏 input, 但不能 forcus 不彈出 keyboard
        // Assumes the theme supplies an action bar; getSupportActionBar would otherwise return
        // null here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0);
    }

    @Override
    protected void onStart() {
        // Started before super.onStart so requests made in a subclass's onStart after its super
        // call find a running manager.
        spiceManager.start(this);
        Log.v("getServer", "start");
        super.onStart();
    }

    @Override
    protected void onStop() {
        spiceManager.shouldStop();
        Log.v("getServer", "stop");
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.v("kazaf", "network:" + checkNetworkConnected());
        // The receiver is not registered while paused, so this check catches a connection lost in
        // the meantime.
        if (!checkNetworkConnected()) {
            showNoNetworkDialog();
        }
        IntentFilter filters = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        // Each registration here is paired with the unregister in onPause; the two calls must stay
        // in matching lifecycle callbacks.
        registerReceiver(mNetworkChangeReceiver, filters);
    }

    @Override
    protected void onPause() {
        super.onPause();
        dismissKeyboard();
        unregisterReceiver(mNetworkChangeReceiver);
    }

    /**
     * The replacement is not added to the back stack, so Back does not undo it.
     */
    public void replaceFragment(int frameId, Fragment newFragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(frameId, newFragment);
        transaction.commit();
    }

    public SpiceManager getSpiceManager() {
        return spiceManager;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home-as-up finishes the screen and reports the item as handled; every other item goes to
        // the parent implementation.
        boolean handle = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            default:
                handle = super.onOptionsItemSelected(item);
        }
        return handle;
    }

    public boolean checkNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo ni = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which counts as
        // disconnected.
        return (ni != null && ni.isConnected());
    }

    public void showNoNetworkDialog() {
        if (!isNoNetworkDialogShowing) {
            isNoNetworkDialogShowing = true;
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.common_dialog__no_network_title));
            builder.setMessage(getString(R.string.common_dialog__no_network_msg));
            builder.setCancelable(false);
            builder.setPositiveButton(getString(R.string.common_dialog__retry), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Clearing the flag lets the next resume or connectivity broadcast show the
                    // dialog again.
                    isNoNetworkDialogShowing = false;
                    if (!checkNetworkConnected()) {
                    }
                }
            });
            if (isShowNoNetworkDialog) {
                builder.show();
            }
        }

    }

    /**
     * Hides the keyboard from whatever view has focus; with no focused view there is nothing to
     * hide.
     */
    public void dismissKeyboard() {
        View v = this.getCurrentFocus();
        if (v != null) {
            InputMethodManager inputManager = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private BroadcastReceiver mNetworkChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            // Only broadcasts that carry extras are acted on, and the current state is read from
            // ConnectivityManager rather than from those extras.
            Bundle extras = intent.getExtras();
            if (extras != null) {
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                NetworkInfo ni = connectivityManager.getActiveNetworkInfo();
                if (ni == null || !ni.isConnected()) showNoNetworkDialog();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
