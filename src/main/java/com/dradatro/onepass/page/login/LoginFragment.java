/*
 * Drives the login screen: the button checks the email and password fields, sends a login request
 * through the host activity's spice manager, and on success starts push registration and fetches
 * the business-unit list. That list is merged with the copy kept in shared preferences and saved
 * back before the host activity is finished with a result and a "login" broadcast is sent.
 * Failures that are recognised get their own dialog, either an activation dialog for a locked
 * account or a bad-credentials alert. Sign-up goes through a registration activity whose OK result
 * opens a success screen.
 */
package com.dradatro.onepass.page.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.google.inject.Inject;
import com.dradatro.onepass.MainActivity;
import com.dradatro.onepass.Utils;
import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.abstractclass.AbstractSpiceActionBarActivity;
import com.dradatro.onepass.model.general.BuListObject;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.network.GeneralApiInterface;
import com.dradatro.onepass.push.RegistrationIntentService;
import com.dradatro.onepass.user.User;
import com.dradatro.onepass.util.SharePreferenceUtil;
import com.sinodynamic.onepass.R;

import java.util.ArrayList;
import java.util.List;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

/**
 * Assumes its host activity is an AbstractSpiceActionBarActivity, since login and the listeners
 * cast getActivity() to that type to dismiss the keyboard and run requests.
 */
public class LoginFragment extends RoboFragment {

    @InjectView(R.id.et_email)
    EditText et_email;

    @InjectView(R.id.et_password)
    EditText et_password;

    @InjectView(R.id.btn_login)
    Button btn_login;

    @InjectView(R.id.btn_forgot_password)
    Button btn_forgot_password;

    @InjectView(R.id.btn_sign_up)
    Button btn_sign_up;

    @InjectView(R.id.progressbar)
    ProgressBar progressbar;

    @Inject
    User user;

    /**
     * Set from outside; its value is only read when login completes, where it is returned to the
     * caller in the result intent under the same name.
     */
    public boolean jumpToOnePassCard = false;

    /**
     * Holds the business-unit list read back from the "BU_LIST" preference, which the merge then
     * appends to in place.
     */
    private List<BuListObject> listBuListObject;


    /**
     * Lets onActivityResult tell the registration result apart from other activity results.
     */
    private static final int REQUEST_REGISTER = 1111;


    public LoginFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

        btn_forgot_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), ForgotPasswordActivity.class);
                startActivity(i);
            }
        });

        btn_sign_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), RegisterActivity.class);

                // Started for a result so that a successful sign-up can be followed by the success
                // screen in onActivityResult.
                startActivityForResult(i, REQUEST_REGISTER);
            }
        });
    }

    public void login() {

        ((AbstractSpiceActionBarActivity) getActivity()).dismissKeyboard();

        // The progress bar is shown only when a request is actually sent; each listener callback
        // hides it again.
        if (inputValidation()) {
            progressbar.setVisibility(View.VISIBLE);

            GeneralApiInterface.LoginRequest.Builder requestBuilder = new GeneralApiInterface.LoginRequest.Builder(et_email.getText().toString(), et_password.getText().toString());
            ((AbstractSpiceActionBarActivity) getActivity()).getSpiceManager().execute(requestBuilder.build(getActivity()), "login", -1L, new LoginRequestListener());
        }
    }

    /**
     * Every field is checked even after one fails, so that all errors are shown at once; an empty
     * email gets the empty-field error instead of the format error.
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

        if (et_password.getText().toString().equals("")) {
            et_password.setError(getString(R.string.input_error__empty));
            valid = false;
        }

        return valid;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == FragmentActivity.RESULT_OK) {

            // Only an OK result from registration leads to the success screen; a cancelled sign-up
            // falls through silently.
            if (requestCode == REQUEST_REGISTER) {
                Intent i = new Intent(getActivity(), RegisterSuccessActivity.class);
                startActivity(i);
            }
        }
    }

    private class LoginRequestListener extends AbstractRequestListener<GeneralApiInterface.LoginRequest.Response> {

        @Override
        public Context getContext() {
            return getActivity();
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {

            // The return value is true only when one of the two known failures was handled here
            // with a dialog, and false for any other description.
            boolean isError = true;

            progressbar.setVisibility(View.GONE);

            // The lock case is matched as a substring, while bad credentials must match the whole
            // description exactly.
            if (failObject.error_description.contains("User account is locked")) {
                // Stores the typed email on the injected User before the activation dialog opens,
                // and gives the dialog this fragment as its parent.
                user.setEmail(et_email.getText().toString());
                FragmentManager fm = getChildFragmentManager();
                ActivationDialogFragment newFragment = ActivationDialogFragment.newInstance();
                newFragment.parent = LoginFragment.this;
                newFragment.show(fm, "ActivationDialog");
            } else if (failObject.error_description.equals("Bad credentials")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getString(R.string.general_login__fail_title));
                builder.setMessage(getString(R.string.general_login__fail_msg));
                builder.setPositiveButton(getString(R.string.common_dialog__cancel), null);
                builder.show();
            } else {
                isError = false;
            }

            return isError;
        }

        @Override
        public void onRequestSuccess(GeneralApiInterface.LoginRequest.Response result) {
            Log.v("Tavor", "Login Success");
            Log.d("aaaaaaa", "ssssaccess_token received");
            progressbar.setVisibility(View.GONE);

            // The stored list is cleared before the business-unit list is requested, so the merge
            // that follows reads it after this write.
            SharePreferenceUtil.saveStringDataToSharePreference(getActivity(), "BU_LIST", "");

            final Intent intent = new Intent(getActivity(), RegistrationIntentService.class);
            // Push registration is started before the list request, and finishing the activity
            // waits for the list response, whether it ends in success or not.
            getActivity().startService(intent);
            ((AbstractSpiceActionBarActivity) getActivity()).getSpiceManager().execute(new GeneralApiInterface.GetBuListRequest.Builder().build(getActivity()), "get_bu_list", -1L, new GetBuListRequestListener());
        }

    }

    private class GetBuListRequestListener extends AbstractRequestListener<BuListObject.List> {

        @Override
        public Context getContext() {
            return getActivity();
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Tavor", "Get New Message Count Fail");
            // A failed list fetch only logs and returns false, so the activity is not finished
            // from this path.
            return false;
        }

        @Override
        public void onRequestSuccess(BuListObject.List result) {
            Log.v("Tavor", new Gson().toJson(result));
            // A missing preference gives null here, and the whole server list is then saved under
            // "COUPON_BU_LIST" without touching "BU_LIST".
            listBuListObject = new Gson().fromJson(SharePreferenceUtil.getStringDataByKe(getActivity(), "BU_LIST", null), BuListObject.List.class);
            if (listBuListObject == null) {
                SharePreferenceUtil.saveStringDataToSharePreference(getActivity(), "COUPON_BU_LIST", new Gson().toJson(result));
            } else {

                List<Integer> listIdInServer = new ArrayList<Integer>();
                List<Integer> listIdInSharePreference = new ArrayList<Integer>();
                List<BuListObject> listBuTemp = new ArrayList<BuListObject>();

                for (int resultIndex = 0; resultIndex < result.size(); resultIndex++) {
                    listIdInServer.add(result.get(resultIndex).id);
                }
                for (int savedIndex = 0; savedIndex < listBuListObject.size(); savedIndex++) {
                    listIdInSharePreference.add(listBuListObject.get(savedIndex).id);
                }
                // Adds server units whose ids are not yet saved to the end of the saved list, so
                // indices of the saved entries stay aligned with listIdInSharePreference.
                for (int serverIndex = 0; serverIndex < listIdInServer.size(); serverIndex++) {
                    if (!listIdInSharePreference.contains(listIdInServer.get(serverIndex))) {
                        listBuListObject.add(listBuListObject.size(), result.get(serverIndex));
                    }
                }

                for (int tempIndex = 0; tempIndex < listBuListObject.size(); tempIndex++) {
                    listBuTemp.add(listBuListObject.get(tempIndex));
                }

                // Drops saved units that the server no longer lists; this relies on the alignment
                // above. For example, saved ids 1, 2, 3 and server ids 2, 3, 4 give 1, 2, 3, 4
                // after appending and 2, 3, 4 after removal.
                for (int savedIdIndex = 0; savedIdIndex < listIdInSharePreference.size(); savedIdIndex++) {
                    if (!listIdInServer.contains(listIdInSharePreference.get(savedIdIndex))) {
                        listBuTemp.remove(listBuListObject.get(savedIdIndex));
                    }
                }

                // Copies each server unit's active flag onto the merged entry with the same id, so
                // a saved unit keeps its position while its active state follows the server.
                for (int resultIdx = 0; resultIdx < result.size(); resultIdx++) {
                    for (int tempIndex = 0; tempIndex < listBuTemp.size(); tempIndex++) {
                        if (result.get(resultIdx).id == listBuTemp.get(tempIndex).id) {
                            listBuTemp.get(tempIndex).active = result.get(resultIdx).active;
                        }
                    }
                }

                // The same merged list is written under both keys, keeping the two preferences
                // equal after a merge.
                SharePreferenceUtil.saveStringDataToSharePreference(getActivity(), "BU_LIST", new Gson().toJson(listBuTemp));
                SharePreferenceUtil.saveStringDataToSharePreference(getActivity(), "COUPON_BU_LIST", new Gson().toJson(listBuTemp));
            }
            Intent resultIntent = new Intent();
            resultIntent.putExtra("jumpToOnePassCard", jumpToOnePassCard);
            getActivity().setResult(FragmentActivity.RESULT_OK, resultIntent);
            getActivity().finish();
            // When MainActivity.isfirst is set, the activity is also recreated after finish is
            // called.
            if (MainActivity.isfirst) {
                getActivity().recreate();
            }
            // A broadcast with action "login" tells receivers elsewhere in the app that a login
            // has completed.
            Intent intentProfileImage = new Intent();
            intentProfileImage.setAction("login");
            getActivity().sendBroadcast(intentProfileImage);
        }
    }
}
