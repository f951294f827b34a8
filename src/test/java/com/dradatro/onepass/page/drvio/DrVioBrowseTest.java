/*
 * Robolectric tests of the DrVio list screen with a fixed GPS position, and of the search path to
 * a clinic's detail screen. names builds each row through the adapter, so rows that are not on
 * screen count too, and pull fakes a downward drag gesture. The first test checks the loaded list,
 * its copy in the local database, a pull-to-refresh cycle and the distance sort. The second
 * searches, opens a clinic from the results and confirms its phone dialog, which must start a call
 * intent.
 */
package com.dradatro.onepass.page.drvio;

import static com.dradatro.onepass.page.account.AccountSession.follow;
import static com.dradatro.onepass.page.account.AccountSession.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dradatro.onepass.TestHost;
import com.dradatro.onepass.page.bu.BUTestSupport;
import com.dradatro.onepass.page.account.AccountSession;
import com.dradatro.onepass.database.OnePassDB;
import com.dradatro.onepass.pullrefresh.PullToRefreshListView;
import com.sinodynamic.onepass.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import onepass.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DrVioBrowseTest {

    StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestHost.setUp();
    }

    /** The names the list shows, row by row (doctors, then clinics). */
    public static List<String> names(ListView list) {
        // Rows whose view has no tv_doctor_name are skipped, so the result can be shorter than the
        // adapter's count.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing null as the convert view builds a new row each time, independent of what the
            // list has laid out.
            TextView name = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_doctor_name);
            if (name != null) out.add(name.getText().toString());
        }
        return out;
    }

    static void pull(PullToRefreshListView view) {
        // One gesture sharing downTime t: down at y 10, then moves to y 200 and y 800, then up at
        // y 800, 50 ms apart, a 790-pixel drag down from the top of the view.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 800, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 10, 800, 0));
    }

    @Test
    public void listIsCachedRefreshesOnPullAndSortsByDistanceFromTheGpsPosition() {
        Context app = RuntimeEnvironment.getApplication();
        // Permissions are granted before the activity is built, so it can read the last known
        // location when it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location shaTin = new Location(LocationManager.GPS_PROVIDER);
        shaTin.setLatitude(22.38);
        shaTin.setLongitude(114.19);
        // Sets Sha Tin (22.38, 114.19) as the GPS provider's last known location, which the
        // distance sort later measures from.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, shaTin);

        DrVioMainActivity main = Robolectric.buildActivity(DrVioMainActivity.class).setup().visible().get();
        PullToRefreshListView pullView = (PullToRefreshListView) main.findViewById(R.id.lv_order);
        ListView list = (ListView) main.findViewById(android.R.id.list);
        assertTrue(TestHost.settle(() -> names(list).size() == 4, 10000));
        // Before any sort, the two doctors come first and then the two clinics.
        assertEquals("[Dr. Chan Tai Man, Dr. Wong Mei Ling, DrVio Central Clinic, DrVio Sha Tin Clinic]", names(list).toString());
        // The loaded rows are also kept in the local database.
        assertTrue(new OnePassDB(app).queryTabletDrVio().size() > 0);

        // Pull to refresh: the header shows it refreshing until the answer comes, then resets.
        String idle = AccountSession.texts(pullView.getChildAt(0));
        pull(pullView);
        assertFalse(AccountSession.texts(pullView.getChildAt(0)).equals(idle));
        assertTrue(TestHost.settle(() -> AccountSession.texts(pullView.getChildAt(0)).equals(idle) && names(list).size() == 4, 10000));

        // Sort by distance from the GPS position (Sha Tin first).
        main.findViewById(R.id.btn_sorting).performClick();
        // After the sort, Dr. Wong Mei Ling comes first and the Sha Tin clinic third.
        assertTrue(TestHost.settle(() -> names(list).size() == 4 && names(list).get(0).equals("Dr. Wong Mei Ling"), 10000));
        assertEquals("DrVio Sha Tin Clinic", names(list).get(2));
    }

    @Test
    public void searchFindsDoctorsAndClinicsAndAClinicOpensItsDetailWhichCalls() {
        DrVioSearchActivity search = Robolectric.buildActivity(DrVioSearchActivity.class).setup().get();
        EditText field = (EditText) search.findViewById(R.id.et_search);
        field.setText("sha tin");
        // The search keyboard action submits the query, which opens the results screen.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        DrVioSearchResultActivity results = follow(search, DrVioSearchResultActivity.class);
        assertTrue(TestHost.settle(() -> text(results, "DrVio Sha Tin Clinic") != null, 10000));

        BUTestSupport.row(text(results, "DrVio Sha Tin Clinic")).performClick();
        // peekNextStartedActivity reads the intent without removing it, so follow can still launch
        // the clinic detail from it.
        Intent open = shadowOf(results).peekNextStartedActivity();
        assertEquals(3, open.getIntExtra("buId", 0));
        DrVioClinicDetailActivity clinic = follow(results, DrVioClinicDetailActivity.class);
        assertTrue(TestHost.settle(() -> text(clinic, "DrVio Sha Tin Clinic") != null, 10000));

        clinic.findViewById(R.id.btn_phone).performClick();
        // The phone button opens a confirmation dialog, and tv_confirm is looked up in the latest
        // dialog's window.
        TextView confirm = (TextView) ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.tv_confirm);
        assertNotNull(confirm);
        confirm.performClick();
        Intent call = shadowOf(clinic).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The tel: URI carries the clinic's number exactly as the server sends it, space included.
        assertEquals("tel:+8522111 0302", call.getDataString());
    }
}
