/*
 * Sends a password reset request for the email address the user typed in. The send handler checks
 * the field, disables the button, shows progress and starts the request. The listener enables the
 * button again on failure. On success it shows an alert whose Done button returns RESULT_OK to the
 * caller and closes the screen.
 */
package com.dradatro.onepass.page.login;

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

@ContentView(R.layout.activity_forgot_password)
public class ForgotPasswordActivity extends AbstractSpiceActionBarActivity {
	@InjectView(R.id.et_email) EditText et_email;
	@InjectView(R.id.btn_send) Button btn_send;
	@InjectView(R.id.progressbar) ProgressBar progressbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setTitle(getString(R.string.general_forgot_password__title));
	}

	/**
	 * Public and takes a View, so it can be bound as a click handler; it hides the keyboard first.
	 */
	public void onSendButtonClicked(View v){
		dismissKeyboard();
		if(inputValidation()) {

			btn_send.setEnabled(false);
			progressbar.setVisibility(View.VISIBLE);
			String stringEmail = et_email.getText().toString();

			getSpiceManager().execute(
					new GeneralApiInterface.ForgotPasswordRequest.Builder(stringEmail.contains("+")?stringEmail.replace("+","%2B"):stringEmail).build(),
					"forgot_password",
					-1L,
					new ForgotPasswordRequestListener());
		}

	}

	/**
	 * Errors are shown on the field itself; an empty field gets the empty-input message and is not
	 * passed to Utils.isValidEmail.
	 */
	private boolean inputValidation() {
		boolean valid = true;

		if (et_email.getText().toString().equals("")) {

			et_email.setError(getString(R.string.input_error__empty));
			valid = false;

		} else if (!Utils.isValidEmail(et_email.getText().toString())) {

			et_email.setError(getString(R.string.input_error__email));
			valid = false;

		}
		return valid;
	}

	private class ForgotPasswordRequestListener extends AbstractRequestListener<Object> {
		@Override
		public Context getContext() {
			return ForgotPasswordActivity.this;
		}

		@Override
		public boolean onRequestFailure(RequestFailObject failObject) {
			Log.v("Kazaf", "Forgot Password Fail");
			progressbar.setVisibility(View.GONE);
			btn_send.setEnabled(true);
			return false;
		}

		@Override
		public void onRequestSuccess(Object result) {
			Log.v("Kazaf", "Forgot Password Success");
			// The button stays disabled on success, because the screen closes once Done is tapped.
			progressbar.setVisibility(View.GONE);
			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			builder.setMessage(getString(R.string.general_forgot_password__messagetwo));
			builder.setPositiveButton(getString(R.string.common_dialog__done),new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					setResult(RESULT_OK);
					finish();
				}
			});
			builder.show();
		}
	}

}
