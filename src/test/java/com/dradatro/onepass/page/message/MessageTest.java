/*
 * Tests the message screens: the list with its unread markers, the side menu's unread count, the
 * detail view with its attachment and links, search, and share on a message that fails to load.
 * Each test logs in first through AccountSession.login. Screens are reached by clicks, and
 * AccountSession.follow builds the activity the previous one started. The counts assume the
 * server's messages as seeded, four unread at first. One test adds a message to that seed and
 * removes it again.
 */
package com.dradatro.onepass.page.message;

import static com.dradatro.onepass.page.account.AccountSession.follow;
import static com.dradatro.onepass.page.account.AccountSession.settle;
import static com.dradatro.onepass.page.account.AccountSession.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dradatro.onepass.MainActivity;
import com.dradatro.onepass.TestHost;
import com.dradatro.onepass.page.account.AccountSession;
import com.google.gson.JsonObject;
import com.sinodynamic.onepass.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import onepass.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestHost.setUp();
    }

    /**
     * Measures and lays out the list on every call, so the rows reflect any adapter change.
     * Returns the child at i, or null when i is past the rows laid out.
     */
    static View row(ListView list, int i) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        return list.getChildAt(i);
    }

    @Test
    public void openingAnUnreadMessageShowsItMarksItReadAndTheListFollows() {
        StandInServer.Account a = AccountSession.login(server);
        // Pauses Robolectric's choreographer, so frame callbacks wait instead of running while the
        // screens are driven.
        ShadowChoreographer.setPaused(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getResideMenu().openMenu(0);
        TextView count = (TextView) main.getResideMenu().findViewById(com.special.ResideMenu.R.id.tv_new_msg_count);
        // Opening the menu leads to the unread count being fetched, and the wait is for the text
        // to read 4.
        assertTrue(settle(() -> "4".contentEquals(count.getText()), 10000));
        main.getResideMenu().findViewById(com.special.ResideMenu.R.id.menu_message).performClick();
        org.robolectric.android.controller.ActivityController<MessageListActivity> screen =
                Robolectric.buildActivity(MessageListActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        MessageListActivity list = screen.get();
        ListView lv = (ListView) list.findViewById(R.id.listview);
        assertTrue(settle(() -> lv.getAdapter().getCount() == 4, 10000));
        View second = row(lv, 1);
        // Row 1 is message 2, whose read mark is checked after it is opened.
        assertEquals("New facial treatment", ((TextView) second.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, second.findViewById(R.id.iv_new).getVisibility());

        second.performClick();
        MessageDetailActivity detail = follow(list, MessageDetailActivity.class);
        // The detail shows once the server has taken the read mark.
        assertTrue(settle(() -> "New facial treatment".contentEquals(((TextView) detail.findViewById(R.id.tv_title)).getText()), 10000));
        // The read mark is on the server's account record, keyed by message id 2.
        assertTrue(a.readMessages.contains(2));
        assertEquals("05/12/2016 12:00", ((TextView) detail.findViewById(R.id.tv_date)).getText().toString());
        // Tapping the attachment name opens the web view activity with the attachment's id "1".
        text(detail, "leaflet.png").performClick();
        Intent web = shadowOf(detail).getNextStartedActivity();
        assertEquals(DirectMesageWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("1", web.getStringExtra("id"));

        // Back on the list (it reloads on resume): the read one is no longer marked.
        screen.pause().resume();
        assertTrue(settle(() -> row(lv, 1).findViewById(R.id.iv_new).getVisibility() == View.GONE, 10000));
        assertEquals(View.VISIBLE, row(lv, 0).findViewById(R.id.iv_new).getVisibility());
        // And the side menu counts one unread less.
        main.getResideMenu().openMenu(0);
        // The count goes from 4 to 3 once message 2 is read.
        assertTrue(settle(() -> "3".contentEquals(count.getText()), 10000));
    }

    /** Message 90: an HKHC booking of appointment A77, naming only the English records phrase. */
    public static JsonObject bookingMessage() {
        JsonObject m = new JsonObject();
        m.addProperty("id", 90);
        m.addProperty("buId", 5);
        m.addProperty("appointmentId", "A77");
        m.addProperty("title", "Booking confirmed");
        m.addProperty("message", "See it in Appointment History.");
        m.addProperty("publishDateTime", "2016-12-20 10:00:00");
        return m;
    }

    @Test
    public void inChineseAMessageNamingOnlyTheEnglishRecordsTabShowsWithItsLink() {
        AccountSession.login(server);
        // The language is set before the screen is built, so the detail renders in Chinese. The
        // message text still names only the English phrase.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("PREF_LANGUAGE", "zh_tw").commit();
        JsonObject m = bookingMessage();
        // The server's store outlives this test, and the other tests count the messages.
        server.seed.getAsJsonArray("messages").add(m);
        try {
            MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), MessageDetailActivity.class).putExtra("message_id", 90)).setup().get();
            TextView text = (TextView) detail.findViewById(R.id.tv_msg);
            assertTrue(settle(() -> "Booking confirmed".contentEquals(((TextView) detail.findViewById(R.id.tv_title)).getText()), 10000));
            assertEquals("See it in Appointment History.", text.getText().toString());
            // Exactly one ClickableSpan over the text shows that the English phrase was still
            // turned into a link.
            assertEquals(1, ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class).length);
        } finally {
            // Removing the message in finally keeps message 90 out of the other tests even when an
            // assert fails.
            server.seed.getAsJsonArray("messages").remove(m);
        }
    }

    @Test
    public void shareOnAMessageThatCouldNotBeLoadedDoesNothing() {
        AccountSession.login(server);
        MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MessageDetailActivity.class).putExtra("message_id", 99)).setup().get();
        // A gone progress bar marks the end of the load attempt.
        assertTrue(settle(() -> detail.findViewById(R.id.progressbar).getVisibility() == View.GONE, 10000));
        // The share item of the action bar.
        shadowOf(detail).clickMenuItem(1111);
        // No share intent is started for a message that never loaded.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void searchListsOnlyMatchingMessagesOrTheEmptyState() {
        AccountSession.login(server);
        MessageListActivity list = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        EditText search = (EditText) list.findViewById(R.id.et_search);
        search.setText("vaccine");
        // Each search starts a new results screen, which follow builds from the list.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        MessageSearchResultActivity found = follow(list, MessageSearchResultActivity.class);
        assertTrue(settle(() -> found.listView.getAdapter().getCount() == 1, 10000));
        assertEquals("Flu vaccine now available", ((TextView) row(found.listView, 0).findViewById(R.id.tv_title)).getText().toString());

        search.setText("no such words");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        MessageSearchResultActivity none = follow(list, MessageSearchResultActivity.class);
        // The empty view is set once the results come back, and for no match the list has no rows.
        assertTrue(settle(() -> none.listView.getEmptyView() != null, 10000));
        assertEquals(0, none.listView.getAdapter().getCount());
        assertEquals(View.VISIBLE, none.empty.getVisibility());
    }
}
