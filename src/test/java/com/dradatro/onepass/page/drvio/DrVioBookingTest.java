package com.dradatro.onepass.page.drvio;

import static com.dradatro.onepass.page.account.AccountSession.find;
import static com.dradatro.onepass.page.account.AccountSession.follow;
import static com.dradatro.onepass.page.account.AccountSession.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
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

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import onepass.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DrVioBookingTest {

    StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so each test starts on a fresh server.
        server = TestHost.setUp();
    }

    /** The next Monday, a working day whatever today is. */
    static Calendar nextMonday() {
        Calendar c = Calendar.getInstance();
        // The first day is added before the check, so today is never returned even on a Monday:
        // from a Sunday this gives the next day, and from a Monday it gives the Monday a week on.
        do c.add(Calendar.DAY_OF_MONTH, 1); while (c.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY);
        return c;
    }

    @Test
    public void bookFromTheDoctorsDetailThenTheRecordShowsAndTheTimeIsTaken() {
        StandInServer.Account account = BUTestSupport.login(server);

        Intent detail = new Intent().putExtra("buId", 3).putExtra("doctorId", "3001").putExtra("clinicId", "301");
        DrVioDoctorDetailActivity doctor = Robolectric.buildActivity(DrVioDoctorDetailActivity.class, detail.setClassName("com.sinodynamic.onepass", DrVioDoctorDetailActivity.class.getName())).setup().get();
        assertTrue(TestHost.settle(() -> text(doctor, "Dr. Chan Tai Man") != null, 10000));
        doctor.findViewById(R.id.btn_make_appointment).performClick();
        // Waits until the click has queued the date picker's intent, which follow needs in order
        // to launch it.
        assertTrue(TestHost.settle(() -> shadowOf(doctor).peekNextStartedActivity() != null, 10000));

        DatePickerActivity dates = follow(doctor, DatePickerActivity.class);
        // Waits for the calendar fragment to attach. The settle on a condition that is always
        // false then runs out its full 1.5 seconds, giving the fragment time before a date is
        // chosen.
        assertTrue(TestHost.settle(() -> dates.getSupportFragmentManager().findFragmentById(R.id.datePickerContainer) != null, 10000));
        TestHost.settle(() -> false, 1500);
        CaldroidFragment calendar = (CaldroidFragment) dates.getSupportFragmentManager().findFragmentById(R.id.datePickerContainer);
        Calendar day = nextMonday();
        // Calls the Caldroid listener directly, with no cell view, instead of tapping a calendar
        // cell.
        calendar.getCaldroidListener().onSelectDate(day.getTime(), null);

        TimePickerActivity times = follow(dates, TimePickerActivity.class);
        // Slot views are tagged with the date as eight digits yyyyMMdd followed by the time as
        // HHmm, so the 09:30 slot's tag is this string followed by "0930".
        String ymd = new SimpleDateFormat("yyyyMMdd", Locale.US).format(day.getTime());
        assertTrue(TestHost.settle(() -> slot(times, ymd + "0930") != null, 10000));
        slot(times, ymd + "0930").performClick();

        DrVioMakeAppointmentActivity form = follow(times, DrVioMakeAppointmentActivity.class);
        // Fixed pause so the form can prefill from the logged-in account; the last name is
        // expected as "Lee".
        TestHost.settle(() -> false, 1500);
        TextView lastName = (TextView) form.findViewById(R.id.et_last_name);
        assertEquals("Lee", lastName.getText().toString());
        // An empty last name must set the empty-input error, and after a short wait no activity
        // may have started, which shows the error blocks the submit.
        lastName.setText("");
        form.findViewById(R.id.btn_confirm).performClick();
        assertEquals(form.getString(R.string.input_error__empty), lastName.getError().toString());
        TestHost.settle(() -> false, 300);
        assertNull(shadowOf(form).peekNextStartedActivity());
        lastName.setText("Lee");

        // A medical card image picked in the gallery, uploaded first.
        byte[] photo = server.blobs.get("1");
        // The picked image is the bytes of server blob "1", so the uploaded image can later be
        // compared byte for byte.
        BUTestSupport.pickMedicalCard(form, photo);

        form.findViewById(R.id.btn_confirm).performClick();
        assertTrue(TestHost.settle(() -> shadowOf(form).peekNextStartedActivity() != null, 10000));
        follow(form, MakeAppointmentSuccessActivity.class);

        // The booking is in the account's appointments, as the calendar reads them.
        assertEquals(1, account.appointments.size());
        JsonObject booked = account.appointments.get(0);
        // The server stores the date as yyyy-MM-dd and the time as HH:mm, unlike the picker's tag
        // format.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime()), booked.get("date").getAsString());
        assertEquals("09:30", booked.get("time").getAsString());
        assertEquals("Dr. Chan Tai Man", booked.get("doctorName").getAsString());
        // The booking's first image id must point at a blob holding the same bytes as the picked
        // photo, which ties the upload to the booking.
        assertArrayEquals(photo, server.blobs.get(booked.getAsJsonArray("imageIds").get(0).getAsString()));

        // That time is no longer offered.
        TimePickerActivity again = Robolectric.buildActivity(TimePickerActivity.class, new Intent(times.getIntent())).setup().get();
        assertTrue(TestHost.settle(() -> slot(again, ymd + "0930") != null, 10000));
        assertFalse(slot(again, ymd + "0930").isEnabled());
        assertTrue(slot(again, ymd + "1000").isEnabled());
    }

    /**
     * Searches the whole window for views whose tag equals the given string and returns the first
     * one, or null when there is none.
     */
    static View slot(TimePickerActivity a, String tag) {
        List<View> v = find(a.getWindow().getDecorView(), x -> tag.equals(x.getTag()));
        return v.isEmpty() ? null : v.get(0);
    }
}
