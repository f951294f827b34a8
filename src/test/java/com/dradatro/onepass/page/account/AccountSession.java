/*
 * Shared helpers for the account tests and the beauty tests. account registers an activated
 * account in the server's accounts map, and login adds one and signs the app in with the real
 * LoginRequest. run executes any SpiceRequest through a SpiceManager on RetrofitSpiceService and
 * waits for its answer. settle idles the main looper in 50 ms steps so posted work runs while it
 * polls, and follow turns the last started intent into a running activity. find, text and texts
 * walk the visible view tree, and qr decodes the QR code an image view shows.
 */
package com.dradatro.onepass.page.account;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.dradatro.onepass.TestHost;
import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.network.GeneralApiInterface;
import com.dradatro.onepass.network.RetrofitSpiceService;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.request.SpiceRequest;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import onepass.server.StandInServer;

/** The account, card, message and coupon tests' user and steps: an activated account logged in through the app's LoginRequest. */
public final class AccountSession {

    private AccountSession() {}

    /**
     * Each call builds a new email from System.nanoTime, so every test gets its own account; the
     * profile fields go into info, and the account is unlocked.
     */
    public static StandInServer.Account account(StandInServer server, String password) {
        StandInServer.Account a = new StandInServer.Account();
        a.email = "acct" + System.nanoTime() + "@example.com";
        a.password = password;
        a.locked = false;
        a.onePassId = "812345678901";
        a.info.addProperty("email", a.email);
        a.info.addProperty("firstName", "Ann");
        a.info.addProperty("lastName", "Lee");
        a.info.addProperty("phoneNumber", "+85291234567");
        a.info.addProperty("gender", "FEMALE");
        a.info.addProperty("birthDay", 5);
        a.info.addProperty("birthMonth", 3);
        a.info.addProperty("ageRangeId", 2);
        a.info.addProperty("preferredLanguage", "ENGLISH");
        // Keyed by the lowercased email.
        server.accounts.put(a.email.toLowerCase(), a);
        return a;
    }

    /** A new activated account, logged in. */
    public static StandInServer.Account login(StandInServer server) {
        StandInServer.Account a = account(server, "secret1");
        Object out = run(new GeneralApiInterface.LoginRequest.Builder(a.email, a.password).build(RuntimeEnvironment.getApplication()));
        // Anything other than a LoginRequest.Response, a RequestFailObject included, fails the
        // test with its text.
        assertTrue("login failed: " + out, out instanceof GeneralApiInterface.LoginRequest.Response);
        return a;
    }

    /** Runs one of the app's requests; answers its result or the RequestFailObject. */
    public static Object run(SpiceRequest<?> request) {
        Context context = RuntimeEnvironment.getApplication();
        SpiceManager spice = new SpiceManager(RetrofitSpiceService.class);
        spice.start(context);
        // A one-slot array lets the anonymous listener write the answer. Null means no answer yet,
        // so a null success is stored as "" to still end the wait.
        final Object[] out = new Object[1];
        spice.execute((SpiceRequest<Object>) request, new AbstractRequestListener<Object>() {
            @Override public Context getContext() { return context; }
            // The failure object itself becomes the answer, so callers test it with instanceof.
            @Override public boolean onRequestFailure(RequestFailObject f) { out[0] = f; return true; }
            @Override public void onRequestSuccess(Object r) { out[0] = r == null ? "" : r; }
        });
        // The wait moves the main looper, where RoboSpice delivers its listener calls, and gives
        // up after 20 seconds.
        assertTrue("no answer", settle(() -> out[0] != null, 20000));
        // The manager is stopped after its one request, so each call uses its own manager.
        spice.shouldStop();
        return out[0];
    }

    /**
     * As TestHost.settle, but the main looper's clock also moves on, so tasks posted with a delay
     * (RoboSpice's notifications after a retry, dialogs' and lists' posted work) run too.
     */
    public static boolean settle(java.util.function.BooleanSupplier done, long timeoutMillis) {
        // The deadline is in wall-clock time. The condition is checked after each step, so the
        // method answers true as soon as it holds and false once the deadline has passed.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            // Advances the looper's clock by 50 ms and runs every task that became due.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            if (done.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try { Thread.sleep(10); } catch (InterruptedException e) { return false; }
        }
    }

    /** Once the view has loaded its image: the text of the QR code at the image's URL. */
    public static String qr(NetworkImageView v) throws Exception {
        // Waits until the view shows a bitmap. The image is then read again from the same URL with
        // ImageIO and decoded with zxing's QRCodeReader.
        assertTrue("no image loaded from " + v.getImageURL(), settle(() -> v.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) v.getDrawable()).getBitmap() != null, 10000));
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new BufferedImageLuminanceSource(ImageIO.read(new URL(v.getImageURL())))))).getText();
    }

    /** Starts the activity the given one started last (as Android would), up to resumed. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // getNextStartedActivity consumes the intent, so a second follow from the same activity
        // sees the next started intent, or fails when none is left.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
        assertTrue("started " + next.getComponent(), next.getComponent().getClassName().equals(expected.getName()));
        // The activity is built from the started intent itself, so its extras reach the new
        // activity.
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    public static List<View> find(View root, Predicate<View> test) {
        List<View> out = new ArrayList<>();
        collect(root, test, out);
        return out;
    }

    private static void collect(View v, Predicate<View> test, List<View> out) {
        // A view that is not VISIBLE is skipped together with all its children, so hidden text
        // never matches.
        if (v.getVisibility() != View.VISIBLE) return;
        if (test.test(v)) out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), test, out);
    }

    /** The visible TextView showing exactly this text, or null. */
    public static TextView text(View root, String text) {
        // contentEquals compares against any CharSequence, so styled text matches too; among
        // several matches, the first in depth-first order wins.
        List<View> v = find(root, x -> x instanceof TextView && text.contentEquals(((TextView) x).getText()));
        return v.isEmpty() ? null : (TextView) v.get(0);
    }

    public static TextView text(Activity a, String text) {
        // Searches the whole window, starting from the decor view.
        return text(a.getWindow().getDecorView(), text);
    }

    /** All visible texts under root, for failure messages. */
    public static String texts(View root) {
        StringBuilder sb = new StringBuilder();
        // Each text is followed by " | " so that adjacent texts stay apart in the message.
        for (View v : find(root, x -> x instanceof TextView)) sb.append(((TextView) v).getText()).append(" | ");
        return sb.toString();
    }
}
