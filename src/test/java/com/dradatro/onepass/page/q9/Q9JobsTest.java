/*
 * Drives the Q9 screens under Robolectric against a StandInServer: the clinic list and its
 * district filter, the map panel's star and detail link, search, and the clinic detail through a
 * booking that then shows in the records tab and is cancelled there. setUp takes the server from
 * TestHost.setUp and logs an account in through BUTestSupport. Assertions read both the screens
 * and that account's server-side state, such as its likes and kept bookings. Loading is
 * asynchronous, so results are read only after await or TestHost.settle polling with a timeout.
 */
package com.dradatro.onepass.page.q9;

import static com.dradatro.onepass.page.bu.BUTestSupport.await;
import static com.dradatro.onepass.page.bu.BUTestSupport.cancelRecord;
import static com.dradatro.onepass.page.bu.BUTestSupport.clickRow;
import static com.dradatro.onepass.page.bu.BUTestSupport.find;
import static com.dradatro.onepass.page.bu.BUTestSupport.mapPanel;
import static com.dradatro.onepass.page.bu.BUTestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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

/** The Q9 jobs, from Q9MainActivity, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class Q9JobsTest {

    /**
     * Clinic names the server's data shows; they are used as text to wait for on screen and to
     * compare with list entries.
     */
    static final String WAN_CHAI = "Q9 Wan Chai Dental", SHA_TIN = "Q9 Sha Tin Dental";

    StandInServer server;
    /**
     * Server-side account whose likes and bookings show whether a click reached the server.
     */
    StandInServer.Account account;

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so each test starts from the server TestHost.setUp returns and an
        // account logged in again.
        server = TestHost.setUp();
        account = BUTestSupport.login(server);
    }

    /**
     * setup() takes the activity through create, start and resume; each call builds a new
     * instance, which lets the booking test open the records tab after booking.
     */
    Q9MainActivity main() {
        return Robolectric.buildActivity(Q9MainActivity.class).setup().get();
    }

    @Test
    public void browseFilterByDistrictMapPanelStarsAQ9ClinicAndSearch() {
        Q9MainActivity a = main();
        // Waits until this name is on screen, so the clinic list has loaded before the fragment's
        // list is read.
        await(a, SHA_TIN);
        // The host fragment is found by the tag "0"; its clinicList holds the clinics the list
        // shows, before and after the filter.
        Q9AppointmentHostFragment host = (Q9AppointmentHostFragment) a.getSupportFragmentManager().findFragmentByTag("0");
        // Before filtering, both clinics are listed.
        assertEquals(2, host.clinicList.size());

        // Filter: district Wan Chai (group 3 when logged in; child 2).
        a.findViewById(R.id.btn_filter).performClick();
        // The filter button only starts an activity; Robolectric records the intent without
        // launching it, so the test starts the filter screen itself.
        Intent fi = shadowOf(a).getNextStartedActivity();
        Q9FilterActivity filter = start(fi);
        // The child click is made only once filterObject has been set.
        TestHost.settle(() -> filter.filterObject != null, 20000);
        filter.onChildClick(filter.findViewById(R.id.list), null, 3, 2, 0);
        filter.findViewById(R.id.btn_apply).performClick();
        // Robolectric does not return results between activities on its own, so the filter's
        // result intent is passed back with receiveResult, keyed by the same request intent fi.
        shadowOf(a).receiveResult(fi, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        // settle polls until one clinic is left; assertTrue fails the test if 20 seconds pass
        // first.
        assertTrue(TestHost.settle(() -> host.clinicList.size() == 1, 20000));
        assertEquals(WAN_CHAI, host.clinicList.get(0).name);

        // The clinic name is given to mapPanel, so the star and info views clicked next belong to
        // that clinic's panel.
        mapPanel(a, WAN_CHAI);
        a.findViewById(R.id.tb_star).performClick();
        // settle's result is ignored here; the assertion after it is what fails if the like never
        // reaches the server.
        TestHost.settle(() -> account.likes.contains("clinic/qosc/1001"), 20000);
        assertTrue(account.likes.contains("clinic/qosc/1001"));
        a.findViewById(R.id.vg_bottom_clinic_info_conatiner).performClick();
        Intent d = shadowOf(a).getNextStartedActivity();
        // The detail intent carries buId 10, the value the booking test passes to the detail
        // screen directly.
        assertEquals(10, d.getIntExtra("buId", 0));
        await(start(d), WAN_CHAI);

        // The search screen is started directly with a searchString extra, without going through
        // the main screen.
        Q9SearchResultActivity result = start(new Intent(a, Q9SearchResultActivity.class).putExtra("searchString", "sha tin"));
        await(result, SHA_TIN);
        // find returns null when no view shows the text, so this checks the Wan Chai clinic is
        // absent from the Sha Tin results.
        assertNull(find(result.getWindow().getDecorView(), WAN_CHAI));
    }

    @Test
    public void detailShowsHoursPerServiceTypeAndProfessionalsThenBookingShowsInQ9RecordsAndCancels() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Q9ClinicDetailActivity.class);
        // clinicId "1001" is the same clinic whose like key ends in 1001; allowBooking true lets
        // the booking helper book from this screen.
        Q9ClinicDetailActivity d = start(i.putExtra("clinicId", "1001").putExtra("buId", 10).putExtra("allowBooking", true));
        await(d, WAN_CHAI);
        // Opening hours appear only after the detail has loaded.
        await(d, "Mon-Sat 09:00-19:00");
        d.findViewById(R.id.btn_medical_professional).performClick();
        assertEquals(View.VISIBLE, d.findViewById(R.id.vg_medical_professional_container).getVisibility());
        // The professionals' specialty text shows inside the container made visible above.
        await(d, "Dentistry");
        // The screen is switched back to general info before booking starts from it.
        d.findViewById(R.id.btn_general_info).performClick();

        // The returned object is read again after the cancel, so the final buStatus check relies
        // on it reflecting the server's later change.
        JsonObject kept = BUTestSupport.bookThroughDoctorChoice(d, account);
        assertEquals(10, kept.get("buId").getAsInt());
        assertEquals("Dr. Lau Chi Keung", kept.get("doctorName").getAsString());

        Q9MainActivity m = main();
        // Tab 1 is where the kept booking appears as a row.
        m.mTabHost.setCurrentTab(1);
        // clickRow returns the intent the row click starts, which the test then starts itself.
        Intent rec = clickRow(m, "Dr. Lau Chi Keung");
        // creationDate must be a two-digit day, a month word and a four-digit year, separated by
        // single spaces.
        assertTrue(rec.getStringExtra("creationDate").matches("\\d{2} \\w+ \\d{4}"));
        Activity r = start(rec);
        await(r, "200 Lockhart Road, Wan Chai");
        // Info opens Q9's own clinic screen.
        find(r.getWindow().getDecorView(), r.getString(R.string.bu_appointment_record_detail__btn_info)).performClick();
        // The Info button's intent is checked for the Q9 detail class and buId 10.
        Intent info = shadowOf(r).getNextStartedActivity();
        assertEquals(Q9ClinicDetailActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(10, info.getIntExtra("buId", 0));
        cancelRecord(r);
        assertEquals("CANCELLED", kept.get("buStatus").getAsString());
        // The record screen's OK result is handed back to the main screen, which then shows the
        // row as cancelled.
        shadowOf(m).receiveResult(rec, Activity.RESULT_OK, null);
        await(m, "Cancelled");
    }
}
