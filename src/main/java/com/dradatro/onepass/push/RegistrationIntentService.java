package com.dradatro.onepass.push;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.google.inject.Inject;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.dradatro.onepass.network.GeneralApiInterface;
import com.dradatro.onepass.network.RetrofitSpiceService;
import com.dradatro.onepass.user.User;

import java.io.IOException;

import roboguice.service.RoboIntentService;

/**
 * Fetches the GCM token and sends it to the server through RoboSpice. It then subscribes to TOPICS
 * and always broadcasts BROADCAST_REGISTER_PUSH_SUCCESS at the end.
 */
public class RegistrationIntentService extends RoboIntentService {

    private static final String TAG = "RegIntentService";
    private static final String[] TOPICS = {"global"};
    public static final String BROADCAST_REGISTER_PUSH_SUCCESS = "BROADCAST_REGISTER_PUSH_SUCCESS";

    @Inject
    User user;
    private SpiceManager spiceManager = new SpiceManager(RetrofitSpiceService.class);


    public RegistrationIntentService() {
        super(TAG);
    }

    /**
     * A field rather than a local, because the asynchronous success listener reads it to store on
     * User.
     */
    String token = null;

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        try {
            // In the (unlikely) event that multiple refresh operations occur simultaneously,
            // ensure that they are processed sequentially.
            synchronized (TAG) {
                // Initially this call goes out to the network to retrieve the token, subsequent calls
                // are local.
                InstanceID instanceID = InstanceID.getInstance(this);

                String newToken = instanceID.getToken("YOUR_GCM_SENDER_ID",
                        GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
                Log.i("sam", newToken);
                token = newToken;

                Log.d("aaaaaaa", "token  " + token);

                // Only queues the request. subscribeTopics runs next without waiting for the
                // server's answer.
                sendRegistrationToServer(token);
                Log.d("aaaaaaa", "token " + token);

                // Subscribe to topic channels
                subscribeTopics(token);
            }

        } catch (Exception e) {
            Log.d("sam", "Failed to complete token refresh", e);
            // Mark the token as not sent to the server.
            sharedPreferences.edit().putBoolean("PREF_SENT_PUSH_TOKEN", false).apply();
        }

        // Notify that registration has completed.
        Intent broadcastIntent = new Intent(BROADCAST_REGISTER_PUSH_SUCCESS);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);
    }

    /**
     * Sends the user's GCM registration token to the server.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
        // Started on each call; the listener calls shouldStop once the request finishes either
        // way.
        spiceManager.start(this);
        spiceManager.execute(new GeneralApiInterface.RegisterDeviceRequest.Builder(token).build(this),
                "register_device", -1L,
                new RegisterDeviceRequestListener());

    }

    /**
     * Subscribe to any GCM topics of interest, as defined by the TOPICS constant.
     *
     * @param token GCM token
     * @throws IOException if unable to reach the GCM PubSub service
     */
    private void subscribeTopics(String token) throws IOException {
        for (String topic : TOPICS) {
            GcmPubSub pubSub = GcmPubSub.getInstance(this);
            // Topic names are prefixed, e.g. "global" becomes "/topics/global".
            pubSub.subscribe(token, "/topics/" + topic, null);
            Log.d("aaaaaaa", "aaaasss3 " + token);
        }
    }



    /**
     * On success it marks the token as sent and saves it, with the id returned by the server, on
     * User. Failure only logs.
     */
    private class RegisterDeviceRequestListener implements RequestListener<GeneralApiInterface.RegisterDeviceRequest.Response> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            spiceManager.shouldStop();
            Log.v("kazaf", "register device fail");
        }

        @Override
        public void onRequestSuccess(GeneralApiInterface.RegisterDeviceRequest.Response result) {
            spiceManager.shouldStop();
            Log.v("kazaf", "register device success");

            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(RegistrationIntentService.this);

            sharedPreferences.edit().putBoolean("PREF_SENT_PUSH_TOKEN", true).apply();
            user.setPushToken(token, result.id);

            Log.d("aaaaaaa", "result.id " + result.id);
        }
    }
}
