/*
 * Shows a dialog where the user enters an account activation PIN, and can also ask for a new PIN
 * or open a card prompt. Both the resend and confirm requests use the injected user's email and
 * run on the host LoginActivity's spice manager, so the host must be that activity. While a
 * request runs, all three buttons are disabled and the listeners enable them again. A successful
 * activation sets flags, calls login() on the parent LoginFragment and closes the dialog, so
 * parent must be set before confirm is tapped. financial() shows a separate full-screen prompt
 * that can open the virtual card screen.
 */
package com.dradatro.onepass.page.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.inject.Inject;
import com.dradatro.onepass.MainActivity;
import com.dradatro.onepass.Utils;
import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.customview.PassWordView;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.network.GeneralApiInterface;
import com.dradatro.onepass.page.ecard.VirtualCardMainActivity;
import com.dradatro.onepass.user.User;
import com.dradatro.onepass.util.SharePreferenceUtil;
import com.sinodynamic.onepass.R;

import roboguice.fragment.RoboDialogFragment;

public class ActivationDialogFragment extends RoboDialogFragment{
	PassWordView pin_entry;
	Button btn_cancel;
	Button btn_confirm;
	Button btn_resend;
	ProgressBar progressbar;
	/**
	 * Must be assigned by the caller, because ActivateAccountRequestListener reads its flag and
	 * calls its login().
	 */
	public LoginFragment parent;
	@Inject User user;
	/**
	 * Used only by financial(); onCreateDialog declares a local of the same name, so these fields
	 * are not touched there.
	 */
	private  Dialog dialog;
	private Window window;

	public static ActivationDialogFragment newInstance() {
		ActivationDialogFragment f = new ActivationDialogFragment();
		return f;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity(),R.style.Dialog_No_Border);

		// Inflated with no parent, so the layout's root size is not applied; the window's width
		// and height are set below instead.
		View v = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_activation, null, false);
		configureView(v);
		dialog.setContentView(v);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		Window window = dialog.getWindow();
		// Starts from the window's current attributes so only width and height change: full width,
		// height wrapping the content.
		lp.copyFrom(window.getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		return dialog;
	}

	/**
	 * Binds the views and listeners when the dialog is created, before any request can run, since
	 * the listeners use these fields.
	 */
	private void configureView(View v) {
		pin_entry = (PassWordView) v.findViewById(R.id.pin_entry);
		btn_cancel = (Button) v.findViewById(R.id.btn_cancel);
		btn_confirm = (Button) v.findViewById(R.id.btn_confirm);
		btn_resend = (Button) v.findViewById(R.id.btn_resend);
		progressbar = (ProgressBar) v.findViewById(R.id.progressbar);
		btn_resend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Disabling all three buttons stops a second request from starting; each listener
				// outcome enables them again.
				btn_resend.setEnabled(false);
				btn_cancel.setEnabled(false);
				btn_confirm.setEnabled(false);
				progressbar.setVisibility(View.VISIBLE);
				((LoginActivity)getActivity()).getSpiceManager().execute(
						new GeneralApiInterface.GetActivatePinRequest.Builder(user.getEmail()).build(),
						"get_acitivate_pin",
						-1L,
						new GetActivatePinRequestListener());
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
				// An invalid PIN does nothing: no request is sent and no error is shown.
				if (inputValidation()) {
					btn_resend.setEnabled(false);
					btn_cancel.setEnabled(false);
					btn_confirm.setEnabled(false);
					progressbar.setVisibility(View.VISIBLE);
					((LoginActivity)getActivity()).getSpiceManager().execute(
							new GeneralApiInterface.ActivateAccountRequest.Builder(user.getEmail(),pin_entry.getText().toString()).build(),
							"activate_account",
							-1L,
							new ActivateAccountRequestListener());
				}
			}
		});
	}

	/**
	 * An empty PIN is rejected before Utils.isValidPin is reached; any other text passes only if
	 * isValidPin accepts it.
	 */
	private boolean inputValidation() {
		boolean valid = true;

		if (pin_entry.getText().toString().equals("")) {

			valid = false;

		} else if (!Utils.isValidPin(pin_entry.getText().toString())) {

			valid = false;

		}

		return valid;
	}
	/**
	 * Each call makes a new dialog and overwrites the field, and the content is set on its window
	 * after show().
	 */
	public void financial(){
		dialog = new Dialog(getActivity(),R.style.fullDialog);
		dialog.show();
		window = dialog.getWindow();
		window.setContentView(R.layout.onepass_car);
		window.setGravity(Gravity.CENTER);
		TextView tvconfirm = (TextView) window.findViewById(R.id.tv_confirm);
		TextView tvcancel = (TextView) window.findViewById(R.id.tv_cancel);


		tvconfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the virtual card screen and then closes the prompt; cancel only closes it.
				Intent intent = new Intent(getActivity(), VirtualCardMainActivity.class);
				getActivity().startActivity(intent);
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
	private class GetActivatePinRequestListener extends AbstractRequestListener<Void> {

		@Override
		public Context getContext() {
			return getActivity();
		}

		@Override
		public boolean onRequestFailure(RequestFailObject failObject) {

			Log.v("Kazaf", "Get Activate Pin Fail");
			progressbar.setVisibility(View.GONE);
			btn_resend.setEnabled(true);
			btn_cancel.setEnabled(true);
			btn_confirm.setEnabled(true);
			return false;
		}

		/**
		 * Enables the buttons again and confirms with an alert whose Done button only closes it.
		 */
		@Override
		public void onRequestSuccess(Void result) {
			Log.v("Kazaf", "Get Activate Pin Success");
			progressbar.setVisibility(View.GONE);
			btn_resend.setEnabled(true);
			btn_cancel.setEnabled(true);
			btn_confirm.setEnabled(true);

			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			builder.setTitle(getString(R.string.general_virtual_card__replace_resend_success));
			builder.setPositiveButton(getString(R.string.common_dialog__done),null);
			builder.show();

		}
	}

	private class ActivateAccountRequestListener extends AbstractRequestListener<GeneralApiInterface.ActivateAccountRequest.Response> {
		@Override
		public Context getContext() {
			return getActivity();
		}

		@Override
		public boolean onRequestFailure(RequestFailObject failObject) {

			Log.v("Kazaf", "Activate Account Fail");
			progressbar.setVisibility(View.GONE);
			btn_resend.setEnabled(true);
			btn_cancel.setEnabled(true);
			btn_confirm.setEnabled(true);
			// Replaces the failure's description with a fixed localized message before returning
			// false.
			failObject.error_description=getResources().getString(R.string.Activate_account_failed);
			Log.d("aaaaaaa", "sds"+failObject.toString() +"  "+failObject.error_description);
			return false;
		}

		@Override
		public void onRequestSuccess(GeneralApiInterface.ActivateAccountRequest.Response result) {
			Log.v("Kazaf", "Activate Account Success");
			progressbar.setVisibility(View.GONE);
			// The flag is set before login() is called.
			parent.jumpToOnePassCard=true;
			parent.login();

			// Stores "first" under the "welcome" key, and the static MainActivity.isfirst is also
			// set after dismissal.
			SharePreferenceUtil.saveStringDataToSharePreference
			(getActivity(), "welcome", "first");
			dismiss();
			MainActivity.isfirst =true;
		}
	}
}
