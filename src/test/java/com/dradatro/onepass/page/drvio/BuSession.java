package com.dradatro.onepass.page.drvio;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradatro.onepass.TestHost;
import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.network.GeneralApiInterface;
import com.dradatro.onepass.network.RetrofitSpiceService;
import com.octo.android.robospice.SpiceManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import onepass.server.StandInServer;

/** The BU tests' shared steps: an activated account logged in through the app's LoginRequest, and view lookups. */
public final class BuSession {

    private BuSession() {}

    /** Makes an activated account on the stand-in server and logs in through GeneralApiInterface.LoginRequest. */
    public static StandInServer.Account login(StandInServer server) {
        StandInServer.Account a = new StandInServer.Account();
        a.email = "bu" + System.nanoTime() + "@example.com";
        a.password = "secret9";
        a.locked = false;
        a.info.addProperty("firstName", "Ann");
        a.info.addProperty("lastName", "Lee");
        a.info.addProperty("phoneNumber", "91234567");
        a.info.addProperty("email", a.email);
        server.accounts.put(a.email.toLowerCase(), a);

        Context context = RuntimeEnvironment.getApplication();
        SpiceManager spice = new SpiceManager(RetrofitSpiceService.class);
        spice.start(context);
        final Object[] out = new Object[1];
        spice.execute(new GeneralApiInterface.LoginRequest.Builder(a.email, a.password).build(context),
                new AbstractRequestListener<GeneralApiInterface.LoginRequest.Response>() {
                    @Override public Context getContext() { return context; }
                    @Override public boolean onRequestFailure(RequestFailObject f) { out[0] = f; return true; }
                    @Override public void onRequestSuccess(GeneralApiInterface.LoginRequest.Response r) { out[0] = r; }
                });
        assertTrue(TestHost.settle(() -> out[0] != null, 20000));
        assertTrue("login failed", out[0] instanceof GeneralApiInterface.LoginRequest.Response);
        spice.shouldStop();
        return a;
    }

    /** Starts the activity the given one started last (as Android would), through its whole life up to resumed. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
        assertTrue("started " + next.getComponent(), next.getComponent().getClassName().equals(expected.getName()));
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** Visible views under root that hold the test. */
    public static List<View> find(View root, Predicate<View> test) {
        List<View> out = new ArrayList<>();
        collect(root, test, out);
        return out;
    }

    private static void collect(View v, Predicate<View> test, List<View> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (test.test(v)) out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), test, out);
    }

    /** The visible TextView showing exactly this text, or null. */
    public static TextView text(Activity a, String text) {
        List<View> v = find(a.getWindow().getDecorView(), x -> x instanceof TextView && text.contentEquals(((TextView) x).getText()));
        return v.isEmpty() ? null : (TextView) v.get(0);
    }

    /** The list row (a direct child of a ListView) that holds the view. */
    public static View row(View v) {
        while (!(v.getParent() instanceof android.widget.AbsListView)) v = (View) v.getParent();
        return v;
    }

    public static String texts(View root) {
        StringBuilder sb = new StringBuilder();
        for (View v : find(root, x -> x instanceof TextView)) sb.append(((TextView) v).getText()).append(" | ");
        return sb.toString();
    }
}
