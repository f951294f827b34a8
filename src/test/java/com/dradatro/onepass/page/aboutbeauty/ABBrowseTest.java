/*
 * Follows one brand's star across the beauty main list, the filter, the brand detail and the
 * search results, checking the likes the server records for the logged-in account. The filter
 * screen is followed from the main list, a district child is clicked and applied, and its result
 * intent is handed back to the main activity with receiveResult. The star on the one remaining
 * row, on that row's detail and on a search hit all set or clear the same like entry,
 * "brand/ab/22".
 */
package com.dradatro.onepass.page.aboutbeauty;

import static com.dradatro.onepass.page.account.AccountSession.follow;
import static com.dradatro.onepass.page.account.AccountSession.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.dradatro.onepass.TestHost;
import com.dradatro.onepass.page.drvio.DrVioBrowseTest;
import com.dradatro.onepass.page.bu.BUTestSupport;
import com.sinodynamic.onepass.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import onepass.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ABBrowseTest {

    StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestHost.setUp();
    }

    @Test
    public void filterByDistrictAndOneStarPerBrandAcrossListDetailAndSearch() {
        StandInServer.Account account = BUTestSupport.login(server);
        ABMainActivity main = Robolectric.buildActivity(ABMainActivity.class).setup().visible().get();
        ListView list = (ListView) main.findViewById(android.R.id.list);
        // The list starts with all three shops, in the order asserted on the next line.
        assertTrue(TestHost.settle(() -> DrVioBrowseTest.names(list).size() == 3, 10000));
        assertEquals("[Lumiere Skin\n(Lumiere Skin Causeway Bay), Lumiere Skin\n(Lumiere Skin Mong Kok), Serene Spa\n(Serene Spa Central)]", DrVioBrowseTest.names(list).toString());

        // Filter: district Central (logged in: Favourite, Service type, Location).
        main.findViewById(R.id.btn_filter).performClick();
        // Peeked before follow consumes it, so the same intent can be passed to receiveResult once
        // the filter finishes.
        Intent filterIntent = shadowOf(main).peekNextStartedActivity();
        ABFilterActivity filter = follow(main, ABFilterActivity.class);
        ExpandableListView groups = (ExpandableListView) filter.findViewById(R.id.list);
        // Waits until group 2 has loaded its five children.
        assertTrue(TestHost.settle(() -> groups.getExpandableListAdapter().getChildrenCount(2) == 5, 10000));
        // Picks child 1 of group 2; the single shop left afterwards is the Central one.
        filter.onChildClick(groups, null, 2, 1, 0);
        filter.findViewById(R.id.btn_apply).performClick();
        shadowOf(main).receiveResult(filterIntent, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        assertTrue(TestHost.settle(() -> DrVioBrowseTest.names(list).size() == 1, 10000));
        assertEquals("Serene Spa\n(Serene Spa Central)", DrVioBrowseTest.names(list).get(0));

        // Star in the list, seen starred in the detail; unstarring there unstars the same brand.
        ToggleButton rowStar = (ToggleButton) main.findViewById(R.id.tb_star);
        rowStar.performClick();
        // Starring the row records "brand/ab/22" for the account.
        assertTrue(TestHost.settle(() -> account.likes.contains("brand/ab/22"), 10000));
        // BUTestSupport.row takes the star to its row, whose click opens the brand detail.
        BUTestSupport.row(rowStar).performClick();
        ABBrandDetailActivity detail = follow(main, ABBrandDetailActivity.class);
        assertTrue(TestHost.settle(() -> text(detail, "Serene Spa (Serene Spa Central)") != null, 10000));
        ToggleButton detailStar = (ToggleButton) detail.findViewById(R.id.tb_star);
        // The detail shows the star the list set.
        assertTrue(detailStar.isChecked());
        detailStar.performClick();
        // Unstarring in the detail empties the likes that the list star had set.
        assertTrue(TestHost.settle(() -> account.likes.isEmpty(), 10000));

        // Search: the star there stars the brand too.
        ABSearchActivity search = Robolectric.buildActivity(ABSearchActivity.class).setup().get();
        EditText field = (EditText) search.findViewById(R.id.et_search);
        field.setText("serene");
        // The search action starts the results activity that follow picks up.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ABSearchResultActivity results = follow(search, ABSearchResultActivity.class);
        assertTrue(TestHost.settle(() -> text(results, "Serene Spa\n(Serene Spa Central)") != null, 10000));
        ToggleButton resultStar = (ToggleButton) results.findViewById(R.id.tb_star);
        assertFalse(resultStar.isChecked());
        resultStar.performClick();
        assertTrue(TestHost.settle(() -> account.likes.contains("brand/ab/22"), 10000));
        // A single entry after starring from search shows that the list, the detail and search all
        // use the same key.
        assertEquals(1, account.likes.size());
    }
}
