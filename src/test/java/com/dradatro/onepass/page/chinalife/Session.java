package com.dradatro.onepass.page.chinalife;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dradatro.onepass.TestHost;
import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.network.GeneralApiInterface;
import com.dradatro.onepass.network.RetrofitSpiceService;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.request.SpiceRequest;

import onepass.server.StandInServer;

/** Signs a new account in through the app's own register, activation and login requests. */
final class Session {

    private Session() {}

    static String login(StandInServer server, Context context) {
        SpiceManager spice = new SpiceManager(RetrofitSpiceService.class);
        spice.start(context);
        try {
            // The nanoTime suffix gives each call a different address, so repeated logins against
            // one server register separate accounts.
            String email = "cl" + System.nanoTime() + "@example.com";
            GeneralApiInterface.RegisterRequest.Builder b = new GeneralApiInterface.RegisterRequest.Builder();
            b.email = email;
            b.password = "secret1";
            b.firstName = "Ann";
            b.lastName = "Lee";
            run(spice, context, b.build());
            // The PIN exists only after the register request above has created the account, so
            // this step cannot move before it.
            run(spice, context, new GeneralApiInterface.ActivateAccountRequest.Builder(email, server.accountByEmail(email).pin).build());
            // The password must match the one registered above.
            run(spice, context, new GeneralApiInterface.LoginRequest.Builder(email, "secret1").build(context));
            return email;
        } finally {
            spice.shouldStop();
        }
    }

    private static <T> void run(SpiceManager spice, Context context, SpiceRequest<T> request) {
        // A one-element array lets the anonymous listener set a flag that the enclosing method can
        // then read.
        final boolean[] done = {false};
        spice.execute(request, new AbstractRequestListener<T>() {
            @Override public Context getContext() { return context; }
            // A failure fails the test with the server's error description instead of leaving the
            // wait to time out.
            @Override public boolean onRequestFailure(RequestFailObject f) { throw new AssertionError(f.error_description); }
            @Override public void onRequestSuccess(T t) { done[0] = true; }
        });
        // Waits until the success callback sets the flag or the 20000 limit passes; a false result
        // fails with this message.
        assertTrue("no answer in time", TestHost.settle(() -> done[0], 20000));
    }
}
