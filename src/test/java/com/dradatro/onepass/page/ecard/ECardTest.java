/*
 * Robolectric test of the virtual card screens, run against the server that TestHost.setUp
 * returns. After logging in and binding two member numbers, it checks that the first tab shows the
 * account's OnePass id and QR code, and that the second tab lists both cards under their
 * business-unit titles. It then checks that a delete tick survives a pause and resume, and that
 * the add screen copies a scan result into its member field. The title helper binds each adapter
 * row itself, so it can read rows whether or not the RecyclerView has laid them out.
 */
package com.dradatro.onepass.page.ecard;

import static com.dradatro.onepass.page.account.AccountSession.follow;
import static com.dradatro.onepass.page.account.AccountSession.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.dradatro.onepass.TestHost;
import com.dradatro.onepass.page.account.AccountSession;
import com.dradatro.onepass.page.memberlist.MembershipTest;
import com.obsessive.zbar.CaptureActivity;
import com.sinodynamic.onepass.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import onepass.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ECardTest {

    /**
     * Replaced before each test by TestHost.setUp; the login in the test is made against it.
     */
    StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestHost.setUp();
    }

    /** The BU title the list's adapter binds for the row of this member id. */
    @SuppressWarnings("unchecked")
    static String title(RecyclerView list, String memberId) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // Builds and binds a fresh holder for each position instead of reading the RecyclerView's
        // children, so a row counts even if it was never laid out; the first row whose member_id
        // text matches wins, and null means no row matched.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // The view type of position i is passed so the holder's layout is the one
            // onBindViewHolder expects for that position.
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.onBindViewHolder(row, i);
            if (memberId.contentEquals(((TextView) row.itemView.findViewById(R.id.member_id)).getText()))
                return ((TextView) row.itemView.findViewById(R.id.title_name)).getText().toString();
        }
        return null;
    }

    @Test
    public void cardTabShowsTheIdAndTheMembershipTabLoadsCardsNamedByBuAndAddScans() throws Exception {
        // The account's onePassId is what the card tab must show; the two bound numbers are the
        // ids that the list rows are matched by below.
        StandInServer.Account a = AccountSession.login(server);
        MembershipTest.bind(4, "4444444444");
        MembershipTest.bind(5, "5555555555");
        ActivityController<VirtualCardMainActivity> shown = Robolectric.buildActivity(VirtualCardMainActivity.class).setup();
        VirtualCardMainActivity main = shown.get();
        // Fragments are tagged by tab index, and tab 0 may be added after setup returns, so the
        // test waits up to 5000 ms before reading its views.
        assertTrue(settle(() -> main.getSupportFragmentManager().findFragmentByTag("0") != null, 5000));
        TextView id = (TextView) main.getSupportFragmentManager().findFragmentByTag("0").getView().findViewById(R.id.tv_one_pass_id);
        // The id text is filled only once the account data arrives, hence the longer wait.
        assertTrue(settle(() -> a.onePassId.contentEquals(id.getText()), 10000));
        assertEquals(a.onePassId, AccountSession.qr((NetworkImageView) main.getSupportFragmentManager().findFragmentByTag("0").getView().findViewById(R.id.niv_qrcode)));
        // A standalone VirtualCardActivity must encode the same id in its QR code as the tab does.
        VirtualCardActivity card = Robolectric.buildActivity(VirtualCardActivity.class).setup().get();
        assertEquals(a.onePassId, AccountSession.qr((NetworkImageView) card.findViewById(R.id.niv_qrcode)));

        // Selecting tab 1 adds the MembershipListFragment under tag "1".
        main.mTabHost.setCurrentTab(1);
        assertTrue(settle(() -> main.getSupportFragmentManager().findFragmentByTag("1") != null, 5000));
        MembershipListFragment cards = (MembershipListFragment) main.getSupportFragmentManager().findFragmentByTag("1");
        RecyclerView list = (RecyclerView) cards.getView().findViewById(R.id.recycler_view);
        // Titles are read only once the adapter holds exactly the two bound cards.
        assertTrue(settle(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2, 10000));
        assertEquals(main.getString(R.string.thmd_main__title), title(list, "4444444444"));
        assertEquals(main.getString(R.string.hkhc_main__title), title(list, "5555555555"));

        // Delete mode: a tick survives the reload on leaving and coming back, so a second tap unticks the card.
        cards.onOptionsItemSelected(new RoboMenuItem(R.id.action_edit));
        // The condition never holds, so settle runs its full 300 ms and lets edit mode take effect
        // before the delete buttons are looked up.
        settle(() -> false, 300);
        AccountSession.find(list, v -> v.getId() == R.id.ibtn_delete).get(0).performClick();
        RecyclerView.Adapter<?> before = list.getAdapter();
        // Pausing and resuming makes the list install a new adapter; the wait is on that identity
        // change rather than on a count, because the count stays 2.
        shown.pause().resume();
        assertTrue(settle(() -> list.getAdapter() != before, 10000));
        settle(() -> false, 300);
        AccountSession.find(list, v -> v.getId() == R.id.ibtn_delete).get(0).performClick();
        cards.onOptionsItemSelected(new RoboMenuItem(R.id.action_search));
        assertEquals(main.getString(R.string.general_delete_this_messagetwo), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        // The add button starts AddNewMembershipActivity, and follow returns that started activity
        // so the test can drive it.
        cards.getView().findViewById(R.id.btn_add).performClick();
        AddNewMembershipActivity add = follow(main, AddNewMembershipActivity.class);
        add.findViewById(R.id.scan).performClick();
        // Consuming the started intent here is what lets receiveResult answer that same request.
        Intent capture = shadowOf(add).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), capture.getComponent().getClassName());
        // A RESULT_OK with a "result" extra plays a finished scan, and its text must land
        // unchanged in enter_member.
        shadowOf(add).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("result", "1234567890123"));
        assertEquals("1234567890123", ((EditText) add.findViewById(R.id.enter_member)).getText().toString());
    }
}
