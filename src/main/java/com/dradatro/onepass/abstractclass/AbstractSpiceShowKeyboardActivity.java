/*
 * Gives screens that need the keyboard, such as AbstractSearchActivity, the same RoboSpice
 * lifecycle and no-network handling as the other bases. Unlike AbstractSpiceActivity, onCreate
 * does not force the soft input hidden, so a focused field can raise the keyboard. The manager
 * runs from onStart to onStop, and the connectivity receiver is live from onResume to onPause.
 * Offline states on resume or broadcast lead to a single non-cancelable retry dialog.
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
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.octo.android.robospice.SpiceManager;
import com.dradatro.onepass.network.RetrofitSpiceService;
import com.sinodynamic.onepass.R;

import roboguice.activity.RoboActivity;

    public class AbstractSpiceShowKeyboardActivity extends RoboActivity {

        /**
         * One manager per activity, reached by subclasses through getSpiceManager for their
         * network requests.
         */
        private SpiceManager spiceManager = new SpiceManager(RetrofitSpiceService.class);
        /**
         * Prevents a second dialog while one is open; only the retry button clears it.
         */
        boolean isNoNetworkDialogShowing = false;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // Leaves the window's soft input mode at its default so the keyboard is allowed to
            // show.
            super.onCreate(savedInstanceState);
        }

        @Override
        protected void onStart() {
            // Starting before super.onStart makes the manager ready for any request issued in a
            // subclass's onStart.
            spiceManager.start(this);
            super.onStart();
        }

        @Override
        protected void onStop() {
            spiceManager.shouldStop();
            super.onStop();
        }

        @Override
        protected void onResume() {
            super.onResume();
            // Checked on every resume because connectivity changes during the paused period were
            // not received.
            if (!checkNetworkConnected()) {
                showNoNetworkDialog();
            }
            IntentFilter filters = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
            // Must stay paired with the unregister in onPause; the receiver is only active while
            // the screen is in the foreground.
            registerReceiver(mNetworkChangeReceiver, filters);
        }

        @Override
        protected void onPause() {
            super.onPause();
            // Hides the keyboard before the screen leaves the foreground, since this class lets it
            // show.
            dismissKeyboard();
            unregisterReceiver(mNetworkChangeReceiver);
        }

        public SpiceManager getSpiceManager() {
            return spiceManager;
        }

        public boolean checkNetworkConnected() {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo ni = connectivityManager.getActiveNetworkInfo();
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
                        isNoNetworkDialogShowing = false;
                        // Rechecks right away and reopens the dialog while still offline, so the
                        // user cannot get past it without a connection.
                        if (!checkNetworkConnected()) showNoNetworkDialog();
                    }
                });
                builder.show();
            }

        }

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
                Bundle extras = intent.getExtras();
                // Broadcasts without extras are skipped; otherwise the live active network decides
                // whether the dialog appears.
                if (extras != null) {
                    ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                    NetworkInfo ni = connectivityManager.getActiveNetworkInfo();
                    if (ni == null || !ni.isConnected()) showNoNetworkDialog();
                }
            }
        };

    }
