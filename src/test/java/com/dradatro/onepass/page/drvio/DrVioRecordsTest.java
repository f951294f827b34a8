package com.dradatro.onepass.page.drvio;

import static com.dradatro.onepass.page.account.AccountSession.find;
import static com.dradatro.onepass.page.account.AccountSession.follow;
import static com.dradatro.onepass.page.account.AccountSession.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.View;

import com.dradatro.onepass.page.account.AccountSession;
import com.dradatro.onepass.TestHost;
import com.dradatro.onepass.page.bu.BUTestSupport;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.network.DrVioApiInterface;
import com.sinodynamic.onepass.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Locale;

import onepass.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DrVioRecordsTest {

    StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestHost.setUp();
    }

    /** Books through the app's own MakeAppointmentRequest, as the form sends it. */
    static void book(String doctorId, String clinicId, String bookDate) {
        // Fixed name "Ann Lee", phone 91234567, null for the fourth argument, service CONSULTATION
        // and an empty image id list. bookDate is yyyyMMdd, then T, then HHmmss.
        DrVioApiInterface.MakeAppointmentRequest.Builder b = new DrVioApiInterface.MakeAppointmentRequest.Builder(
                "Ann", "Lee", "91234567", null, "CONSULTATION", clinicId, doctorId, bookDate, new java.util.ArrayList<Integer>());
        Object out = AccountSession.run(b.build(RuntimeEnvironment.getApplication()));
        // Fails the test with the returned object in the message when the request comes back as a
        // RequestFailObject.
        assertTrue("booking failed: " + out, !(out instanceof RequestFailObject));
    }

    @Test
    public void recordsListFiltersByStatusAndCancellingAPendingOneShowsItCancelled() {
        BUTestSupport.login(server);
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(DrVioBookingTest.nextMonday().getTime());
        // Books doctor 3002 at clinic 302 for 10:00:00 on the next Monday.
        book("3002", "302", day + "T100000");

        // A pending booking with this doctor: booking again only shows the server's message.
        Intent detailIntent0 = new Intent().setClassName("com.sinodynamic.onepass", DrVioDoctorDetailActivity.class.getName())
                .putExtra("buId", 3).putExtra("doctorId", "3002").putExtra("clinicId", "302");
        DrVioDoctorDetailActivity doctor = Robolectric.buildActivity(DrVioDoctorDetailActivity.class, detailIntent0).setup().get();
        assertTrue(TestHost.settle(() -> text(doctor, "Dr. Wong Mei Ling") != null, 10000));
        doctor.findViewById(R.id.btn_make_appointment).performClick();
        assertTrue(TestHost.settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
        // The server's message becomes the alert dialog's title, and no activity may start.
        assertEquals("You already have a pending appointment with this doctor",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertNull(shadowOf(doctor).getNextStartedActivity());

        DrVioMainActivity main = Robolectric.buildActivity(DrVioMainActivity.class).setup().visible().get();
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        assertTrue(TestHost.settle(() -> text(main, "Dr. Wong Mei Ling") != null && text(main, "Pending") != null, 10000));

        // Status filter: only cancelled ones, none yet.
        DrVioAppointmentRecordFragment records = null;
        // If several record fragments exist, the last one found is kept.
        for (Object f : main.getSupportFragmentManager().getFragments())
            if (f instanceof DrVioAppointmentRecordFragment) records = (DrVioAppointmentRecordFragment) f;
        // Stands in for the status filter screen's reply under request code 1111. Per the comment
        // above, result 2 shows only cancelled records, so the list is empty; result 0 then brings
        // the booking back.
        records.onActivityResult(1111, Activity.RESULT_OK, new Intent().putExtra("result", 2));
        assertTrue(TestHost.settle(() -> main.findViewById(R.id.tv_empty_msg).getVisibility() == View.VISIBLE, 10000));
        assertNull(text(main, "Dr. Wong Mei Ling"));
        records.onActivityResult(1111, Activity.RESULT_OK, new Intent().putExtra("result", 0));
        assertTrue(TestHost.settle(() -> text(main, "Dr. Wong Mei Ling") != null, 10000));

        // Detail, then cancel.
        View row = find(main.findViewById(R.id.recycler_view), v -> v.getTag() instanceof String).get(0);
        row.performClick();
        DrVioAppointmentRecordDetailActivity detail = follow(main, DrVioAppointmentRecordDetailActivity.class);
        // The cancel area becomes visible once the pending record's detail has loaded.
        assertTrue(TestHost.settle(() -> detail.findViewById(R.id.cancel_view).getVisibility() == View.VISIBLE, 10000));
        detail.findViewById(R.id.btn_cancel).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The detail screen finishes once the confirmed cancel succeeds.
        assertTrue(TestHost.settle(detail::isFinishing, 10000));

        Intent detailIntent = detail.getIntent();
        // The detail's own intent is used as the request when its RESULT_OK is delivered to main,
        // which must then show the record as "Cancelled".
        shadowOf(main).receiveResult(detailIntent, Activity.RESULT_OK, null);
        assertTrue(TestHost.settle(() -> text(main, "Cancelled") != null, 10000));
    }
}
