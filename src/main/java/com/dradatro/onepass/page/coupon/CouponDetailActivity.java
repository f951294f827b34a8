/*
 * Shows one coupon's details, fetched by id, and lets the user change the coupon's status.
 * onCreate sends a detail request. Its listener stores the result in couponObject, marks a NEW
 * coupon as VIEWED through changeCouponStatus, and calls configureView, which fills the views and
 * sets up the buttons according to the status. Each status change that succeeds writes the sent
 * status into couponObject, sets couponStatusChanged and calls configureView again, so the screen
 * is rebuilt from couponObject after every change. When the user leaves through back or cancel,
 * RESULT_OK is set if any status change succeeded.
 */
package com.dradatro.onepass.page.coupon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.Gson;
import com.google.inject.Inject;
import com.dradatro.onepass.Constants;
import com.dradatro.onepass.OnePassApplication;
import com.dradatro.onepass.Utils;
import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.abstractclass.AbstractSpiceActivity;
import com.dradatro.onepass.model.general.CouponObject;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.network.GeneralApiInterface;
import com.dradatro.onepass.network.VolleySingleton;
import com.dradatro.onepass.page.aboutbeauty.ABMainActivity;
import com.dradatro.onepass.page.drvio.DrVioMainActivity;
import com.dradatro.onepass.page.hkhc.HKHCMainActivity;
import com.dradatro.onepass.page.hko.HKOLocationMainActivity;
import com.dradatro.onepass.page.hv.HealthyVisionMainActivity;
import com.dradatro.onepass.page.q9.Q9MainActivity;
import com.dradatro.onepass.page.thmd.THMDMainActivity;
import com.dradatro.onepass.user.User;
import com.sinodynamic.onepass.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_coupon_detail)
public class CouponDetailActivity extends AbstractSpiceActivity{

    /**
     * Read from the "couponId" intent extra. It keys the detail request, every status request and
     * the published selection.
     */
    @InjectExtra("couponId")
    String couponId;

    /**
     * Null until the detail request succeeds. Every method that reads it runs only after that
     * point.
     */
    CouponObject couponObject;

    /**
     * Becomes true after the first successful status change and stays true. It is read on exit to
     * decide whether to set RESULT_OK.
     */
    boolean couponStatusChanged = false;

    @Inject
    User user;

    boolean isQRCodeVisible = false;

    /**
     * Status passed in the "status" extra. When present, it decides btn_collect's visibility at
     * the end of every configureView run.
     */
    String status;

    @InjectView(R.id.tv_title)
    TextView tv_title;

    @InjectView(R.id.progressbar)
    ProgressBar progressbar;

    @InjectView(R.id.niv_image)
    NetworkImageView niv_image;

    @InjectView(R.id.tv_expiry)
    TextView tv_expiry;

    @InjectView(R.id.tv_desc_detail)
    TextView tv_desc_detail;

    @InjectView(R.id.tv_url)
    TextView tv_url;

    @InjectView(R.id.tnc_webview)
    WebView tnc_webview;

    @InjectView(R.id.tv_coupon_id)
    TextView tv_coupon_id;

    @InjectView(R.id.coupon_qrcode_view)
    View coupon_qrcode_view;

    @InjectView(R.id.btn_qrcode)
    ImageButton btn_qrcode;

    @InjectView(R.id.iv_qrcode)
    NetworkImageView iv_qrcode;

    @InjectView(R.id.niv_coupon_qrcode)
    NetworkImageView niv_coupon_qrcode;

    @InjectView(R.id.btn_use)
    Button btn_use;

    @InjectView(R.id.btn_uncollect)
    Button btn_uncollect;

    @InjectView(R.id.btn_collect)
    Button btn_collect;

    @InjectView(R.id.rg_content)
    RadioGroup rg_content;

    public boolean  requiredAppointmentbendi = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
            // A non-null "notification" extra marks an entry from a notification, so the badge
            // count is adjusted once here.
            String tag = getIntent().getStringExtra("notification");
        if(tag != null){
            Utils.setBadgeNumberPlus(this);
        }

        setTitle(getString(R.string.general_coupon_detail__title));

        status = getIntent().getStringExtra("status");
        // Sets a visibility before any data arrives. configureView later applies the final rule
        // from the same extra.
        if(status!=null){
            if(status.equals("COLLECTED")){
                btn_collect.setVisibility(View.VISIBLE);
            }else{
                btn_collect.setVisibility(View.VISIBLE);
            }
        }

        // Publishes the opened coupon id. The user's copy is cleared again in onDestroy.
        user.selectedCouponId = couponId;
        Constants.couponID = couponId;

        progressbar.setVisibility(View.VISIBLE);
        // Fetches the coupon under the cache key "coupon_detail". The progress bar stays up until
        // CouponDetailRequestListener hides it.
        getSpiceManager().execute(new GeneralApiInterface.CouponDetailRequest.Builder(couponId).build(this), "coupon_detail", -1L, new CouponDetailRequestListener());

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the selection set in onCreate, so the user object no longer points at this
        // coupon.
        user.selectedCouponId = null;
    }

    /**
     * Rebuilds the screen from couponObject. It can run several times: once after loading and
     * again after each successful status change. It needs couponObject to be non-null, so only the
     * request listeners call it. Calling setOnClickListener again replaces the earlier listeners
     * rather than adding to them.
     */
    private void configureView(){

        Log.d("aaaaaaa", "Set Coupon Status Success      " + couponObject .requiredAppointment);
        tnc_webview.loadUrl("http://www.terms-portal.example/T&C.html");
        tv_title.setText(couponObject.title);
        try {
            // expireDate is parsed as an eight-digit year, month, day string and then reformatted
            // with the localized pattern. If parsing fails, the expiry text keeps its previous
            // value.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
            Date date = formatter.parse((couponObject.expireDate));
            formatter.applyPattern(getString(R.string.bu_appointment_record_detail__date_format));
            tv_expiry.setText(formatter.format(date));

        } catch (ParseException e) {
            e.printStackTrace();
        }
        tv_desc_detail.setText(couponObject.description);
        tv_url.setText(couponObject.couponUrl);

        // The tabs choose which content is shown: the description with its URL, the details, the
        // coupon code as a QR image, or, for any other checked id, the terms text in
        // tv_desc_detail.
        rg_content.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if(i == R.id.rb_desc){
                    tnc_webview.setVisibility(View.GONE);
                    iv_qrcode.setVisibility(View.GONE);
                    tv_desc_detail.setVisibility(View.VISIBLE);
                    tv_desc_detail.setText(couponObject.description);
                    tv_url.setVisibility(View.VISIBLE);
                    tv_url.setText(couponObject.couponUrl);
                } else if(i == R.id.rb_detail){
                    tnc_webview.setVisibility(View.GONE);
                    iv_qrcode.setVisibility(View.GONE);
                    tv_desc_detail.setVisibility(View.VISIBLE);
                    tv_desc_detail.setText(couponObject.details);
                    tv_url.setVisibility(View.GONE);
                }else if(i== R.id.rb_code){
                    tnc_webview.setVisibility(View.GONE);
                    tv_desc_detail.setVisibility(View.GONE);
                    tv_url.setVisibility(View.GONE);
                    iv_qrcode.setVisibility(View.VISIBLE);
                    // The QR image URL comes from a format string, taken from the system property
                    // onepass.qrchart.url when that is set, with the coupon id put in place of %s.
                    iv_qrcode.setImageUrl(String.format(System.getProperty("onepass.qrchart.url", "https://chart.googleapis.com/chart?cht=qr&chs=500x500&chl=%s"),couponObject.couponId), VolleySingleton.getInstance(CouponDetailActivity.this).getImageLoader());
                }
                else{
                    tv_desc_detail.setVisibility(View.VISIBLE);
                    tv_desc_detail.setText(couponObject.terms);
                    tv_url.setVisibility(View.GONE);
                    iv_qrcode.setVisibility(View.GONE);
                }
            }
        });

        niv_image.setDefaultImageResId(R.drawable.coupon_image1);
        // Loads the image from the app domain's blob path by imageId. The default drawable shows
        // until the load completes.
        niv_image.setImageUrl(OnePassApplication.getInstance().getDomain() + "/onepass/system/blob/" + couponObject.imageId, VolleySingleton.getInstance(this).getImageLoader());

        // A COLLECTED coupon shows its id, its QR image and the use and uncollect buttons. Any
        // other status shows only the collect button.
        if (couponObject.status.equals("COLLECTED")) {
            tv_coupon_id.setVisibility(View.VISIBLE);
            tv_coupon_id.setText(getString(R.string.coupon_id) + "\n" +couponObject.couponId);
            btn_qrcode.setVisibility(View.GONE);
            niv_coupon_qrcode.setImageUrl(String.format(System.getProperty("onepass.qrchart.url", "https://chart.googleapis.com/chart?cht=qr&chs=500x500&chl=%s"),couponObject.couponId), VolleySingleton.getInstance(this).getImageLoader());
            Log.d("aaaaaaa", couponObject.couponId + "  "  + String.format("https://chart.googleapis.com/chart?cht=qr&chs=500x500&chl=%s", couponObject.couponId));
            // With no appointment needed, btn_collect itself acts as the use button. With an
            // appointment, btn_collect requests the appointment and btn_use handles use.
            if(!couponObject.requiredAppointment){
                btn_collect.setVisibility(View.VISIBLE);
                btn_collect.setText(getString(R.string.coupon_use));
                btn_use.setVisibility(View.GONE);
            }else{
                btn_collect.setVisibility(View.VISIBLE);
                btn_collect.setText(getString(R.string.bu_clinic_detail__btn_appointment_request));
                btn_use.setVisibility(View.VISIBLE);
                btn_use.setText(this.getString(R.string.coupon_use));
            }
            btn_uncollect.setVisibility(View.VISIBLE);
            btn_uncollect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // newStatus must be set before changeCouponStatus, because both the request
                    // and its listener read it at the moment of that call.
                    newStatus = "UNCOLLECTED";
                    btn_collect.setVisibility(View.VISIBLE);
                    changeCouponStatus();

                }
            });


            btn_collect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                        if(!couponObject.requiredAppointment) {
                            // Toggles on the button's current label. The use label shows the QR
                            // panel and switches to the back label, the back label reverses this,
                            // and any other label does nothing.
                            if (btn_collect.getText().equals(getString(R.string.coupon_use))) {
                                coupon_qrcode_view.setVisibility(View.VISIBLE);
                                btn_collect.setText(getString(R.string.health_management__button_title_back));
                            } else if (btn_collect.getText().equals(getString(R.string.health_management__button_title_back))) {
                                coupon_qrcode_view.setVisibility(View.GONE);
                                btn_collect.setText(getString(R.string.coupon_use));
                            }
                        }else{
                            // Open the booking page of the coupon's business unit
                            switch (couponObject.businessUnit) {
                                // Unit 1 returns to the caller with result code 1187 instead of
                                // opening a page. Unit values not listed in this switch do
                                // nothing.
                                case 1: {
                                    setResult(1187);
                                    finish();
                                }
                                break;
                                case 2: {
                                    Intent intent = new Intent(CouponDetailActivity.this, ABMainActivity.class);
                                    startActivity(intent);
                                }
                                break;
                                case 3: {
                                    Intent intent = new Intent(CouponDetailActivity.this, DrVioMainActivity.class);
                                    startActivity(intent);
                                }
                                break;

                                case 4: {
                                    Intent intent = new Intent(CouponDetailActivity.this, THMDMainActivity.class);
                                    startActivity(intent);
                                }
                                break;

                                case 5: {
                                    Intent intent = new Intent(CouponDetailActivity.this, HKHCMainActivity.class);
                                    startActivity(intent);
                                }
                                break;

                                case 7: {
                                    Intent intent = new Intent(CouponDetailActivity.this, HKOLocationMainActivity.class);
                                    startActivity(intent);
                                }
                                break;

                                case 9: {
                                    Intent intent = new Intent(CouponDetailActivity.this, HealthyVisionMainActivity.class);
                                    startActivity(intent);
                                }
                                break;

                                case 10: {
                                    Intent intent = new Intent(CouponDetailActivity.this, Q9MainActivity.class);
                                    startActivity(intent);
                                }
                                break;


                            }
                        }



                }
            });
            btn_use.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same label toggle that btn_collect uses when no appointment is needed.
                    if (btn_use.getText().equals(getString(R.string.coupon_use))) {
                        coupon_qrcode_view.setVisibility(View.VISIBLE);
                        btn_use.setText(getString(R.string.health_management__button_title_back));
                    } else if (btn_use.getText().equals(getString(R.string.health_management__button_title_back))) {
                        coupon_qrcode_view.setVisibility(View.GONE);
                        btn_use.setText(getString(R.string.coupon_use));
                    }

                }
            });
        } else {
            tv_coupon_id.setVisibility(View.GONE);
            btn_qrcode.setVisibility(View.GONE);
            coupon_qrcode_view.setVisibility(View.GONE);
            btn_uncollect.setVisibility(View.GONE);
            btn_use.setVisibility(View.GONE);
            // For a coupon that is not collected, the same button becomes the collect action.
            btn_collect.setText(getString(R.string.general_coupon_detail__collect));
            btn_collect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(!couponObject.requiredAppointment){
                        btn_collect.setVisibility(View.VISIBLE);
                    }
                    // Collecting sends COLLECTED. On success, configureView redraws the screen in
                    // the collected layout.
                    newStatus = "COLLECTED";
                    changeCouponStatus();
                }
            });

        }

        // Runs last, so the intent's status extra decides btn_collect's visibility: shown for
        // COLLECTED and hidden for any other value. With no extra, the choices made above stay in
        // place.
        if(status!=null){
            if(status.equals("COLLECTED")){
                btn_collect.setVisibility(View.VISIBLE);
            }else{
                btn_collect.setVisibility(View.GONE);
            }
        }

    }

    /**
     * The status sent by the next change request. Each request's listener keeps the status it sent
     * and copies it into couponObject on success.
     */
    String newStatus;

    /**
     * Sends newStatus for couponId. The cache key includes the status, so for example VIEWED and
     * COLLECTED requests use different keys. The listener is built here, which fixes the status it
     * will record.
     */
    private void changeCouponStatus(){
        progressbar.setVisibility(View.VISIBLE);
        getSpiceManager().execute(new GeneralApiInterface.SetCouponStatusRequest.Builder(couponId, newStatus).build(this), "change_coupon_status" + newStatus, -1L, new SetCouponStatusRequestListener());

    }

    /**
     * Called from the layout's cancel control and follows the same exit rule as back.
     */
    public void onCancelButtonClicked(View v){
        if(couponStatusChanged) setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Finishes directly rather than calling super, and reports RESULT_OK only if some status
        // change succeeded.
        if(couponStatusChanged) setResult(RESULT_OK);
        finish();
    }

    /**
     * Handles the detail response. On failure it only hides the progress bar and returns false, so
     * the views stay unfilled.
     */
    private class CouponDetailRequestListener extends AbstractRequestListener<CouponObject> {


        @Override
        public Context getContext() {
            return CouponDetailActivity.this;
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Alden", "Get Coupon Detail Fail");
            progressbar.setVisibility(View.GONE);
            return false;
        }

        @Override
        public void onRequestSuccess(CouponObject result) {
            Log.v("Alden", (new Gson()).toJson(result));
            progressbar.setVisibility(View.GONE);
            couponObject = result;

            // A NEW coupon is marked VIEWED at once. configureView still runs now with status NEW,
            // and the screen is rebuilt again when the VIEWED update succeeds. For other statuses,
            // newStatus simply mirrors the current one.
            if(result.status.equals("NEW")){
                newStatus = "VIEWED";
                changeCouponStatus();
            }else{
                newStatus = result.status;
            }

            configureView();
        }

    }

    /**
     * sentStatus is copied from newStatus when changeCouponStatus creates this listener, so a
     * later write to newStatus cannot change what this response records.
     */
    private class SetCouponStatusRequestListener extends AbstractRequestListener<Void>{

        private final String sentStatus = newStatus;

        @Override
        public Context getContext() {
            return CouponDetailActivity.this;
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Alden", "Set Coupon Status Fail");
            progressbar.setVisibility(View.GONE);
            return false;
        }

        @Override
        public void onRequestSuccess(Void result) {
            Log.v("Alden", "Set Coupon Status Success");
            progressbar.setVisibility(View.GONE);
            couponStatusChanged = true;

            // The status is not fetched again; the local copy takes the sent value. For example,
            // after an UNCOLLECTED change, configureView shows the uncollected layout.
            couponObject.status = sentStatus;
            configureView();
        }
    }
}
