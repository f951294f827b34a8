/*
 * Changes the user's password. onConfirmButtonClicked validates the three fields, then disables
 * the button, shows progress and sends the old and new passwords. ChangePasswordRequestListener
 * re-enables the form on failure. On success it shows a dialog whose button returns RESULT_OK and
 * closes the screen.
 */
package com.dradatro.onepass.page.account;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.dradatro.onepass.Utils;
import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.abstractclass.AbstractSpiceActionBarActivity;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.network.GeneralApiInterface;
import com.sinodynamic.onepass.R;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_change_password)
public class ChangePasswordActivity extends AbstractSpiceActionBarActivity {

    @InjectView(R.id.et_old_password) EditText et_old_password;
    @InjectView(R.id.et_new_password) EditText et_new_password;
    @InjectView(R.id.et_retype_new_password) EditText et_retype_new_password;
    @InjectView(R.id.btn_confirm) Button btn_confirm;
    @InjectView(R.id.progressbar) ProgressBar progressbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setTitle(getString(R.string.general_change_password__title));
    }

    /**
     * The button stays disabled until the request fails or the screen closes, so one tap cannot
     * send the request twice.
     */
    public void onConfirmButtonClicked(View v) {
        dismissKeyboard();
        if (inputValidation()) {
            btn_confirm.setEnabled(false);
            progressbar.setVisibility(View.VISIBLE);
            getSpiceManager().execute(new GeneralApiInterface.ChangePasswordRequest.Builder(et_old_password.getText().toString(), et_new_password.getText().toString()).build(ChangePasswordActivity.this),
                    "edit_user_info", -1L, new ChangePasswordRequestListener());
        }
    }

    /**
     * Checks every field without stopping at the first problem, so all errors show at once, and
     * returns true only when none were found.
     */
    private boolean inputValidation() {
        boolean valid = true;
        if (et_old_password.getText().toString().equals("")) {
            et_old_password.setError(getString(R.string.input_error__empty));
            valid = false;
        }
        if (et_new_password.getText().toString().equals("")) {
            et_new_password.setError(getString(R.string.input_error__empty));
            valid = false;
        } else if(!Utils.isValidPassword(et_new_password.getText().toString())){
            et_new_password.setError(getString(R.string.input_error__password));
            valid = false;
        }
        if (et_retype_new_password.getText().toString().equals("")) {
            et_retype_new_password.setError(getString(R.string.input_error__empty));
            valid = false;
        } else if (!et_new_password.getText().toString().equals(et_retype_new_password.getText().toString())) {
            et_retype_new_password.setError(getString(R.string.input_error__retype_password));
            valid = false;
        }

        return valid;
    }

    private class ChangePasswordRequestListener extends AbstractRequestListener<Object> {

        @Override
        public Context getContext() {
            return ChangePasswordActivity.this;
        }


        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Kazaf", "Change Password Fail");
            progressbar.setVisibility(View.GONE);
            // The button is re-enabled only on failure, so the user can correct the input and
            // retry.
            btn_confirm.setEnabled(true);
            return false;
        }

        @Override
        public void onRequestSuccess(Object result) {
            Log.v("Kazaf", "Change Password Success");
            // The confirm button stays disabled on success; the dialog's button is the only way
            // forward.
            progressbar.setVisibility(View.GONE);
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(getString(R.string.general_change_password__success));
            builder.setPositiveButton(getString(R.string.common_dialog__done), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // RESULT_OK tells the caller that the password was changed.
                    setResult(RESULT_OK);
                    finish();
                }
            });
            builder.show();
        }
    }
}
