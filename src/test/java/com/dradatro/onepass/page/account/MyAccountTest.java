/*
 * Exercises the My Account page reached through MainActivity's side menu: the profile it shows,
 * the edit through EditInfoActivity, the logout, and a gallery photo that goes through a crop
 * step. Each test logs an account in on the server, pauses the choreographer and opens the menu.
 * It then waits for MyAccountFragment under the tag "fragment" and checks both the screen and the
 * server's account record. setUp stores the age range options and PREF_FIRST in the injected
 * SharedPreferences before any screen is built.
 */
package com.dradatro.onepass.page.account;

import static com.dradatro.onepass.page.account.AccountSession.follow;
import static com.dradatro.onepass.page.account.AccountSession.text;
import static com.dradatro.onepass.page.account.AccountSession.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.dradatro.onepass.MainActivity;
import com.dradatro.onepass.TestHost;
import com.dradatro.onepass.network.GeneralApiInterface;
import com.dradatro.onepass.page.home.HomeFragment;
import com.dradatro.onepass.user.User;
import com.google.gson.Gson;
import com.sinodynamic.onepass.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;

import onepass.server.StandInServer;
import roboguice.RoboGuice;

@RunWith(RobolectricTestRunner.class)
public class MyAccountTest {

    StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestHost.setUp();
        // As StartActivity keeps them: the age ranges from the server.
        Object ranges = AccountSession.run(new GeneralApiInterface.GetAgeRangeOptionsRequest.Builder().build());
        // The options go in as their Gson JSON under PREF_AGE_RANGE_OPTIONS. commit writes
        // synchronously, so the MainActivity built next already reads them.
        prefs().edit().putString("PREF_AGE_RANGE_OPTIONS", new Gson().toJson(ranges)).putBoolean("PREF_FIRST", false).commit();
    }

    /**
     * Both helpers ask the application's RoboGuice injector, the source the app's injected classes
     * also use, rather than building their own objects.
     */
    static SharedPreferences prefs() {
        return RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(SharedPreferences.class);
    }

    static User user() {
        return RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(User.class);
    }


    @Test
    public void myAccountShowsTheProfileAndEditInfoSavesItOnTheServerAndInUser() {
        StandInServer.Account a = AccountSession.login(server);
        ShadowChoreographer.setPaused(true); // MainActivity's home screen animates without end
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home screen's own requests answer first.
        AccountSession.settle(() -> false, 1500);
        main.getResideMenu().openMenu(0);
        main.getResideMenu().findViewById(com.special.ResideMenu.R.id.menu_myaccount).performClick();
        // The menu click replaces the fragment under the tag "fragment" through the main looper,
        // so the new one is waited for rather than read at once.
        assertTrue(AccountSession.settle(() -> main.getSupportFragmentManager().findFragmentByTag("fragment") instanceof MyAccountFragment, 5000));
        View root = main.getSupportFragmentManager().findFragmentByTag("fragment").getView();
        // The email shows only once the profile answer has arrived, so the wait is on it.
        // texts(root) is the failure message and lists what was on screen.
        assertTrue(texts(root), AccountSession.settle(() -> text(root, a.email) != null, 10000));
        assertNotNull(texts(root), text(root, "Lee Ann"));
        assertNotNull(texts(root), text(root, "+852 9123 4567"));
        // Age range and gender show as display text ("26 - 35", "Female"). The server keeps ids
        // and codes for them, as the assertions after the save show.
        assertNotNull(texts(root), text(root, "26 - 35"));
        assertNotNull(texts(root), text(root, "Female"));

        main.findViewById(R.id.btn_edit).performClick();
        EditInfoActivity edit = follow(main, EditInfoActivity.class);
        EditText phone = (EditText) edit.findViewById(R.id.et_mobile_no);
        // The edit form shows the eight digits without the "+852 " prefix the profile page shows.
        assertEquals("the pre-filled number survives the spinner's first call", "91234567", phone.getText().toString());
        ((EditText) edit.findViewById(R.id.et_first_name)).setText("Bea");
        ((Spinner) edit.findViewById(R.id.sp_gender)).setSelection(1);
        ((Spinner) edit.findViewById(R.id.sp_age_range)).setSelection(3);
        ((Spinner) edit.findViewById(R.id.sp_language)).setSelection(0);
        // Idling runs the spinners' selection callbacks now, before the phone is set. A callback
        // that rewrites the number therefore cannot overwrite the "61234567" typed next.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        phone.setText("61234567");
        edit.findViewById(R.id.btn_save).performClick();
        // The save ends in an alert dialog. By then the server's account info already holds the
        // new values read below.
        assertTrue(AccountSession.settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
        assertEquals("Bea", a.info.get("firstName").getAsString());
        assertEquals("MALE", a.info.get("gender").getAsString());
        // The eight typed digits are saved with "+852" in front: "61234567" becomes
        // "+85261234567".
        assertEquals("+85261234567", a.info.get("phoneNumber").getAsString());
        // Spinner positions map to server values: age range position 3 became id 4, gender
        // position 1 became MALE, and language position 0 became CANTONESE.
        assertEquals(4, a.info.get("ageRangeId").getAsInt());
        assertEquals("CANTONESE", a.info.get("preferredLanguage").getAsString());
        // The local User is updated as well and still holds the account's email, which the edit
        // did not touch.
        assertEquals("Bea", user().getFirstName());
        assertEquals(a.email, user().getEmail());
    }

    @Test
    public void logOutDeletesTheDeviceEndsTheSessionAndGoesHome() {
        StandInServer.Account a = AccountSession.login(server);
        // The server device and the local push token share the key 1. The logout therefore has a
        // device to delete, and the device list must end empty.
        a.devices.put("1", "push-token");
        user().setPushToken("push-token", 1);
        ShadowChoreographer.setPaused(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AccountSession.settle(() -> false, 1500);
        main.getResideMenu().openMenu(0);
        main.getResideMenu().findViewById(com.special.ResideMenu.R.id.menu_myaccount).performClick();
        assertTrue(AccountSession.settle(() -> main.getSupportFragmentManager().findFragmentByTag("fragment") instanceof MyAccountFragment, 5000));
        View root = main.getSupportFragmentManager().findFragmentByTag("fragment").getView();
        assertTrue(AccountSession.settle(() -> text(root, a.email) != null, 10000));

        // Logout brings MainActivity back to HomeFragment. The assertions that follow check the
        // server's devices, the User state and the blank side-menu name.
        root.findViewById(R.id.btn_logout).performClick();
        assertTrue(AccountSession.settle(() -> main.getSupportFragmentManager().findFragmentByTag("fragment") instanceof HomeFragment, 10000));
        assertTrue(a.devices.isEmpty());
        assertFalse(user().isLoggedIn());
        assertEquals("", ((android.widget.TextView) main.getResideMenu().findViewById(com.special.ResideMenu.R.id.tv_name)).getText().toString());
    }

    @Test
    public void galleryPhotoIsCroppedUploadedAndShownInTheSideMenu() throws Exception {
        // Set before the activity is built, so the photo flow already sees mounted storage.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED); // the phone's card
        StandInServer.Account a = AccountSession.login(server);
        ShadowChoreographer.setPaused(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AccountSession.settle(() -> false, 1500);
        main.getResideMenu().openMenu(0);
        main.getResideMenu().findViewById(com.special.ResideMenu.R.id.menu_myaccount).performClick();
        assertTrue(AccountSession.settle(() -> main.getSupportFragmentManager().findFragmentByTag("fragment") instanceof MyAccountFragment, 5000));
        MyAccountFragment account = (MyAccountFragment) main.getSupportFragmentManager().findFragmentByTag("fragment");
        assertTrue(AccountSession.settle(() -> text(account.getView(), a.email) != null, 10000));

        // Gallery, then the crop screen writes the picture where it is asked to.
        account.getView().findViewById(R.id.iv_add).performClick();
        // RTake_pic in the popup starts an ACTION_PICK intent. Robolectric only records it, so the
        // test plays the gallery itself.
        account.selectPicPopupWindow.getContentView().findViewById(R.id.RTake_pic).performClick();
        android.content.Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_PICK, pick.getAction());
        java.io.File picked = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        // No gallery app runs, so a real PNG is copied into the cache dir and returned as a file
        // Uri in RESULT_OK data.
        java.nio.file.Files.copy(new java.io.File("stubs/server/placeholder.png").toPath(), picked.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        shadowOf(main).receiveResult(pick, android.app.Activity.RESULT_OK, new android.content.Intent().setData(android.net.Uri.fromFile(picked)));
        android.content.Intent crop = shadowOf(main).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        android.net.Uri out = crop.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // The crop screen is played by copying the picked file to the EXTRA_OUTPUT path the app
        // chose. It then returns RESULT_OK with an empty intent, so the app has to read the
        // picture from that path.
        java.nio.file.Files.copy(picked.toPath(), new java.io.File(out.getPath()).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        shadowOf(main).receiveResult(crop, android.app.Activity.RESULT_OK, new android.content.Intent());

        // The upload is done once the server account has an image. The side menu's head view turns
        // visible only after that.
        assertTrue(AccountSession.settle(() -> a.image != null, 10000));
        View head = main.getResideMenu().findViewById(com.special.ResideMenu.R.id.logo_head);
        assertTrue(AccountSession.settle(() -> head.getVisibility() == View.VISIBLE, 10000));
    }
}
