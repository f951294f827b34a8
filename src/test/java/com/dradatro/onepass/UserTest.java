/*
 * Checks the signed-in state of User end to end. A User from the RoboGuice injector starts logged
 * out, becomes logged in once a refresh token and an access token are set, and is the same object
 * on a second lookup. A second User built straight from the application reads back the saved name,
 * email and access token. The refresh token sits in the injected SharedPreferences under
 * Constants.REFRESH_TOKEN. logout then clears the state, so a User built afterwards also starts
 * logged out.
 */
package com.dradatro.onepass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;

import com.dradatro.onepass.user.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import roboguice.RoboGuice;

/**
 * The signed-in state kept by User: saved with the token, restored by a new User, cleared on
 * logout.
 */
@RunWith(RobolectricTestRunner.class)
public class UserTest {

    @Before
    public void setUp() {
        // Set before any injector is built, so RoboGuice does not use annotation databases for
        // injection in this test.
        RoboGuice.setUseAnnotationDatabases(false);
    }

    @Test
    public void tokensAreSavedRestoredAndClearedOnLogout() {
        Application app = RuntimeEnvironment.getApplication();
        User user = RoboGuice.getInjector(app).getInstance(User.class);
        assertFalse(user.isLoggedIn());
        assertNull(user.getAccessToken());

        user.firstName = "Ann";
        user.email = "ann@example.com";
        user.setRefreshToken("refresh-1");
        user.setAccessToken("access-1");
        assertTrue(user.isLoggedIn());
        // getAccessToken answers the stored token with a Bearer prefix, so "access-1" reads back
        // as "Bearer access-1".
        assertEquals("Bearer access-1", user.getAccessToken());
        // Reference equality: the injector hands out one shared User, so the tokens set above
        // belong to every injected User.
        assertTrue(RoboGuice.getInjector(app).getInstance(User.class) == user);

        // Built directly rather than injected, so its state can only come from what the first User
        // saved.
        User restored = new User(app);
        assertTrue(restored.isLoggedIn());
        assertEquals("Bearer access-1", restored.getAccessToken());
        assertEquals("Ann", restored.getFirstName());
        assertEquals("ann@example.com", restored.getEmail());
        SharedPreferences preferences = RoboGuice.getInjector(app).getInstance(SharedPreferences.class);
        assertEquals("refresh-1", preferences.getString(Constants.REFRESH_TOKEN, null));

        user.logout();
        assertFalse(user.isLoggedIn());
        assertFalse(new User(app).isLoggedIn());
    }
}
