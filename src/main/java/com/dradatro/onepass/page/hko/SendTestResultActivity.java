/*
 * Shows the astigmatism test outcome for the "point" extra and offers three actions: send the
 * result with contact details, save it to the account, or find a doctor. Sending opens
 * SendResultWithNameActivity, pre-filled from the User when logged in. Saving is a chain of calls:
 * performActionInUserSession with SAVE_RESULT leads to onUserSessionAvailable, which fetches the
 * BU list. If id 7 is in that list, the user info is fetched and then an EyeTest request is sent;
 * if not, a no-permission dialog is shown. The back button and the back key both finish the screen
 * and broadcast the action "astigmatism".
 */
package com.dradatro.onepass.page.hko;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.inject.Inject;
import com.dradatro.onepass.Constants;
import com.dradatro.onepass.Utils;
import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.abstractclass.AbstractSpiceActionBarActivity;
import com.dradatro.onepass.model.general.AccountInfoObject;
import com.dradatro.onepass.model.general.BuListObject;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.network.GeneralApiInterface;
import com.dradatro.onepass.user.User;
import com.dradatro.onepass.user.UserSessionManager;
import com.sinodynamic.onepass.R;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

public class SendTestResultActivity extends AbstractSpiceActionBarActivity
        implements View.OnClickListener, UserSessionManager.SessionListener {
    /**
     * Injected from the intent extra "point". setData reads it to pick pass or fail, onClick
     * passes it on, and it is parsed with Integer.valueOf when saving.
     */
    @InjectExtra("point")
    String point;
    @InjectView(R.id.passOrNot)
    TextView passOrNot;
    @InjectView(R.id.passOrNotDecribe)
    TextView passOrNotDecribe;
    @InjectView(R.id.passOrNotImage)
    ImageView passOrNotImage;
    @InjectView(R.id.btn_send_result)
    Button btn_send_result;
    @InjectView(R.id.hko_btn_save_result)
    Button hko_btn_save_result;
    @InjectView(R.id.hko_btn_find_doctor)
    Button hko_btn_find_doctor;
    @InjectView(R.id.progressbar)
    ProgressBar progressbar;

    /**
     * The action id given to performActionInUserSession, and matched again in
     * onUserSessionAvailable to start the save chain.
     */
    private static final int SAVE_RESULT = 1111;

    /**
     * Both are assigned by showNOPersionDialog each time it runs.
     */
    private Dialog dialog;
    private Window window;
    Context mContext;

    @Inject
    UserSessionManager userSessionManager;
    @Inject
    User user;

    /**
     * Set from the latest GetUserInfoRequestListener success and read straight away to build the
     * EyeTest request.
     */
    AccountInfoObject accountInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_test_result);

        mContext = this;
        initListener();
        // Runs after setContentView, so the injected views exist when setData writes to them.
        setData();


        ActionBar actionBar = getSupportActionBar();
        // Only DISPLAY_SHOW_CUSTOM is set, so the default title is hidden and just the inflated
        // actionbar_layout shows.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        View mCustomView = LayoutInflater.from(this).inflate(R.layout.actionbar_layout, null);
        TextView mTitleTextView = (TextView) mCustomView.findViewById(R.id.title);
        ImageButton btn_back = (ImageButton) mCustomView.findViewById(R.id.btn_back);

        mTitleTextView.setFocusable(true);
        mTitleTextView.requestFocus();

        mTitleTextView.setText(getString(R.string.hko_astigmatism_test));
        // The selected state is what lets a TextView run its marquee when its layout sets
        // ellipsize to marquee.
        mTitleTextView.setSelected(true);
        actionBar.setCustomView(mCustomView);

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendBroast();
            }
        });

    }

    /**
     * finish() only marks the activity to close, so the code after it still runs. An implicit
     * broadcast with action "astigmatism" then reaches any receiver registered for that action.
     */
    private void sendBroast() {
        finish();
        Intent intent = new Intent();
        intent.setAction("astigmatism");
        mContext.sendBroadcast(intent);
    }


    /**
     * Holds "no" or "yes" once setData has run, and stays null before that.
     * GetUserInfoRequestListener reads it to choose the result code.
     */
    String testResult = null;

    /**
     * Only the strings "0" and "1" count as a fail. Any other value, such as "2" or "3", shows the
     * pass text and image.
     */
    private void setData() {

        if (point.equals("0") || point.equals("1")) {
            testResult = "no";
            passOrNot.setText(getString(R.string.hko_no_pass));
            passOrNotImage.setImageResource(R.drawable.test_astigmatism_result_failed);
            passOrNotDecribe.setText(getString(R.string.hko_no_pass_decribe));
        } else {
            testResult = "yes";
            passOrNot.setText(getString(R.string.hko_pass));
            passOrNotImage.setImageResource(R.drawable.test_astigmatism_result);
            passOrNotDecribe.setText(getString(R.string.hko_pass_decribe));
        }
    }


    private void initListener() {
        btn_send_result.setOnClickListener(this);
        hko_btn_save_result.setOnClickListener(this);
        hko_btn_find_doctor.setOnClickListener(this);

    }


    /**
     * Only SAVE_RESULT is handled. It checks BU membership first, because the save is allowed only
     * when id 7 comes back in the list.
     */
    @Override
    public void onUserSessionAvailable(boolean just_after_login_attempt, int actionId) {
        switch (actionId) {

            case SAVE_RESULT:

                // Check whether or not this account is in BU
                getSpiceManager().execute(
                        new GeneralApiInterface.GetBuListRequest.Builder().build(mContext),
                        "get_bu_list", -1L, new GetBuListRequestListener());


                break;
            default:
                break;
        }
    }

    /**
     * A failed session leaves the screen unchanged; no progress bar is showing at this point.
     */
    @Override
    public void onUserSessionCreateFailed() {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_send_result:
                Intent intent = new Intent(mContext, SendResultWithNameActivity.class);
                intent.putExtra("point", point);
                intent.putExtra("gametype", "astigmatism");

                // Logged-in users get the name as "lastName firstName". Otherwise empty values are
                // sent, with phone set to "+", which the next screen's prefix formatting leaves
                // unchanged.
                if (user.isLoggedIn()) {
                    intent.putExtra("name", user.lastName + " " + user.firstName);
                    intent.putExtra("phone", user.phoneNumber);
                    intent.putExtra("email", user.email);

                } else {
                    intent.putExtra("name", "");
                    intent.putExtra("phone", "+");
                    intent.putExtra("email", "");

                }

                mContext.startActivity(intent);

                break;

            case R.id.hko_btn_save_result:
                // The actual work runs later, in onUserSessionAvailable, with this same action id.
                userSessionManager.performActionInUserSession(this, SAVE_RESULT);

                break;

            case R.id.hko_btn_find_doctor:

                Intent intentFindDoctor = new Intent(this, HKOLocationMainActivity.class);
                startActivity(intentFindDoctor);

                break;

            default:
                break;
        }

    }

    /**
     * Outside touches can't dismiss this dialog. Confirm sets Constants.isInBU, opens
     * HKOHomeActivity with FLAG_ACTIVITY_CLEAR_TOP (which clears activities above an existing
     * instance in the task), then finishes this one.
     */
    public void showNOPersionDialog() {
        dialog = new Dialog(mContext, R.style.fullDialog);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        window = dialog.getWindow();
        window.setContentView(R.layout.dialog_general);
        window.setGravity(Gravity.CENTER);
        TextView textViewContent = (TextView) window.findViewById(R.id.content_text);
        textViewContent.setText(getString(R.string.no_permissions));
        LinearLayout tvconfirm = (LinearLayout) window.findViewById(R.id.tv_confirm);
        tvconfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Constants.isInBU = true;
                Intent intent = new Intent(mContext, HKOHomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(intent);
                finish();
                dialog.cancel();

            }
        });
    }

    /**
     * Returns false for every key, including back, so the event is never marked as handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            sendBroast();
        }
        return false;
    }

    private class GetBuListRequestListener extends AbstractRequestListener<BuListObject.List> {

        @Override
        public Context getContext() {
            return mContext;
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("OnePassDebug", "Get New Message Count Fail");

            // Hides the progress bar so the screen doesn't look busy after a failed BU lookup.
            progressbar.setVisibility(View.GONE);
            return false;
        }

        @Override
        public void onRequestSuccess(BuListObject.List result) {
            Log.v("OnePassDebug", new Gson().toJson(result));

            BuListObject.List fromServerList = result;

            List<Integer> listIdInServer = new ArrayList<Integer>();

            // Collects the BU ids from the list; an empty list gives no ids and leads to the
            // no-permission dialog.
            for (int i = 0; i < fromServerList.size(); i++) {
                listIdInServer.add(fromServerList.get(i).id);
            }

            if (listIdInServer.contains(7)) {
                getSpiceManager().execute(
                        new GeneralApiInterface.GetUserInfoRequest.Builder().build(mContext),
                        "get_user_info", -1L, new GetUserInfoRequestListener());


            } else {
                progressbar.setVisibility(View.GONE);
                showNOPersionDialog();
            }

        }

    }


    /**
     * On success the message goes through Utils.setConfirmDialog, and this screen stays open,
     * unlike the sending screen's success dialog.
     */
    private class SaveRequestListener extends AbstractRequestListener<Void> {

        @Override
        public Context getContext() {
            return mContext;
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {

            progressbar.setVisibility(View.GONE);
            return false;
        }

        @Override
        public void onRequestSuccess(Void result) {
            progressbar.setVisibility(View.GONE);
            Utils.setConfirmDialog(mContext, getString(R.string.hko_save_success));

        }
    }


    private class GetUserInfoRequestListener extends AbstractRequestListener<AccountInfoObject> {

        @Override
        public Context getContext() {
            return mContext;
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            return false;
        }

        @Override
        public void onRequestSuccess(AccountInfoObject result) {
            accountInfo = result;

            // Shown while the EyeTest request runs; SaveRequestListener hides it on both outcomes.
            progressbar.setVisibility(View.VISIBLE);

            // The type is always 0 here, and the result code is 1 for "no" and 0 for "yes". For
            // example, point "1" gives testResult "no", which sends result 1 with score 1. The
            // last argument is 0, where the sending screen passes 1.
            if (testResult.equals("no")) {
                getSpiceManager().execute(
                        new GeneralApiInterface.EyeTest.Builder(accountInfo.lastName + " " + accountInfo.firstName, accountInfo.phoneNumber, accountInfo.email,
                                0, 1, Integer.valueOf(point), 0).build(mContext),
                        "eye_test", -1L, new SaveRequestListener());

            } else {
                getSpiceManager().execute(
                        new GeneralApiInterface.EyeTest.Builder(accountInfo.lastName + " " + accountInfo.firstName, accountInfo.phoneNumber, accountInfo.email,
                                0, 0, Integer.valueOf(point), 0).build(mContext),
                        "eye_test", -1L, new SaveRequestListener());

            }

        }
    }


}
