package com.dradatro.onepass.page.memberlist;

import static com.dradatro.onepass.page.account.AccountSession.settle;
import static com.dradatro.onepass.page.account.AccountSession.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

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
        assertTrue(settle(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2, 10000));
        lv.measure(0, 0);
        lv.layout(0, 0, 1080, 4000);
        assertNotNull(text(lv, "12345678"));
        assertNotNull(text(lv, "1234567890123456"));

        // Filter by DrVio through FilterListActivity.
        list.findViewById(R.id.sort).performClick();
        Intent filter = shadowOf(list).getNextStartedActivity();
        String[] options = filter.getStringArrayExtra("optionStringArray");
        int drvio = Arrays.asList(options).indexOf(list.getString(R.string.general_message_list__filter_options_drvio));
        assertTrue(Arrays.toString(options), drvio > 0);
        shadowOf(list).receiveResult(filter, Activity.RESULT_OK, new Intent().putExtra("result", drvio));
        settle(() -> false, 200);
        lv.measure(0, 0);
        lv.layout(0, 0, 1080, 4000);
        assertEquals(1, lv.getAdapter().getCount());
        assertNotNull(text(lv, "12345678"));
        assertNull(text(lv, "1234567890123456"));

        // Delete mode: tick the card, remove, confirm.
        list.onOptionsItemSelected(new RoboMenuItem(R.id.action_delete));
        settle(() -> false, 200);
        lv.measure(0, 0);
        lv.layout(0, 0, 1080, 4000);
        View tick = lv.findViewById(com.fima.cardsui.R.id.checkbox);
        tick.performClick();
        list.onOptionsItemSelected(new RoboMenuItem(R.id.action_remove));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(settle(() -> a.cards.size() == 1, 10000));
        assertEquals(2, a.cards.get(0).get("buId").getAsInt());
    }
}
