/*
 * Checks under Robolectric that ids from other packages' R classes resolve to this app's
 * resources, and that OnePassDB keeps DrVio records and returns them until they are deleted.
 */
package com.dradatro.onepass;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Color;


import com.dradatro.onepass.database.OnePassDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BuildTest {

    @Test
    public void pinnedIdsOfTheGivenRClassesResolveToTheAppsResources() {
        Context context = RuntimeEnvironment.getApplication();
        // The ResideMenu library's colour id must read back as this exact value from the app's
        // resources; any other value means the id points somewhere else.
        assertEquals(Color.parseColor("#388E3C"),
                context.getResources().getColor(com.special.ResideMenu.R.color.green));
        assertEquals("tv_name", context.getResources().getResourceEntryName(com.special.ResideMenu.R.id.tv_name));
        // The scanner library's layout id must be the same integer as the app's, so both classes
        // name one layout.
        assertEquals(com.sinodynamic.onepass.R.layout.capture_activity, com.zbar.R.layout.capture_activity);
    }

    @Test
    public void buListIsCachedAndReadBack() {
        OnePassDB db = new OnePassDB(RuntimeEnvironment.getApplication());
        db.insertRecordForTabletDrVio("{\"id\":1}");
        db.insertRecordForTabletDrVio("{\"id\":2}");
        // Records come back as the raw strings given, in the order they were inserted.
        assertEquals(Arrays.asList("{\"id\":1}", "{\"id\":2}"), db.queryTabletDrVio());
        db.deleteAllDataFromDrVio();
        // After the delete the query gives an empty list, not null.
        assertEquals(0, db.queryTabletDrVio().size());
    }
}
