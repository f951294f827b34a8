package com.dradatro.onepass.page.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.dradatro.onepass.MainActivity;
import com.dradatro.onepass.TestHost;
import com.dradatro.onepass.model.general.BuListObject;
import com.dradatro.onepass.util.SharePreferenceUtil;
import com.google.gson.Gson;
import com.sinodynamic.onepass.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A long press on a home icon opens the order screen; two taps swap two icons, kept in BU_LIST. */
@RunWith(RobolectricTestRunner.class)
public class HomeIconOrderTest {

    @Before
    public void setUp() throws Exception {
        Session.login(TestHost.setUp(), RuntimeEnvironment.getApplication());
    }

    /** Long-presses the home screen's first icon once the BU list is in; returns what it starts. */
    static Intent longPressFirstIcon(MainActivity main) {
        View icon = main.findViewById(R.id.btn_one_iv);
        assertTrue(Session.settle(icon::hasOnLongClickListeners, 20000));
        icon.performLongClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(HomeIconChangeActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static List<Integer> ids(String json) {
        List<Integer> out = new ArrayList<>();
        for (BuListObject bu : new Gson().fromJson(json, BuListObject.List.class)) out.add(bu.id);
        return out;
    }

    @Test
    public void tappingTwoIconsSwapsThemAndTheHomeScreenKeepsTheOrder() {
        Intent intent = longPressFirstIcon(Session.main());
        assertEquals(Arrays.asList(2, 3, 4, 5, 6, 7, 8, 9, 10), ids(intent.getStringExtra("listBuListObject")));

        HomeIconChangeActivity change = Robolectric.buildActivity(HomeIconChangeActivity.class, intent).setup().get();
        assertEquals(View.GONE, change.findViewById(R.id.btn_ten).getVisibility());
        change.findViewById(R.id.btn_one_iv).performClick();
        change.findViewById(R.id.btn_three_iv).performClick();
        assertEquals(Arrays.asList(4, 3, 2, 5, 6, 7, 8, 9, 10), ids(SharePreferenceUtil.getStringDataByKe(change, "BU_LIST", null)));
        // The same icon tapped twice leaves the order as it is.
        change.findViewById(R.id.btn_two_iv).performClick();
        change.findViewById(R.id.btn_two_iv).performClick();
        assertEquals(Arrays.asList(4, 3, 2, 5, 6, 7, 8, 9, 10), ids(SharePreferenceUtil.getStringDataByKe(change, "BU_LIST", null)));
        change.findViewById(R.id.ib_ok).performClick();
        assertTrue(change.isFinishing());

        // Home now shows THMD first, and keeps the order when the server's list comes again.
        assertEquals(Arrays.asList(4, 3, 2, 5, 6, 7, 8, 9, 10), ids(longPressFirstIcon(Session.main()).getStringExtra("listBuListObject")));
    }
}
