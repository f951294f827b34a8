/*
 * Checks the appointment records tab of the beauty main screen. Two bookings are placed directly
 * through the app's MakeAppointmentRequest, and the records list shows both of them. A tap on the
 * first row opens a detail carrying that row's own name. Cancelling there finishes the detail, and
 * once its result reaches the main screen, one record shows Cancelled and the other Pending.
 */
package com.dradatro.onepass.page.aboutbeauty;

import static com.dradatro.onepass.page.account.AccountSession.follow;
import static com.dradatro.onepass.page.account.AccountSession.text;
import static org.junit.Assert.assertEquals;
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
import com.dradatro.onepass.network.ABApiInterface;
import com.sinodynamic.onepass.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import onepass.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ABRecordsTest {

    StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestHost.setUp();
    }

    /** Books through the app's own MakeAppointmentRequest, as the form sends it. */
    public static void book(int brandId, String firstName, String bookingDateTime) {
        ABApiInterface.MakeAppointmentRequest.Builder b = new ABApiInterface.MakeAppointmentRequest.Builder();
        b.brandId = brandId;
        b.services = new ArrayList<>(Arrays.asList(2));
        b.bookingDateTime = bookingDateTime;
        b.firstName = firstName;
        b.lastName = "Lee";
        b.phone = "91234567";
        b.natureService = "FIRST_VISIT";
        Object out = AccountSession.run(b.build(RuntimeEnvironment.getApplication()));
        assertTrue("booking failed: " + out, !(out instanceof RequestFailObject));
    }

    @Test
    public void eachRecordOpensItsOwnDetailAndCancellingShowsItCancelled() {
        BUTestSupport.login(server);
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(ABBookingTest.nextTuesday().getTime());
        book(22, "Amy", day + "T100000");
        book(22, "Bob", day + "T110000");

        ABMainActivity main = Robolectric.buildActivity(ABMainActivity.class).setup().visible().get();
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        // Records show the last name before the first name.
        assertTrue(TestHost.settle(() -> text(main, "Lee Amy") != null && text(main, "Lee Bob") != null, 10000));

        // The first row's detail gets the first row's name, not the last bound one's.
        View amyRow = text(main, "Lee Amy");
        while (!(amyRow.getParent() instanceof android.support.v7.widget.RecyclerView)) amyRow = (View) amyRow.getParent();
        // The click goes to the row view, found by the climb above to the RecyclerView's direct
        // child, rather than to the name's TextView.
        amyRow.performClick();
        // Peeked so that the same intent can be fed back through receiveResult after the detail
        // finishes.
        Intent next = shadowOf(main).peekNextStartedActivity();
        assertEquals("Lee Amy", next.getStringExtra("name"));

        ABAppointmentRecordDetailActivity detail = follow(main, ABAppointmentRecordDetailActivity.class);
        // cancel_view turns visible once the record has loaded.
        assertTrue(TestHost.settle(() -> detail.findViewById(R.id.cancel_view).getVisibility() == View.VISIBLE, 10000));
        assertTrue(text(detail, "Serene Spa (Serene Spa Central)") != null);
        detail.findViewById(R.id.btn_cancel).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the dialog cancels the booking, after which the detail finishes itself.
        assertTrue(TestHost.settle(detail::isFinishing, 10000));

        // Hands RESULT_OK back with the intent that started the detail, which makes the list
        // reload.
        shadowOf(main).receiveResult(next, Activity.RESULT_OK, null);
        // One record now shows Cancelled and the other still Pending.
        assertTrue(TestHost.settle(() -> text(main, "Cancelled") != null && text(main, "Pending") != null, 10000));
    }
}
