/*
 * Drives one beauty booking through the real screens against the server that TestHost.setUp
 * returns. The test logs in and picks the second of two shops of one brand from the main list,
 * then opens its detail. It chooses the next Tuesday in the date picker and the 14:00 slot in the
 * time picker, picks one service category in the form and confirms. It then checks the single
 * appointment the server recorded, and rebuilds the time picker from the same intent to see that
 * slot disabled. follow carries each started intent into the next activity, and TestHost.settle
 * waits for network-fed views between steps.
 */
package com.dradatro.onepass.page.aboutbeauty;

import static com.dradatro.onepass.page.account.AccountSession.find;
import static com.dradatro.onepass.page.account.AccountSession.follow;
import static com.dradatro.onepass.page.account.AccountSession.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dradatro.onepass.TestHost;
import com.dradatro.onepass.page.bu.BUTestSupport;
import com.dradatro.onepass.page.common.DatePickerActivity;
import com.dradatro.onepass.page.common.MakeAppointmentSuccessActivity;
import com.dradatro.onepass.page.common.TimePickerActivity;
import com.google.gson.JsonObject;
import com.roomorama.caldroid.CaldroidFragment;
import com.sinodynamic.onepass.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import onepass.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ABBookingTest {

    StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestHost.setUp();
    }

    /**
     * Steps at least one day before testing, so the answer is always in the future: run on a
     * Tuesday, it answers the Tuesday a week later. ABRecordsTest uses it for its booking date.
     */
    static Calendar nextTuesday() {
        Calendar c = Calendar.getInstance();
        do c.add(Calendar.DAY_OF_MONTH, 1); while (c.get(Calendar.DAY_OF_WEEK) != Calendar.TUESDAY);
        return c;
    }

    /**
     * Slots are tagged with the day as yyyyMMdd followed by the hour and minute, so 14:00 is the
     * day string plus "1400". Answers null until the slot is shown, which lets settle poll it.
     */
    static View slot(TimePickerActivity a, String tag) {
        List<View> v = find(a.getWindow().getDecorView(), x -> tag.equals(x.getTag()));
        return v.isEmpty() ? null : v.get(0);
    }

    @Test
    public void bookABrandWithChosenServicesThenItIsInTheRecordsAndCalendar() {
        StandInServer.Account account = BUTestSupport.login(server);

        ABMainActivity main = Robolectric.buildActivity(ABMainActivity.class).setup().visible().get();
        assertTrue(TestHost.settle(() -> text(main, "Lumiere Skin\n(Lumiere Skin Causeway Bay)") != null, 10000));
        // Two shops of one brand: each row opens its own shop; the second is booked.
        BUTestSupport.row(text(main, "Lumiere Skin\n(Lumiere Skin Causeway Bay)")).performClick();
        ABBrandDetailActivity first = follow(main, ABBrandDetailActivity.class);
        assertTrue(TestHost.settle(() -> text(first, "Lumiere Skin (Lumiere Skin Causeway Bay)") != null, 10000));
        assertNotNull(text(first, "500 Hennessy Road, Causeway Bay"));
        // Measured and laid out 4000 pixels tall so that the second shop's row has a view, which
        // text() must find among the visible views.
        ListView list = (ListView) main.findViewById(android.R.id.list);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000); // every row laid out
        BUTestSupport.row(text(main, "Lumiere Skin\n(Lumiere Skin Mong Kok)")).performClick();
        ABBrandDetailActivity brand = follow(main, ABBrandDetailActivity.class);
        assertTrue(TestHost.settle(() -> text(brand, "Lumiere Skin (Lumiere Skin Mong Kok)") != null, 10000));
        assertNotNull(text(brand, "15 Sai Yeung Choi Street, Mong Kok"));
        brand.findViewById(R.id.btn_make_appointment).performClick();
        // follow fails when nothing has been started yet, so the test first waits until the detail
        // has started an activity.
        assertTrue(TestHost.settle(() -> shadowOf(brand).peekNextStartedActivity() != null, 10000));

        DatePickerActivity dates = follow(brand, DatePickerActivity.class);
        // The first wait is for the Caldroid fragment to attach. The second settle has a condition
        // that never holds, so it simply runs the looper for 1.5 seconds.
        assertTrue(TestHost.settle(() -> dates.getSupportFragmentManager().findFragmentById(R.id.datePickerContainer) != null, 10000));
        TestHost.settle(() -> false, 1500);
        // The chosen day goes straight to the CaldroidListener, as a tap on that date would.
        Calendar day = nextTuesday();
        ((CaldroidFragment) dates.getSupportFragmentManager().findFragmentById(R.id.datePickerContainer))
                .getCaldroidListener().onSelectDate(day.getTime(), null);

        TimePickerActivity times = follow(dates, TimePickerActivity.class);
        String ymd = new SimpleDateFormat("yyyyMMdd", Locale.US).format(day.getTime());
        assertTrue(TestHost.settle(() -> slot(times, ymd + "1400") != null, 10000));
        slot(times, ymd + "1400").performClick();

        ABMakeAppointmentActivity form = follow(times, ABMakeAppointmentActivity.class);
        // A non-empty category text means the form has loaded its services.
        assertTrue(TestHost.settle(() -> ((TextView) form.findViewById(R.id.tv_service_category)).getText().length() > 0, 10000));
        // Service categories: pick one, then reopen: it stays checked and is sent once.
        form.findViewById(R.id.tv_service_category).performClick();
        AlertDialog services = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ListView items = services.getListView();
        assertEquals("Facial Treatment", items.getAdapter().getItem(0).toString());
        // Row 0 is clicked through the list, as a tap would, before the dialog is confirmed.
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        services.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestHost.settle(() -> !services.isShowing(), 2000);
        assertEquals("Facial Treatment", ((TextView) form.findViewById(R.id.tv_service_category)).getText().toString());
        form.findViewById(R.id.tv_service_category).performClick();
        AlertDialog again = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ListView shown = again.getListView();
        shown.getAdapter().getView(0, null, shown); // the row as the list draws it
        // After reopening, the earlier choice is still checked and row 1 is not, so confirming
        // again must not add a second service.
        assertTrue(shown.isItemChecked(0));
        assertFalse(shown.isItemChecked(1));
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestHost.settle(() -> !again.isShowing(), 2000);
        assertEquals("Facial Treatment", ((TextView) form.findViewById(R.id.tv_service_category)).getText().toString());

        form.findViewById(R.id.btn_confirm).performClick();
        assertTrue(TestHost.settle(() -> shadowOf(form).peekNextStartedActivity() != null, 10000));
        MakeAppointmentSuccessActivity success = follow(form, MakeAppointmentSuccessActivity.class);
        success.onDoneButtonClicked(null);
        // The done button returns to the beauty main screen.
        assertEquals(ABMainActivity.class.getName(), shadowOf(success).getNextStartedActivity().getComponent().getClassName());

        // Exactly one booking was recorded, and its one-element services array shows that the
        // category confirmed twice was sent once.
        assertEquals(1, account.appointments.size());
        JsonObject booked = account.appointments.get(0);
        // The server stores the date as yyyy-MM-dd and the time as 14:00, both matching the slot
        // tag chosen above.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime()), booked.get("date").getAsString());
        assertEquals("14:00", booked.get("time").getAsString());
        assertEquals(1, booked.getAsJsonArray("services").size());
        assertEquals("Facial Treatment", booked.get("service").getAsString());
        assertEquals("Lumiere Skin (Lumiere Skin Mong Kok)", booked.get("shopName").getAsString());

        // A fresh time picker for the same intent fetches the slots again, and the booked slot now
        // shows disabled.
        TimePickerActivity later = Robolectric.buildActivity(TimePickerActivity.class, times.getIntent()).setup().get();
        assertTrue(TestHost.settle(() -> slot(later, ymd + "1400") != null, 10000));
        assertFalse(slot(later, ymd + "1400").isEnabled());
    }
}
