/*
 * Runs a dialog for replacing the user's virtual card: the user enters a new ID and a PIN that the
 * server sends. As soon as the views are built, the dialog sends a verify request that asks for
 * the PIN. The resend button sends that same request again. Confirm checks both inputs, then sends
 * a replace request with the user's current ID, the new ID and the PIN. While a request runs, all
 * three buttons are disabled and the progress bar is shown. A successful replace refreshes the
 * parent fragment and closes the dialog.
 */
package com.dradatro.onepass.page.ecard;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.google.inject.Inject;
import com.dradatro.onepass.Utils;
import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.abstractclass.AbstractSpiceActionBarActivity;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.network.GeneralApiInterface;
import com.dradatro.onepass.user.User;
import com.sinodynamic.onepass.R;

import roboguice.fragment.RoboDialogFragment;

public class VirtualCardReplaceDialogFragment extends RoboDialogFragment {

    EditText et_new_one_pass_id;
    EditText et_pin;

    Button btn_cancel;
    Button btn_confirm;
    Button btn_resend;

    @Inject User user;

    /**
     * Stays false until the first verify request finishes; the failure and success handlers both
     * set it, so later success alerts show the resend title instead of the first-send title.
     */
    boolean isResend = false;

    ProgressBar progressbar;

    /**
     * No arguments are passed; the user whose card is replaced comes from injection.
     */
    public static VirtualCardReplaceDialogFragment newInstance() {
        VirtualCardReplaceDialogFragment f = new VirtualCardReplaceDialogFragment();
        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.Dialog_No_Border);
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_virtual_card_replace, null, false);
        configureView(v);
        dialog.setContentView(v);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        // Copying the current attributes first keeps the other window settings from the dialog
        // style; only width and height are overridden, so the dialog spans the screen width and is
        // as tall as its content.
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        return dialog;
    }

    private void configureView(View v) {
        et_new_one_pass_id = (EditText) v.findViewById(R.id.et_new_one_pass_id);
        et_pin = (EditText) v.findViewById(R.id.et_pin);


        btn_cancel = (Button) v.findViewById(R.id.btn_cancel);
        btn_confirm = (Button) v.findViewById(R.id.btn_confirm);
        btn_resend = (Button) v.findViewById(R.id.btn_resend);

        progressbar = (ProgressBar) v.findViewById(R.id.progressbar);

        btn_resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resendPin();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The buttons stay disabled until ReplaceVirtualCardRequestListener answers. A
                // failure re-enables them, and a success dismisses the dialog instead.
                if (inputValidation()) {
                    btn_cancel.setEnabled(false);
                    btn_confirm.setEnabled(false);
                    btn_resend.setEnabled(false);

                    progressbar.setVisibility(View.VISIBLE);
                    Log.v("devlog", "oldOnePassID" + user.getOnePassID());


                    ((AbstractSpiceActionBarActivity) getActivity()).getSpiceManager().execute(
                            new GeneralApiInterface.ReplaceVirtualCardRequest.Builder(user.getOnePassID(), et_new_one_pass_id.getText().toString(), et_pin.getText().toString()).build(getActivity()),
                            "replace_virtual_card",
                            -1L,
                            new ReplaceVirtualCardRequestListener());
                }
            }
        });
        // Runs as soon as the views exist, so opening the dialog requests a PIN without a tap. It
        // has to come after the assignments above, because resendPin touches all three buttons and
        // the progress bar.
        resendPin();
    }

    /**
     * The request takes no arguments; the host activity must be an AbstractSpiceActionBarActivity
     * for the cast to its spice manager to succeed.
     */
    private void resendPin() {

        btn_cancel.setEnabled(false);
        btn_confirm.setEnabled(false);
        btn_resend.setEnabled(false);

        progressbar.setVisibility(View.VISIBLE);

        ((AbstractSpiceActionBarActivity) getActivity()).getSpiceManager().execute(
                new GeneralApiInterface.VerifyVirtualCardRequest.Builder().build(getActivity()),
                "verify_virtual_card",
                -1L,
                new VerifyVirtualCardRequestListener());
    }

    /**
     * Both fields are checked without stopping at the first error, so each field gets its own
     * error marker. With both empty, both show the empty-input message and false is returned. The
     * format checks run only on non-empty text.
     */
    private boolean inputValidation() {
        boolean valid = true;

        // new one pass id validation
        if (et_new_one_pass_id.getText().toString().equals("")) {
            et_new_one_pass_id.setError(getString(R.string.input_error__empty));
            valid = false;
        } else if (!Utils.isValidMemberId(et_new_one_pass_id.getText().toString())) {
            et_new_one_pass_id.setError(getString(R.string.input_error__member_id));
            valid = false;
        }

        // pin validation
        if (et_pin.getText().toString().equals("")) {
            et_pin.setError(getString(R.string.input_error__empty));
            valid = false;
        } else if (!Utils.isValidPin(et_pin.getText().toString())) {
            et_pin.setError(getString(R.string.input_error__pin));
            valid = false;
        }
        return valid;
    }

    /**
     * Handles the verify request sent both on opening and on resend, re-enabling the buttons in
     * either outcome.
     */
    private class VerifyVirtualCardRequestListener extends AbstractRequestListener<Object> {

        @Override
        public Context getContext() {
            return getActivity();
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Devlog", "Send Replace Virtual Card PIN Fail");

            progressbar.setVisibility(View.GONE);

            btn_cancel.setEnabled(true);
            btn_confirm.setEnabled(true);
            btn_resend.setEnabled(true);
            // Set on failure too, so that if the first send fails, a later success is reported
            // with the resend title.
            isResend = true;
            return false;
        }

        @Override
        public void onRequestSuccess(Object result) {
            Log.v("Devlog", "Send Replace Virtual Card PIN Success");
            // A dialog closed with back while the request ran is gone with its views.
            if (!isAdded()) return;
            progressbar.setVisibility(View.GONE);

            btn_cancel.setEnabled(true);
            btn_confirm.setEnabled(true);
            btn_resend.setEnabled(true);

            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            // Only the first successful send, with no earlier failure, gets the plain success
            // title.
            if (isResend) {
                builder.setTitle(getString(R.string.general_virtual_card__replace_resend_success));
            } else {
                builder.setTitle(getString(R.string.general_virtual_card__replace_success));
            }
            builder.setPositiveButton(getString(R.string.common_dialog__done), null);
            builder.show();

            isResend = true;
        }
    }

    /**
     * Handles the replace request started from confirm.
     */
    private class ReplaceVirtualCardRequestListener extends AbstractRequestListener<Object> {

        @Override
        public Context getContext() {
            return getActivity();
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Devlog", "Replace Virtual Card Fail");
            progressbar.setVisibility(View.GONE);
            btn_cancel.setEnabled(true);
            btn_confirm.setEnabled(true);
            btn_resend.setEnabled(true);
            return false;
        }

        @Override
        public void onRequestSuccess(Object result) {
            Log.v("Devlog", "Replace Virtual Card Success");
            // The parent fragment must be a VirtualCardFragment. It reloads its view before this
            // dialog is dismissed.
            if (!isAdded()) return;
            progressbar.setVisibility(View.GONE);
            ((VirtualCardFragment) getParentFragment()).loadView();
            dismiss();


        }
    }
}
