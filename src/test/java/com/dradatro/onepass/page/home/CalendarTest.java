/*
 * Tests for the calendar screens. setUp logs in through Session and then appends four bookings to
 * the account's appointment list through book, so login must run first. The first test opens
 * CalendarActivity from Home and checks the booked days marked on MonthDateView, the day list, the
 * month arrows, taps on days and the record screen a row opens. The second test checks the
 * ascending and descending all-appointments list. The helpers marks, text and ids read what the
 * views show.
 */
package com.dradatro.onepass.page.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dradatro.onepass.Constants;
import com.dradatro.onepass.MainActivity;
import com.dradatro.onepass.TestHost;
import com.dradatro.onepass.page.drvio.DrVioAppointmentRecordDetailActivity;
import com.dradatro.onepass.page.thmd.THMDAppointmentRecordDetailtwoActivity;
import com.dradatro.onepass.widget.datepicker.MonthDateView;
import com.google.gson.JsonObject;
import com.sinodynamic.onepass.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

import onepass.server.StandInServer;

/** The calendar: bookings kept on the server, shown by day and as one list. */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

    /**
     * book appends to this account's appointments, and both calendar screens are expected to show
     * those bookings.
     */
    StandInServer.Account account;
    /**
     * other is always a different day in the current month. It is the 1st, or the 2nd when today
     * is the 1st. For example, today the 17th gives other the 1st.
     */
    LocalDate today = LocalDate.now(), other, nextMonth;

    @Before
    public void setUp() throws Exception {
        StandInServer server = TestHost.setUp();
        account = Session.login(server, RuntimeEnvironment.getApplication());
        other = today.withDayOfMonth(today.getDayOfMonth() == 1 ? 2 : 1);
        // A fixed day of 5 exists in every month, so the a1 booking always falls inside the
        // following month.
        nextMonth = today.plusMonths(1).withDayOfMonth(5);
        // As a BU booking path keeps a booking (date yyyy-MM-dd, time HH:mm).
        book("d1", 3, today, "14:30", "Consultation");
        // t1 is added after d1 but is earlier (10:10 against 14:30), so the day list must sort by
        // time rather than keep insertion order.
        book("t1", 4, today, "10:10", "Body check");
        book("q1", 10, other, "09:00", "Scaling");
        book("a1", 2, nextMonth, "16:00", "Facial Treatment");
    }

    /**
     * Every booking gets status id "2", named "Confirmed", which the first test reads back in the
     * appointment_status field.
     */
    void book(String id, long buId, LocalDate date, String time, String service) {
        JsonObject a = new JsonObject(), status = new JsonObject();
        status.addProperty("id", "2");
        status.addProperty("name", "Confirmed");
        a.add("status", status);
        a.addProperty("buId", buId);
        a.addProperty("appointmentId", id);
        a.addProperty("date", date.toString());
        a.addProperty("time", time);
        a.addProperty("doctorName", "Dr. Chan Tai Man");
        a.addProperty("shopName", "Central");
        a.addProperty("service", service);
        account.appointments.add(a);
    }

    @SuppressWarnings("unchecked")
    static List<Integer> marks(MonthDateView view) throws Exception {
        // Reflection reads MonthDateView's private daysHasThingList, the day numbers marked for
        // the month on screen.
        java.lang.reflect.Field f = MonthDateView.class.getDeclaredField("daysHasThingList");
        f.setAccessible(true);
        return (List<Integer>) f.get(view);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void monthMarksTheBookedDaysAndATapListsThatDaysBookingsWhichOpenTheirRecord() throws Exception {
        // Home's calendar button, logged in.
        MainActivity main = Session.main();
        // ib_msg is Home's calendar button. Its click is only recorded as a started intent, which
        // the test then builds itself.
        main.findViewById(R.id.ib_msg).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(CalendarActivity.class.getName(), open.getComponent().getClassName());

        CalendarActivity activity = Robolectric.buildActivity(CalendarActivity.class, open).setup().get();
        MonthDateView month = (MonthDateView) activity.findViewById(R.id.monthDateView);
        ListView list = (ListView) activity.findViewById(R.id.appointment_listview);
        // Only the current month is marked, so a1 is absent. The two waits cover today's two
        // bookings in the list and the two marked days.
        assertTrue(Session.settle(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 20000));
        assertTrue(Session.settle(() -> { try { return marks(month).size() == 2; } catch (Exception e) { return false; } }, 20000));
        // TreeSet compares the marked days regardless of their order. When today is the 1st, the
        // set is {1, 2}.
        assertEquals(new TreeSet<>(Arrays.asList(today.getDayOfMonth(), other.getDayOfMonth())), new TreeSet<>(marks(month)));

        // Today's two bookings, earliest first, with the BU's name and the time as HH:mm.
        View first = list.getAdapter().getView(0, null, list), second = list.getAdapter().getView(1, null, list);
        // The first row is t1 (buId 4) because its time comes first, so the THMD title is
        // expected.
        assertEquals(activity.getString(R.string.thmd_main__title), text(first, R.id.appointment_bu_name));
        assertEquals("10:10", text(first, R.id.appointment_time));
        assertEquals("Body check", text(first, R.id.appointment_service));
        assertEquals("14:30", text(second, R.id.appointment_time));
        assertEquals("Confirmed", text(second, R.id.appointment_status));

        // The month arrows move the marks with the month.
        activity.findViewById(R.id.iv_right).performClick();
        // After the right arrow, only the 5th of next month (a1) is marked.
        assertEquals(Arrays.asList(nextMonth.getDayOfMonth()), marks(month));
        activity.findViewById(R.id.iv_left).performClick();
        assertEquals(new TreeSet<>(Arrays.asList(today.getDayOfMonth(), other.getDayOfMonth())), new TreeSet<>(marks(month)));

        // A tap on the other booked day lists its one booking.
        month.layout(0, 0, 700, 600);
        month.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(700, 600, android.graphics.Bitmap.Config.ARGB_8888)));
        // The cell index is the day plus the weekday of the month's 1st (Sunday 0, because
        // getValue gives Sunday 7 and 7 % 7 is 0), minus 1. For example, a month starting on
        // Wednesday (3) with other on the 1st gives index 3, x 350, y 50.
        int index = other.getDayOfMonth() + other.withDayOfMonth(1).getDayOfWeek().getValue() % 7 - 1;
        float x = (index % 7) * 100 + 50, y = (index / 7) * 100 + 50;
        long t = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same point, 50 ms apart, make a tap.
        month.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        month.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(other.getDayOfMonth(), month.getmSelDay());
        assertTrue(Session.settle(() -> list.getAdapter().getCount() == 1, 20000));
        View q9 = list.getAdapter().getView(0, null, list);
        // q1 has buId 10, which is expected to show under the home_thmd_special_two title.
        assertEquals(activity.getString(R.string.home_thmd_special_two), text(q9, R.id.appointment_bu_name));
        assertEquals("09:00", text(q9, R.id.appointment_time));

        // The row opens the shared THMD/HV/Q9 record screen, told it is Q9.
        shadowOf(list).performItemClick(0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(THMDAppointmentRecordDetailtwoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("q1", detail.getStringExtra("appointment_id"));
        // THMD, HV and Q9 share this record screen, so the buType extra tells it which one to
        // show.
        assertEquals(Constants.BUType.q9, detail.getSerializableExtra("buType"));

        // A day without bookings shows the no-result text.
        index = (today.getDayOfMonth() == 28 ? 27 : 28) + other.withDayOfMonth(1).getDayOfWeek().getValue() % 7 - 1;
        x = (index % 7) * 100 + 50; y = (index / 7) * 100 + 50;
        // The view is laid out and drawn again before the second tap, as before the first.
        month.layout(0, 0, 700, 600);
        month.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(700, 600, android.graphics.Bitmap.Config.ARGB_8888)));
        month.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        month.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        View noResult = activity.findViewById(R.id.appointment_no_result);
        assertTrue(Session.settle(() -> noResult.getVisibility() == View.VISIBLE, 20000));
        // When a day has no bookings, the list is hidden and the no-result view is shown.
        assertEquals(View.GONE, list.getVisibility());

        // The status menu opens every appointment as one list.
        shadowOf(activity).clickMenuItem(R.id.action_status);
        // The status menu item starts AppointmentFromCalendarActivity.
        assertEquals(AppointmentFromCalendarActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Only rows that are laid out become RecyclerView children, so the tall screen in the Config
     * qualifier lets all four rows count.
     */
    @Test
    @Config(qualifiers = "h1200dp") // room for every row
    public void allAppointmentsListAscendingThenDescendingAndEachRowOpensItsBusRecord() {
        AppointmentFromCalendarActivity activity = Robolectric.buildActivity(AppointmentFromCalendarActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.listview);
        // The wait ends when all four bookings are laid out as children.
        assertTrue(TestHost.settle(() -> list.getAdapter() != null && list.getChildCount() == 4, 20000));
        // Ascending means by date, then by time. When other is the 1st it comes before today, so
        // q1 leads. When today is the 1st, other is the 2nd, so q1 follows today's t1 and d1. a1,
        // next month, is always last.
        List<Object> ascending = other.isBefore(today) ? Arrays.asList("q1", "t1", "d1", "a1") : Arrays.asList("t1", "d1", "q1", "a1");
        assertEquals(ascending, ids(list));
        TextView date = (TextView) list.getChildAt(3).findViewById(R.id.tv_time);
        assertEquals("16:00", date.getText().toString());
        // a1 has buId 2, which is expected to show the ab_main__title name.
        assertEquals(activity.getString(R.string.ab_main__title), ((TextView) list.getChildAt(3).findViewById(R.id.tv_bu)).getText().toString());

        activity.findViewById(R.id.sort).performClick();
        // The sort click reorders the list, and a1 reaching position 0 marks that the descending
        // order is in place.
        assertTrue(TestHost.settle(() -> list.getChildCount() == 4 && "a1".equals(list.getChildAt(0).getTag()), 20000));
        List<Object> descending = new ArrayList<>(ascending);
        Collections.reverse(descending);
        assertEquals(descending, ids(list));

        // DrVio has its own record screen; THMD shares one with HV and Q9 and is told which it is.
        list.getChildAt(descending.indexOf("d1")).performClick();
        // d1 has buId 3 and opens DrVio's own record screen, which gets no buType.
        Intent drvio = shadowOf(activity).getNextStartedActivity();
        assertEquals(DrVioAppointmentRecordDetailActivity.class.getName(), drvio.getComponent().getClassName());
        assertEquals("d1", drvio.getStringExtra("appointment_id"));
        list.getChildAt(descending.indexOf("t1")).performClick();
        Intent thmd = shadowOf(activity).getNextStartedActivity();
        assertEquals(THMDAppointmentRecordDetailtwoActivity.class.getName(), thmd.getComponent().getClassName());
        assertEquals("t1", thmd.getStringExtra("appointment_id"));
        assertEquals(Constants.BUType.THMD, thmd.getSerializableExtra("buType"));
    }

    /**
     * The adapter is expected to tag each row with its appointment id, so the returned list is the
     * ids in screen order.
     */
    static List<Object> ids(RecyclerView list) {
        Object[] out = new Object[list.getChildCount()];
        for (int i = 0; i < out.length; i++) out[i] = list.getChildAt(i).getTag();
        return Arrays.asList(out);
    }
}
