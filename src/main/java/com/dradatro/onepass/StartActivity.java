/*
 * Shows a splash screen that plays a bundled video while a five-second animation runs, and when
 * that animation ends it checks the network and either shows a retry dialog or starts a background
 * config request. The request reads a JSON config, takes the entry under "link" that matches the
 * app's versionName, and stores the part before "/onepass" in Constants.DEFECTED_UAT. If no age
 * range options are cached in SharedPreferences, it fetches them with a SpiceManager request and
 * caches them as JSON; otherwise it posts message 1 to the handler. The handler, created in
 * onCreate, turns message 1 into opening MainActivity and message 2 into a server error dialog.
 */
package com.dradatro.onepass;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.google.inject.Inject;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.dradatro.onepass.model.general.AgeRangeObject;
import com.dradatro.onepass.network.GeneralApiInterface;
import com.dradatro.onepass.network.RetrofitSpiceService;
import com.dradatro.onepass.util.FullScreenVideoView;
import com.sinodynamic.onepass.R;

import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

import roboguice.activity.RoboActionBarActivity;
import roboguice.inject.InjectView;

public class StartActivity extends RoboActionBarActivity {

    /**
     * Cached age range JSON, read in onCreate before the timer starts; the empty string default
     * means nothing is cached, which makes the background task fetch the options.
     */
    private static String agerange;
    @Inject
    SharedPreferences mSharedPreferences;
    private int mTime = 0;

    /**
     * Runs when the splash animation ends. The progress bar is shown before the task starts, and
     * only the handler or the spice listener hides it again.
     */
    protected void redirectTo(){

        if(Utils.isNetworkAvailable(this)) {
            progressbar.setVisibility(View.VISIBLE);
            HTTPRequestTask ht = new HTTPRequestTask();
            ht.execute();
        }
        else {
            showNoNetworkDialog();
        }

    }

    /**
     * Keeps at most one no-network dialog up; the Retry click clears it before checking the
     * network again.
     */
    boolean isNoNetworkDialogShowing = false;

    /**
     * The dialog cannot be cancelled, so Retry is the only way out, and it loops back here for as
     * long as the device stays offline.
     */
    public void showNoNetworkDialog() {
        if(!isNoNetworkDialogShowing){
            isNoNetworkDialogShowing = true;
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle(getString(R.string.common_dialog__no_network_title));
            dialog.setMessage(getString(R.string.common_dialog__no_network_msg));
            dialog.setCancelable(false);
            dialog.setPositiveButton(getString(R.string.common_dialog__retry), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    isNoNetworkDialogShowing = false;
                    if (!Utils.isNetworkAvailable(StartActivity.this))
                        showNoNetworkDialog();
                    else {
                        progressbar.setVisibility(View.VISIBLE);

                        HTTPRequestTask ht = new HTTPRequestTask();
                        ht.execute();
                    }
                }
            });
            // When isShowNoNetworkDialog is false the dialog is built but never shown, and
            // isNoNetworkDialogShowing stays true.
            if (isShowNoNetworkDialog)
                dialog.show();
        }
    }
    /**
     * Reports its outcome through handler messages or the spice listener, not through its return
     * value; doInBackground always returns null.
     */
    public class HTTPRequestTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... uri) {
            String responseString = null;
            // Create URI
            URI url = URI.create(Constants.CONFIGURE_URL);
            HttpGet httpget = new HttpGet(url);
            DefaultHttpClient defaultHttpClient = new DefaultHttpClient();

            UsernamePasswordCredentials credentials = new UsernamePasswordCredentials("username", "password");

            try {
                HttpResponse response = defaultHttpClient.execute(httpget);
                String result;
                BasicResponseHandler responseHandler = new BasicResponseHandler();
                result = responseHandler.handleResponse(response);
                JSONObject jo = new JSONObject(result);
                // getString throws JSONException when the key is absent, which lands in the outer
                // catch and sends message 2; the value is only logged.
                String head =jo.getString("head-android");

                Log.d("aaaaaaa", head);
                // Maps versionName strings to URLs.
                JSONObject jo2 = jo.getJSONObject("link");

                try {
                    PackageInfo pInfo = OnePassApplication.getInstance().getPackageManager().getPackageInfo(OnePassApplication.getInstance().getPackageName(), 0);
                    String version = pInfo.versionName;

                    // Keeps only the text before the first "/onepass": "X/onepass/Y" gives "X",
                    // and a value without "/onepass" is kept whole. If the current versionName is
                    // not a key, getString throws and message 2 is sent.
                    Constants.DEFECTED_UAT = jo2.getString(version).split("/onepass")[0];

                    // An empty cache means the age range options must be fetched before moving on;
                    // otherwise the app goes straight to MainActivity through message 1.
                    if(agerange.equals("")){
                        // A new manager is created and started against this activity on every
                        // fetch; both listener callbacks call shouldStop on it.
                        spiceManager = new SpiceManager(RetrofitSpiceService.class);
                        spiceManager.start(StartActivity.this);
                        spiceManager.execute(new GeneralApiInterface.GetAgeRangeOptionsRequest.Builder().build(), "get_age_range", -1L, new GetAgeRangeOptionsRequestListener());
                    }
                    else {
                        Message msg = handler.obtainMessage();
                        msg.what = 1;
                        msg.sendToTarget();
                    }

                } catch (PackageManager.NameNotFoundException ex) {
                    ex.printStackTrace();
                }
            } catch (Exception e) {
                Message msg = handler.obtainMessage();
                msg.what = 2;
                msg.sendToTarget();
            } finally {
                // Runs on success and on failure, releasing the connections of this one-off
                // client.
                defaultHttpClient.getConnectionManager().shutdown();
            }
            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }
    @InjectView(R.id.progressbar)
    ProgressBar progressbar;


    /**
     * The handler must exist before the task runs; this holds because the task only starts after
     * the five-second animation set up below has ended.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        agerange = mSharedPreferences.getString("PREF_AGE_RANGE_OPTIONS", "");
        View v = View.inflate(this, R.layout.start_layout, null);
        setContentView(v);
        getSupportActionBar().hide();

        // Created on the main thread, so it binds to the main looper; messages sent from
        // doInBackground are therefore handled on the UI thread, where the views can be touched.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);

                switch(msg.what)
                {

                    case 1:
                    {
                        progressbar.setVisibility(View.GONE);
                        Intent intent = new Intent(StartActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                        break;
                    }
                    // The only button just dismisses the dialog; there is no retry here and the
                    // activity stays on the splash screen.
                    case 2:
                    {
                        progressbar.setVisibility(View.GONE);
                        AlertDialog.Builder dialog = new AlertDialog.Builder(StartActivity.this);
                        dialog.setTitle(getString(R.string.Error));
                        dialog.setMessage(getString(R.string.Server_Error));
                        dialog.setPositiveButton(getString(R.string.common_dialog__cancel), null);
                        dialog.show();
                        break;
                    }


                }
            }
        };
        FullScreenVideoView videoview = (FullScreenVideoView) findViewById(R.id.videoView);
        videoview.setVisibility(View.VISIBLE);
        // Points at a raw resource of this package by its numeric id through an android.resource
        // URI.
        videoview.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/2131099648"));
        videoview.start();
        videoview.requestFocus();

        // Alpha runs from 1.0 to 1.0, so nothing visibly changes; the animation serves as a 5000
        // ms timer whose end calls redirectTo.
        AlphaAnimation at = new AlphaAnimation(1.0f, 1.0f);
        at.setDuration(5000);
        v.startAnimation(at);

        at.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                redirectTo();
            }
        });
    }
    private Handler handler = null;
    private static SpiceManager spiceManager;
    private static final int STARTTIME = 4;
    /**
     * Both callbacks stop the shared static SpiceManager and hide the progress bar before acting.
     */
    private class GetAgeRangeOptionsRequestListener implements RequestListener<AgeRangeObject.List> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            Log.v("kazaf","get age range fail");
            spiceManager.shouldStop();
            progressbar.setVisibility(View.GONE);
            // Shows the same error dialog as message 2, so the user stays on the splash screen.
            AlertDialog.Builder dialog = new AlertDialog.Builder(StartActivity.this);
            dialog.setTitle(getString(R.string.Error));
            dialog.setMessage(getString(R.string.Server_Error));
            dialog.setPositiveButton(getString(R.string.common_dialog__cancel), null);
            dialog.show();

        }

        @Override
        public void onRequestSuccess(AgeRangeObject.List list) {

            Log.v("kazafage", new Gson().toJson(list));
            spiceManager.shouldStop();

            progressbar.setVisibility(View.GONE);
            // Stored under the same key that onCreate reads, so later launches skip the fetch.
            // commit writes synchronously before navigation and finish.
            mSharedPreferences.edit().putString("PREF_AGE_RANGE_OPTIONS", new Gson().toJson(list)).commit();
            Intent intent = new Intent(StartActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Read in showNoNetworkDialog to decide whether the built dialog is actually shown.
     */
    protected boolean isShowNoNetworkDialog = true;



}
