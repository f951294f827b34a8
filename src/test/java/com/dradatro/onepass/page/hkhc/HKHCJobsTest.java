/*
 * Drives the HKHC screens as a user would, against the server that TestHost.setUp returns, with an
 * account logged in by BUTestSupport. The tests cover the clinic list from HKHCMainActivity:
 * stored copy, pull to refresh, map panel and star, filter and search. They then cover the clinic
 * detail screen, and a booking that runs date picker, time picker, form and image picker before
 * checking the server record, the calendar, the taken slot and cancellation from the records tab.
 * Robolectric does not start or return from activities, so each next screen is built from the
 * intent the previous one recorded, and results are fed back with receiveResult. Waits use
 * TestHost.settle with 20-second limits, or a condition that never holds when only a short pause
 * is needed.
 */
package com.dradatro.onepass.page.hkhc;

import static com.dradatro.onepass.page.bu.BUTestSupport.await;
import static com.dradatro.onepass.page.bu.BUTestSupport.find;
import static com.dradatro.onepass.page.bu.BUTestSupport.mapPanel;
import static com.dradatro.onepass.page.bu.BUTestSupport.start;
import static com.dradatro.onepass.page.bu.BUTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dradatro.onepass.TestHost;
import com.dradatro.onepass.page.bu.BUTestSupport;
import com.dradatro.onepass.page.common.DatePickerActivity;
import com.dradatro.onepass.page.common.DatePickerFragment;
import com.dradatro.onepass.page.common.ImagePickerActivity;
import com.dradatro.onepass.page.common.MakeAppointmentSuccessActivity;
import com.dradatro.onepass.page.common.TimePickerActivity;
import com.google.gson.JsonObject;
import com.sinodynamic.onepass.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import onepass.server.StandInServer;

/** The HKHC jobs, run from HKHCMainActivity as a user would, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HKHCJobsTest {

    /**
     * The names in the list order the tests expect: Central first, then Mong Kok.
     */
    static final String CENTRAL = "HKHC Central Health Check", MONG_KOK = "HKHC Mong Kok Health Check";

    StandInServer server;
    /**
     * Likes and appointments are read from this account to check what the app sent.
     */
    StandInServer.Account account;

    @Before
    public void setUp() throws Exception {
        server = TestHost.setUp();
        // Logs in before any screen opens, since starring, filtering and booking depend on a
        // logged-in user.
        account = BUTestSupport.login(server);
    }

    HKHCMainActivity main() {
        return Robolectric.buildActivity(HKHCMainActivity.class).setup().get();
    }

    static View root(Activity a) {
        // The decor view covers the whole window, so text searches also reach the action bar.
        return a.getWindow().getDecorView();
    }

    @Test
    public void browseListsTheClinicsByNameKeepsThemForTheNextVisitAndTheMapPanelOpensTheDetail() {
        // The user has chosen a language (settings), so the next visit may show the stored list.
        android.preference.PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication()).edit().putString("PREF_LANGUAGE", "en").commit();
        HKHCMainActivity a = main();
        await(a, CENTRAL);
        // Fragment tag "0" is the host of the first tab, which holds the clinic list.
        HKHCAppointmentHostFragment host = (HKHCAppointmentHostFragment) a.getSupportFragmentManager().findFragmentByTag("0");
        assertEquals(CENTRAL, host.clinicList.get(0).name);
        assertEquals(MONG_KOK, host.clinicList.get(1).name);

        // A later visit, the server's list version already stored: the stored list is shown after
        // the version check, with no second fetch whose answer could land while the map comes up.
        android.preference.PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication()).edit().putInt("HKKC", 1).commit();
        HKHCMainActivity again = main();
        await(again, CENTRAL);

        // Pull to refresh fetches the list again.
        HKHCAppointmentHostFragment shown = (HKHCAppointmentHostFragment) again.getSupportFragmentManager().findFragmentByTag("0");
        // Kept only by reference, so a refresh is detected by the field pointing at a new list.
        Object before = shown.clinicList;
        long t = android.os.SystemClock.uptimeMillis();
        // Each pair is an action and a y position: press at 0, drag to 2000 and release there, a
        // pull far enough to trigger a refresh.
        for (int[] e : new int[][]{{android.view.MotionEvent.ACTION_DOWN, 0}, {android.view.MotionEvent.ACTION_MOVE, 2000}, {android.view.MotionEvent.ACTION_UP, 2000}})
            shown.fragment_list.lvProduct.onTouchEvent(android.view.MotionEvent.obtain(t, t, e[0], 0, e[1], 0));
        // Needs a new list object with both clinics again, not just the stored one.
        assertTrue(TestHost.settle(() -> shown.clinicList != before && shown.clinicList.size() == 2, 20000));

        // The map: tapping a marker fills the panel, the panel opens the detail.
        mapPanel(again, MONG_KOK);
        again.findViewById(R.id.vg_bottom_clinic_info_conatiner).performClick();
        Intent detail = shadowOf(again).getNextStartedActivity();
        // The panel opens the detail screen with this business unit id.
        assertEquals(HKHCClinicDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(5, detail.getIntExtra("buId", 0));
        start(detail);

        // Starred, then another marker: the star shows that clinic's and no other like is sent.
        ToggleButton star = (ToggleButton) again.findViewById(R.id.tb_star);
        star.performClick();
        // The Mong Kok clinic has id 502, so starring it records this like on the account.
        assertTrue(TestHost.settle(() -> account.likes.contains("clinic/hkhc/502"), 20000));
        find(again.findViewById(R.id.vg_map_container), CENTRAL).performClick();
        // The condition never holds, so the call only gives the panel 500 ms to update; its result
        // is ignored.
        TestHost.settle(() -> false, 500);
        assertEquals(CENTRAL, ((TextView) again.findViewById(R.id.tv_clinic_name)).getText().toString());
        assertFalse(star.isChecked());
        // Back to the starred clinic: its star shows checked still.
        find(again.findViewById(R.id.vg_map_container), MONG_KOK).performClick();
        TestHost.settle(() -> false, 500);
        assertTrue(star.isChecked());
        // Exactly one like: switching markers sent nothing for Central.
        assertEquals(java.util.Collections.singleton("clinic/hkhc/502"), account.likes);
    }

    @Test
    public void aTapOnTheListWhilePullToRefreshReloadsItKeepsTheAppRunningAndTheRowsComeBack() {
        HKHCMainActivity a = main();
        await(a, CENTRAL);
        HKHCAppointmentHostFragment host = (HKHCAppointmentHostFragment) a.getSupportFragmentManager().findFragmentByTag("0");
        // Sorted by distance: the next pull fetches from the server instead of reading the stored copy.
        Object stored = host.clinicList;
        // After sorting by distance, the clinic list field is replaced by a freshly fetched list.
        a.findViewById(R.id.btn_sorting).performClick();
        assertTrue(TestHost.settle(() -> host.clinicList != stored && host.clinicList.size() == 2, 20000));

        // Pulled, then the list's header tapped before the server answers: the list lays its rows out again.
        ListView list = host.fragment_list.lvProduct.getRefreshableView();
        long t = android.os.SystemClock.uptimeMillis();
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 2000}, {MotionEvent.ACTION_UP, 2000}})
            host.fragment_list.lvProduct.onTouchEvent(MotionEvent.obtain(t, t, e[0], 0, e[1], 0));
        // A press and release at x = half the width and y = 5 lands on the top of the list, where
        // the header sits.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, action, list.getWidth() / 2f, 5, 0));
        assertTrue(TestHost.settle(() -> host.clinicList.size() == 2, 20000));
        // The first row's name appearing proves the rows were laid out again after the reload.
        await(a, host.clinicList.get(0).name);
    }

    @Test
    public void filterByACategoryHeaderAndADistrictThenSearch() {
        HKHCMainActivity a = main();
        await(a, CENTRAL);
        a.findViewById(R.id.btn_filter).performClick();
        Intent filterIntent = shadowOf(a).getNextStartedActivity();
        HKHCFilterActivity filter = start(filterIntent);
        // Waits for the filter options; the result is not asserted, and the clicks below rely on
        // them having loaded.
        TestHost.settle(() -> filter.filterObject != null, 20000);

        // Group 1 is the service type (group 0, favourite, is there when logged in); child 4 is the
        // "General Practice" header, which selects the whole category.
        ExpandableListView list = filter.findViewById(R.id.list);
        // Arguments are group 1, child 4, id 0; the clicked view is not used.
        filter.onChildClick(list, null, 1, 4, 0);
        // A category header selects every service under it, here ids 3 and 4.
        assertEquals("[3, 4]", filter.selectedFilterObject.serviceTypeId.toString());
        filter.onChildClick(list, null, 1, 4, 0);
        assertTrue("a second click on a full category clears it", filter.selectedFilterObject.serviceTypeId.isEmpty());
        filter.onChildClick(list, null, 1, 1, 0); // "Health Check": services 1 and 2, both clinics
        filter.onChildClick(list, null, 2, 3, 0); // district 3: Mong Kok
        filter.findViewById(R.id.btn_apply).performClick();
        // Delivers the filter screen's result to the main screen, which Robolectric does not do by
        // itself.
        shadowOf(a).receiveResult(filterIntent, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        // Central vanishing shows the district filter has been applied; Mong Kok must still be
        // shown.
        assertTrue(TestHost.settle(() -> find(root(a), CENTRAL) == null, 20000));
        await(a, MONG_KOK);

        // Search from the action bar: the result screen lists the matching clinic only.
        HKHCSearchActivity search = start(new Intent(a, HKHCSearchActivity.class));
        ((TextView) search.findViewById(R.id.et_search)).setText("central");
        // Sends the keyboard's search action, which starts the result screen with the typed text.
        search.onEditorAction(search.findViewById(R.id.et_search), android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH, null);
        HKHCSearchResultActivity result = start(shadowOf(search).getNextStartedActivity());
        await(result, CENTRAL);
        assertNull(find(root(result), MONG_KOK));
    }

    @Test
    public void detailShowsTheClinicStarsItAndCallsAfterAsking() {
        Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), HKHCClinicDetailActivity.class);
        // Clinic 502 is Mong Kok; allowBooking controls whether the booking button is shown.
        i.putExtra("clinicId", "502").putExtra("buId", 5).putExtra("allowBooking", true);
        HKHCClinicDetailActivity d = start(i);
        await(d, MONG_KOK);
        await(d, "Mon-Fri 08:00-17:00");
        assertEquals(View.VISIBLE, d.findViewById(R.id.vg_bottom_btn).getVisibility());

        d.findViewById(R.id.tb_star).performClick();
        TestHost.settle(() -> account.likes.contains("clinic/hkhc/502"), 20000);
        assertTrue(account.likes.contains("clinic/hkhc/502"));

        d.findViewById(R.id.btn_phone).performClick();
        // The phone button asks first, so no dialer intent exists before the user confirms.
        assertNull("no call before the user confirms", shadowOf(d).getNextStartedActivity());

        // A clinic the user may not book shows the note instead of the booking button.
        i.putExtra("allowBooking", false);
        HKHCClinicDetailActivity closed = start(i);
        await(closed, MONG_KOK);
        // Hidden as INVISIBLE rather than GONE, so the layout keeps its space while the note
        // shows.
        assertEquals(View.INVISIBLE, closed.findViewById(R.id.vg_bottom_btn).getVisibility());
        assertEquals(View.VISIBLE, closed.findViewById(R.id.text_one).getVisibility());
    }

    @Test
    public void bookADayAndSlotWithServiceCouponAndImageThenTheRecordShowsItAndCancelling() throws Exception {
        Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), HKHCClinicDetailActivity.class);
        i.putExtra("clinicId", "501").putExtra("buId", 5).putExtra("allowBooking", true);
        HKHCClinicDetailActivity d = start(i);
        await(d, CENTRAL);
        d.findViewById(R.id.btn_make_appointment).performClick();
        TestHost.settle(() -> shadowOf(d).peekNextStartedActivity() != null, 20000);

        // Days: Sundays are off (the clinic opens Mon-Sat).
        DatePickerActivity dates = start(shadowOf(d).getNextStartedActivity());
        TestHost.settle(() -> dates.getSupportFragmentManager().findFragmentById(R.id.datePickerContainer) != null, 20000);
        DatePickerFragment cal = (DatePickerFragment) dates.getSupportFragmentManager().findFragmentById(R.id.datePickerContainer);
        Calendar day = Calendar.getInstance();
        // Starts at least two days ahead, then moves to the next Monday, an open day. From a
        // Tuesday: +2 gives Thursday, then +4 gives Monday.
        day.add(Calendar.DAY_OF_MONTH, 2);
        while (day.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) day.add(Calendar.DAY_OF_MONTH, 1);
        // Calls the calendar's listener directly, as a tap on that day would; the view argument is
        // null.
        cal.getCaldroidListener().onSelectDate(day.getTime(), null);

        TimePickerActivity times = start(shadowOf(dates).getNextStartedActivity());
        // await returns the first TextView showing this slot label, which is clicked to choose the
        // time.
        TextView slot = await(times, "30\"");
        slot.performClick();

        HKHCMakeAppointmentActivity form = start(shadowOf(times).getNextStartedActivity());
        // The coupon spinner needs more than one entry so index 1 below selects a real coupon.
        TestHost.settle(() -> form.serviceCategories != null && ((Spinner) form.findViewById(R.id.sp_coupon_remarks)).getCount() > 1, 20000);
        // Prefilled from the account that BUTestSupport.login created.
        assertEquals("Ann", ((TextView) form.findViewById(R.id.et_first_name)).getText().toString());
        ((Spinner) form.findViewById(R.id.sp_service)).setSelection(1);
        ((Spinner) form.findViewById(R.id.sp_coupon_remarks)).setSelection(1);

        form.findViewById(R.id.btn_medical_card).performClick();
        Intent picker = shadowOf(form).getNextStartedActivity();
        assertEquals(ImagePickerActivity.class.getName(), picker.getComponent().getClassName());
        File image = File.createTempFile("card", ".png");
        // A few bytes in a temporary file are enough for the app to read and upload one image.
        Files.write(image.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        // Returns the picker's answer in the JSON shape the form reads: one MEDICAL_CARD entry
        // with the file path.
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("imageObjectArrayJSON",
                "[{\"type\":\"MEDICAL_CARD\",\"path\":\"" + image.getPath() + "\"}]"));

        form.findViewById(R.id.btn_confirm).performClick();
        TestHost.settle(() -> shadowOf(form).peekNextStartedActivity() != null, 20000);
        // Confirming opens the success screen only after the server has answered the booking.
        assertEquals(MakeAppointmentSuccessActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());

        // Kept as the calendar reads it.
        assertEquals(1, account.appointments.size());
        JsonObject kept = account.appointments.get(0);
        String ymd = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
        assertEquals(ymd, kept.get("date").getAsString());
        // Status id "1" is the booked state; cancelling below turns it into "0".
        assertEquals("1", kept.getAsJsonObject("status").get("id").getAsString());
        assertEquals(5, kept.get("buId").getAsInt());
        assertEquals("Full Body Check", kept.get("service").getAsString());
        assertEquals("C501", kept.get("couponId").getAsString());
        // One image id, from the medical card uploaded with the form.
        assertEquals(1, kept.getAsJsonArray("imageIds").size());
        String time = kept.get("time").getAsString();
        // The chosen slot was the one labelled with 30, so the stored time ends in :30.
        assertTrue(time, time.endsWith(":30"));

        // The calendar shows it.
        com.dradatro.onepass.model.general.DateAppointmentObject shown = BUTestSupport.calendar(ymd.replace("-", "")).get(0);
        assertEquals("HKHC", shown.buName);
        assertEquals(CENTRAL, shown.shopName);
        // For example, "10:30" becomes "103000".
        assertEquals(time.replace(":", "") + "00", shown.time);  // the calendar answers HHmmss

        // The slot is taken now.
        TimePickerActivity again = start(new Intent(times.getIntent()));
        TextView taken = await(again, "30\"");
        // The slot booked above is shown but can no longer be chosen.
        assertFalse(taken.isEnabled());

        // Records: the booking shows, its detail opens with the row's creation date, cancelling reloads the list.
        HKHCMainActivity m = main();
        // Tab 1 is the records list; the short pause lets it start loading before the waits.
        m.mTabHost.setCurrentTab(1);
        TestHost.settle(() -> false, 300);
        await(m, CENTRAL);
        await(m, "Pending");
        // The creation date is expected to be today, formatted the way the records screen shows
        // it.
        String display = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(new Date());
        // The row is the ancestor of the clinic's text that carries the appointment id.
        View row = find(root(m), CENTRAL);
        while (row.getTag() == null) row = (View) row.getParent();
        row.performClick();
        Intent detailIntent = shadowOf(m).getNextStartedActivity();
        // The list passes the row's creation date on to the detail screen in its intent.
        assertEquals(display, detailIntent.getStringExtra("creationDate"));
        HKHCAppointmentRecordDetailActivity rd = start(detailIntent);
        await(rd, CENTRAL);
        await(rd, display);
        rd.findViewById(R.id.btn_cancel).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The detail screen finishes once the server confirms the cancellation.
        TestHost.settle(rd::isFinishing, 20000);
        // The record is read again after the cancel: the business status is CANCELLED and the
        // status id is back to "0".
        assertEquals("CANCELLED", kept.get("buStatus").getAsString());
        assertEquals("0", kept.getAsJsonObject("status").get("id").getAsString());
        // Returning RESULT_OK makes the records screen reload, so the row stays with its status
        // shown as Cancelled.
        shadowOf(m).receiveResult(detailIntent, Activity.RESULT_OK, null);
        await(m, "Cancelled");
        assertNotNull(find(root(m), CENTRAL));
    }
}
