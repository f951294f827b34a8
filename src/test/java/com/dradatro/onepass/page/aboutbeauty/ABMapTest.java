/*
 * Checks the map mode of the beauty main screen. One brand is already liked on the server, and the
 * map is opened through the action_map menu item. Tapping a shop's marker label fills the bottom
 * panel with that shop's name and star state. Tapping a second marker must clear the star for the
 * unliked shop without changing the account's likes, and tapping the panel opens that shop's
 * detail.
 */
package com.dradatro.onepass.page.aboutbeauty;

import static com.dradatro.onepass.page.account.AccountSession.follow;
import static com.dradatro.onepass.page.account.AccountSession.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;
import android.widget.ToggleButton;

import com.dradatro.onepass.TestHost;
import com.dradatro.onepass.page.bu.BUTestSupport;
import com.sinodynamic.onepass.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

import onepass.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ABMapTest {

    StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestHost.setUp();
    }

    @Test
    public void markersShowTheirBrandSwitchingKeepsEachStarAndThePanelOpensTheDetail() {
        StandInServer.Account account = BUTestSupport.login(server);
        // Liked directly on the server before the screen loads, so the panel's star can only be
        // checked if the map reads it back.
        account.likes.add("brand/ab/22");

        ABMainActivity main = Robolectric.buildActivity(ABMainActivity.class).setup().visible().get();
        assertTrue(TestHost.settle(() -> text(main, "Lumiere Skin\n(Lumiere Skin Causeway Bay)") != null, 10000));
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_map));
        assertTrue(TestHost.settle(() -> text(main, "Serene Spa Central") != null, 10000));

        text(main, "Serene Spa Central").performClick();
        // A timed wait only: the condition never holds, so the looper runs for 300 ms and the
        // panel's updates apply.
        TestHost.settle(() -> false, 300);
        assertEquals("Serene Spa\n(Serene Spa Central)", ((TextView) main.findViewById(R.id.tv_clinic_name)).getText().toString());
        ToggleButton star = (ToggleButton) main.findViewById(R.id.tb_star);
        assertTrue(star.isChecked());

        text(main, "Lumiere Skin Mong Kok").performClick();
        TestHost.settle(() -> false, 1000);
        // The star is unchecked for the Mong Kok shop, while the likes still hold only the earlier
        // key, so switching markers neither liked nor unliked anything.
        assertFalse(star.isChecked());
        assertEquals(new HashSet<>(Arrays.asList("brand/ab/22")), account.likes);

        // The panel container's id is used as spelled in the resources.
        main.findViewById(R.id.vg_bottom_clinic_info_conatiner).performClick();
        ABBrandDetailActivity detail = follow(main, ABBrandDetailActivity.class);
        assertTrue(TestHost.settle(() -> text(detail, "Lumiere Skin (Lumiere Skin Mong Kok)") != null, 10000));
    }
}
