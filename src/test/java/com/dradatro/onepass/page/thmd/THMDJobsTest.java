/*
 * Drives the THMD screens under Robolectric against a StandInServer: the centre list with its
 * specialist filter, the map panel's star and detail link, search by a doctor's name, the detail
 * screen's two sections, and a booking that is refused when sent again, then opened and cancelled
 * from the records tab. setUp takes the server from TestHost and logs an account in; assertions
 * read the screens, the account's likes and appointments, and the blobs the server keeps. main()
 * and detail() build the two entry screens, and results between activities are passed back by hand
 * with receiveResult. Waits use await and TestHost.settle with timeouts.
 */
package com.dradatro.onepass.page.thmd;

import static com.dradatro.onepass.page.bu.BUTestSupport.await;
import static com.dradatro.onepass.page.bu.BUTestSupport.cancelRecord;
import static com.dradatro.onepass.page.bu.BUTestSupport.clickRow;
import static com.dradatro.onepass.page.bu.BUTestSupport.find;
import static com.dradatro.onepass.page.bu.BUTestSupport.mapPanel;
import static com.dradatro.onepass.page.bu.BUTestSupport.start;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dradatro.onepass.Constants;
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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import onepass.server.StandInServer;

/** The THMD jobs, from THMDMainActivity, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class THMDJobsTest {

    /**
     * Centre names the server's data shows; used as text to wait for and to compare list entries.
     */
    static final String WAN_CHAI = "THMD Wan Chai Centre", MONG_KOK = "THMD Mong Kok Centre";

    StandInServer server;
    StandInServer.Account account;

    @Before
    public void setUp() throws Exception {
        server = TestHost.setUp();
        account = BUTestSupport.login(server);
    }

    /**
     * Each call builds a new main screen, which the booking test uses to see its record.
     */
    THMDMainActivity main() {
        return Robolectric.buildActivity(THMDMainActivity.class).setup().get();
    }

    /**
     * Opens a centre's detail with buId 4 and booking allowed; the id selects the centre, "401"
     * for Wan Chai and "402" for Mong Kok in these tests.
     */
    THMDClinicDetailActivity detail(String id) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), THMDClinicDetailActivity.class);
        return start(i.putExtra("clinicId", id).putExtra("buId", 4).putExtra("allowBooking", true));
    }

    @Test
    public void browseFilterBySpecialistSearchAndMapPanel() {
        THMDMainActivity a = main();
        // Waiting for a name shows the list has loaded before the fragment's list is read.
        await(a, MONG_KOK);
        THMDAppointmentHostFragment host = (THMDAppointmentHostFragment) a.getSupportFragmentManager().findFragmentByTag("0");
        // Unfiltered, Mong Kok comes first and Wan Chai second.
        assertEquals(MONG_KOK, host.clinicList.get(0).name);
        assertEquals(WAN_CHAI, host.clinicList.get(1).name);

        // Filter: specialist Cardiology (group 2 when logged in; child 1) leaves the Mong Kok centre.
        a.findViewById(R.id.btn_filter).performClick();
        // Robolectric records the filter intent without launching it, so the test starts the
        // filter screen itself.
        Intent fi = shadowOf(a).getNextStartedActivity();
        THMDFilterActivity filter = start(fi);
        // The child click is made only once filterObject has been set.
        TestHost.settle(() -> filter.filterObject != null, 20000);
        filter.onChildClick(filter.findViewById(R.id.list), null, 2, 1, 0);
        filter.findViewById(R.id.btn_apply).performClick();
        // The filter's result is passed back by hand, keyed by the request intent fi.
        shadowOf(a).receiveResult(fi, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        // settle polls until one centre is left; the assertion fails the test after 20 seconds.
        assertTrue(TestHost.settle(() -> host.clinicList.size() == 1, 20000));
        assertEquals(MONG_KOK, host.clinicList.get(0).name);

        // Map: the marker's panel, its star (a THMD clinic), and the detail with its buId.
        mapPanel(a, MONG_KOK);
        a.findViewById(R.id.tb_star).performClick();
        // settle's result is ignored; the assertion after it fails if the like never reaches the
        // server.
        TestHost.settle(() -> account.likes.contains("clinic/thmd/402"), 20000);
        assertTrue(account.likes.contains("clinic/thmd/402"));
        a.findViewById(R.id.vg_bottom_clinic_info_conatiner).performClick();
        Intent d = shadowOf(a).getNextStartedActivity();
        // The detail intent from the panel carries buId 4, the value detail() passes directly.
        assertEquals(4, d.getIntExtra("buId", 0));
        await(start(d), MONG_KOK);

        // Search by a doctor's name.
        THMDSearchResultActivity result = start(new Intent(a, THMDSearchResultActivity.class).putExtra("searchString", "Lee Ka"));
        // Search matches a doctor's name, and only the Wan Chai centre's doctor matches it.
        await(result, WAN_CHAI);
        // find returns null when no view shows the text, so Mong Kok is absent from the results.
        assertNull(find(result.getWindow().getDecorView(), MONG_KOK));
    }

    @Test
    public void detailTogglesGeneralInfoAndMedicalProfessionals() {
        // Centre "402" is Mong Kok.
        THMDClinicDetailActivity d = detail("402");
        await(d, MONG_KOK);
        d.findViewById(R.id.btn_medical_professional).performClick();
        assertEquals(View.VISIBLE, d.findViewById(R.id.vg_medical_professional_container).getVisibility());
        // The two sections are exclusive: showing professionals hides general info.
        assertEquals(View.GONE, d.findViewById(R.id.vg_general_info_container).getVisibility());
        await(d, "Cardiology");
        d.findViewById(R.id.btn_general_info).performClick();
        // Clicking general info shows that section again.
        assertEquals(View.VISIBLE, d.findViewById(R.id.vg_general_info_container).getVisibility());

        d.findViewById(R.id.tb_star).performClick();
        TestHost.settle(() -> account.likes.contains("clinic/thmd/402"), 20000);
        assertTrue(account.likes.contains("clinic/thmd/402"));
        // The map button starts the detail map screen; the test checks only the class started.
        d.findViewById(R.id.btn_map).performClick();
        assertEquals(THMDClinicDetailMapActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bookWithADoctorThenTheRecordOpensAndCancels() {
        // Centre "401" is Wan Chai.
        THMDClinicDetailActivity d = detail("401");
        await(d, WAN_CHAI);
        JsonObject kept = BUTestSupport.bookThroughDoctorChoice(d, account);
        assertEquals("Dr. Lee Ka Wai", kept.get("doctorName").getAsString());
        assertEquals(4, kept.get("buId").getAsInt());
        assertEquals("First consultation", kept.get("service").getAsString());
        // The kept booking's status id is "1".
        assertEquals("1", kept.getAsJsonObject("status").get("id").getAsString());
        // The medical card image reached the server before the booking that names it.
        assertArrayEquals(server.blobs.get("1"), server.blobs.get(kept.getAsJsonArray("imageIds").get(0).getAsString()));

        // The same slot sent again (taken meanwhile): the server's message shows and the form
        // can be sent again; nothing more is kept.
        THMDMakeAppointmentActivity again = start(new Intent(BUTestSupport.lastForm));
        // Confirm is clicked only after the reason spinner has entries.
        TestHost.settle(() -> ((android.widget.Spinner) again.findViewById(R.id.sp_reason)).getCount() > 0, 20000);
        // The form is sent again with the slot already booked by the first send.
        again.findViewById(R.id.btn_confirm).performClick();
        // Waits until a dialog is both created and showing, which the server's refusal produces.
        TestHost.settle(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null
                && org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().isShowing(), 20000);
        assertEquals("This time is already booked", shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // After the refusal the confirm button is enabled again so the form can be resent.
        assertTrue(again.findViewById(R.id.btn_confirm).isEnabled());
        // A refused booking starts no next screen.
        assertNull(shadowOf(again).getNextStartedActivity());
        // Only the first booking is kept on the account.
        assertEquals(1, account.appointments.size());

        THMDMainActivity m = main();
        // Tab 1 holds the appointment records.
        m.mTabHost.setCurrentTab(1);
        await(m, "Dr. Lee Ka Wai");
        Intent rec = clickRow(m, "Dr. Lee Ka Wai");
        // Today's date in the same "dd MMM yyyy" pattern and default locale the record uses, so
        // the two strings compare equal.
        String today = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(new Date());
        assertEquals("the creation date, not a time", today, rec.getStringExtra("creationDate"));
        // The record intent names the THMD business type.
        assertEquals(Constants.BUType.THMD, rec.getSerializableExtra("buType"));
        THMDAppointmentRecordDetailtwoActivity r = start(rec);
        await(r, "88 Hennessy Road, Wan Chai");
        // The detail screen shows the creation date too.
        await(r, today);
        cancelRecord(r);
        // kept is read after the cancel and shows CANCELLED, so it reflects the server's later
        // change.
        assertEquals("CANCELLED", kept.get("buStatus").getAsString());
        // The record screen's OK result is handed back, after which the main screen shows the row
        // as cancelled.
        shadowOf(m).receiveResult(rec, Activity.RESULT_OK, null);
        await(m, "Cancelled");
    }
}
