package com.dradatro.onepass.page.home;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.dradatro.onepass.MainActivity;

import com.dradatro.onepass.TestHost;
import com.dradatro.onepass.network.GeneralApiInterface;
import com.dradatro.onepass.network.RetrofitSpiceService;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import onepass.server.StandInServer;

/** The tests' user: an activated account in the stand-in's store, logged in through the app's LoginRequest. */
public final class Session {

    private Session() {}

    /**
     * The shell as the launcher leaves it (MainActivity with HomeFragment). Its logo turns forever,
     * so frames run only as the clock is moved (settle below), not at every idle.
     */
    public static MainActivity main() {
        ShadowChoreographer.setPaused(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).getNextStartedActivity(); // the first-run tutorial
        return main;
    }

    /** As TestHost.settle, moving the clock a frame at a time: for tests that start from MainActivity (its frames paused). */
    public static boolean settle(BooleanSupplier done, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return true;
    }

    public static StandInServer.Account login(StandInServer server, Context context) {
        StandInServer.Account a = new StandInServer.Account();
        a.email = "home" + System.nanoTime() + "@example.com";
        a.password = "secret1";
        a.locked = false;
        a.onePassId = "800000000001";
        a.info.addProperty("email", a.email);
        a.info.addProperty("firstName", "Ann");
        a.info.addProperty("lastName", "Lee");
        a.info.addProperty("phoneNumber", "91234567");
        server.accounts.put(a.email, a);

        SpiceManager spiceManager = new SpiceManager(RetrofitSpiceService.class);
        spiceManager.start(context);
        final Object[] out = new Object[1];
        spiceManager.execute(new GeneralApiInterface.LoginRequest.Builder(a.email, a.password).build(context),
                new RequestListener<GeneralApiInterface.LoginRequest.Response>() {
                    @Override public void onRequestFailure(SpiceException e) { out[0] = e; }
                    @Override public void onRequestSuccess(GeneralApiInterface.LoginRequest.Response r) { out[0] = r; }
                });
        assertTrue("no login answer", TestHost.settle(() -> out[0] != null, 20000));
        spiceManager.shouldStop();
        assertTrue("login failed: " + out[0], out[0] instanceof GeneralApiInterface.LoginRequest.Response);
        assertNotNull(((GeneralApiInterface.LoginRequest.Response) out[0]).access_token);
        return a;
    }
}
