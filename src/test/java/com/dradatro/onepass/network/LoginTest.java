package com.dradatro.onepass.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dradatro.onepass.TestHost;
import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.user.User;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.request.SpiceRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import onepass.server.StandInServer;
import roboguice.RoboGuice;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    StandInServer server;
    Context context;
    SpiceManager spiceManager;

    @Before
    public void setUp() throws Exception {
        server = TestHost.setUp();
        context = RuntimeEnvironment.getApplication();
        spiceManager = new SpiceManager(RetrofitSpiceService.class);
        spiceManager.start(context);
    }

    @After
    public void tearDown() {
        spiceManager.shouldStop();
    }

    /** The app's own listener base, which reads a failure body as a RequestFailObject. */
    class Outcome<T> extends AbstractRequestListener<T> {
        T result;
        RequestFailObject failure;

        @Override public Context getContext() { return context; }

        @Override public boolean onRequestFailure(RequestFailObject failObject) {
            failure = failObject;
            return true;
        }

        @Override public void onRequestSuccess(T t) { result = t; }

        boolean done() { return result != null || failure != null; }
    }

    <T> Outcome<T> run(SpiceRequest<T> request) {
        Outcome<T> outcome = new Outcome<>();
        spiceManager.execute(request, outcome);
        assertTrue("no answer in time", TestHost.settle(outcome::done, 20000));
        return outcome;
    }

    Outcome<GeneralApiInterface.LoginRequest.Response> login(String email, String password) {
        return run(new GeneralApiInterface.LoginRequest.Builder(email, password).build(context));
    }

    void register(String email, String password) {
        GeneralApiInterface.RegisterRequest.Builder builder = new GeneralApiInterface.RegisterRequest.Builder();
        builder.email = email;
        builder.password = password;
        builder.firstName = "Ann";
        builder.lastName = "Lee";
        assertNull(run(builder.build()).failure);
    }

    /** The server lives as long as the JVM, so each test registers its own address. */
    static String newEmail() {
        return "user" + System.nanoTime() + "@example.com";
    }

    @Test
    public void goodPasswordStoresTheTokenInUserAndWrongOneAnswersTheServersMessage() {
        String email = newEmail();
        register(email, "secret1");
        run(new GeneralApiInterface.ActivateAccountRequest.Builder(email, server.accountByEmail(email).pin).build());

        Outcome<GeneralApiInterface.LoginRequest.Response> good = login(email, "secret1");
        assertNotNull(good.result.access_token);
        assertEquals("Bearer " + good.result.access_token, RoboGuice.getInjector(context).getInstance(User.class).getAccessToken());

        Outcome<GeneralApiInterface.LoginRequest.Response> bad = login(email, "wrong");
        assertEquals("Bad credentials", bad.failure.error_description);
        assertEquals(400, bad.failure.status);
        assertEquals("Bad credentials", login("nobody@example.com", "secret1").failure.error_description);
    }

    @Test
    public void registeredAccountIsLockedUntilActivatedWithThePrintedPin() {
        String email = newEmail();
        register(email, "secret2");
        assertEquals("User account is locked", login(email, "secret2").failure.error_description);

        // The PIN the server printed (what the SMS would carry).
        String pin = server.accountByEmail(email).pin;
        assertNull(run(new GeneralApiInterface.ActivateAccountRequest.Builder(email, pin).build()).failure);
        assertNotNull(login(email, "secret2").result.access_token);
    }
}
