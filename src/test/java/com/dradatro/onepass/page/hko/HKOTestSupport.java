/*
 * Helpers for the HKO tests. login registers a fresh account, activates it with the pin read back
 * from StandInServer's account store, and logs in. Each of these three requests goes through run,
 * which executes one request on a SpiceManager and waits until its listener answers. The order
 * matters: the pin exists only after the registration request has succeeded, and run asserts
 * success at every step, so a failure stops login at the step that failed.
 */
package com.dradatro.onepass.page.hko;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dradatro.onepass.TestHost;
import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.network.GeneralApiInterface;
import com.dradatro.onepass.network.RetrofitSpiceService;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.request.SpiceRequest;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import onepass.server.StandInServer;

/** What the HKO tests share: a logged-in account made through the app's own requests, and screens opened from the intents the app starts. */
final class HKOTestSupport {

    private HKOTestSupport() {}

    /** Registers, activates and logs in a new account (the app's GeneralApiInterface requests); answers its email. */
    static String login(StandInServer server) {
        Context context = RuntimeEnvironment.getApplication();
        SpiceManager spiceManager = new SpiceManager(RetrofitSpiceService.class);
        spiceManager.start(context);
        // System.nanoTime makes each call's email new, so repeated logins in one test run never
        // meet an account that already exists.
        String email = "hko" + System.nanoTime() + "@example.com";
        GeneralApiInterface.RegisterRequest.Builder builder = new GeneralApiInterface.RegisterRequest.Builder();
        builder.email = email;
        builder.password = "secret1";
        builder.firstName = "Ann";
        builder.lastName = "Lee";
        builder.phoneNumber = "+85291234567";
        run(spiceManager, builder.build());
        // This step reads the pin from the server only after run has confirmed that registration
        // succeeded, so the account exists by then.
        run(spiceManager, new GeneralApiInterface.ActivateAccountRequest.Builder(email, server.accountByEmail(email).pin).build());
        assertNotNull(run(spiceManager, new GeneralApiInterface.LoginRequest.Builder(email, "secret1").build(context)));
        // shouldStop is called only after all three requests have answered, because each run call
        // waits for its listener.
        spiceManager.shouldStop();
        return email;
    }

    static <T> T run(SpiceManager spiceManager, SpiceRequest<T> request) {
        // Slot 0 holds the result. Slot 1 holds the outcome: null while pending, "ok" on success,
        // or the RequestFailObject on failure. Because of slot 1, a success whose result is null
        // still counts as an answer.
        final Object[] out = new Object[2];
        spiceManager.execute(request, new AbstractRequestListener<T>() {
            @Override public Context getContext() { return RuntimeEnvironment.getApplication(); }
            @Override public boolean onRequestFailure(RequestFailObject f) { out[1] = f; return true; }
            @Override public void onRequestSuccess(T t) { out[0] = t; out[1] = "ok"; }
        });
        // The wait ends as soon as either listener callback fills slot 1, or after 20000 ms.
        assertTrue("no answer in time", TestHost.settle(() -> out[1] != null, 20000));
        assertTrue("request failed", "ok".equals(out[1]));
        // Only onRequestSuccess writes slot 0, and it writes a T, so the cast holds once "ok" has
        // been asserted.
        @SuppressWarnings("unchecked") T t = (T) out[0];
        return t;
    }
}
