/*
 * Collects feedback and sends it through the activity's SpiceManager. onCreate sets a custom
 * action bar, and for a logged-in user it pre-fills and locks the name, phone and email fields
 * from the injected User. onSendButtonClicked validates the form, shows progress and runs a
 * FeedbackRequest, whose result arrives at FeedbackRequestListener. A failure restores the send
 * button so the user can retry. A success shows a dialog whose button finishes the activity with
 * RESULT_OK.
 */
package com.dradatro.onepass.page.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.inject.Inject;
import com.dradatro.onepass.Utils;
import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.abstractclass.AbstractSpiceActionBarActivity;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.network.GeneralApiInterface;
import com.dradatro.onepass.user.User;
import com.sinodynamic.onepass.R;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_feedback)
public class FeedbackActivity extends AbstractSpiceActionBarActivity {
    @InjectView(R.id.et_username)
    EditText et_username;

    @InjectView(R.id.et_mobile)
    EditText et_mobile;

    @InjectView(R.id.et_email)
    EditText et_email;

    @InjectView(R.id.et_feedback)
    EditText et_feedback;

    @InjectView(R.id.btn_send)
    Button btn_send;

    @InjectView(R.id.progressbar)
    ProgressBar progressbar;

    @Inject
    User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        View customNav = LayoutInflater.from(FeedbackActivity.this).inflate(R.layout.actionbar_layout, null);
        TextView title = (TextView) customNav.findViewById(R.id.title);
        ImageButton imageButton = (ImageButton) customNav.findViewById(R.id.btn_back);
        title.setFocusable(true);
        title.requestFocus();
        title.setText(getString(R.string.general_feedback__title));
        title.setSelected(true);
        actionBar.setCustomView(customNav);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (user.isLoggedIn()) {
            // The name is built as last name, a space, then first name, so last "X" and first "Y"
            // give "X Y".
            et_username.setText(user.getLastName()+" "+user.getFirstName());
            et_mobile.setText(user.getPhoneNumber());
            et_email.setText(user.getEmail());
            // Disabled fields with a transparent background read as plain text, but getText still
            // returns their values, so the pre-filled details are what gets sent.
            et_username.setEnabled(false);
            et_mobile.setEnabled(false);
            et_email.setEnabled(false);
            et_username.setBackgroundColor(getResources().getColor(R.color.transparent));
            et_mobile.setBackgroundColor(getResources().getColor(R.color.transparent));
            et_email.setBackgroundColor(getResources().getColor(R.color.transparent));
        }
    }

    public void onSendButtonClicked(View v) {
        if (this.inputValidation()) {
            // Disabling the button first stops a second tap from sending a duplicate request. Only
            // the failure callback turns it back on. After a success it stays off until the dialog
            // closes the activity.
            btn_send.setEnabled(false);
            progressbar.setVisibility(View.VISIBLE);
            // The builder takes its values in the order name, email, mobile, feedback, which
            // differs from the order of the fields on screen. "feedback" and -1L are the cache key
            // and duration passed to the SpiceManager.
            getSpiceManager().execute(new GeneralApiInterface.FeedbackRequest.Builder(et_username.getText().toString(), et_email.getText().toString(), et_mobile.getText().toString(), et_feedback.getText().toString()).build(), "feedback", -1L, new FeedbackRequestListener());
        }
    }

    /**
     * Every check runs without returning early, so all errors show at once. For example, an empty
     * name plus the email "abc" marks both fields and returns false. The mobile field is never
     * checked.
     */
    private boolean inputValidation() {
        boolean valid = true;
        if (et_username.getText().toString().equals("")) {
            et_username.setError(getString(R.string.input_error__empty));
            valid = false;
        }
        if (et_email.getText().toString().equals("")) {
            et_email.setError(getString(R.string.input_error__empty));
            valid = false;
        } else {
            if (!Utils.isValidEmail(et_email.getText().toString())) {
                et_email.setError(getString(R.string.input_error__email));
                valid = false;
            }
        }
        if (et_feedback.getText().toString().equals("")) {
            et_feedback.setError(getString(R.string.input_error__empty));
            valid = false;
        }
        return valid;
    }

    /**
     * An inner class, so its callbacks can reach the activity's views and finish the activity
     * directly.
     */
    private class FeedbackRequestListener extends AbstractRequestListener<Void> {
        @Override
        public Context getContext() {
            return FeedbackActivity.this;
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Kazaf", "Feedback Fail");
            // Hiding the progress bar and turning the button back on leaves the form as it was,
            // ready for another send.
            progressbar.setVisibility(View.GONE);
            btn_send.setEnabled(true);
            return false;
        }

        @Override
        public void onRequestSuccess(Void result) {
            Log.v("Kazaf", "Feedback Success");
            progressbar.setVisibility(View.GONE);
            // getContext() returns this activity, so the dialog is attached to the feedback
            // screen.
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(getString(R.string.general_feedback__success));
            builder.setPositiveButton(getString(R.string.common_dialog__done), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // RESULT_OK matters only to a caller that used startActivityForResult.
                    // SettingsFragment opens this screen with plain startActivity, so it never
                    // reads this result.
                    setResult(RESULT_OK);
                    finish();
                }
            });
            builder.show();
        }
    }
}
