package com.dradatro.onepass.page.drvio;

import static com.dradatro.onepass.page.account.AccountSession.follow;
import static com.dradatro.onepass.page.account.AccountSession.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.dradatro.onepass.TestHost;
import com.dradatro.onepass.page.bu.BUTestSupport;
import com.dradatro.onepass.page.account.AccountSession;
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
public class DrVioMapTest {

    StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestHost.setUp();
    }

    @Test
    public void markersShowTheirClinicSwitchingKeepsEachStarAndADoctorOpensItsDetail() {
        StandInServer.Account account = BUTestSupport.login(server);
        // Likes are keyed as clinic/drvio/ followed by the clinic id; the Central clinic must show
        // as starred, so it is clinic 301.
        account.likes.add("clinic/drvio/301");

        DrVioMainActivity main = Robolectric.buildActivity(DrVioMainActivity.class).setup().visible().get();
        assertTrue(TestHost.settle(() -> text(main, "Dr. Chan Tai Man") != null, 10000));
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_map));
        assertTrue(TestHost.settle(() -> text(main, "DrVio Sha Tin Clinic") != null, 10000));

        text(main, "DrVio Central Clinic").performClick();
        // Short fixed pause so the clinic panel updates before its name and star are read.
        TestHost.settle(() -> false, 300);
        assertEquals("DrVio Central Clinic", ((android.widget.TextView) main.findViewById(R.id.tv_clinic_name)).getText().toString());
        ToggleButton star = (ToggleButton) main.findViewById(R.id.tb_star);
        assertTrue(star.isChecked());

        // Switching to an unstarred clinic must not unstar the previous one.
        text(main, "DrVio Sha Tin Clinic").performClick();
        TestHost.settle(() -> false, 1000);
        assertFalse(star.isChecked());
        // The likes set must stay exactly as it was, so focusing Sha Tin did not remove the like
        // on the clinic focused before.
        assertEquals(new HashSet<>(Arrays.asList("clinic/drvio/301")), account.likes);

        // Starring the focused clinic stars that one.
        star.performClick();
        // Starring while Sha Tin is focused adds clinic 302.
        assertTrue(TestHost.settle(() -> account.likes.contains("clinic/drvio/302"), 10000));

        // The clinic's doctors; a doctor opens the doctor's detail.
        main.findViewById(R.id.doctor_count_view).performClick();
        // The doctors list is the ListView with an adapter of exactly one row and no id, which
        // excludes the main list, since that one has android.R.id.list.
        ListView doctors = (ListView) AccountSession.find(main.getWindow().getDecorView(), v -> v instanceof ListView && ((ListView) v).getAdapter() != null
                && ((ListView) v).getAdapter().getCount() == 1 && v.getId() == View.NO_ID).get(0);
        // A row is built from the adapter and clicked, and the click must start the doctor's
        // detail screen.
        View row = doctors.getAdapter().getView(0, null, doctors);
        row.performClick();
        DrVioDoctorDetailActivity detail = follow(main, DrVioDoctorDetailActivity.class);
        assertTrue(TestHost.settle(() -> text(detail, "Dr. Wong Mei Ling") != null, 10000));
    }
}
