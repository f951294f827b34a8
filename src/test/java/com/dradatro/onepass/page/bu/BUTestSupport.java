package com.dradatro.onepass.page.bu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dradatro.onepass.TestHost;
import com.dradatro.onepass.page.account.AccountSession;
import com.dradatro.onepass.model.general.DateAppointmentObject;
import com.dradatro.onepass.network.GeneralApiInterface;
import com.dradatro.onepass.page.common.DatePickerActivity;
import com.dradatro.onepass.page.common.DatePickerFragment;
import com.dradatro.onepass.page.common.ImagePickerActivity;
import com.dradatro.onepass.page.common.MakeAppointmentSuccessActivity;
import com.dradatro.onepass.page.common.TimePickerActivity;
import com.google.gson.JsonObject;
import com.sinodynamic.onepass.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import onepass.server.StandInServer;

/**
 * The BU tests' shared steps: a logged-in account, reading and clicking what screens show, the
 * booking through the doctor choice, the record's cancel, the calendar.
 */
public final class BUTestSupport {

    private BUTestSupport() {}

    /** Registers and activates a new account on the stand-in server, then logs it in; returns it. */
    public static StandInServer.Account login(StandInServer server) {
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
        Object out = AccountSession.run(new GeneralApiInterface.LoginRequest.Builder(email, "secret1").build(RuntimeEnvironment.getApplication()));
        assertTrue("login failed: " + out, out instanceof GeneralApiInterface.LoginRequest.Response);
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

    /** The map view, and its marker row for this clinic clicked: the panel below then names it. */
    public static void mapPanel(Activity a, String name) {
        shadowOf(a).clickMenuItem(R.id.action_map);
        TestHost.settle(() -> find(a.findViewById(R.id.vg_map_container), name) != null, 20000);
        find(a.findViewById(R.id.vg_map_container), name).performClick();
        TestHost.settle(() -> false, 200);
        assertTrue(name.contentEquals(((TextView) a.findViewById(R.id.tv_clinic_name)).getText()));
    }

    /** The list row (a direct child of a ListView) that holds the view. */
    public static View row(View v) {
        while (!(v.getParent() instanceof android.widget.AbsListView)) v = (View) v.getParent();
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

    /** The booking form's intent of the last bookThroughDoctorChoice. */
    public static Intent lastForm;

    /** A Monday at least two days ahead (every seed clinic opens on Mondays). */
    public static Calendar nextMonday() {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 2);
        while (day.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) day.add(Calendar.DAY_OF_MONTH, 1);
        return day;
    }

    /**
     * From a clinic detail screen of THMD, Q9 or Healthy Vision: the booking button, the doctor
     * choice (the first doctor), next Monday, its first free half past, the form as filled in with
     * a medical card image;
     * returns the booking the server kept.
     */
    public static JsonObject bookThroughDoctorChoice(Activity detail, StandInServer.Account account) {
        int before = account.appointments.size();
        detail.findViewById(R.id.btn_make_appointment).performClick();
        TestHost.settle(() -> shadowOf(detail).peekNextStartedActivity() != null, 20000);
        Activity doctors = start(shadowOf(detail).getNextStartedActivity());
        ExpandableListView list = doctors.findViewById(R.id.lv_doctors);
        TestHost.settle(() -> list.getExpandableListAdapter() != null, 20000);
        TestHost.settle(() -> false, 100);
        // A credential row that the list recycles shows its own credential.
        android.widget.ExpandableListAdapter a = list.getExpandableListAdapter();
        if (a.getChildrenCount(0) > 1) {
            View row = a.getChildView(0, 0, false, null, list);
            assertEquals(((String[]) a.getChild(0, 1))[1], ((TextView) a.getChildView(0, 1, false, row, list).findViewById(R.id.tv_doctor_child)).getText().toString());
        }
        doctors.findViewById(R.id.cb_choice).performClick();
        doctors.findViewById(R.id.btn_confirm).performClick();

        DatePickerActivity dates = start(shadowOf(doctors).getNextStartedActivity());
        TestHost.settle(() -> dates.getSupportFragmentManager().findFragmentById(R.id.datePickerContainer) != null, 20000);
        DatePickerFragment cal = (DatePickerFragment) dates.getSupportFragmentManager().findFragmentById(R.id.datePickerContainer);
        cal.getCaldroidListener().onSelectDate(nextMonday().getTime(), null);

        TimePickerActivity times = start(shadowOf(dates).getNextStartedActivity());
        // The time picker gets the doctor's last day and days off (for THMD, hv and q9 alike).
        assertTrue(times.getIntent().getStringExtra("appointmentDateJSON").contains("lastAvailableDay"));
        await(times, "30\"").performClick();

        lastForm = shadowOf(times).getNextStartedActivity();
        Activity form = start(lastForm);
        Spinner reasons = form.findViewById(R.id.sp_reason);
        TestHost.settle(() -> reasons.getCount() > 0, 20000);
        pickMedicalCard(form, TestHost.server().blobs.get("1"));
        form.findViewById(R.id.btn_confirm).performClick();
        TestHost.settle(() -> shadowOf(form).peekNextStartedActivity() != null, 20000);
        Intent success = shadowOf(form).getNextStartedActivity();
        assertTrue("no success screen", success != null && success.getComponent().getClassName().equals(MakeAppointmentSuccessActivity.class.getName()));
        assertTrue(account.appointments.size() == before + 1);
        return account.appointments.get(before);
    }

    /** On a booking form: a medical card image picked in the gallery through ImagePickerActivity. */
    public static void pickMedicalCard(Activity form, byte[] photo) {
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(photo));
        form.findViewById(R.id.btn_medical_card).performClick();
        Intent pickerIntent = shadowOf(form).getNextStartedActivity();
        ImagePickerActivity picker = start(pickerIntent);
        picker.findViewById(R.id.btn_gallery).performClick();
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
        picker.findViewById(R.id.btn_done).performClick();
        shadowOf(form).receiveResult(pickerIntent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertTrue(((TextView) form.findViewById(R.id.btn_medical_card)).getText().toString().endsWith("(1)"));
    }

    /** Clicks the list row that shows text (the ancestor carrying the record's id); returns the started intent. */
    public static Intent clickRow(Activity a, String text) {
        View row = await(a, text);
        while (row.getTag() == null) row = (View) row.getParent();
        row.performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    /** On a record detail screen: cancel, confirm with Yes, wait until the screen closes. */
    public static void cancelRecord(Activity detail) {
        detail.findViewById(R.id.btn_cancel).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue("the detail stays open", TestHost.settle(detail::isFinishing, 20000));
    }

    /** What the calendar (GeneralApiInterface.GetDateAppointment) lists for a day (yyyyMMdd). */
    public static DateAppointmentObject.List calendar(String date) {
        Object out = AccountSession.run(new GeneralApiInterface.GetDateAppointment.Builder(date).build(RuntimeEnvironment.getApplication()));
        assertTrue("calendar: " + out, out instanceof DateAppointmentObject.List);
        return (DateAppointmentObject.List) out;
    }
}
