/*
 * Books an appointment at one clinic, taking the clinic as JSON and the chosen slot as a
 * "yyyyMMddHHmm" string from intent extras. onCreate starts the service-category request, and its
 * success fills the service spinner and then pre-fills the date, time, user and clinic fields.
 * Medical card and referral letter images are chosen in ImagePickerActivity and come back through
 * onActivityResult. Submitting validates the input and uploads every chosen image. After the last
 * upload succeeds, or at once when there are none, it sends the appointment request with the
 * collected image ids and opens the success screen.
 */
package com.dradatro.onepass.page.hkhc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.inject.Inject;
import com.dradatro.onepass.Constants;
import com.dradatro.onepass.Utils;
import com.dradatro.onepass.abstractclass.AbstractBUMakeAppointmentActivity;
import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.model.general.BaseClinicObject;
import com.dradatro.onepass.model.general.CouponObject;
import com.dradatro.onepass.model.general.ImageObject;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.network.HKHCApiInterface;
import com.dradatro.onepass.page.common.ImagePickerActivity;
import com.dradatro.onepass.page.common.MakeAppointmentSuccessActivity;
import com.dradatro.onepass.user.User;
import com.sinodynamic.onepass.R;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_make_appointment_hkhc)
public class HKHCMakeAppointmentActivity extends AbstractBUMakeAppointmentActivity{
    /**
     * Request codes passed to startActivityForResult, so onActivityResult knows which image list
     * the picker result replaces.
     */
    private static final int REQUEST_MEDICAL_CARD = 1;
    private static final int REQUEST_REFERRAL_LETTER = 2;

    @InjectView(R.id.sp_service)
    Spinner sp_service;
    @InjectView(R.id.sp_location)
    Spinner sp_location;
    @InjectView(R.id.et_first_name)
    protected EditText et_first_name;
    @InjectView(R.id.et_last_name)
    protected EditText et_last_name;
    @InjectView(R.id.et_mobile_no)
    protected EditText et_mobile_no;
    @InjectView(R.id.btn_confirm)
    Button btn_confirm;
    @InjectView(R.id.btn_medical_card)
    Button btn_medical_card;
    @InjectView(R.id.btn_referral_letter)
    Button btn_referral_letter;
    @InjectView(R.id.tv_clinic)
    protected TextView tv_clinic;
    @InjectView(R.id.tv_address)
    protected TextView tv_address;
    @InjectView(R.id.tv_date)
    protected TextView tv_date;
    @InjectView(R.id.tv_time)
    protected TextView tv_time;

    @InjectExtra("appointmentParamJSON")
    String appointmentParamJSON;
    @InjectExtra("selectedTimeslot")
    String selectedTimeslot;
    @InjectExtra("buType")
    Constants.BUType buType;
    BaseClinicObject clinicObject;
    /**
     * Stays null until the category request succeeds; onSubmitButtonClicked does nothing while it
     * is null, and makeAppointment looks up the chosen category by spinner position.
     */
    HKHCApiInterface.GetHKHCAppointmemtService.Response.List serviceCategories;
    /**
     * Both image lists stay null until the picker first returns OK; null means nothing chosen, and
     * the upload loops skip them.
     */
    ArrayList<ImageObject> medialCardImagePathArrayList;
    ArrayList<ImageObject> referralLetterImagePathArrayList;
    /**
     * Replaced by a new list on every submit; the list object itself marks which submit an upload
     * response belongs to.
     */
    ArrayList<Integer> uploadedImageIds;
    /**
     * Number of uploads from the current submit that have not yet succeeded; reaching zero
     * triggers makeAppointment.
     */
    int uploadImageCount = 0;

    @Inject
    protected User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        View v = LayoutInflater.from(this).inflate(R.layout.actionbar_layout, null);
        TextView title = (TextView) v.findViewById(com.fima.cardsui.R.id.title);
        ImageButton btn_back = (ImageButton) v.findViewById(R.id.btn_back);
        title.setFocusable(true);
        title.requestFocus();
        title.setText(getString(R.string.bu_make_appointment__title));
        title.setSelected(true);
        actionBar.setCustomView(v);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // clinicObject must be parsed here because the category request below needs its id.
        Gson gson = new Gson();
        clinicObject = gson.fromJson(appointmentParamJSON, BaseClinicObject.class);

        // GetServiceCategoryRequestListener hides the progress bar again on both success and
        // failure.
        progressbar.setVisibility(View.VISIBLE);
        //Get filter dict
        getSpiceManager().execute(new HKHCApiInterface.GetHKHCAppointmemtService.Builder().build(this,Long.decode(clinicObject.id)), "getFilterDictionary", -1L, new GetServiceCategoryRequestListener());

        //init coupon
        queryCouponList(5);
    }


    /**
     * Called from the category success callback, so the form is only filled once categories exist.
     * It parses the slot once and reformats it with the date pattern resource and then with
     * "HH:mm"; if parsing fails the trace is printed and both fields keep their previous text.
     */
    public void fillInformation() {
        //Date time
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmm");
        try {
            Date aptDate =  formatter.parse(selectedTimeslot);
            formatter.applyPattern(getString(R.string.bu_appointment_record_detail__date_format));
            tv_date.setText(formatter.format(aptDate));
            formatter.applyPattern("HH:mm");
            tv_time.setText(formatter.format(aptDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        //User Information
        et_first_name.setText(user.getFirstName());
        et_last_name.setText(user.getLastName());
        // For "+852" or "+853" the two substrings join into characters 4 to 11, the eight digits
        // after the four-character prefix, and for "+86" characters 3 to 13 (eleven digits) are
        // kept; these offsets assume the code leads the string. Any other number is shown whole.
        if(user.getPhoneNumber().contains("+852")||user.getPhoneNumber().contains("+853")) {
            et_mobile_no.setText(user.getPhoneNumber().substring(4, 8) + user.getPhoneNumber().substring(8, 12));
        }else if(user.getPhoneNumber().contains("+86")){
            et_mobile_no.setText(user.getPhoneNumber().substring(3,14));
        }else
            et_mobile_no.setText(user.getPhoneNumber());

        //Clinic information
        tv_clinic.setText(clinicObject.name);
        tv_address.setText(clinicObject.address);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);

        // A cancelled pick leaves the current list and button label untouched.
        if(resultCode == RESULT_OK){
            String JSON =  data.getStringExtra("imageObjectArrayJSON");
            switch (requestCode){
                case REQUEST_MEDICAL_CARD:
                    // The returned JSON array replaces the whole list rather than adding to it,
                    // and the label gains the count, e.g. three images give "label (3)", while an
                    // empty selection shows the bare label.
                    medialCardImagePathArrayList = new ArrayList<>(Arrays.asList(new Gson().fromJson(JSON, ImageObject[].class)));
                    btn_medical_card.setText(getString(R.string.bu_make_appointment__medicalcard) + (medialCardImagePathArrayList.size() == 0 ? "" : " ("+medialCardImagePathArrayList.size()+")"));
                    break;
                case REQUEST_REFERRAL_LETTER:
                    referralLetterImagePathArrayList = new ArrayList<>(Arrays.asList(new Gson().fromJson(JSON, ImageObject[].class)));
                    btn_referral_letter.setText(getString(R.string.bu_make_appointment__referralletter) + (referralLetterImagePathArrayList.size() == 0 ? "" : " (" + referralLetterImagePathArrayList.size() + ")"));
                    break;
            }
        }
    }

    /**
     * Any current selection is passed in so the picker starts from it; the "type" extra tells the
     * picker which document it collects.
     */
    public void onMedicalCardButtonClicked(View v){
        Intent i = new Intent(this,ImagePickerActivity.class);
        if(medialCardImagePathArrayList != null)
            i.putExtra("imageObjectArrayJSON", new Gson().toJson(medialCardImagePathArrayList));
        i.putExtra("type", "MEDICAL_CARD");
        startActivityForResult(i, REQUEST_MEDICAL_CARD);
    }

    public void onReferralLetterButtonClicked(View v){
        Intent i = new Intent(this,ImagePickerActivity.class);
        if(referralLetterImagePathArrayList != null)
            i.putExtra("imageObjectArrayJSON", new Gson().toJson(referralLetterImagePathArrayList));
        i.putExtra("type", "REFERAL_LETTER");
        startActivityForResult(i, REQUEST_REFERRAL_LETTER);
    }

    /**
     * Does nothing until categories have loaded and every field validates. The button is then
     * disabled so a second tap can't start a parallel submit; it is re-enabled only when an upload
     * or the appointment request fails.
     */
    public void onSubmitButtonClicked(View v){
        dismissKeyboard();
        if(serviceCategories != null && inputValidation()) {
            progressbar.setVisibility(View.VISIBLE);
            btn_confirm.setEnabled(false);
            // A new list object per submit lets upload listeners from an earlier, failed submit
            // recognise that their results are stale.
            uploadedImageIds = new ArrayList<>();
            uploadImageCount = 0;
            if (medialCardImagePathArrayList != null)
                for (ImageObject imageObject : medialCardImagePathArrayList) {
                    File image = new File(imageObject.path);
                    HKHCApiInterface.UploadImageRequesthkhc.Builder builder = new HKHCApiInterface.UploadImageRequesthkhc.Builder();
                    builder.imageToUpload = image;
                    builder.attachmentType = imageObject.type;
                    // Each listener is created after uploadedImageIds was replaced, so every one
                    // captures this submit's list, and the counter is raised once per queued
                    // upload.
                    uploadImageCount++;
                    getSpiceManager().execute(builder.build(this), null, -1L, new UploadImageRequestListener());
                }
            if (referralLetterImagePathArrayList != null)
                for (ImageObject imageObject : referralLetterImagePathArrayList) {
                    File image = new File(imageObject.path);
                    HKHCApiInterface.UploadImageRequesthkhc.Builder builder = new HKHCApiInterface.UploadImageRequesthkhc.Builder();
                    builder.imageToUpload = image;
                    builder.attachmentType = imageObject.type;
                    uploadImageCount++;
                    getSpiceManager().execute(builder.build(this), null, -1L, new UploadImageRequestListener());
                }
            // With no images chosen, no upload callback will ever call makeAppointment, so it is
            // called here directly.
            if (uploadImageCount == 0) {
                makeAppointment();
            }
        }
    }

    /**
     * Runs once per successful submit, after every id has been collected in uploadedImageIds.
     */
    private void makeAppointment(){
        HKHCApiInterface.MakeAppointmentRequest.Builder requestBuilder = new HKHCApiInterface.MakeAppointmentRequest.Builder();
        requestBuilder.clinicId = Integer.parseInt(clinicObject.id);
        requestBuilder.firstName = et_first_name.getText().toString();
        requestBuilder.lastName = et_last_name.getText().toString();
        requestBuilder.phoneNumber = et_mobile_no.getText().toString();
        requestBuilder.districtId = Integer.parseInt(clinicObject.id);
        requestBuilder.category = serviceCategories.get(sp_service.getSelectedItemPosition()).id;
        // Coupon spinner position p > 0 maps to couponList index p - 1, so position 0 means no
        // coupon and sends couponId as null.
        if(couponList!= null && couponList.size()>0 && sp_coupon_remarks.getSelectedItemPosition()>0)
            requestBuilder.couponId = ((CouponObject) couponList.get(sp_coupon_remarks.getSelectedItemPosition() - 1)).couponId;
        else
            requestBuilder.couponId = null;
        requestBuilder.imageIds = uploadedImageIds;
        // The slot is reparsed and written as its 8 date digits, "T", then hour, minute and "00"
        // seconds, so a slot ending in "0930" yields its date digits followed by "T093000". If
        // parsing fails, preferredDate stays unset and the request is still sent.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmm");
        try {
            Date d = formatter.parse(selectedTimeslot);
            formatter.applyPattern("yyyyMMddHHmmss");
            String d_str = formatter.format(d);
            requestBuilder.preferredDate = d_str.substring(0,8)+"T"+d_str.substring(8);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        getSpiceManager().execute(requestBuilder.build(this), null, -1L, new MakeAppointmentRequestListener());
    }

    /**
     * Checks every field instead of stopping at the first failure, so all errors appear at once;
     * an empty mobile number reports the empty error rather than the phone-format one.
     */
    private boolean inputValidation(){
        boolean validate = true;
        if (et_first_name.getText().toString().equals("")) {
            et_first_name.setError(getString(R.string.input_error__empty));
            validate = false;
        }
        if (et_last_name.getText().toString().equals("")) {
            et_last_name.setError(getString(R.string.input_error__empty));
            validate = false;
        }
        if (et_mobile_no.getText().toString().equals("")) {
            et_mobile_no.setError(getString(R.string.input_error__empty));
            validate = false;
        }else if(!Utils.isValidPhone(et_mobile_no.getText().toString())){
            et_mobile_no.setError(getString(R.string.input_error__phone));
            validate = false;
        }
        return validate;
    }

    private class GetServiceCategoryRequestListener extends AbstractRequestListener<HKHCApiInterface.GetHKHCAppointmemtService.Response.List>{
        @Override
        public Context getContext() {
            return HKHCMakeAppointmentActivity.this;
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Maria", "Get filter dictionary fail");
            progressbar.setVisibility(View.GONE);
            return false;
        }

        @Override
        public void onRequestSuccess(HKHCApiInterface.GetHKHCAppointmemtService.Response.List list) {
            Log.v("Maria1", new Gson().toJson(list));
            progressbar.setVisibility(View.GONE);
            serviceCategories = list;
            // makeAppointment reads the category by sp_service's selected position, so it relies
            // on these spinner entries lining up with serviceCategories.
            ArrayAdapter<String> serviceArrayAdapter = new ArrayAdapter<String>(HKHCMakeAppointmentActivity.this, android.R.layout.simple_spinner_item, HKHCApiInterface.GetHKHCAppointmemtService.Response.getStringArray(serviceCategories));
            serviceArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            sp_service.setAdapter(serviceArrayAdapter);

            //fill in pre-existing info
            fillInformation();
        }
    }

    private class MakeAppointmentRequestListener extends AbstractRequestListener<Void>{
        @Override
        public Context getContext() {
            return HKHCMakeAppointmentActivity.this;
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Jordan","Make Appointment Fail");
            progressbar.setVisibility(View.GONE);
            // Re-enabling the button lets the user submit again, which uploads all images again.
            btn_confirm.setEnabled(true);
            return false;
        }

        @Override
        public void onRequestSuccess(Void aVoid) {
            Log.v("Jordan", "Make Appointment Success");
            progressbar.setVisibility(View.GONE);
            // The success screen receives the business identifier and buType.
            Intent i = new Intent(HKHCMakeAppointmentActivity.this, MakeAppointmentSuccessActivity.class);
            i.putExtra("bu","hkhc");
            i.putExtra("buType",buType);
            startActivity(i);
        }
    }
    private class UploadImageRequestListener extends AbstractRequestListener<HKHCApiInterface.UploadImageRequesthkhc.Response>{
        /**
         * Captured at construction: the list of the submit in force when this upload was queued.
         */
        private final ArrayList<Integer> attemptImageIds = uploadedImageIds;

        @Override
        public Context getContext() {
            return HKHCMakeAppointmentActivity.this;
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Jordan","Upload Image Fail");
            progressbar.setVisibility(View.GONE);
            btn_confirm.setEnabled(true);
            return false;
        }

        @Override
        public void onRequestSuccess(HKHCApiInterface.UploadImageRequesthkhc.Response response) {
            Log.v("Jordan", "Upload Image Success:"+response.id);
            // A response from an earlier submit finds a different uploadedImageIds and is dropped,
            // so it neither lowers the new counter nor adds a foreign id. E.g. submit one queues
            // two uploads and one fails, then submit two queues two more; a late success from
            // submit one returns here and submit two's counter stays at 2.
            if (attemptImageIds != uploadedImageIds)
                return;
            uploadImageCount--;
            uploadedImageIds.add(response.id);
            // Only the last success of the batch sends the appointment, and ids are collected in
            // completion order, not selection order.
            if(uploadImageCount == 0)
                makeAppointment();
        }
    }
}
