/*
 * Abstract base for a business unit's detail screen. It shows the favourite star only to logged-in
 * users and, on back, hands the star state to the caller when isChanged is set. A call button
 * opens a confirm dialog that dials the subclass's phone number with a +852 prefix. Booking runs
 * through the session manager: performActionInUserSession with MAKE_APPOINTMENT leads to
 * onUserSessionAvailable, which fetches the user's business unit list. If buId is in that list,
 * the subclass's makeAppointment runs; otherwise a blocking dialog sends the user to that unit's
 * home activity. LikePartyListener lets subclasses route like requests back to configView or
 * onLikePartySuccess.
 */
package com.dradatro.onepass.abstractclass;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.Gson;
import com.google.inject.Inject;
import com.dradatro.onepass.Constants;
import com.dradatro.onepass.MainActivity;
import com.dradatro.onepass.model.general.BuListObject;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.network.GeneralApiInterface;
import com.dradatro.onepass.page.aboutbeauty.ABMainActivity;
import com.dradatro.onepass.page.drvio.DrVioMainActivity;
import com.dradatro.onepass.page.hkhc.HKHCMainActivity;
import com.dradatro.onepass.page.hko.HKOHomeActivity;
import com.dradatro.onepass.page.hv.HealthyVisionMainActivity;
import com.dradatro.onepass.page.q9.Q9MainActivity;
import com.dradatro.onepass.page.thmd.THMDMainActivity;
import com.dradatro.onepass.user.User;
import com.dradatro.onepass.user.UserSessionManager;
import com.sinodynamic.onepass.R;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_bu_detail)
public abstract class AbstractBUDetailActivity extends AbstractSpiceActionBarActivity implements UserSessionManager.SessionListener {

    @InjectView(R.id.btn_general_info)
    protected Button btn_general_info;
    @InjectView(R.id.vg_general_info_container)
    protected View vg_general_info_container;
    /**
     * Comes from the required "buId" extra. It is matched against server ids in
     * GetBuListRequestListener and chooses the redirect target in showNOPersionDialog.
     */
    @InjectExtra("buId")
    protected int buId;
    @InjectView(R.id.vg_information_buttons)
    protected View vg_information_buttons;
    @InjectView(R.id.tv_name)
    protected TextView tv_name;
    @InjectView(R.id.vg_parent_container)
    protected View vg_parent_container;
    @InjectView(R.id.progressbar)
    protected ProgressBar progressbar;
    @InjectView(R.id.tv_clinic_location)
    protected TextView tv_clinic_location;
    @InjectView(R.id.iv_image)
    protected NetworkImageView iv_image;

    @InjectView(R.id.btn_map)
    protected Button btn_map;
    @InjectView(R.id.btn_phone)
    protected Button btn_phone;

    @InjectView(R.id.vg_office_hour)
    protected View vg_office_hour;
    @InjectView(R.id.tv_office_hour)
    protected TextView tv_office_hour;
    @InjectView(R.id.tb_star)
    protected ToggleButton tb_star;

    @InjectView(R.id.tv_phone)
    protected TextView tv_phone;
    @InjectView(R.id.tv_additional_info_title)
    protected TextView tv_additional_info_title;
    @InjectView(R.id.tv_additional_info_content)
    protected TextView tv_additional_info_content;
    @InjectView(R.id.text_one)
    protected TextView text_one;
    @InjectView(R.id.vg_bottom_btn)
    protected View vg_bottom_btn;
    @InjectView(R.id.progressbar_doctors_list)
    protected ProgressBar progressbar_doctors_list;

    @InjectView(R.id.textView_hour_title)
    protected TextView textView_hour_title;
    @InjectView(R.id.ll_opentime)
    protected LinearLayout ll_opentime;
    @InjectView(R.id.iv_gender_male)
    public ImageView iv_gender_male;
    @InjectView(R.id.iv_gender_female)
    protected ImageView iv_gender_female;
    @InjectView(R.id.vg_medical_professional_container)
    protected View vg_medical_professional_container;
    @InjectView(R.id.btn_medical_professional)
    protected Button btn_medical_professional;

    //for aboutbeauty
    @InjectView(R.id.services_view)
    protected View services_view;
    @InjectView(R.id.ll_ab_service_content)
    protected LinearLayout ll_ab_service_content;
    @InjectView(R.id.textView_Service)
    protected TextView textView_Service;

    @InjectView(R.id.btn_make_appointment)
    protected Button btn_make_appointment;
    /**
     * Optional extra; a boolean field left unset stays false when the extra is absent.
     */
    protected
    @InjectExtra(optional = true, value = "allowBooking")
    boolean allowBooking;


    /**
     * Read only in onBackPressed; subclasses set it so the caller receives the star state.
     */
    protected boolean isChanged = false;

    /**
     * Optional extra; stays null when absent.
     */
    protected
    @InjectExtra(optional = true, value = "clinicId")
    String clinicId;

    /**
     * Action id handed to the session manager and matched when it comes back in
     * onUserSessionAvailable.
     */
    private static final int MAKE_APPOINTMENT = 9999;

    @Inject
    protected User user;

    /**
     * Holds this activity so inner listeners and dialog builders can use it as their Context.
     */
    private Context mContext;

    /**
     * Kept as fields so the confirm and cancel listeners can close the dialog; each financial call
     * replaces them.
     */
    private Dialog dialog;
    private Window window;

    @Inject
    UserSessionManager userSessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Selecting the name view is what lets marquee ellipsizing scroll it, if the layout uses
        // marquee.
        tv_name.setSelected(true);
        mContext = this;

        // Login state is checked only here in onCreate, so a login finished later does not reveal
        // the star through this code.
        if (user.isLoggedIn()) {
            tb_star.setVisibility(View.VISIBLE);
        } else {
            tb_star.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // The caller gets RESULT_OK with "isStarred" only when isChanged is true; otherwise no
        // result is set here.
        if (isChanged) {
            Intent i = new Intent();
            i.putExtra("isStarred", tb_star.isChecked());
            setResult(RESULT_OK, i);
        }
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            // The action bar home arrow goes through onBackPressed, so it also returns the star
            // result.
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the session manager so that login flows it started can
        // complete and reach onUserSessionAvailable.
        userSessionManager.callOnActivityResult(requestCode, resultCode, data);
    }

    /**
     * Empty by default; subclasses override it to open their map.
     */
    public void onMapButtonClicked(View v) {

    }

    public void onCallButtonClicked(View v) {
        // The number comes from the subclass and is shown and dialed by financial.
        financial(getPhoneNumber());
    }

    @Override
    public void onUserSessionAvailable(boolean just_after_login_attempt, int actionId) {
        // Only MAKE_APPOINTMENT is handled; any other action id is ignored.
        switch (actionId) {
            case MAKE_APPOINTMENT:
                // Fetches the business unit list under the cache key "get_bu_list" with -1L as the
                // cache duration; GetBuListRequestListener decides the next step.
                getSpiceManager().execute(new GeneralApiInterface.GetBuListRequest.Builder().build(mContext)
                        , "get_bu_list", -1L, new GetBuListRequestListener());

                break;
        }
    }

    @Override
    public void onUserSessionCreateFailed() {

    }

    public void onMakeAppointmentButtonClicked(View v) {

        // The session manager is expected to call onUserSessionAvailable with this id once a
        // session exists, which may be after a login.
        userSessionManager.performActionInUserSession(this, MAKE_APPOINTMENT);
    }

    /**
     * Builds a full-screen dialog from the dianhua layout. The number is shown as "+852 " plus
     * phone but dialed without the space; for example, phone 12345678 dials tel:+85212345678.
     */
    public void financial(final String phone) {
        dialog = new Dialog(this, R.style.fullDialog);
        dialog.show();
        window = dialog.getWindow();
        window.setContentView(R.layout.dianhua);
        window.setGravity(Gravity.CENTER);
        TextView tvconfirm = (TextView) window.findViewById(R.id.tv_confirm);
        TextView tvcancel = (TextView) window.findViewById(R.id.tv_cancel);
        TextView tvdianhua = (TextView) window.findViewById(R.id.dianhua);

        tvdianhua.setText(getResources().getString(R.string.phone_call_to) + " +852 " + phone);

        tvconfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // ACTION_CALL places the call without the system dialer's confirmation, so this
                // dialog's confirm button is the only confirmation step.
                intent.setAction("android.intent.action.CALL");
                intent.setData(Uri.parse("tel:+852" + phone));
                startActivity(intent);
                dialog.cancel();
            }
        });
        tvcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    /**
     * Checks whether this screen's buId is among the units the server returns.
     */
    private class GetBuListRequestListener extends AbstractRequestListener<BuListObject.List> {
        @Override
        public Context getContext() {
            return mContext;
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Kazaf", "Get New Message Count Fail");
            // The progress bar is hidden on both failure and success, so it does not stay visible
            // after the request ends.
            progressbar.setVisibility(View.GONE);
            return false;
        }

        @Override
        public void onRequestSuccess(BuListObject.List result) {
            Log.v("Kazaf", new Gson().toJson(result));
            progressbar.setVisibility(View.GONE);

            BuListObject.List fromServerList = result;
            List<Integer> listIdInServer = new ArrayList<>();
            // An empty server list leaves listIdInServer empty, which leads to
            // showNOPersionDialog.
            for (int k = 0; k < fromServerList.size(); k++) {
                listIdInServer.add(fromServerList.get(k).id);
            }

            // Example: the server returns ids 2 and 5; with buId 5, makeAppointment runs, and with
            // buId 4, the dialog is shown.
            if (listIdInServer.contains(buId)) {
                makeAppointment();
            } else {
                showNOPersionDialog();
            }


        }
    }

    /**
     * Non-cancellable dialog whose confirm button opens the home activity mapped from buId. Any id
     * outside the listed cases falls back to MainActivity.
     */
    public void showNOPersionDialog() {
        new AlertDialog.Builder(mContext).setMessage(getString(R.string.no_permissions))
                .setPositiveButton(getString(R.string.hko_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        Intent i;
                        switch (buId) {
                            case 4:
                                i = new Intent(mContext, THMDMainActivity.class);
                                break;
                            case 2:
                                i = new Intent(mContext, ABMainActivity.class);
                                break;
                            case 5:
                                i = new Intent(mContext, HKHCMainActivity.class);
                                break;
                            case 7:
                                i = new Intent(mContext, HKOHomeActivity.class);
                                break;
                            case 3:
                                i = new Intent(mContext, DrVioMainActivity.class);
                                break;
                            case 9:
                                i = new Intent(mContext, HealthyVisionMainActivity.class);
                                break;
                            case 10:
                                i = new Intent(mContext, Q9MainActivity.class);
                                break;
                            default:
                                i = new Intent(mContext, MainActivity.class);
                                break;
                        }
                        // Set before starting the target, so the global flag is already true when
                        // that activity starts.
                        Constants.isInBU = true;
                        // CLEAR_TOP brings back an existing instance of the target in the task and
                        // clears the activities above it; this activity also finishes itself.
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                        finish();
                        dialog.cancel();
                    }
                }).setCancelable(false).show().setCanceledOnTouchOutside(false);
    }


    /**
     * Subclasses fill the views here; it also runs after a failed like request so the view shows
     * the state it had before the request.
     */
    public abstract void configView();

    public abstract String getPhoneNumber();

    public abstract void makeAppointment();

    /**
     * Receives the isLike value the server returned.
     */
    public abstract void onLikePartySuccess(boolean isLike);

    /**
     * Public so subclasses can pass it to their like request; it calls back into this activity's
     * abstract methods.
     */
    public class LikePartyListener extends AbstractRequestListener<GeneralApiInterface.LikePartyRequest.Response> {

        @Override
        public Context getContext() {
            return AbstractBUDetailActivity.this;
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Anna", "like party fail");
            configView();
            return false;
        }

        @Override
        public void onRequestSuccess(GeneralApiInterface.LikePartyRequest.Response result) {
            Log.v("Anna", "like party Success");
            onLikePartySuccess(result.isLike);
        }
    }


}
