/*
 * Tests the membership card screens: the list with its BU filter and delete mode, the tutorial
 * pages per BU, and adding a card, including the clinic search for one BU. A session comes from
 * AccountSession.login, which returns the server's account record for the logged-in user. Cards
 * are bound either through the BindingCard request in bind or through the screens, and checks then
 * read a.cards on the server. settle waits for async results, and text finds a view by its text.
 * Lists are measured and laid out by hand before rows are looked up, so that they have built their
 * row views.
 */
package com.dradatro.onepass.page.memberlist;

import static com.dradatro.onepass.page.account.AccountSession.settle;
import static com.dradatro.onepass.page.account.AccountSession.text;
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
import android.view.View;
import android.support.v4.view.ViewPager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.dradatro.onepass.TestHost;
import com.dradatro.onepass.model.general.BindingCardIdDtoObject;
import com.dradatro.onepass.network.GeneralApiInterface;
import com.dradatro.onepass.page.account.AccountSession;
import com.sinodynamic.onepass.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import onepass.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MembershipTest {

    StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestHost.setUp();
    }

    /**
     * Binds a card through the API, bypassing the screens, with store "0" and card type 1.
     * AccountSession.run returns the response object, and a RequestFailObject fails the test with
     * that object's text as the message.
     */
    public static void bind(int buId, String cardId) {
        BindingCardIdDtoObject card = new BindingCardIdDtoObject();
        card.setBuId(buId);
        card.setCardId(cardId);
        card.setStoresId("0");
        card.setCardType(1);
        Object out = AccountSession.run(new GeneralApiInterface.BindingCard.Builder(card).build(RuntimeEnvironment.getApplication()));
        assertTrue(String.valueOf(out), !(out instanceof com.dradatro.onepass.model.general.RequestFailObject));
    }

    @Test
    public void cardsListedByBuFilteredAndDeletedOnTheServer() {
        StandInServer.Account a = AccountSession.login(server);
        bind(3, "12345678");
        bind(2, "1234567890123456");
        // What the home screen keeps from the account's BU list, which the filter offers.
        Object bus = AccountSession.run(new GeneralApiInterface.GetBuListRequest.Builder().build(RuntimeEnvironment.getApplication()));
        com.dradatro.onepass.util.SharePreferenceUtil.saveStringDataToSharePreference(RuntimeEnvironment.getApplication(), "COUPON_BU_LIST", new com.google.gson.Gson().toJson(bus));
        MembershipListActivity list = Robolectric.buildActivity(MembershipListActivity.class).setup().get();
        ListView lv = (ListView) list.findViewById(R.id.listview);
        // Both cards bound above must appear before rows are checked.
        assertTrue(settle(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2, 10000));
        // measure with zero (unspecified) specs, then a 1080 by 4000 layout, makes the list create
        // its row views so text() can find them.
        lv.measure(0, 0);
        lv.layout(0, 0, 1080, 4000);
        assertNotNull(text(lv, "12345678"));
        assertNotNull(text(lv, "1234567890123456"));

        // Filter by DrVio through FilterListActivity.
        list.findViewById(R.id.sort).performClick();
        Intent filter = shadowOf(list).getNextStartedActivity();
        // The filter screen itself is not run. Its result is handed back with the chosen option's
        // index under "result", and that index must be above 0.
        String[] options = filter.getStringArrayExtra("optionStringArray");
        int drvio = Arrays.asList(options).indexOf(list.getString(R.string.general_message_list__filter_options_drvio));
        assertTrue(Arrays.toString(options), drvio > 0);
        shadowOf(list).receiveResult(filter, Activity.RESULT_OK, new Intent().putExtra("result", drvio));
        // A condition that never holds, used only to wait 200 ms while the list refreshes.
        settle(() -> false, 200);
        lv.measure(0, 0);
        lv.layout(0, 0, 1080, 4000);
        // Only the card bound with buId 3 survives this filter.
        assertEquals(1, lv.getAdapter().getCount());
        assertNotNull(text(lv, "12345678"));
        assertNull(text(lv, "1234567890123456"));

        // Delete mode: tick the card, remove, confirm.
        list.onOptionsItemSelected(new RoboMenuItem(R.id.action_delete));
        settle(() -> false, 200);
        lv.measure(0, 0);
        lv.layout(0, 0, 1080, 4000);
        // A tick left when Done ends delete mode is not removed later: remove finds nothing ticked.
        lv.findViewById(com.fima.cardsui.R.id.checkbox).performClick();
        list.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        list.onOptionsItemSelected(new RoboMenuItem(R.id.action_delete));
        list.onOptionsItemSelected(new RoboMenuItem(R.id.action_remove));
        assertEquals(list.getString(R.string.general_delete_this_messagetwo), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // A tick survives the rows being rebuilt (the filter chosen again), so a second tap unticks it.
        lv.measure(0, 0);
        lv.layout(0, 0, 1080, 4000);
        // The first tap re-ticks the card. After the filter is applied again, the tap below
        // unticks it, so remove again finds nothing ticked.
        lv.findViewById(com.fima.cardsui.R.id.checkbox).performClick();
        list.findViewById(R.id.sort).performClick();
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("result", drvio));
        lv.measure(0, 0);
        lv.layout(0, 0, 1080, 4000);
        lv.findViewById(com.fima.cardsui.R.id.checkbox).performClick();
        list.onOptionsItemSelected(new RoboMenuItem(R.id.action_remove));
        assertEquals(list.getString(R.string.general_delete_this_messagetwo), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        View tick = lv.findViewById(com.fima.cardsui.R.id.checkbox);
        // This tap ticks the card for the removal that is really made.
        tick.performClick();
        list.onOptionsItemSelected(new RoboMenuItem(R.id.action_remove));
        // In this confirm dialog the negative button is the one that goes ahead with the removal.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Waits for the server to drop the card. Only the buId 2 card, which the filter hid, is
        // left.
        assertTrue(settle(() -> a.cards.size() == 1, 10000));
        assertEquals(2, a.cards.get(0).get("buId").getAsInt());
    }

    @Test
    public void aboutBeautyDrVioChinaLifeAndHkoTutorialsShowTheirTwoPages() {
        // Each BU here has a two-page tutorial, with the BU passed under the "buid" extra.
        for (int buId : new int[]{2, 3, 6, 7}) {
            MembershipTutorialActivity tutorial = Robolectric.buildActivity(MembershipTutorialActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), MembershipTutorialActivity.class).putExtra("buid", buId)).setup().get();
            ViewPager pages = (ViewPager) tutorial.findViewById(R.id.pager);
            assertEquals(2, pages.getAdapter().getCount());
            pages.setCurrentItem(1);
            // With page 1 current, the pager also keeps page 0, so both are children. Each must
            // hold an image with a positive size, which means the drawable was found.
            assertEquals(2, pages.getChildCount());
            for (int i = 0; i < 2; i++) {
                android.graphics.drawable.Drawable page = ((ImageView) pages.getChildAt(i)).getDrawable();
                assertNotNull("bu " + buId + " page " + (i + 1), page);
                assertTrue(page.getIntrinsicWidth() > 0 && page.getIntrinsicHeight() > 0);
            }
        }
    }

    @Test
    public void aWrongNumberShowsTheServersMessageAndAThmdCardIsBoundToAClinicFoundBySearch() {
        StandInServer.Account a = AccountSession.login(server);
        AddMembershipActivity add = Robolectric.buildActivity(AddMembershipActivity.class).setup().get();
        Spinner bu = (Spinner) add.findViewById(R.id.sp_choose_bu);
        EditText number = (EditText) add.findViewById(R.id.enter_member);
        bu.setSelection(1); // DrVio
        // The server refuses this number, and its own text becomes the alert's message.
        number.setText("87654321");
        add.findViewById(R.id.btn_accept).performClick();
        assertTrue(settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(add.getString(R.string.membership_member_unsuccess), shadowOf(refused).getTitle());
        assertEquals("Member not found", shadowOf(refused).getMessage());
        // Nothing is bound and the screen stays open for another try.
        assertTrue(a.cards.isEmpty());
        assertFalse(add.isFinishing());

        // A THMD card goes on to the clinic list, whose search finds the clinic to bind it to.
        bu.setSelection(2);
        number.setText("4444444444");
        add.findViewById(R.id.btn_accept).performClick();
        AddMembershipNextStepActivity step = Robolectric.buildActivity(AddMembershipNextStepActivity.class, shadowOf(add).getNextStartedActivity()).setup().get();
        ListView clinics = (ListView) step.findViewById(R.id.listview);
        assertTrue(settle(() -> clinics.getAdapter() != null, 10000));
        assertEquals(2, clinics.getAdapter().getCount()); // the THMD centres, clinicType 0
        // Its tutorial pages through THMD's three images.
        step.onOptionsItemSelected(new RoboMenuItem(R.id.action_tutor));
        MembershipTutorialActivity tutorial = Robolectric.buildActivity(MembershipTutorialActivity.class, shadowOf(step).getNextStartedActivity()).setup().get();
        ViewPager pages = (ViewPager) tutorial.findViewById(R.id.pager);
        assertEquals(3, pages.getAdapter().getCount());
        assertNotNull(((ImageView) pages.getChildAt(0)).getDrawable());
        pages.setCurrentItem(2);
        // On the last page the button reads as close.
        assertEquals(tutorial.getString(R.string.general_contactus__tutorial_close), ((Button) tutorial.findViewById(R.id.btn_close)).getText().toString());
        step.onOptionsItemSelected(new RoboMenuItem(R.id.action_search));
        AddMembershipSearchActivity search = Robolectric.buildActivity(AddMembershipSearchActivity.class, shadowOf(step).getNextStartedActivity()).setup().get();
        EditText query = (EditText) search.findViewById(R.id.et_search);
        query.setText("Mong Kok");
        // Sending IME_ACTION_SEARCH submits the query just as the keyboard's search key would,
        // starting the results screen.
        search.onEditorAction(query, EditorInfo.IME_ACTION_SEARCH, null);
        AddMembershipSearchResultActivity found = Robolectric.buildActivity(AddMembershipSearchResultActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
        ListView rows = (ListView) found.findViewById(R.id.listview);
        assertTrue(settle(() -> rows.getAdapter() != null, 10000));
        assertEquals(1, rows.getAdapter().getCount());
        // Clicking row 0 chooses that clinic. Laying the list out afterwards lets its label be
        // checked.
        rows.performItemClick(null, 0, 0);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 2000);
        assertNotNull(text(rows, "TH02-THMD Mong Kok Centre"));
        found.findViewById(R.id.btn_confirm).performClick();
        assertTrue(settle(() -> a.cards.size() == 1, 10000));
        // The bound card carries the chosen clinic's shopId and the number typed on the first
        // screen.
        assertEquals("402", a.cards.get(0).get("shopId").getAsString());
        assertEquals("4444444444", a.cards.get(0).get("memberId").getAsString());
        // The latest alert is still the earlier refusal until the success alert appears, so the
        // wait is for a different dialog.
        assertTrue(settle(() -> ShadowAlertDialog.getLatestAlertDialog() != refused, 10000));
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(found.getString(R.string.membership_member_success), shadowOf(done).getMessage());
        // Dismissing the success alert closes both the results screen and the clinic step.
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(() -> false, 200);
        assertTrue(found.isFinishing());
        assertTrue(step.isFinishing());
    }
}
