package com.dradatro.onepass;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.dradatro.onepass.network.RetrofitSpiceService;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import onepass.server.StandInServer;

/**
 * The tests' host: what a phone and the maker's server give the app, and nothing the app
 * should hold. It starts the stand-in server, points the configure.json setting at it, sets the
 * domain as StartActivity does, and registers RetrofitSpiceService's binder with Robolectric so
 * that SpiceManager.start binds as on a phone.
 */
public final class TestHost {

    private static StandInServer server;

    private TestHost() {}

    /**
     * The stand-in server, started on a free port the first time (once per JVM: Robolectric keeps
     * one sandbox, and so these statics, for the SDK every test runs on).
     */
    public static synchronized StandInServer server() {
        if (server == null) {
            try {
                server = StandInServer.start(0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            // Constants reads the setting when it is first loaded, so this comes first.
            System.setProperty("onepass.configure.url", server.configureUrl());
            // The QR image and About Beauty's skin pages (README, "Settings").
            System.setProperty("onepass.qrchart.url", "http://127.0.0.1:" + server.port() + "/chart?cht=qr&chs=500x500&chl=%s");
            System.setProperty("onepass.ab.skin.url", "http://127.0.0.1:" + server.port() + "/ab/%s.html");
        }
        return server;
    }

    /**
     * Call at the start of each test (each test gets a fresh application).
     */
    public static StandInServer setUp() throws Exception {
        StandInServer s = server();
        Application app = RuntimeEnvironment.getApplication();
        // Frames run as by default unless a test pauses them again (the pause outlives a test).
        org.robolectric.shadows.ShadowChoreographer.setPaused(false);

        // As StartActivity does: configure.json's link[versionName], cut at "/onepass".
        String json;
        try (InputStream in = new URL(Constants.CONFIGURE_URL).openStream()) {
            json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        Constants.DEFECTED_UAT = new JSONObject(json).getJSONObject("link").getString(version).split("/onepass")[0];

        // Android would create the service (onCreate builds the RestAdapter for the domain) and
        // hand its binder to SpiceManager's bindService.
        RetrofitSpiceService service = Robolectric.buildService(RetrofitSpiceService.class).create().get();
        IBinder binder = service.onBind(new Intent(app, RetrofitSpiceService.class));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RetrofitSpiceService.class), binder);
        return s;
    }

    /**
     * Runs the main looper's tasks until done holds or timeoutMillis pass, giving the background
     * threads (SpiceManager, the service's workers, AsyncTasks) time to post. Returns done.
     */
    public static boolean settle(BooleanSupplier done, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            // With frames paused (ShadowChoreographer.setPaused, as MainActivity's endless logo
            // spin needs), a pending layout holds the main queue until the next frame: let one pass.
            if (ShadowChoreographer.isPaused()) shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
            else shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }
}
