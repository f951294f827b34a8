/*
 * Exercises the shop list screen reached from home: loading, sorting by name or by distance from a
 * set device location, filtering by starred shops and district, searching, the map and its
 * markers, and a shop's detail with its star, call and map. host finds the fragment that holds
 * both the list and the map. rows waits until the list adapter holds the expected count and the
 * progress bar is gone, then builds each row to read its name. The server keeps each star as a
 * like id of the form "shop/hko/<id>". languageOfSoftware is cleared in setUp and between
 * launches, so each openShops acts as a fresh start.
 */
package com.dradatro.onepass.page.hko;

import static com.dradatro.onepass.page.hko.HKOTestSupport.login;
import static com.dradatro.onepass.page.account.AccountSession.follow;
import static com.dradatro.onepass.page.account.AccountSession.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dradatro.onepass.TestHost;
import com.sinodynamic.onepass.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import onepass.server.StandInServer;

/** HKO shops from the HKO home (list, sort, filter, search, map, shop detail). */
@RunWith(RobolectricTestRunner.class)
public class HKOShopsTest {

    /**
     * Replaced in setUp for each test; its accounts' likes sets hold the stars.
     */
    StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestHost.setUp();
        // Each test is a fresh start of the app, which keeps this per process.
        HKOLocationHostFragment.languageOfSoftware = null;
    }

    /**
     * Builds a fresh home each call and taps the locations button to reach the shop list.
     */
    HKOLocationMainActivity openShops() {
        HKOHomeActivity home = Robolectric.buildActivity(HKOHomeActivity.class).setup().get();
        home.findViewById(R.id.btn_locations).performClick();
        return follow(home, HKOLocationMainActivity.class);
    }

    /**
     * Returns the first attached fragment of the host type; fails if none is attached.
     */
    static HKOLocationHostFragment host(HKOLocationMainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof HKOLocationHostFragment) return (HKOLocationHostFragment) f;
        throw new AssertionError("no host fragment");
    }

    /** The shop names the list shows, waiting until it shows count rows. */
    static List<String> rows(HKOLocationHostFragment host, int count) {
        // Waits for the adapter to hold exactly count rows and for the progress bar to be gone, so
        // the caller must know the expected size. A list that settles at another size fails after
        // 15000 ms.
        assertTrue("list never showed " + count + " rows", TestHost.settle(() ->
                host.fragment_list.adapter != null && host.fragment_list.adapter.getCount() == count
                        && host.fragment_list.getView().findViewById(R.id.progressbar).getVisibility() == View.GONE, 15000));
        List<String> names = new ArrayList<>();
        // trim drops any padding around the displayed name.
        for (int i = 0; i < count; i++) names.add(((TextView) row(host, i).findViewById(R.id.tv_doctor_name)).getText().toString().trim());
        return names;
    }

    /**
     * Builds a new row view from the adapter on each call instead of reading a laid-out child; the
     * built view's click listener is what opens a shop.
     */
    static View row(HKOLocationHostFragment host, int i) {
        ListView lv = host.fragment_list.lvProduct.getRefreshableView();
        return host.fragment_list.adapter.getView(i, null, lv);
    }

    @Test
    public void listSortsByNameOrDistanceAndAShopShowsItsDetailsMapAndStar() {
        Context app = RuntimeEnvironment.getApplication();
        // The phone is in Sha Tin.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // With the permission granted, GPS enabled and a last known fix set, the app has a
        // position to sort by distance.
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(22.383);
        here.setLongitude(114.19);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        String email = login(server);

        HKOLocationMainActivity main = openShops();
        HKOLocationHostFragment host = host(main);
        // The first load lists shops by name.
        assertEquals(List.of("HKO Optical Central", "HKO Optical Mong Kok", "HKO Optical Sha Tin"), rows(host, 3));
        assertTrue(((TextView) row(host, 0).findViewById(R.id.tv_phone)).getText().toString().endsWith("+852 2111 0711"));

        // Sort by distance: the nearest first.
        main.findViewById(R.id.btn_sorting).performClick();
        // Sorting by distance puts the shop nearest the set position first and the farthest last.
        assertEquals(List.of("HKO Optical Sha Tin", "HKO Optical Mong Kok", "HKO Optical Central"), rows(host, 3));

        // A shop opens its detail screen.
        row(host, 1).performClick();
        // The second row in distance order opens that shop's detail.
        HKOLocationBrandDetailActivity detail = follow(main, HKOLocationBrandDetailActivity.class);
        TextView name = (TextView) detail.findViewById(R.id.tv_name);
        assertTrue(TestHost.settle(() -> "HKO Optical Mong Kok".equals(name.getText().toString()), 15000));
        assertEquals("60 Nathan Road, Mong Kok", ((TextView) detail.findViewById(R.id.tv_clinic_location)).getText().toString());
        assertEquals("2111 0712", ((TextView) detail.findViewById(R.id.tv_phone)).getText().toString());
        assertEquals("11:00 - 22:00\nEye tests by appointment", ((TextView) detail.findViewById(R.id.tv_office_hour)).getText().toString());

        // The star is kept by the server and in the screen's shop.
        ToggleButton star = (ToggleButton) detail.findViewById(R.id.tb_star);
        assertEquals(View.VISIBLE, star.getVisibility());
        assertFalse(star.isChecked());
        star.performClick();
        // Waits until the screen's own shop object is starred, then the server must hold that
        // shop's like id.
        assertTrue(TestHost.settle(() -> detail.abBrandObject.isStarred(), 15000));
        assertTrue(server.accountByEmail(email).likes.contains("shop/hko/712"));

        // Call, after asking.
        detail.findViewById(R.id.btn_phone).performClick();
        // The confirm dialog shows the number. Confirming starts an intent whose tel: URI holds
        // the number without spaces.
        android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(((TextView) ask.findViewById(R.id.dianhua)).getText().toString().endsWith("+852 21110712"));
        ask.findViewById(R.id.tv_confirm).performClick();
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals("tel:+85221110712", call.getDataString());

        // Map: the shop's place.
        detail.findViewById(R.id.btn_map).performClick();
        Intent toMap = shadowOf(detail).getNextStartedActivity();
        assertEquals(HKOLocationDetailMapActivity.class.getName(), toMap.getComponent().getClassName());
        // Both camera buttons, tapped as the screen opens and before its map is ready, do nothing.
        ActivityController<HKOLocationDetailMapActivity> opening =
                Robolectric.buildActivity(HKOLocationDetailMapActivity.class, toMap).create().start().postCreate(null).resume();
        // The screen is resumed but not yet visible, so its map is not ready; these taps must
        // neither fail nor move anything.
        text(opening.get(), "Show place").performClick();
        text(opening.get(), "My location").performClick();
        // Once visible and top-resumed, the map can become ready, and the object position must
        // carry the shop's latitude.
        HKOLocationDetailMapActivity map = opening.visible().topActivityResumed(true).get();
        assertEquals(22.319, map.getObjectLatLng().latitude, 1e-6);
        assertEquals("60 Nathan Road, Mong Kok", ((TextView) map.findViewById(R.id.tv_map_clinic_address)).getText().toString());
    }

    @Test
    public void filterKeepsStarredShopsOfTheChosenDistrictsAndSearchFindsByName() {
        String email = login(server);
        // Two shops are starred on the server before the list opens, so the favourite filter has
        // stars to keep.
        server.accountByEmail(email).likes.add("shop/hko/711");
        server.accountByEmail(email).likes.add("shop/hko/712");
        HKOLocationMainActivity main = openShops();
        HKOLocationHostFragment host = host(main);
        // Waits for the full list before filtering.
        rows(host, 3);

        main.findViewById(R.id.btn_filter).performClick();
        // The request intent is kept so the filter's result can be handed back under the same
        // request.
        Intent filterIntent = shadowOf(main).peekNextStartedActivityForResult().intent;
        HKOLocationFilterActivity filter = follow(main, HKOLocationFilterActivity.class);
        // filterObject is set only once the filter options have loaded.
        assertTrue(TestHost.settle(() -> filter.filterObject != null, 15000));
        // Logged in: favourite (a switch), then the districts (the default row, then one a district).
        android.widget.ExpandableListView list = (android.widget.ExpandableListView) filter.findViewById(R.id.list);
        // Group 0 is the favourite row, shown because the user is logged in.
        View favourite = filter.adapter.getGroupView(0, false, null, list);
        favourite.findViewById(R.id.switch_toggle).performClick();
        // Group 1 holds four children: the default row, then three districts.
        assertEquals(4, filter.adapter.getChildrenCount(1));
        filter.onChildClick(list, null, 1, 2, 0);   // Mong Kok
        filter.findViewById(R.id.btn_apply).performClick();
        // The filter's result intent is passed to the main screen by hand, matched to the request
        // intent.
        shadowOf(main).receiveResult(filterIntent, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        // Starred plus the chosen district leaves one shop; the other starred shop lies in another
        // district.
        assertEquals(List.of("HKO Optical Mong Kok"), rows(host, 1));

        // Search (the action bar's search).
        shadowOf(main).clickMenuItem(R.id.action_search);
        HKOSearchActivity search = follow(main, HKOSearchActivity.class);
        android.widget.EditText et = (android.widget.EditText) search.findViewById(R.id.et_search);
        et.setText("sha tin");
        // The search action from the keyboard starts the result screen.
        et.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        HKOSearchResultActivity result = follow(search, HKOSearchResultActivity.class);
        // The lower-case query must find exactly one shop, whose name differs in case.
        assertTrue(TestHost.settle(() -> result.adapter.getCount() == 1, 15000));
        View found = result.adapter.getView(0, null, (ViewGroup) result.findViewById(R.id.list));
        assertEquals("HKO Optical Sha Tin", ((TextView) found.findViewById(R.id.tv_doctor_name)).getText().toString());
    }

    static void clickMarker(HKOLocationHostFragment host, String shop) {
        // The map fragment's view is expected to hold one TextView per marker, labelled with its
        // shop name; clicking one acts as a marker tap.
        ViewGroup mapView = (ViewGroup) host.fragment_map.getChildFragmentManager().findFragmentById(R.id.map).getView();
        for (int i = 0; i < mapView.getChildCount(); i++)
            if (((TextView) mapView.getChildAt(i)).getText().toString().equals(shop)) {
                mapView.getChildAt(i).performClick();
                return;
            }
        // Reached when no marker label matches the name.
        throw new AssertionError("no marker " + shop);
    }

    @Test
    public void theCacheKeepsItsOwnVersionAndTheMapMarkerOpensTheHKOShop() {
        String email = login(server);
        // The user has chosen English in the settings.
        SharedPreferences prefs = roboguice.RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(SharedPreferences.class);
        // commit writes synchronously, so the first launch already reads English.
        prefs.edit().putString("PREF_LANGUAGE", "en").commit();
        // The first launch fills the local cache.
        rows(host(openShops()), 3);
        // A new launch fetches the list again and keeps it in place of the old copy.
        HKOLocationHostFragment.languageOfSoftware = null;
        // With the static cleared, this launch fetches the list again.
        rows(host(openShops()), 3);
        // The table holds one entry, so the new fetch replaced the old copy instead of adding a
        // second one.
        assertEquals(1, new com.dradatro.onepass.database.OnePassDB(RuntimeEnvironment.getApplication()).queryTabletHKO().size());

        // A second visit reads the kept list and asks for HKO's own list version, kept under "HKO".
        HKOLocationMainActivity main = openShops();
        HKOLocationHostFragment host = host(main);
        // This visit reads the kept list.
        assertEquals(3, rows(host, 3).size());
        // The list version is stored under "HKO"; "ABOUT" must stay at its default 0.
        assertTrue(TestHost.settle(() -> prefs.getInt("HKO", 0) == 1, 15000));
        assertEquals(0, prefs.getInt("ABOUT", 0));

        // The map: a marker's panel stars its own shop and opens it.
        shadowOf(main).clickMenuItem(R.id.action_map);
        // Markers exist only once the map fragment is up, so the test waits for all three.
        assertTrue(TestHost.settle(() -> host.fragment_map != null && host.fragment_map.markerMap != null
                && host.fragment_map.markerMap.size() == 3, 15000));
        clickMarker(host, "HKO Optical Sha Tin");
        // The panel shows the brand, with the shop name in brackets on a second line.
        assertEquals("HKO\n(HKO Optical Sha Tin)", ((TextView) host.fragment_map.getView().findViewById(R.id.tv_clinic_name)).getText().toString());
        ToggleButton star = (ToggleButton) host.fragment_map.getView().findViewById(R.id.tb_star);
        star.performClick();
        // Starring from the panel adds only the like of the shop whose marker was tapped.
        assertTrue(TestHost.settle(() -> server.accountByEmail(email).likes.contains("shop/hko/713"), 15000));
        // Another marker shows its own star and changes no other shop's.
        clickMarker(host, "HKO Optical Central");
        // The same toggle is reused and must reflect the state of whichever shop is selected.
        assertFalse(star.isChecked());
        clickMarker(host, "HKO Optical Sha Tin");
        assertTrue(star.isChecked());
        // A condition that is always false just lets pending work run for 500 ms, so a stray like
        // would reach the server before the set is checked.
        TestHost.settle(() -> false, 500);
        assertEquals(java.util.Set.of("shop/hko/713"), server.accountByEmail(email).likes);
        // The panel opens the selected shop's detail, where the star must already be set.
        host.fragment_map.getView().findViewById(R.id.vg_bottom_clinic_info_conatiner).performClick();
        HKOLocationBrandDetailActivity detail = follow(main, HKOLocationBrandDetailActivity.class);
        TextView name = (TextView) detail.findViewById(R.id.tv_name);
        assertTrue(TestHost.settle(() -> "HKO Optical Sha Tin".equals(name.getText().toString()), 15000));
        assertTrue(((ToggleButton) detail.findViewById(R.id.tb_star)).isChecked());
    }
}
