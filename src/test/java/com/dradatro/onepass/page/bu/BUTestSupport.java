package com.dradatro.onepass.page.bu;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import com.dradatro.onepass.TestHost;
import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.network.GeneralApiInterface;
import com.dradatro.onepass.network.RetrofitSpiceService;
import com.octo.android.robospice.SpiceManager;

import org.robolectric.RuntimeEnvironment;

import onepass.server.StandInServer;

/** The BU tests' shared set-up: a fresh activated account, logged in through the app's LoginRequest. */
public final class BUTestSupport {

    private BUTestSupport() {}

    /** Registers and activates a new account on the stand-in server, then logs it in; returns it. */
    public static StandInServer.Account login(StandInServer server) {
        Context context = RuntimeEnvironment.getApplication();
        String email = "bu" + System.nanoTime() + "@example.com";
        StandInServer.Account a = new StandInServer.Account();
        a.email = email;
        a.password = "secret1";
        a.locked = false;
        a.onePassId = "800000000001";
        a.info.addProperty("firstName", "Ann");
        a.info.addProperty("lastName", "Lee");
        a.info.addProperty("phoneNumber", "91234567");
        a.info.addProperty("email", email);
        server.accounts.put(email, a);

        SpiceManager spiceManager = new SpiceManager(RetrofitSpiceService.class);
        spiceManager.start(context);
        final Object[] outcome = new Object[1];
        spiceManager.execute(new GeneralApiInterface.LoginRequest.Builder(email, "secret1").build(context),
                new AbstractRequestListener<GeneralApiInterface.LoginRequest.Response>() {
                    @Override public Context getContext() { return context; }
                    @Override public boolean onRequestFailure(RequestFailObject failObject) { outcome[0] = failObject; return true; }
                    @Override public void onRequestSuccess(GeneralApiInterface.LoginRequest.Response r) { outcome[0] = r; }
                });
        assertTrue("login", TestHost.settle(() -> outcome[0] instanceof GeneralApiInterface.LoginRequest.Response, 20000));
        spiceManager.shouldStop();
        return a;
    }

    /** The texts of every shown TextView under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out, null, null);
        return out;
    }

    /** The first shown TextView under root whose text is text, or null. */
    public static TextView find(View root, String text) {
        List<TextView> found = new ArrayList<>();
        collect(root, new ArrayList<>(), text, found);
        return found.isEmpty() ? null : found.get(0);
    }

    private static void collect(View v, List<String> out, String text, List<TextView> found) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            String t = ((TextView) v).getText().toString();
            out.add(t);
            if (found != null && t.equals(text)) found.add((TextView) v);
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out, text, found);
    }

    /** Waits until a TextView with this text shows in the activity; returns it. */
    public static TextView await(Activity a, String text) {
        TestHost.settle(() -> find(a.getWindow().getDecorView(), text) != null, 20000);
        TextView v = find(a.getWindow().getDecorView(), text);
        assertTrue("not shown: " + text + " in " + texts(a.getWindow().getDecorView()), v != null);
        return v;
    }

    /** Starts the activity an intent names (as Android would for startActivity). */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
