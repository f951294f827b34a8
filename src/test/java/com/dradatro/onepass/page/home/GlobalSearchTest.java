/*
 * Tests for the global search. search types a query into HomeSearchActivity and presses the search
 * key, returning the intent that starts. results builds HomeSearchResultActvity from that intent
 * and waits until loading is done, then checks the number of BU groups. group and rows read one
 * group's view and its doctor lines. The first test follows a swipe from Home to a result row, its
 * DrVio screen and its star. The second test checks the kept history and the empty result.
 */
package com.dradatro.onepass.page.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dradatro.onepass.MainActivity;
import com.dradatro.onepass.TestHost;
import com.dradatro.onepass.page.drvio.DrVioMainActivity;
import com.sinodynamic.onepass.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import onepass.server.StandInServer;

/** The global search, its history, the results grouped by BU, a row's screen and its star. */
@RunWith(RobolectricTestRunner.class)
public class GlobalSearchTest {

    /**
     * The like test checks this account's likes after the star is tapped.
     */
    StandInServer.Account account;

    @Before
    public void setUp() throws Exception {
        account = Session.login(TestHost.setUp(), RuntimeEnvironment.getApplication());
    }

    /** Types the query and presses the keyboard's search key; returns the screen it starts. */
    static Intent search(HomeSearchActivity activity, String query) {
        EditText et = (EditText) activity.findViewById(R.id.et_search);
        et.setText(query);
        // When no search starts, getNextStartedActivity returns null, and the caller gets null.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return shadowOf(activity).getNextStartedActivity();
    }

    HomeSearchResultActvity results(Intent intent, int groups) {
        HomeSearchResultActvity activity = Robolectric.buildActivity(HomeSearchResultActvity.class, intent).setup().get();
        // The list's empty view is set only once the answer has been handled, so waiting for it
        // also waits out the request. The group count is then one per BU with matches.
        assertTrue(Session.settle(() -> activity.listView.getEmptyView() != null, 20000));
        assertEquals(groups, activity.listView.getAdapter().getCount());
        return activity;
    }

    static View group(HomeSearchResultActvity activity, int i) {
        // Passing null as convertView makes the adapter build a fresh view on each call.
        return activity.listView.getAdapter().getView(i, null, activity.listView);
    }

    static List<String> rows(View group) {
        // Each child of the group's content layout is one result line, read from its
        // tv_doctor_name field.
        LinearLayout content = (LinearLayout) group.findViewById(R.id.my_coupond_ll_content);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < content.getChildCount(); i++)
            out.add(((TextView) content.getChildAt(i).findViewById(R.id.tv_doctor_name)).getText().toString());
        return out;
    }

    @Test
    public void resultsAreGroupedByBuARowOpensItsScreenAndTheStarLikesIt() {
        // A long downward swipe on the home screen opens the search.
        MainActivity main = Session.main();
        long t = SystemClock.uptimeMillis();
        main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, 100, 0));
        // A DOWN at y 100 and an UP at y 450, 300 ms later, form a 350 px downward swipe.
        main.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 150, 450, 0));
        // The started intent is read from the application, which records the intents started from
        // any activity.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomeSearchActivity.class.getName(), open.getComponent().getClassName());

        HomeSearchActivity search = Robolectric.buildActivity(HomeSearchActivity.class, open).setup().get();
        Intent intent = search(search, "Dr.");
        assertEquals(HomeSearchResultActvity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Dr.", intent.getStringExtra("searchString"));
        // The search screen finishes itself after it starts the results screen.
        assertTrue(search.isFinishing());

        // "Dr." matches in four BUs, and the groups come in the order of the four titles below.
        HomeSearchResultActvity activity = results(intent, 4);
        List<String> headers = new ArrayList<>();
        for (int i = 0; i < 4; i++) headers.add(((TextView) group(activity, i).findViewById(R.id.divider_tv)).getText().toString());
        assertEquals(Arrays.asList(activity.getString(R.string.drvio_main__title), activity.getString(R.string.thmd_header_title_smartsearch),
                activity.getString(R.string.home_thmd_special_one), activity.getString(R.string.home_thmd_special_two)), headers);
        View drvio = group(activity, 0);
        assertEquals(Arrays.asList("Dr. Chan Tai Man - DrVio Central Clinic", "Dr. Wong Mei Ling - DrVio Sha Tin Clinic"), rows(drvio));

        // The row opens DrVio for that clinic and doctor.
        View chan = ((ViewGroup) drvio.findViewById(R.id.my_coupond_ll_content)).getChildAt(0);
        chan.performClick();
        open = shadowOf(activity).getNextStartedActivity();
        assertEquals(DrVioMainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("301", open.getStringExtra("clinicId"));
        assertEquals("3001", open.getStringExtra("doctorId"));
        // The buId extra is 3, the same BU id the calendar bookings use for DrVio.
        assertEquals(3, open.getIntExtra("buId", 0));

        // The star likes the doctor on the server, and the next search shows it starred.
        ToggleButton star = (ToggleButton) chan.findViewById(R.id.tb_star);
        assertEquals(View.VISIBLE, star.getVisibility());
        assertFalse(star.isChecked());
        star.performClick();
        // The star sends a like keyed "specialist/drvio/3001", built from the row's doctorId.
        assertTrue(Session.settle(() -> account.likes.contains("specialist/drvio/3001"), 20000));
        // A new results screen built from the same intent loads again, so a checked star here
        // shows the like came back from the server.
        View again = ((ViewGroup) group(results(intent, 4), 0).findViewById(R.id.my_coupond_ll_content)).getChildAt(0);
        assertTrue(((ToggleButton) again.findViewById(R.id.tb_star)).isChecked());
    }

    @Test
    public void historyKeepsTheLatestFirstFiltersAsTypedAndClearsAndANoMatchShowsTheEmptyText() {
        search(Robolectric.buildActivity(HomeSearchActivity.class).setup().get(), "Dr.");
        Intent none = search(Robolectric.buildActivity(HomeSearchActivity.class).setup().get(), "zzz");
        // After three searches the history keeps two entries, because the repeat of "Dr." is
        // merged and moved to the top.
        search(Robolectric.buildActivity(HomeSearchActivity.class).setup().get(), "Dr.");

        HomeSearchActivity activity = Robolectric.buildActivity(HomeSearchActivity.class).setup().get();
        ListView history = (ListView) activity.findViewById(R.id.list);
        assertEquals(2, history.getAdapter().getCount());
        assertEquals("Dr.", history.getAdapter().getItem(0));
        ((EditText) activity.findViewById(R.id.et_search)).setText("zz");
        // Typing "zz" filters the history down to the one entry containing it, "zzz".
        assertEquals(1, history.getAdapter().getCount());
        // A history row searches again.
        history.getAdapter().getView(0, null, history).performClick();
        assertEquals("zzz", shadowOf(activity).getNextStartedActivity().getStringExtra("searchString"));

        ViewGroup root = (ViewGroup) history.getParent();
        // The last child of the history's parent is expected to be the clear control. After it is
        // clicked, even an empty filter shows no entries.
        root.getChildAt(root.getChildCount() - 1).performClick();
        ((EditText) activity.findViewById(R.id.et_search)).setText("");
        assertEquals(0, history.getAdapter().getCount());

        // The "zzz" intent from the earlier search gives zero groups and shows the empty text.
        HomeSearchResultActvity empty = results(none, 0);
        assertEquals(View.VISIBLE, empty.empty.getVisibility());
    }
}
