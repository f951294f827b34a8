/*
 * Prepares each health test against the server returned by TestHost.setUp. Before each test it
 * starts a SpiceManager, registers a unique account, activates it with the PIN the server holds,
 * logs in, and stores the age-range options the calculators read. The run method sends any
 * SpiceRequest through that manager and blocks until the Outcome listener records a success or a
 * failure. Static helpers open activities, poll conditions, search view trees for text and work
 * with dialogs.
 */
package com.dradatro.onepass.page.health;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import android.content.SharedPreferences;

import com.dradatro.onepass.TestHost;
import com.dradatro.onepass.model.general.AgeRangeObject;
import com.google.gson.Gson;
import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.network.GeneralApiInterface;
import com.dradatro.onepass.network.RetrofitSpiceService;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.request.SpiceRequest;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import onepass.server.StandInServer;
import roboguice.RoboGuice;

/** Shared set-up of the health tests: a fresh account, logged in through the app's own LoginRequest. */
public abstract class HealthTestBase {

    /**
     * The server's account records are read directly, for example to fetch the activation PIN.
     */
    StandInServer server;
    Context context;
    SpiceManager spiceManager;
    /**
     * Unique for each setup because it carries System.nanoTime, so registrations never reuse an
     * address.
     */
    String email;

    @Before
    public void setUpHost() throws Exception {
        // Makes RoboGuice find its bindings by reflection instead of generated annotation
        // databases.
        RoboGuice.setUseAnnotationDatabases(false);
        server = TestHost.setUp();
        context = RuntimeEnvironment.getApplication();
        spiceManager = new SpiceManager(RetrofitSpiceService.class);
        // Needs the application context; it is stopped again in tearDownHost.
        spiceManager.start(context);
        email = "health" + System.nanoTime() + "@example.com";
        GeneralApiInterface.RegisterRequest.Builder builder = new GeneralApiInterface.RegisterRequest.Builder();
        builder.email = email;
        builder.password = "secret1";
        builder.firstName = "Ann";
        builder.lastName = "Lee";
        builder.gender = "MALE";
        builder.ageRangeId = 3;
        assertNull(run(builder.build()).failure);
        // Activation uses the PIN the server stored when the account registered, so it can only
        // follow a successful registration.
        assertNull(run(new GeneralApiInterface.ActivateAccountRequest.Builder(email, server.accountByEmail(email).pin).build()).failure);
        assertNull(run(new GeneralApiInterface.LoginRequest.Builder(email, "secret1").build(context)).failure);
        // As StartActivity does before MainActivity: the age ranges the calculators read.
        AgeRangeObject.List ages = run(new GeneralApiInterface.GetAgeRangeOptionsRequest.Builder().build()).result;
        // The age ranges are saved as JSON under the same key the app reads, with commit so they
        // are written before any screen opens.
        RoboGuice.getInjector(context).getInstance(SharedPreferences.class).edit()
                .putString("PREF_AGE_RANGE_OPTIONS", new Gson().toJson(ages)).commit();
    }

    @After
    public void tearDownHost() {
        spiceManager.shouldStop();
    }

    /**
     * Records a single request's answer; result and success are set together on success, and
     * failure is set on error.
     */
    class Outcome<T> extends AbstractRequestListener<T> {
        T result;
        RequestFailObject failure;
        boolean success;

        @Override public Context getContext() { return context; }

        @Override public boolean onRequestFailure(RequestFailObject failObject) {
            failure = failObject;
            // Logs the failure so a broken setup shows the server's status and error text in the
            // test output.
            System.err.println("request failed: " + failObject.status + " " + failObject.error + " " + failObject.error_description);
            return true;
        }

        @Override public void onRequestSuccess(T t) { result = t; success = true; }

        /**
         * Uses a separate success flag because a successful request may deliver a null result.
         */
        boolean done() { return success || failure != null; }
    }

    <T> Outcome<T> run(SpiceRequest<T> request) {
        // A new listener per call keeps answers from concurrent requests apart.
        Outcome<T> outcome = new Outcome<>();
        spiceManager.execute(request, outcome);
        // Fails the test if nothing arrives within 20 seconds; otherwise the caller inspects
        // either result or failure.
        assertTrue("no answer in time", TestHost.settle(outcome::done, 20000));
        return outcome;
    }

    /**
     * setup() drives the activity through create, start and resume, so its views exist when this
     * returns.
     */
    static <A extends Activity> A open(Class<A> type, Intent intent) {
        ActivityController<A> c = Robolectric.buildActivity(type, intent);
        return c.setup().get();
    }

    Intent intent(Class<?> type) {
        return new Intent(context, type);
    }

    /**
     * Polls with a 15-second limit and returns whether the condition held, leaving the assertion
     * to the caller.
     */
    static boolean settle(java.util.function.BooleanSupplier done) {
        return TestHost.settle(done, 15000);
    }

    /** Whether a TextView under root shows exactly text. */
    static boolean shows(android.view.View root, String text) {
        // Depth-first search needing an exact match; EditTexts are TextViews, so typed text also
        // counts.
        if (root instanceof android.widget.TextView) return text.equals(((android.widget.TextView) root).getText().toString());
        if (root instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++)
                if (shows(((android.view.ViewGroup) root).getChildAt(i), text)) return true;
        return false;
    }

    /** A swipe list row's menu button (0 edit, 1 delete). */
    static android.view.View menuButton(android.widget.ListView rows, int row, int index) {
        // Assumes each row is a ViewGroup whose second child holds the menu; getChildAt counts
        // only laid-out rows, so row is a visible position.
        android.view.ViewGroup menu = (android.view.ViewGroup) ((android.view.ViewGroup) rows.getChildAt(row)).getChildAt(1);
        return menu.getChildAt(index);
    }

    /** Opens the hub, as the user does first: it keeps the profile and units the module screens read. */
    void openHub() {
        open(HealthPassbookActivity.class, intent(HealthPassbookActivity.class));
        SharedPreferences prefs = RoboGuice.getInjector(context).getInstance(SharedPreferences.class);
        // Both keys must be present: the profile and the waist unit are what the module screens
        // read on creation.
        assertTrue(settle(() -> prefs.getString("HEALTHPORFILE", null) != null && prefs.getString("HmWaistUnit", null) != null));
    }

    /** Clicks the positive button of the latest dialog. */
    static void yes() {
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Waits for the save-success dialog of the app (its title). */
    boolean savedDialog() {
        // Compares the dialog title with the localized string from the app's resources, so the
        // check holds whatever language is loaded.
        return settle(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog
                && context.getString(com.sinodynamic.onepass.R.string.hm__dialog_save_success).equals(String.valueOf(
                org.robolectric.Shadows.shadowOf((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getTitle())));
    }
}
