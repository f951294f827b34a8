package com.dradatro.onepass.page.drvio;

import static com.dradatro.onepass.page.account.AccountSession.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.dradatro.onepass.TestHost;
import com.dradatro.onepass.page.bu.BUTestSupport;
import com.dradatro.onepass.page.common.MultiDatePickerDialogActivity;
import com.google.gson.Gson;
import com.sinodynamic.onepass.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import onepass.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DrVioFilterTest {

    StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestHost.setUp();
    }

    /** Runs the filter screen from the list's Filter button; choose picks in it; the result goes back to the list. */
    static void filter(DrVioMainActivity main, java.util.function.Consumer<DrVioFilterActivity> choose) {
        main.findViewById(R.id.btn_filter).performClick();
        Intent request = shadowOf(main).peekNextStartedActivity();
        DrVioFilterActivity f = follow(main, DrVioFilterActivity.class);
        ExpandableListView groups = (ExpandableListView) f.findViewById(R.id.list);
        assertTrue(TestHost.settle(() -> groups.getExpandableListAdapter().getChildrenCount(2) == 3, 10000));
        choose.accept(f);
        f.findViewById(R.id.btn_apply).performClick();
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(f).getResultIntent());
    }

    @Test
    public void genderSpecialistAndDateFiltersLeaveOnlyMatchingDoctors() {
        // The test logs in first because, per the comment below, the logged-in filter has a
        // Favourite group first; positions 2, 3 and 5 are then Gender, Specialist and Date.
        BUTestSupport.login(server);
        DrVioMainActivity main = Robolectric.buildActivity(DrVioMainActivity.class).setup().visible().get();
        ListView list = (ListView) main.findViewById(android.R.id.list);
        assertTrue(TestHost.settle(() -> DrVioBrowseTest.names(list).size() == 4, 10000));

        // Logged in: Favourite, Service type, Gender, Specialist, Location, Date, Time.
        filter(main, f -> {
            ExpandableListView groups = (ExpandableListView) f.findViewById(R.id.list);
            // Arguments are group position, child position and id; child 2 of group 2 is Female.
            f.onChildClick(groups, null, 2, 2, 0); // Female
            f.onChildClick(groups, null, 3, 2, 0); // Dermatology
        });
        assertTrue(TestHost.settle(() -> DrVioBrowseTest.names(list).equals(Arrays.asList("Dr. Wong Mei Ling")), 10000));

        // A Sunday (clinics closed): no doctor has a free time.
        Calendar sunday = Calendar.getInstance();
        // Same stepping as nextMonday, so the date is a Sunday after today and never today itself.
        do sunday.add(Calendar.DAY_OF_MONTH, 1); while (sunday.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY);
        filter(main, f -> {
            ExpandableListView groups = (ExpandableListView) f.findViewById(R.id.list);
            // Clicking group 5 (Date) opens the multi-date picker instead of expanding the group.
            f.onGroupClick(groups, null, 5, 0);
            Intent picker = shadowOf(f).peekNextStartedActivity();
            assertEquals(MultiDatePickerDialogActivity.class.getName(), picker.getComponent().getClassName());
            // getNextStartedActivity consumes the picker intent that was peeked above, and the
            // reply carries one date as a Gson JSON array under selectedDatesJSON.
            shadowOf(f).receiveResult(shadowOf(f).getNextStartedActivity(), Activity.RESULT_OK,
                    new Intent().putExtra("selectedDatesJSON", new Gson().toJson(new Date[]{sunday.getTime()})));
        });
        assertTrue(TestHost.settle(() -> DrVioBrowseTest.names(list).isEmpty(), 10000));
    }
}
