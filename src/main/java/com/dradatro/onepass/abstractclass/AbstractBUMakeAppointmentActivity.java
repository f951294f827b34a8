/*
 * Loads a clinic's coupon list through the spice request manager and fills the coupon spinner with
 * it. queryCouponList shows the progress bar and starts the request. CouponListRequestListener
 * hides the bar on either outcome, stores the result in couponList, and then chooses the spinner's
 * touch behaviour, adapter and initial selection. Subclass layouts must contain the progressbar
 * and sp_coupon_remarks views, since both are injected.
 */
package com.dradatro.onepass.abstractclass;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.google.inject.Inject;
import com.dradatro.onepass.Constants;
import com.dradatro.onepass.model.general.CouponObject;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.network.GeneralApiInterface;
import com.dradatro.onepass.user.User;
import com.sinodynamic.onepass.R;

import java.util.ArrayList;

import roboguice.inject.InjectView;

abstract public class AbstractBUMakeAppointmentActivity extends AbstractSpiceActionBarActivity {

    @InjectView(R.id.progressbar)
    protected ProgressBar progressbar;

    @InjectView(R.id.sp_coupon_remarks)
    protected Spinner sp_coupon_remarks;

    protected CouponObject.List couponList;
    @Inject
    User user;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected void queryCouponList(int id){

        progressbar.setVisibility(View.VISIBLE);

        GeneralApiInterface.GetClincCouponList.Builder builder = new GeneralApiInterface.GetClincCouponList.Builder(id);

        // The cache key "coupon_list" does not include the clinic id, so requests for every clinic
        // share one key.
        getSpiceManager().execute(builder.build(this), "coupon_list", -1L, new CouponListRequestListener());
    }




    protected class CouponListRequestListener extends AbstractRequestListener<CouponObject.List> {

        @Override public Context getContext() {
            return AbstractBUMakeAppointmentActivity.this;
        }

        @Override public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Kazaf", "Get Coupon List Fail");
            progressbar.setVisibility(View.GONE);

            // Returning false lets AbstractRequestListener run its default error dialog handling.
            return false;
        }

        @Override public void onRequestSuccess(CouponObject.List result) {
            Log.v("Kazaf", (new Gson()).toJson(result));
            progressbar.setVisibility(View.GONE);
            couponList = result;

            // When the list is empty, touching the spinner shows a "no coupon" dialog. onTouch
            // returns false, so the touch still reaches the spinner.
            if(couponList.size() == 0 )
            {
                sp_coupon_remarks.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        if(event.getAction() == MotionEvent.ACTION_DOWN)
                        {
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());

                            alertDialog.setTitle(getString(R.string.bu_appointment__no_coupon));


                            alertDialog.setPositiveButton(getContext().getString(R.string.common_dialog__done), null);

                            alertDialog.show();
                        }

                        return false;
                    }
                });
            }
            else
            {
                // This clears any touch listener left from an earlier empty result.
                sp_coupon_remarks.setOnTouchListener(null);
            }

            ArrayAdapter<String> serviceArrayAdapter = new ArrayAdapter<>(
                    AbstractBUMakeAppointmentActivity.this,
                    android.R.layout.simple_spinner_item,
                    CouponObject.getCouponNameStringArray(result));

            serviceArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            sp_coupon_remarks.setAdapter(serviceArrayAdapter);

            // A coupon whose id matches Constants.couponID is preselected. If that id is not in
            // the list, the spinner keeps its default selection.
            if(Constants.couponID != null) {

                ArrayList<String>  list = CouponObject.getCouponIdStringArray(result);

                int index = list.indexOf(Constants.couponID);

                if(index>=0) {
                    sp_coupon_remarks.setSelection(index);
                }
            }
            else
            {
                if(couponList.size()>0){
                    // With no preset id, position 1 is selected, which is the second spinner entry
                    // and not the first.
                    sp_coupon_remarks.setSelection(1);
                }
            }
        }

    }
}
