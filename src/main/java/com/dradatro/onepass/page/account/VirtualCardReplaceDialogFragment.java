/*
 * Runs a dialog that replaces the user's virtual card. As soon as the dialog opens it asks the
 * server to send a PIN. The user then types a new ID and that PIN and submits a replacement
 * request. Both requests go through the host activity's spice manager, so the host must be a
 * VirtualCardActivity. Each request's listener hides the progress bar and either re-enables the
 * three buttons or, after a successful replacement, reloads the host and closes the dialog. The
 * shared isResend flag picks the title shown after each successful PIN send.
 */
package com.dradatro.onepass.page.account;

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
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.network.GeneralApiInterface;
import com.dradatro.onepass.user.User;
import com.sinodynamic.onepass.R;

import roboguice.fragment.RoboDialogFragment;

public class VirtualCardReplaceDialogFragment extends RoboDialogFragment {

    @Inject User user;
    EditText et_new_one_pass_id;
    EditText et_pin;
    Button btn_cancel, btn_confirm, btn_resend;
    ProgressBar progressbar;
    /**
     * Starts false, so the first successful PIN send shows the plain success title. Any finished
     * send, failed or successful, sets it to true, so later successes show the resend title.
     * Example: the first send fails and the user taps resend; that success shows the resend title.
     */
    boolean isResend=false;

    public static VirtualCardReplaceDialogFragment newInstance(){
        VirtualCardReplaceDialogFragment f = new VirtualCardReplaceDialogFragment();
        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.Dialog_No_Border);

        View v = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_virtual_card_replace, null, false);
        configureView(v);

        dialog.setContentView(v);

        // Copies the window's current attributes and changes only the size: full width, with
        // height following the content.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        return dialog;
    }

    private void configureView(View v){

        et_new_one_pass_id = (EditText)v.findViewById(R.id.et_new_one_pass_id);
        et_pin = (EditText)v.findViewById(R.id.et_pin);
        btn_cancel = (Button)v.findViewById(R.id.btn_cancel);
        btn_confirm = (Button)v.findViewById(R.id.btn_confirm);
        btn_resend = (Button)v.findViewById(R.id.btn_resend);
        progressbar = (ProgressBar)v.findViewById(R.id.progressbar);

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
                // When validation fails nothing is sent, the buttons stay enabled and the errors
                // sit on the fields. When it passes, every control is locked until the listener
                // answers, so the request can't be sent twice.
                if(inputValidation()){
                    btn_cancel.setEnabled(false);
                    btn_confirm.setEnabled(false);
                    btn_resend.setEnabled(false);
                    progressbar.setVisibility(View.VISIBLE);
                    // The request carries the current ID from the injected User plus the two typed
                    // values. Its listener either reloads the host or re-enables the controls.
                    Log.v("bertrand","oldOnePassID" + user.getOnePassID());
                    ((VirtualCardActivity)getActivity()).getSpiceManager().execute(
                            new GeneralApiInterface.ReplaceVirtualCardRequest
                                    .Builder(user.getOnePassID() , et_new_one_pass_id.getText().toString() , et_pin.getText().toString())
                                    .build(getActivity()),
                            "replace_virtual_card",
                            -1L,
                            new ReplaceVirtualCardRequestListener());

                }
            }
        });

        // Sends the first PIN as soon as the views are wired, so the dialog opens with its buttons
        // disabled until the reply arrives.
        resendPin();

    }

    /**
     * Locks all three buttons and shows progress, then sends a verify request that takes no
     * arguments. VerifyVirtualCardRequestListener undoes the lock on both success and failure.
     */
    private void resendPin(){
        btn_cancel.setEnabled(false);
        btn_confirm.setEnabled(false);
        btn_resend.setEnabled(false);
        progressbar.setVisibility(View.VISIBLE);
        ((VirtualCardActivity)getActivity()).getSpiceManager().execute(
                new GeneralApiInterface.VerifyVirtualCardRequest
                        .Builder()
                        .build(getActivity()),
                "verify_virtual_card",
                -1L,
                new VerifyVirtualCardRequestListener());
    }

    /**
     * Both fields are checked even when the first one fails, so both errors can show at once. An
     * empty value gets only the empty-input message, and only a non-empty value is checked for
     * format. A blank ID therefore shows one error, not two.
     */
    private boolean inputValidation(){
        boolean valid = true;
        if(et_new_one_pass_id.getText().toString().equals("")) {
            et_new_one_pass_id.setError(getString(R.string.input_error__empty));
            valid = false;
        }else if(!Utils.isValidMemberId(et_new_one_pass_id.getText().toString())) {

            et_new_one_pass_id.setError(getString(R.string.input_error__member_id));
            valid = false;
        }

        if(et_pin.getText().toString().equals("")) {
            et_pin.setError(getString(R.string.input_error__empty));
            valid = false;
        }else if(!Utils.isValidPin(et_pin.getText().toString())) {

            et_pin.setError(getString(R.string.input_error__pin));
            valid = false;
        }

        return valid;
    }

    private class VerifyVirtualCardRequestListener extends AbstractRequestListener<Object> {

        @Override
        public Context getContext() {
            return getActivity();
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Bertrand", "Send Replace Virtual Card PIN Fail");
            progressbar.setVisibility(View.GONE);
            btn_cancel.setEnabled(true);
            btn_confirm.setEnabled(true);
            btn_resend.setEnabled(true);
            // Records that a send was attempted, so the next successful send is reported as a
            // resend.
            isResend = true;
            return false;
        }

        @Override
        public void onRequestSuccess(Object result) {
            Log.v("Bertrand", "Send Replace Virtual Card PIN Success");
            // A dialog closed with back while the request ran is gone with its views.
            if (!isAdded()) return;
            progressbar.setVisibility(View.GONE);
            btn_cancel.setEnabled(true);
            btn_confirm.setEnabled(true);
            btn_resend.setEnabled(true);
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            // The title is picked before isResend is set below, so the flag's value from earlier
            // sends decides it.
            if(isResend)
            builder.setTitle(getString(R.string.general_virtual_card__replace_resend_success));
            else
            builder.setTitle(getString(R.string.general_virtual_card__replace_success));

            builder.setPositiveButton(getString(R.string.common_dialog__done), null);
            builder.show();
            isResend=true;
        }
    }

    private class ReplaceVirtualCardRequestListener extends AbstractRequestListener<Object> {

        @Override
        public Context getContext() {
            return getActivity();
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Bertrand", "Replace Virtual Card Fail");
            progressbar.setVisibility(View.GONE);
            btn_cancel.setEnabled(true);
            btn_confirm.setEnabled(true);
            btn_resend.setEnabled(true);
            return false;
        }

        @Override
        public void onRequestSuccess(Object result) {
            Log.v("Bertrand", "Replace Virtual Card Success");
            // Like the verify listener, it stops if the fragment is no longer attached, because
            // its views and activity are gone.
            if (!isAdded()) return;
            // Asks the host to reload so it shows the result, then closes the dialog. The buttons
            // are not re-enabled because the dialog is going away.
            progressbar.setVisibility(View.GONE);
            ((VirtualCardActivity)getActivity()).loadView();
            dismiss();

        }
    }
}
