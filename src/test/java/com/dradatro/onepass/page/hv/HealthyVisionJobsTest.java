/*
 * Tests of Healthy Vision against StandInServer. setUp logs in through BUTestSupport and resets
 * HealthVisionHostFragment's statics, because one process runs every test. The first test fakes a
 * Sha Tin location and opens the main screen three times so the stored clinic list is shown. It
 * then sorts by distance, likes a clinic from the map panel and follows a search result to its
 * detail. The second test books from a clinic's detail, opens the record from the main screen's
 * second tab and cancels it.
 */
package com.dradatro.onepass.page.hv;

import static com.dradatro.onepass.page.bu.BUTestSupport.await;
import static com.dradatro.onepass.page.bu.BUTestSupport.cancelRecord;
import static com.dradatro.onepass.page.bu.BUTestSupport.clickRow;
import static com.dradatro.onepass.page.bu.BUTestSupport.find;
import static com.dradatro.onepass.page.bu.BUTestSupport.mapPanel;
import static com.dradatro.onepass.page.bu.BUTestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.dradatro.onepass.TestHost;
import com.dradatro.onepass.page.bu.BUTestSupport;
import com.google.gson.JsonObject;
import com.sinodynamic.onepass.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import onepass.server.StandInServer;

/** The Healthy Vision jobs, from HealthyVisionMainActivity, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HealthyVisionJobsTest {

    /**
     * These clinic names are matched as shown text and compared with host.clinicList entries.
     */
    static final String CENTRAL = "Healthy Vision Central", SHA_TIN = "Healthy Vision Sha Tin";

    StandInServer server;
    StandInServer.Account account;

    @Before
    public void setUp() throws Exception {
        server = TestHost.setUp();
        account = BUTestSupport.login(server);
        // The host fragment's statics outlive a test here as they would not outlive an app's process.
        HealthVisionHostFragment.languageOfSoftware = null;
        // isGoIntoHVAgain is private, so reflection clears it back to false.
        java.lang.reflect.Field again = HealthVisionHostFragment.class.getDeclaredField("isGoIntoHVAgain");
        again.setAccessible(true);
        again.setBoolean(null, false);
    }

    /**
     * Each call builds and fully sets up a fresh main activity, which is how the first test counts
     * its visits.
     */
    HealthyVisionMainActivity main() {
        return Robolectric.buildActivity(HealthyVisionMainActivity.class).setup().get();
    }

    @Test
    public void sortingTheStoredListByDistanceFetchesItAgainAndTheMapAndSearchOpenTheDetail() {
        // The phone stands in Sha Tin.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        // The faked GPS fix is in Sha Tin, so sorting by distance should put the Sha Tin clinic
        // ahead of Central.
        here.setLatitude(22.381);
        here.setLongitude(114.189);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(here);

        // The user has chosen a language (settings), so later visits may show the stored list.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("PREF_LANGUAGE", "en").commit();
        // First visit, with the language already set.
        main();
        main(); // keeps the list's version
        HealthyVisionMainActivity a = main(); // shows the stored list, the version being current
        await(a, CENTRAL);
        // The main activity's host fragment is found under the tag "0".
        HealthVisionHostFragment host = (HealthVisionHostFragment) a.getSupportFragmentManager().findFragmentByTag("0");
        assertEquals(CENTRAL, host.clinicList.get(0).name);
        a.findViewById(R.id.btn_sorting).performClick();
        // The result of this wait is not checked. The assertion that follows reports a timeout as
        // a wrong first clinic.
        TestHost.settle(() -> SHA_TIN.equals(host.clinicList.get(0).name), 20000);
        assertEquals("nearest first", SHA_TIN, host.clinicList.get(0).name);

        mapPanel(a, CENTRAL);
        a.findViewById(R.id.tb_star).performClick();
        // Tapping the star on Central's map panel likes it on the server under "clinic/hvec/901".
        TestHost.settle(() -> account.likes.contains("clinic/hvec/901"), 20000);
        assertTrue(account.likes.contains("clinic/hvec/901"));
        a.findViewById(R.id.vg_bottom_clinic_info_conatiner).performClick();
        // The clinic info bar starts a screen carrying buId 9, the Healthy Vision BU id also used
        // in the detail intent of the second test.
        assertEquals(9, shadowOf(a).getNextStartedActivity().getIntExtra("buId", 0));

        // A search result opens the clinic's detail.
        HealthyVisionSearchResultActivity result = start(new Intent(a, HealthyVisionSearchResultActivity.class).putExtra("searchString", "sha tin"));
        // await returns the matching text view. Its ancestors are climbed until one carries a tag,
        // which is taken to be the clickable result row.
        View row = await(result, SHA_TIN);
        while (row.getTag() == null) row = (View) row.getParent();
        row.performClick();
        Intent d = shadowOf(result).getNextStartedActivity();
        assertEquals(HealthVisionClinicDetailActivity.class.getName(), d.getComponent().getClassName());
        await(start(d), SHA_TIN);
    }

    @Test
    public void bookAtHealthyVisionThenItsRecordOpensAndCancels() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), HealthVisionClinicDetailActivity.class);
        // allowBooking true lets the detail screen offer booking for clinic 901.
        HealthVisionClinicDetailActivity d = start(i.putExtra("clinicId", "901").putExtra("buId", 9).putExtra("allowBooking", true));
        await(d, CENTRAL);
        await(d, "Mon-Fri 09:30-18:30");
        JsonObject kept = BUTestSupport.bookThroughDoctorChoice(d, account);
        assertEquals(9, kept.get("buId").getAsInt());
        assertEquals("Dr. Cheung Wing Yan", kept.get("doctorName").getAsString());

        HealthyVisionMainActivity m = main();
        // Tab 1 of the main screen lists the records, including the new booking.
        m.mTabHost.setCurrentTab(1);
        Intent rec = clickRow(m, "Dr. Cheung Wing Yan");
        Activity r = start(rec);
        await(r, "5 Pedder Street, Central");
        cancelRecord(r);
        // kept is read again after the cancel, and its status id is expected to be "0".
        assertEquals("0", kept.getAsJsonObject("status").get("id").getAsString());
        // Sending RESULT_OK back to the main screen, as the record screen would, is what makes it
        // show "Cancelled".
        shadowOf(m).receiveResult(rec, Activity.RESULT_OK, null);
        await(m, "Cancelled");
    }
}
