/*
 * Tests the result that MultiDatePickerDialogActivity returns. start passes the selected dates as
 * JSON together with a title and the single-selection flag. tap calls the DatePickerFragment's
 * Caldroid listener directly, as a calendar tap would. confirm clicks confirm and decodes the
 * returned JSON. The expected results show that times are dropped to midnight and days are matched
 * by date alone.
 */
package com.dradatro.onepass.page.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.sinodynamic.onepass.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Date;

import roboguice.RoboGuice;

@RunWith(RobolectricTestRunner.class)
public class MultiDatePickerDialogActivityTest {

    @Before
    public void setUp() {
        RoboGuice.setUseAnnotationDatabases(false);
    }

    /**
     * clear() also zeroes the milliseconds, so two calls with the same arguments give equal Dates.
     * The month is Calendar's zero-based month, so 2 is March and 5 is June, in the default time
     * zone.
     */
    private static Date day(int year, int month, int dayOfMonth, int hour) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, month, dayOfMonth, hour, 0, 0);
        return cal.getTime();
    }

    private MultiDatePickerDialogActivity start(Date[] selected, boolean single) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MultiDatePickerDialogActivity.class);
        intent.putExtra("selectedDatesJSON", new Gson().toJson(selected));
        intent.putExtra("title", "Pick");
        intent.putExtra("isSingleSelection", single);
        return Robolectric.buildActivity(MultiDatePickerDialogActivity.class, intent).setup().get();
    }

    private Date[] confirm(MultiDatePickerDialogActivity activity) {
        activity.findViewById(R.id.btn_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return new Gson().fromJson(shadowOf(activity).getResultIntent().getStringExtra("selectedDatesJSON"), Date[].class);
    }

    private void tap(MultiDatePickerDialogActivity activity, Date date) {
        DatePickerFragment fragment = (DatePickerFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.datePickerContainer);
        // Calls the listener with a null view, skipping the calendar widget itself.
        fragment.getCaldroidListener().onSelectDate(date, null);
    }

    @Test
    public void returnsTheGivenAndTappedDaysInOrderAndATappedSelectedDayIsRemoved() {
        // Starts with March 10 at 09:00 and March 4, given out of order.
        MultiDatePickerDialogActivity activity = start(new Date[]{day(2026, 2, 10, 9), day(2026, 2, 4, 0)}, false);
        tap(activity, day(2026, 2, 7, 15));
        // Tapping March 10 at 00:00 removes the given March 10 at 09:00, so a match ignores the
        // time of day.
        tap(activity, day(2026, 2, 10, 0));

        // March 7 at 15:00 comes back as midnight, and the result is sorted: March 4, then March
        // 7.
        assertArrayEquals(new Date[]{day(2026, 2, 4, 0), day(2026, 2, 7, 0)}, confirm(activity));
    }

    @Test
    public void singleSelectionKeepsOnlyTheLastTappedDay() {
        MultiDatePickerDialogActivity activity = start(new Date[]{day(2026, 5, 1, 0)}, true);
        // In single mode the tap on June 20 replaces the given June 1 instead of adding to it.
        tap(activity, day(2026, 5, 20, 12));

        assertArrayEquals(new Date[]{day(2026, 5, 20, 0)}, confirm(activity));
    }
}
