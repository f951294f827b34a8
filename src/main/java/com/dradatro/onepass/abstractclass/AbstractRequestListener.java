/*
 * Turns a failed spice request into a RequestFailObject and gives the subclass the first chance to
 * handle it through the abstract onRequestFailure. If the subclass returns false, a dialog is
 * chosen from the error text and the HTTP status. Subclasses supply the Context, which is used for
 * injection, strings and dialogs.
 */
package com.dradatro.onepass.abstractclass;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

import com.google.inject.Inject;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.dradatro.onepass.OnePassApplication;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.user.User;
import com.sinodynamic.onepass.R;

import retrofit.RetrofitError;

import roboguice.RoboGuice;

public abstract class AbstractRequestListener<T> implements RequestListener<T> {

    abstract public Context getContext();

    abstract public boolean onRequestFailure(RequestFailObject failObject);

    @Override public void onRequestFailure(SpiceException spiceException) {

        RequestFailObject failObject;
        // Reads the error body and status from the RetrofitError cause. Any failure, such as a
        // different cause type, no response or an unreadable body, falls back to a generic
        // server-error object whose status is left at its default.
        try {
            failObject = (RequestFailObject) (((RetrofitError)spiceException.getCause()).getBodyAs(RequestFailObject.class));
            failObject.status=((RetrofitError)spiceException.getCause()).getResponse().getStatus();
            Log.v("status",failObject.status+"");
        } catch (Exception e) {
            failObject = new RequestFailObject();
            if(getContext() !=null)
                failObject.error_description = getContext().getString(R.string.Server_Error);
        }

        // The subclass returns true when it has handled the failure itself, which suppresses every
        // default dialog.
        boolean result = onRequestFailure(failObject);

        if (!result) {

            if (failObject.error_description != null && getContext() != null) {


                // Checks run in this order: a disabled account logs the user out, then the
                // membership error text, then status 401, then any other error. For example, a 401
                // whose text matches neither of the first two shows the generic server error
                // instead of the server's text and triggers a token refresh.
                if(failObject.error_description.contains("User is disabled")){
                    user.logout();
                    showFailDialog(null, getContext().getString(R.string.general__account_locked));
                }else if(failObject.error_description.contains(getContext().getString(R.string.membership_member_error))){
                  showFailDialog( getContext().getString(R.string.membership_member_unsuccess), failObject.error_description);
                }else{
                    if(failObject.status==401){
                        showFailDialog(getContext().getString(R.string.Error), getContext().getString(R.string.Server_Error));
                        OnePassApplication.getInstance().refreshToken();
                    }else{
                        showFailDialog(getContext().getString(R.string.Error), failObject.error_description);
                    }
                }

            }
        }

    }

    @Inject
    User user;
    protected void showFailDialog(String title, String msg) {

        // Any exception from building or showing the dialog is swallowed, so no dialog appears.
        try{
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());

            alertDialog.setTitle(title);
            alertDialog.setMessage(msg);

            alertDialog.setPositiveButton(getContext().getString(R.string.common_dialog__cancel), null);

            alertDialog.show();
        }catch (Exception e){

        }
    }


    public AbstractRequestListener(){
        // getContext runs inside this constructor, before the subclass's own fields are set, so it
        // must not depend on them. An inner class that returns its enclosing activity, as
        // CouponListRequestListener does, meets this rule. The injection also fills user, which
        // the disabled-account branch uses.
        RoboGuice.getInjector(getContext()).injectMembersWithoutViews(this);
    }
}
