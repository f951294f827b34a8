/*
 * Delivers push messages to MyGcmListenerService under Robolectric and checks the notifications,
 * the stored badge count and the shutdown reset. push() builds the start intent with the message's
 * extras and runs the service once per message, then advances the main looper. Each notification's
 * content intent is read back through its shadow to see which screen it opens and with which
 * extras. The badge is read from SharePreferenceUtil under BADGE_NUMBER: four pushes give four,
 * opening the main screen from one gives three, and a shutdown broadcast brings it to zero.
 */
package com.dradatro.onepass.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dradatro.onepass.MainActivity;
import com.dradatro.onepass.TestHost;
import com.dradatro.onepass.page.coupon.CouponDetailActivity;
import com.dradatro.onepass.page.message.MessageDetailActivity;
import com.dradatro.onepass.util.SharePreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.List;

/**
 * Push messages: each posts its own notification opening the screen of its type, the badge
 * counts them, opening one counts down, and a shutdown resets it.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * The application context the service, notification manager and preferences are all read
     * through.
     */
    Application app;

    @Before
    public void setUp() throws Exception {
        TestHost.setUp();
        app = RuntimeEnvironment.getApplication();
    }

    /** A push message as the GCM stand-in delivers it: the extras of the intent starting the service. */
    void push(String type, String infoId, String text) {
        // A null type or infoId is put as a null extra, which the second test uses for a message
        // without a type.
        Intent message = new Intent(app, MyGcmListenerService.class)
                .putExtra("from", "sender").putExtra("msgType", type).putExtra("infoId", infoId).putExtra("default", text);
        // create() runs before startCommand, as for a started service; flags 0 and start id 1 are
        // passed.
        Robolectric.buildService(MyGcmListenerService.class, message).create().startCommand(0, 1);
        // The notifications' ids come from the clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
    }

    /**
     * The intent the notification's PendingIntent would start, read from its shadow.
     */
    static Intent opens(Notification n) {
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    /**
     * Reads the stored badge count, 0 if none is stored.
     */
    static int badge(Context c) {
        return SharePreferenceUtil.getIntDataByKey(c, "BADGE_NUMBER", 0);
    }

    @Test
    public void eachMessageOpensItsOwnScreenAndTheBadgeCountsThem() {
        // Two "M" messages with different ids check that they do not share extras.
        push("M", "2", "New facial treatment");
        push("C", "5", "A coupon for you");
        push("M", "3", "Health check plans");
        // An "H" message without an id opens the main screen.
        push("H", null, "Welcome to One Pass");

        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Four pushes give four separate notifications, none replacing another.
        assertEquals(4, posted.size());
        // The badge counts each push: 4.
        assertEquals(4, badge(app));

        // Notifications are matched by their text, so the test does not depend on their order.
        Intent first = null, second = null, coupon = null, home = null;
        for (Notification n : posted) {
            Intent i = opens(n);
            String text = shadowOf(n).getContentText().toString();
            if (text.equals("New facial treatment")) first = i;
            if (text.equals("Health check plans")) second = i;
            if (text.equals("A coupon for you")) coupon = i;
            if (text.equals("Welcome to One Pass")) home = i;
        }
        // Two messages to the same screen keep their own extras.
        assertEquals(MessageDetailActivity.class.getName(), first.getComponent().getClassName());
        // The infoId "2" arrives as int extra message_id 2, while the coupon's "5" stays a String
        // couponId.
        assertEquals(2, first.getIntExtra("message_id", 0));
        assertEquals(3, second.getIntExtra("message_id", 0));
        assertEquals(CouponDetailActivity.class.getName(), coupon.getComponent().getClassName());
        assertEquals("5", coupon.getStringExtra("couponId"));
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());

        // Opening the main screen from a notification counts one down.
        ShadowChoreographer.setPaused(true);
        // Building MainActivity with the home notification's intent lowers the badge from 4 to 3.
        Robolectric.buildActivity(MainActivity.class, home).setup();
        assertEquals(3, badge(app));

        // The shutdown broadcast resets the badge; settle waits up to 2 seconds for it.
        app.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
        TestHost.settle(() -> badge(app) == 0, 2000);
        assertEquals(0, badge(app));
        // The app's most recent broadcast carries badge_count 0, so the reset is sent out as well
        // as stored.
        Intent last = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(0, last.getIntExtra("badge_count", -1));
    }

    @Test
    public void aMessageWithoutATypeOpensTheMainScreen() {
        // No msgType and no infoId: the message still posts and opens the main screen.
        push(null, null, "Season's greetings");

        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Season's greetings", shadowOf(posted.get(0)).getContentText().toString());
        assertEquals(MainActivity.class.getName(), opens(posted.get(0)).getComponent().getClassName());
        // A single push counts once.
        assertEquals(1, badge(app));
    }
}
