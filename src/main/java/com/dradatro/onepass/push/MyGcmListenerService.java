/*
 * Turns each incoming GCM push into a tapable notification. onMessageReceived reads the bundle,
 * stores its "default" text in a field, bumps the badge count, and then calls sendNotification
 * with the message type and item id. sendNotification picks the activity to open from the type,
 * builds a custom RemoteViews layout showing that stored text and the current time, and posts it
 * under a time-based id.
 */
package com.dradatro.onepass.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.google.android.gms.gcm.GcmListenerService;
import com.dradatro.onepass.MainActivity;
import com.dradatro.onepass.Utils;
import com.dradatro.onepass.page.coupon.CouponDetailActivity;
import com.dradatro.onepass.page.message.MessageDetailActivity;
import com.sinodynamic.onepass.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MyGcmListenerService extends GcmListenerService {

    private static final String TAG = "MyGcmListenerService";
    /**
     * Written by onMessageReceived just before it calls sendNotification, which reads it for the
     * body text, so each notification shows the text of its own message.
     */
    private String GMSmesssage;

    /**
     * Called when message is received.
     *
     * @param from SenderID of the sender.
     * @param data Data bundle containing message data as key/value pairs.
     *             For Set of keys use data.keySet().
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {
        String message = data.getString("message");
        data.getString("alert");
        String payload = data.getString("payload");
        String d = data.getString("data");

        Log.d(TAG, "data: " + data.toString());
        Log.d(TAG, "From: " + from);
        Log.d(TAG, "Message: " + message);
        Log.d(TAG, "payload: " + payload);
        Log.d(TAG, "data: " + d);

        GMSmesssage = data.getString("default");

        Log.d("aaaaaaa", "data: " + data + "  msgType: " + data.getString("msgType") + "  default: " + data.getString("default") + "  coupon: " + data.getString("coupon") + "  message: " + data.getString("message") + "  home: " + data.getString("home") + " infoId  " + data.getString("infoId"));

        // Runs once per received message, before the notification is built.
        Utils.setBadgeNumberAdd(this);
        sendNotification(data.getString("msgType"),data.getString("infoId"));
    }

    /**
     * Create and show a notification for the received GCM message.
     *
     * @param message Type of the received GCM message.
     * @param infoId  Id of the item the message refers to.
     */
    private void sendNotification(String message,String infoId) {

        Intent intent;

        // Comparing on the literal means a null msgType falls through to the last branch without
        // throwing. Every branch adds the same "notification" extra. "H" and any unknown type both
        // open MainActivity.
        if ("H".equals(message)) {
            intent = new Intent(this, MainActivity.class);
            intent.putExtra("notification","nocification");
        } else if ("M".equals(message)) {
            intent = new Intent(this, MessageDetailActivity.class);
            // infoId must be a decimal integer here. A missing or non-numeric value makes
            // Integer.parseInt throw NumberFormatException, and no notification is posted.
            intent.putExtra("message_id",Integer.parseInt(infoId));
            intent.putExtra("notification","nocification");
        } else if ("C".equals(message)) {
            intent = new Intent(this, CouponDetailActivity.class);
            intent.putExtra("notification","nocification");
            intent.putExtra("couponId",infoId);
        } else {
            intent = new Intent(this, MainActivity.class);
            intent.putExtra("notification","nocification");
        }

        // The cast keeps only the low 32 bits of the millisecond clock. The value also serves as
        // the notify id, so each message gets its own notification instead of replacing the last
        // one. Two messages in the same millisecond share an id, and the later one replaces the
        // earlier.
        int requestCode = (int) System.currentTimeMillis();


        RemoteViews remoteViews = new RemoteViews(getPackageName(),
                R.layout.item_notification);
        remoteViews.setTextViewText(R.id.tv_titie, "One Pass");

        remoteViews.setTextViewText(R.id.tv_message, GMSmesssage);

        // 24-hour clock in the device's default time zone, e.g. a message at 2:05 pm shows
        // "14:05".
        DateFormat df = new SimpleDateFormat("HH:mm");
        remoteViews.setTextViewText(R.id.tv_time, df.format(new Date()));

        // If the target activity is already in the task, the activities above it are cleared so
        // the tap returns to that instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Each PendingIntent takes the notification's own request code, so an older notification
        // keeps its own message's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);


        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // setOngoing(true) stops the user from swiping the notification away, while
        // setAutoCancel(true) removes it once it is tapped.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setContent(remoteViews)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.onepass_logo))
                .setSmallIcon(R.drawable.onepass_logo)
                .setContentTitle("One Pass")
                .setContentText(GMSmesssage)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .setDefaults(Notification.DEFAULT_ALL);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(requestCode, notificationBuilder.build());
    }
}
