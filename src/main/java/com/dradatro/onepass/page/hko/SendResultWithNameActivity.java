/*
 * Shows a form pre-filled from the launching intent's name, phone and email extras, checks it, and
 * posts the eye test result to the server. onCreate reads the extras with getData and fills the
 * fields with setData. Pressing submit runs isCanSumit, which checks the inputs, turns gameType
 * and point into numeric codes and starts the request. SaveRequestListener hides the progress bar
 * when the request ends. On success it shows a dialog whose confirm button closes this screen.
 */
package com.dradatro.onepass.page.hko;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dradatro.onepass.Utils;
import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.abstractclass.AbstractSpiceActivity;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.network.GeneralApiInterface;
import com.sinodynamic.onepass.R;

import roboguice.inject.InjectView;

public class SendResultWithNameActivity extends AbstractSpiceActivity
        implements View.OnClickListener {

    @InjectView(R.id.et_name)
    EditText et_name;
    @InjectView(R.id.et_email)
    EditText et_email;
    @InjectView(R.id.et_phone)
    EditText et_phone;
    @InjectView(R.id.btn_submit)
    Button btn_submit;
    @InjectView(R.id.btn_cancel)
    Button btn_cancel;
    @InjectView(R.id.hko_cb_statement)
    CheckBox hko_cb_statement;
    @InjectView(R.id.progressbar)
    ProgressBar progressbar;
    private static final int SAVE_RESULT = 1111;


    /**
     * Set by getData from the intent extras and read by setData and isCanSumit; gameType and point
     * decide the codes sent to the server.
     */
    String gameType;
    String point;
    Context mContext;
    String name;
    String phone;
    String email;

    Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_result_with_name);
        mContext = this;
        // getData has to run before setData, because setData reads name, phone and email.
        getData();
        setData();
        btn_submit.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
    }

    /**
     * The keys match those put by SendTestResultActivity: "point", "gametype", "name", "phone" and
     * "email".
     */
    private void getData() {
        Intent intent = getIntent();
        point = intent.getStringExtra("point");
        gameType = intent.getStringExtra("gametype");
        name = intent.getStringExtra("name");
        phone = intent.getStringExtra("phone");
        email = intent.getStringExtra("email");

        Log.v("point", point);
    }

    /**
     * Adds a space after the first dialing code found, checked in the order +852, +853, +86, so
     * "+85291234567" shows as "+852 91234567". replace acts on every occurrence, not just the
     * first. A bare "+" passed for a logged-out user matches none and is shown unchanged.
     */
    private void setData() {
        et_name.setText(name);
        if (phone.contains("+852")) {
            String _phone = phone.replace("+852", "+852 ");
            et_phone.setText(_phone);
        } else if (phone.contains("+853")) {
            String _phone = phone.replace("+853", "+853 ");
            et_phone.setText(_phone);
        } else if (phone.contains("+86")) {
            String _phone = phone.replace("+86", "+86 ");
            et_phone.setText(_phone);
        } else {
            et_phone.setText(phone);
        }

        et_email.setText(email);
    }

    /**
     * The checks run in order (name, phone, email present, email format, statement box ticked),
     * and only the first one that fails shows its message. The request is sent only when all of
     * them pass, so the data is never half-checked.
     */
    private void isCanSumit() {
        if (et_name.getText().toString().trim().equals("")) {
            Utils.setConfirmDialog(mContext, getString(R.string.please_enter_name));
        } else if (et_phone.getText().toString().trim().equals("")) {
            Utils.setConfirmDialog(mContext, getString(R.string.please_enter_phone));
        } else if (et_email.getText().toString().trim().equals("")) {
            Utils.setConfirmDialog(mContext, getString(R.string.please_enter_email));
        } else if (!Utils.isEmail(et_email.getText().toString())) {
            Utils.setConfirmDialog(mContext, getString(R.string.please_enter_email));
        } else if (!hko_cb_statement.isChecked()) {
            Utils.setConfirmDialog(mContext, getString(R.string.hko_agree));
        } else {
            // The progress bar shown here is hidden again by SaveRequestListener on both success
            // and failure.
            progressbar.setVisibility(View.VISIBLE);

            int testType;
            int testResult;

            // astigmatism maps to type 0, colorvision to 1 and any other game type to 2. The
            // result is 0 only when point equals that type's exact string ("2", "6", "40") and 1
            // otherwise. For example, colorvision with point "5" gives type 1 and result 1.
            if (gameType.equals("astigmatism")) {
                testType = 0;

                if (point.equals("2")) {
                    testResult = 0;
                } else {
                    testResult = 1;

                }

            } else if (gameType.equals("colorvision")) {
                testType = 1;

                if (point.equals("6")) {
                    testResult = 0;
                } else {
                    testResult = 1;

                }
            } else {
                testType = 2;

                if (point.equals("40")) {
                    testResult = 0;
                } else {
                    testResult = 1;
                }
            }

            // Integer.valueOf needs point to be a decimal integer string, or it throws
            // NumberFormatException before any request goes out.
            getSpiceManager().execute(
                    new GeneralApiInterface.EyeTest.Builder(et_name.getText().toString(), et_phone.getText().toString(), et_email.getText().toString(),
                            testType, testResult, Integer.valueOf(point), 1).build(mContext),
                    "eye_test", -1L, new SaveRequestListener());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                isCanSumit();
                break;
            case R.id.btn_cancel:
                finish();
                break;
            default:
                break;
        }

    }

    /**
     * Unlike the validation messages, which go through Utils.setConfirmDialog, this dialog calls
     * finish() on confirm, so after a successful send the user goes back to the previous screen.
     */
    public void setConfirmDialog(final Context mContext, String content) {
        final Dialog dialog = new Dialog(mContext, R.style.fullDialog);
        // The layout and gravity are set on the window after show(), which is when the dialog's
        // window content is set up here.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_general);
        window.setGravity(Gravity.CENTER);

        TextView tvContant = (TextView) window.findViewById(R.id.content_text);
        tvContant.setText(content);

        LinearLayout tvconfirm = (LinearLayout) window.findViewById(R.id.tv_confirm);

        tvconfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                finish();
            }
        });
    }


    private class SaveRequestListener extends AbstractRequestListener<Void> {

        @Override
        public Context getContext() {
            return SendResultWithNameActivity.this;
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {

            // On failure only the progress bar is hidden; the form stays filled so the user can
            // submit again.
            progressbar.setVisibility(View.GONE);
            return false;
        }

        @Override
        public void onRequestSuccess(Void result) {
            progressbar.setVisibility(View.GONE);
            // mContext is this activity, so the dialog's confirm ends this screen.
            setConfirmDialog(mContext, getString(R.string.hko_send_success));

        }
    }


}
