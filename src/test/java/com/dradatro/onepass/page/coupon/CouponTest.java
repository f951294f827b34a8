/*
 * Drives the coupon screens against a StandInServer. Each test logs an account in through
 * AccountSession and may set coupon statuses straight on the server's account maps. It then works
 * the activities and uses settle to poll until the server state or the views change. centre opens
 * the coupon centre from the main activity's side menu. row binds adapter rows directly to find
 * one by title, and scan goes through the scan menu and its confirm dialog and then hands back a
 * code as the capture result.
 */
package com.dradatro.onepass.page.coupon;

import static com.dradatro.onepass.page.account.AccountSession.follow;
import static com.dradatro.onepass.page.account.AccountSession.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.dradatro.onepass.Constants;
import com.dradatro.onepass.MainActivity;
import com.dradatro.onepass.TestHost;
import com.dradatro.onepass.page.account.AccountSession;
import com.dradatro.onepass.page.drvio.DrVioMainActivity;
import com.dradatro.onepass.page.drvio.DrVioMakeAppointmentActivity;
import com.obsessive.zbar.CaptureActivity;
import com.sinodynamic.onepass.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import onepass.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CouponTest {

    StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets the server from TestHost.setUp, so account state set in one test is not
        // shared with another.
        server = TestHost.setUp();
    }

    CouponMainActivity centre() {
        ShadowChoreographer.setPaused(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The condition is never true, so this waits out the full 1000 limit to let start-up work
        // run before the menu is opened.
        settle(() -> false, 1000);
        main.getResideMenu().openMenu(0);
        // Clicks the coupon entry of the opened side menu; follow then gives back the
        // CouponMainActivity started from main.
        main.getResideMenu().findViewById(com.special.ResideMenu.R.id.menu_coupon).performClick();
        return follow(main, CouponMainActivity.class);
    }

    @Test
    public void couponDetailCollectsAndUncollectsOnTheServer() throws Exception {
        StandInServer.Account a = AccountSession.login(server);
        ShadowChoreographer.setPaused(true);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CouponDetailActivity.class).putExtra("couponId", "C601");
        CouponDetailActivity detail = Robolectric.buildActivity(CouponDetailActivity.class, i).setup().get();
        View collect = detail.findViewById(R.id.btn_collect);
        // The button shows the collect label once the detail has loaded a coupon that is not yet
        // collected.
        assertTrue(settle(() -> detail.getString(R.string.general_coupon_detail__collect).contentEquals(((TextView) collect).getText()), 10000));
        assertEquals("31 May 2027", ((TextView) detail.findViewById(R.id.tv_expiry)).getText().toString());
        collect.performClick();
        // Success is checked on the server's record for the account, not on the screen.
        assertTrue(settle(() -> "COLLECTED".equals(a.couponStatus.get("C601")), 10000));
        TextView id = (TextView) detail.findViewById(R.id.tv_coupon_id);
        // The coupon ID appears only after collecting and ends with the coupon's ID.
        assertTrue(settle(() -> id.getVisibility() == View.VISIBLE && id.getText().toString().endsWith("C601"), 10000));
        // The QR codes (under "Use", and the code tab) load from the stand-in and read the coupon ID.
        detail.findViewById(R.id.btn_use).performClick();
        assertEquals("C601", AccountSession.qr((NetworkImageView) detail.findViewById(R.id.niv_coupon_qrcode)));
        ((RadioGroup) detail.findViewById(R.id.rg_content)).check(R.id.rb_code);
        assertEquals("C601", AccountSession.qr((NetworkImageView) detail.findViewById(R.id.iv_qrcode)));
        detail.findViewById(R.id.btn_uncollect).performClick();
        // Uncollect writes UNCOLLECTED back to the server's record.
        assertTrue(settle(() -> "UNCOLLECTED".equals(a.couponStatus.get("C601")), 10000));
    }

    @Test
    public void bookingACollectedCouponOpensItsBuWhoseFormPreselectsIt() {
        StandInServer.Account a = AccountSession.login(server);
        // Marked collected on the server before the detail opens, so the detail loads it in that
        // state.
        a.couponStatus.put("C301", "COLLECTED");
        ShadowChoreographer.setPaused(true);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CouponDetailActivity.class).putExtra("couponId", "C301");
        CouponDetailActivity detail = Robolectric.buildActivity(CouponDetailActivity.class, i).setup().get();
        TextView book = (TextView) detail.findViewById(R.id.btn_collect);
        // For a collected coupon the same btn_collect button carries the appointment-request
        // label.
        assertTrue(settle(() -> detail.getString(R.string.bu_clinic_detail__btn_appointment_request).contentEquals(book.getText()), 10000));
        book.performClick();
        // Only the started intent is checked; DrVioMainActivity itself is not built.
        assertEquals(DrVioMainActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        // DrVio's booking form lists the account's DrVio coupons with this one chosen.
        Intent booking = new Intent(RuntimeEnvironment.getApplication(), DrVioMakeAppointmentActivity.class)
                .putExtra("appointmentParamJSON", "{\"name\":\"Dr. Chan Tai Man\",\"clinic\":{\"address\":\"1 Queen's Road Central\"}}")
                .putExtra("bu", "drvio").putExtra("buType", Constants.BUType.DrVio).putExtra("selectedTimeslot", "202701040930");
        DrVioMakeAppointmentActivity form = Robolectric.buildActivity(DrVioMakeAppointmentActivity.class, booking).setup().get();
        Spinner coupons = (Spinner) form.findViewById(R.id.sp_coupon_remarks);
        // More than two entries means the account's coupons have loaded into the spinner.
        assertTrue(settle(() -> coupons.getCount() > 2, 10000));
        // The preselected entry is this coupon's title.
        assertEquals("Free GP consultation", coupons.getSelectedItem());

        // Uncollected, the coupon no longer offers Use, which would open its QR view.
        View use = detail.findViewById(R.id.btn_use);
        // Use is visible while the coupon is collected.
        assertEquals(View.VISIBLE, use.getVisibility());
        detail.findViewById(R.id.btn_uncollect).performClick();
        // After uncollect, btn_collect falls back to the collect label.
        assertTrue(settle(() -> detail.getString(R.string.general_coupon_detail__collect).contentEquals(book.getText()), 10000));
        assertEquals("UNCOLLECTED", a.couponStatus.get("C301"));
        assertEquals(View.GONE, use.getVisibility());
    }

    @Test
    public void scanningRedeemsACollectedCouponOpensAnotherAndNamesAnUnknownCode() {
        StandInServer.Account a = AccountSession.login(server);
        a.couponStatus.put("C101", "COLLECTED");
        CouponMainActivity centre = centre();
        // The centre's tab fragments are looked up by the tags "0" and "1"; this waits for the
        // first tab's fragment.
        assertTrue(settle(() -> centre.getSupportFragmentManager().findFragmentByTag("0") != null, 5000));
        CouponFeaturedGiftsFragment gifts = (CouponFeaturedGiftsFragment) centre.getSupportFragmentManager().findFragmentByTag("0");
        RecyclerView list = (RecyclerView) gifts.getView().findViewById(R.id.recycler_view);
        assertTrue(settle(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0, 10000));
        // A NEW coupon's row: its expiry date and the "New" badge.
        View row = row(list, "China Life gift: eye test");
        // The date appears in the same format as on the detail screen.
        assertEquals("31 May 2027", ((TextView) row.findViewById(R.id.tv_expiry)).getText().toString());
        TextView badge = (TextView) row.findViewById(R.id.collect_viewtwo);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("New", badge.getText().toString());

        // The filter: "New" leaves out the collected one.
        int all = list.getAdapter().getItemCount();
        gifts.getView().findViewById(R.id.btn_filter).performClick();
        Intent filter = shadowOf(centre).getNextStartedActivity();
        // The filter opens an option list; the test finds the index of the "New" option in the
        // strings it was given.
        int isNew = java.util.Arrays.asList(filter.getStringArrayExtra("optionStringArray")).indexOf(centre.getString(R.string.general_coupon_list__filter_options_new));
        // An index above zero means "New" is not the first option.
        assertTrue(isNew > 0);
        // Answers the option list with the chosen index under "result".
        shadowOf(centre).receiveResult(filter, Activity.RESULT_OK, new Intent().putExtra("result", isNew));
        // Exactly one row fewer: C101, the coupon set to collected above.
        assertTrue(settle(() -> list.getAdapter().getItemCount() == all - 1, 10000));

        // Scanning a collected coupon redeems it on the server and switches the centre to tab 1.
        scan(centre, gifts, "C101");
        assertTrue(settle(() -> centre.mTabHost.getCurrentTab() == 1, 10000));
        assertEquals("REDEEMED", a.couponStatus.get("C101"));

        centre.mTabHost.setCurrentTab(0);
        settle(() -> false, 300);
        // The first tab's fragment is fetched again after switching back, instead of reusing
        // gifts.
        CouponFeaturedGiftsFragment again = (CouponFeaturedGiftsFragment) centre.getSupportFragmentManager().findFragmentByTag("0");
        // C102 has no status set here, so scanning it opens its detail instead of redeeming it.
        scan(centre, again, "C102");
        assertTrue(settle(() -> {
            // peek leaves the intent queued until it matches; the get below then takes it to read
            // its couponId.
            Intent next = shadowOf(centre).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(CouponDetailActivity.class.getName());
        }, 10000));
        assertEquals("C102", shadowOf(centre).getNextStartedActivity().getStringExtra("couponId"));

        // An unknown code produces an alert that names the code.
        scan(centre, again, "NOPE");
        assertTrue(settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
        assertEquals("Coupon not found: NOPE", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
    }

    @Test
    public void myCouponsGroupedByStatusAndDeleteModeRemovesTheTicked() {
        StandInServer.Account a = AccountSession.login(server);
        a.couponStatus.put("C601", "COLLECTED");
        a.couponStatus.put("C102", "REDEEMED");
        CouponMainActivity centre = centre();
        // Tab 1 holds the account's own coupons.
        centre.mTabHost.setCurrentTab(1);
        assertTrue(settle(() -> centre.getSupportFragmentManager().findFragmentByTag("1") != null, 5000));
        CouponMyCouponsFragment mine = (CouponMyCouponsFragment) centre.getSupportFragmentManager().findFragmentByTag("1");
        View root = mine.getView();
        // texts(root) is the failure message, so a timeout shows what the view did contain; the
        // check waits for both the redeemed and the collected headings.
        assertTrue(AccountSession.texts(root), settle(() -> AccountSession.text(root, centre.getString(R.string.coupon_redeemed)) != null
                && AccountSession.text(root, centre.getString(R.string.coupon_collected)) != null, 10000));
        assertNotNull(AccountSession.texts(root), AccountSession.text(root, "31 May 2027"));

        // Edit mode gives each coupon a delete tick.
        mine.onOptionsItemSelected(new RoboMenuItem(R.id.edit));
        settle(() -> false, 300);
        java.util.List<View> ticks = AccountSession.find(root, v -> v.getId() == R.id.my_coupond_delete_icon);
        // Two ticks, one each for C601 and C102.
        assertEquals(2, ticks.size());
        // Ticks C601.
        ticks.get(0).performClick();
        // The tick survives Done and Edit rebinding the rows: a second tap unticks C601, and only C102 goes.
        mine.onOptionsItemSelected(new RoboMenuItem(R.id.done));
        mine.onOptionsItemSelected(new RoboMenuItem(R.id.edit));
        settle(() -> false, 300);
        // The rows were rebound, so the tick views are looked up again.
        ticks = AccountSession.find(root, v -> v.getId() == R.id.my_coupond_delete_icon);
        ticks.get(0).performClick();
        // Ticks C102, so C102 is the only coupon ticked when remove is chosen.
        ticks.get(1).performClick();
        mine.onOptionsItemSelected(new RoboMenuItem(R.id.remove));
        // The server must record exactly one deletion, C102.
        assertTrue(settle(() -> a.deletedCoupons.size() == 1, 10000));
        assertEquals("[C102]", a.deletedCoupons.toString());
    }

    /** The row a coupon list's adapter binds for the coupon of this title, or null. */
    @SuppressWarnings("unchecked")
    public static View row(RecyclerView list, String title) {
        // The cast is unchecked because getAdapter returns an adapter of unknown holder type.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A fresh holder is created and bound for each position, so rows outside the visible
            // layout can be checked too; the first title match wins.
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.onBindViewHolder(row, i);
            if (title.contentEquals(((TextView) row.itemView.findViewById(R.id.tv_bu_name)).getText())) return row.itemView;
        }
        return null;
    }

    /** The scan menu item, its confirm dialog, and the code the CaptureActivity stand-in hands back. */
    static void scan(CouponMainActivity centre, CouponFeaturedGiftsFragment gifts, String code) {
        gifts.onOptionsItemSelected(new RoboMenuItem(R.id.scan));
        // The latest dialog is the confirm dialog the scan item just showed; its confirm starts
        // the capture activity.
        ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.tv_confirm).performClick();
        Intent capture = shadowOf(centre).getNextStartedActivity();
        // Checks that the capture activity was started before faking its result.
        assertEquals(CaptureActivity.class.getName(), capture.getComponent().getClassName());
        // The code travels back under the "result" extra with RESULT_OK.
        shadowOf(centre).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("result", code));
    }
}
