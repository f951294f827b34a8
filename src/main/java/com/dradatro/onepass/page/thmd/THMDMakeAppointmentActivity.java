/*
 * Collects patient details for one chosen doctor, clinic and timeslot, then books an appointment
 * through one of three back ends chosen by the bu string: "thmd", "hv", or Q9 for any other value.
 * onCreate parses the doctor and clinic JSON extras and requests visit reasons. For the three
 * known bu values it also queries coupons. The reasons callback fills the spinner and then the
 * form. On submit, each picked medical card and referral letter image is uploaded first, with
 * uploadImageCount tracking the uploads still outstanding and uploadedImageIds collecting the
 * returned ids. makeAppointment runs once the count reaches zero, and its success opens the
 * success screen.
 */
package com.dradatro.onepass.page.thmd;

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
import com.dradatro.onepass.model.general.CouponObject;
import com.dradatro.onepass.model.general.ImageObject;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.model.general.VisitReasonObject;
import com.dradatro.onepass.model.thmd.THMDClinicDetailObject;
import com.dradatro.onepass.network.HVApiInterface;
import com.dradatro.onepass.network.Q9ApiInterface;
import com.dradatro.onepass.network.THMDApiInterface;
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

/**
 * The annotation binds the layout. The class holds the booking state that the submit handler and
 * the asynchronous request listeners below share.
 */
@ContentView(R.layout.activity_make_appointment_thmd)
public class THMDMakeAppointmentActivity extends AbstractBUMakeAppointmentActivity {
    /**
     * Not read here; it is passed unchanged to the success screen and to doctor selection.
     */
    @InjectExtra("buType")
    Constants.BUType buType;

    /**
     * Selects the back end. Only "thmd" and "hv" are matched exactly, and every other value takes
     * the Q9 branches. It is compared with equals, so a null extra throws in onCreate.
     */
    @InjectExtra("bu")
    String                                     bu;

    /**
     * JSON of the chosen doctor, parsed once in onCreate into selectedDoctor.
     */
    @InjectExtra("doctorJson")
    String doctorJson;
    /**
     * Its name fills two text views and its id starts every booking request builder.
     */
    THMDApiInterface.GetSelectDoctorListRequest.Response selectedDoctor;

    /**
     * Clinic JSON. It is parsed in onCreate and also passed back unchanged when the user goes back
     * to change the doctor.
     */
    @InjectExtra("appointmentParamJSON")
    String appointmentParamJSON;
    /**
     * Its address is shown on the form, and its string id is parsed into the integer clinicId of
     * the booking.
     */
    THMDClinicDetailObject clinicObject;

    /**
     * Slot in yyyyMMddHHmm form. It is parsed twice: for display in fillInformation and for
     * preferredDate in makeAppointment.
     */
    @InjectExtra("selectedTimeslot")
    String                                     selectedTimeslot;

    @Inject
    protected User              user;

    @InjectView(R.id.et_first_name)
    protected EditText          et_first_name;

    @InjectView(R.id.et_last_name)
    protected EditText          et_last_name;
    @InjectView(R.id.et_mobile_no)
    protected EditText          et_mobile_no;
    @InjectView(R.id.tv_Doctor)
    protected TextView          tv_Doctor;

    @InjectView(R.id.tv_address)
    protected TextView          tv_address;
    @InjectView(R.id.tv_date)
    protected TextView          tv_date;
    @InjectView(R.id.tv_time)
    protected TextView          tv_time;

    @InjectView(R.id.tv_medical_professional) TextView tv_medical_professional;
    @InjectView(R.id.sp_reason)               Spinner sp_reason;
    @InjectView(R.id.btn_medical_card)        Button btn_medical_card;
    @InjectView(R.id.btn_referral_letter)     Button btn_referral_letter;
    @InjectView(R.id.btn_confirm)             Button btn_confirm;

    /**
     * Server ids of the images uploaded by the current submit, in the order the uploads finish.
     * Each submit creates a new list, and the upload listeners compare it by reference so they can
     * ignore callbacks from an earlier submit.
     */
    ArrayList<Integer> uploadedImageIds;
    /**
     * Referral letter images returned by the picker, replaced wholesale on each RESULT_OK. While
     * null, no referral letter upload is queued.
     */
    ArrayList<ImageObject> referralLetterImagePathArrayList;
    /**
     * Medical card images from the picker, with the same replacement and null rules as the
     * referral letter list.
     */
    ArrayList<ImageObject> medialCardImagePathArrayList;
    /**
     * Number of image uploads still outstanding. onSubmitButtonClicked adds one per request it
     * sends and each upload success callback of the current submit takes one away. The
     * appointment is sent only when this reaches zero, so it waits for every upload of the batch.
     */
    int uploadImageCount;
    /**
     * Set only by the visit reason success callback. The spinner adapter is built from this same
     * list, so a spinner position indexes it directly.
     */
    VisitReasonObject.List visitReasonObjectList;

    /**
     * Request code that onActivityResult switches on to put returned images into the medical card
     * list.
     */
    private static final int REQUEST_MEDICAL_CARD = 1;
    /**
     * Request code routing returned images into the referral letter list.
     */
    private static final int REQUEST_REFERRAL_LETTER = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The counter starts at zero before any submit. onSubmitButtonClicked resets it again for
        // each batch.
        uploadImageCount = 0;

        super.onCreate(savedInstanceState);

        setTitle(getString(R.string.bu_make_appointment__title));

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        View actionBarLayout = LayoutInflater.from(this).inflate(R.layout.actionbar_layout, null);
        TextView txt_actionbar_title = (TextView) actionBarLayout.findViewById(com.fima.cardsui.R.id.title);
        ImageButton btn_actionbar_back = (ImageButton) actionBarLayout.findViewById(R.id.btn_back);
        txt_actionbar_title.setFocusable(true);
        txt_actionbar_title.requestFocus();
        txt_actionbar_title.setText(getString(R.string.bu_make_appointment__title));
        txt_actionbar_title.setSelected(true);
        actionBar.setCustomView(actionBarLayout);

        btn_actionbar_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                THMDMakeAppointmentActivity.this.finish();
            }
        });

        // Both extras are parsed before any request is sent, because the callbacks read
        // selectedDoctor and clinicObject through fillInformation and makeAppointment.
        Gson gson = new Gson();
        clinicObject = gson.fromJson(appointmentParamJSON, THMDClinicDetailObject.class);
        selectedDoctor = gson.fromJson(doctorJson, THMDApiInterface.GetSelectDoctorListRequest.Response.class);

        // Stays visible until the visit reason request succeeds or fails. Both callbacks hide it.
        progressbar.setVisibility(View.VISIBLE);

        // All three branches share the cache key "getVisitReasons" and the same listener type.
        // Only the API interface that builds the request differs.
        if (bu.equals("thmd")){
            getSpiceManager().execute(new THMDApiInterface.GetVisitReasonsRequest.Builder().build(this), "getVisitReasons", -1L,
                    new GetVisitReasonRequestListener());
        }
        else if (bu.equals("hv")){
            getSpiceManager().execute(new HVApiInterface.GetVisitReasonsRequest.Builder().build(this), "getVisitReasons", -1L,
                    new GetVisitReasonRequestListener());
        }
        else {
            getSpiceManager().execute(new Q9ApiInterface.GetVisitReasonsRequest.Builder().build(this), "getVisitReasons", -1L,
                    new GetVisitReasonRequestListener());
        }

        // Unlike the branch above, this chain has no fallback. A bu value outside the three listed
        // sends no coupon query. Each listed back end passes its own number.
        if (bu.equals("q9")) {
            queryCouponList(10);
        }
        else if (bu.equals("hv")) {
            queryCouponList(9);
        }
        else if (bu.equals("thmd")) {
            queryCouponList(4);
        }
    }

    /**
     * Called only from the visit reason success callback, so the form is filled after the reasons
     * arrive. It shows the slot date in a localized pattern and the time as HH:mm, so a slot
     * ending in 1430 shows 14:30. If the slot cannot be parsed, both stay unset and the rest of
     * the form is still filled.
     */
    public void fillInformation () {


        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmm");
        try {
            Date selectedDate = formatter.parse(selectedTimeslot);
            formatter.applyPattern(getString(R.string.bu_appointment_record_detail__date_format));
            tv_date.setText(formatter.format(selectedDate));

            formatter.applyPattern("HH:mm");
            tv_time.setText(formatter.format(selectedDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        tv_Doctor.setText(selectedDoctor.name);
        et_first_name.setText(user.getFirstName());
        et_last_name.setText(user.getLastName());
        Log.d("aaaaaaa", "aaaas     "+user.getPhoneNumber());
        // Strip the country code from the stored phone number
        if ( user.getPhoneNumber().contains("+852")||user.getPhoneNumber().contains("+853")){
            // Keeps the eight characters after the four-character code, so "+852" followed by
            // 12345678 gives "12345678". The stored number must be at least 12 characters long, or
            // substring throws.
            et_mobile_no.setText(user.getPhoneNumber().substring(4,8)+user.getPhoneNumber().substring(8,12));
        }else if (user.getPhoneNumber().contains("+86")){
            // Keeps the 11 characters after the three-character code, so "+86" followed by
            // 13812345678 gives "13812345678". This needs at least 14 characters.
            et_mobile_no.setText(user.getPhoneNumber().substring(3,14));
        }else
            et_mobile_no.setText(user.getPhoneNumber());

        // The doctor name is shown here too. Tapping this field calls
        // onMedicalProfessionalTextViewClick.
        tv_medical_professional.setText(selectedDoctor.name);
        tv_address.setText(clinicObject.address);
    }

    /**
     * Opens doctor selection with the same buType, bu and clinic JSON, then finishes this screen.
     * doctorJson and the timeslot are not forwarded.
     */
    public void onMedicalProfessionalTextViewClick(View view) {
        Intent in = new Intent(this, THMDAppointmentSelectDoctorActivity.class);
        in.putExtra("buType", buType);
        in.putExtra("bu", bu);
        in.putExtra("appointmentParamJSON", appointmentParamJSON);
        startActivity(in);
        finish();
    }

    /**
     * After validation, this locks confirm and starts a new batch. uploadedImageIds is replaced
     * and the counter zeroed before any upload is sent, so every listener built below captures
     * this batch's list. Each image becomes one upload to the bu's API and is counted before it is
     * sent. With two card images and one letter, the count reaches 3 and makeAppointment runs from
     * the third success callback.
     */
    public void onSubmitButtonClicked(View v) {
        dismissKeyboard();
        if (inputValidation()) {
            progressbar.setVisibility(View.VISIBLE);
            // Only the upload and booking failure callbacks re-enable it. After a successful
            // booking it stays disabled.
            btn_confirm.setEnabled(false);
            uploadedImageIds = new ArrayList<Integer>();
            uploadImageCount = 0;
            if (medialCardImagePathArrayList != null) {
                for (ImageObject imageObject : medialCardImagePathArrayList) {
                    // The bu test is repeated for each image here. The referral loop below tests
                    // bu once outside its loop, with the same outcome.
                    if (bu.equals("thmd")) {
                        File image = new File(imageObject.path);
                        THMDApiInterface.UploadTHMDImageRequest.Builder builder = new THMDApiInterface.UploadTHMDImageRequest.Builder();
                        builder.imageToUpload = image;
                        builder.attachmentType = imageObject.type;

                        uploadImageCount++;
                        Log.d("aaaaaaa", "builder.imageToUpload:    "+builder.imageToUpload+"   builder.attachmentType:    "+builder.attachmentType);
                        Log.v("requestBuilder1", new Gson().toJson(builder));

                        getSpiceManager().execute(builder.build(this), null, -1L,
                                new UploadImageRequestListener());
                    }
                    else if (bu.equals("hv")) {
                        File image = new File(imageObject.path);
                        HVApiInterface.UploadTHMDImageRequest.Builder builder = new HVApiInterface.UploadTHMDImageRequest.Builder();
                        builder.imageToUpload = image;
                        builder.attachmentType = imageObject.type;

                        uploadImageCount++;
                        Log.d("aaaaaaa", "builder.imageToUpload:    "+builder.imageToUpload+"   builder.attachmentType:    "+builder.attachmentType);
                        Log.v("requestBuilder1", new Gson().toJson(builder));

                        getSpiceManager().execute(builder.build(this), null, -1L,
                                new UploadImageHVRequestListener());
                    }
                    else
                    {
                        File image = new File(imageObject.path);
                        Q9ApiInterface.UploadTHMDImageRequest.Builder builder = new Q9ApiInterface.UploadTHMDImageRequest.Builder();
                        builder.imageToUpload = image;
                        builder.attachmentType = imageObject.type;

                        uploadImageCount++;
                        Log.d("aaaaaaa", "builder.imageToUpload:    "+builder.imageToUpload+"   builder.attachmentType:    "+builder.attachmentType);
                        Log.v("requestBuilder1", new Gson().toJson(builder));

                        getSpiceManager().execute(builder.build(this), null, -1L,
                                new UploadImageQ9RequestListener());
                    }

                }
            }
            if (referralLetterImagePathArrayList != null) {
                if (bu.equals("thmd")){
                    for (ImageObject imageObject : referralLetterImagePathArrayList) {
                        File image = new File(imageObject.path);
                        THMDApiInterface.UploadTHMDImageRequest.Builder builder = new THMDApiInterface.UploadTHMDImageRequest.Builder();
                        builder.imageToUpload = image;
                        builder.attachmentType = imageObject.type;

                        uploadImageCount++;
                        Log.v("requestBuilder2", new Gson().toJson(builder));

                        getSpiceManager().execute(builder.build(this), null, -1L,
                                new UploadImageRequestListener());
                    }
                }
                else if (bu.equals("hv")){
                    for (ImageObject imageObject : referralLetterImagePathArrayList) {
                        File image = new File(imageObject.path);
                        HVApiInterface.UploadTHMDImageRequest.Builder builder = new HVApiInterface.UploadTHMDImageRequest.Builder();
                        builder.imageToUpload = image;
                        builder.attachmentType = imageObject.type;

                        uploadImageCount++;
                        Log.v("requestBuilder2", new Gson().toJson(builder));

                        getSpiceManager().execute(builder.build(this), null, -1L,
                                new UploadImageHVRequestListener());
                    }
                }
                else {
                    for (ImageObject imageObject : referralLetterImagePathArrayList) {
                        File image = new File(imageObject.path);
                        Q9ApiInterface.UploadTHMDImageRequest.Builder builder = new Q9ApiInterface.UploadTHMDImageRequest.Builder();
                        builder.imageToUpload = image;
                        builder.attachmentType = imageObject.type;

                        uploadImageCount++;
                        Log.v("requestBuilder2", new Gson().toJson(builder));

                        getSpiceManager().execute(builder.build(this), null, -1L,
                                new UploadImageQ9RequestListener());
                    }
                }
            }

            // With no images, no upload callback will ever call makeAppointment, so it must be
            // called here.
            if (uploadImageCount == 0) {
                makeAppointment();
            }
        }

    }

    /**
     * Builds the booking from the doctor id, clinic id, form fields, chosen reason, optional
     * coupon, collected image ids and slot, then sends it with MakeAppointmentRequestListener. The
     * three branches differ only in the API interface used. It is reached only when
     * uploadImageCount is zero.
     */
    private void makeAppointment() {
        if (bu.equals("thmd")){
            // Make Appointment
            THMDApiInterface.MakeAppointmentRequest.Builder requestBuilder = new THMDApiInterface.MakeAppointmentRequest.Builder(selectedDoctor.id);

            // If the clinic id is not a number, the error is printed, clinicId keeps the builder's
            // default, and the request is still sent.
            try {
                requestBuilder.clinicId = Integer.parseInt(clinicObject.id);
            } catch (NumberFormatException nfe) {
                System.out.println("Could not parse " + nfe);
            }

            requestBuilder.firstName = et_first_name.getText().toString();
            requestBuilder.lastName = et_last_name.getText().toString();
            requestBuilder.phoneNumber = et_mobile_no.getText().toString();
            // This indexing is valid because the reason spinner's adapter was built from
            // visitReasonObjectList in the same order.
            requestBuilder.visitReason = visitReasonObjectList.get(sp_reason.getSelectedItemPosition()).id;

            // Coupon spinner position 0 means no coupon. Position n maps to couponList entry n -
            // 1, so position 2 sends couponList.get(1).couponId.
            if (couponList != null && couponList.size() > 0 && sp_coupon_remarks.getSelectedItemPosition() > 0) {
                requestBuilder.couponId = couponList.get(sp_coupon_remarks.getSelectedItemPosition() - 1).couponId;
            } else {
                requestBuilder.couponId = null;
            }

            // Ids are in upload completion order, which need not match the order the images were
            // picked.
            requestBuilder.imageIds = uploadedImageIds;

            // The slot is reformatted as yyyyMMdd, then "T", then HHmmss, with seconds always 00,
            // so a slot ending 1430 gives a value ending T143000. If parsing fails, preferredDate
            // stays unset and the request is still sent.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmm");
            try {
                Date selectedDate = formatter.parse(selectedTimeslot);
                formatter.applyPattern("yyyyMMddHHmmss");
                String formattedDate = formatter.format(selectedDate);
                requestBuilder.preferredDate = formattedDate.substring(0, 8) + "T" + formattedDate.substring(8);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            getSpiceManager().execute(requestBuilder.build(this), null, -1L,
                    new MakeAppointmentRequestListener());
        }
        else if (bu.equals("hv")){
            // Make Appointment
            HVApiInterface.MakeAppointmentRequest.Builder requestBuilder = new HVApiInterface.MakeAppointmentRequest.Builder(selectedDoctor.id);

            try {
                // Same clinic id handling as the thmd branch, with the HV builder.
                requestBuilder.clinicId = Integer.parseInt(clinicObject.id);
            } catch (NumberFormatException nfe) {
                System.out.println("Could not parse " + nfe);
            }

            requestBuilder.firstName = et_first_name.getText().toString();
            requestBuilder.lastName = et_last_name.getText().toString();
            requestBuilder.phoneNumber = et_mobile_no.getText().toString();
            requestBuilder.visitReason = visitReasonObjectList.get(sp_reason.getSelectedItemPosition()).id;

            if (couponList != null && couponList.size() > 0 && sp_coupon_remarks.getSelectedItemPosition() > 0) {
                requestBuilder.couponId = couponList.get(sp_coupon_remarks.getSelectedItemPosition() - 1).couponId;
            } else {
                requestBuilder.couponId = null;
            }

            requestBuilder.imageIds = uploadedImageIds;

            // Same preferredDate reformatting as in the thmd branch.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmm");
            try {
                Date selectedDate = formatter.parse(selectedTimeslot);
                formatter.applyPattern("yyyyMMddHHmmss");
                String formattedDate = formatter.format(selectedDate);
                requestBuilder.preferredDate = formattedDate.substring(0, 8) + "T" + formattedDate.substring(8);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            getSpiceManager().execute(requestBuilder.build(this), null, -1L,
                    new MakeAppointmentRequestListener());
        }
        else
        {
            // Make Appointment
            Q9ApiInterface.MakeAppointmentRequest.Builder requestBuilder = new Q9ApiInterface.MakeAppointmentRequest.Builder(selectedDoctor.id);

            try {
                // Same clinic id handling, for the Q9 builder used by every unmatched bu.
                requestBuilder.clinicId = Integer.parseInt(clinicObject.id);
            } catch (NumberFormatException nfe) {
                System.out.println("Could not parse " + nfe);
            }

            requestBuilder.firstName = et_first_name.getText().toString();
            requestBuilder.lastName = et_last_name.getText().toString();
            requestBuilder.phoneNumber = et_mobile_no.getText().toString();
            requestBuilder.visitReason = visitReasonObjectList.get(sp_reason.getSelectedItemPosition()).id;

            if (couponList != null && couponList.size() > 0 && sp_coupon_remarks.getSelectedItemPosition() > 0) {
                requestBuilder.couponId = couponList.get(sp_coupon_remarks.getSelectedItemPosition() - 1).couponId;
            } else {
                requestBuilder.couponId = null;
            }

            requestBuilder.imageIds = uploadedImageIds;

            // Same preferredDate reformatting for the Q9 request.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmm");
            try {
                Date selectedDate = formatter.parse(selectedTimeslot);
                formatter.applyPattern("yyyyMMddHHmmss");
                String formattedDate = formatter.format(selectedDate);
                requestBuilder.preferredDate = formattedDate.substring(0, 8) + "T" + formattedDate.substring(8);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            getSpiceManager().execute(requestBuilder.build(this), null, -1L,
                    new MakeAppointmentRequestListener());
        }
    }

    /**
     * Checks every field instead of stopping at the first problem, so each bad field shows its own
     * error at once. The phone goes to Utils.isValidPhone only when non-empty, so it gets either
     * the empty error or the phone error, never both.
     */
    private boolean inputValidation() {
        boolean valid = true;

        if (et_first_name.getText().toString().equals("")) {
            et_first_name.setError(getString(R.string.input_error__empty));
            valid = false;
        }

        if (et_last_name.getText().toString().equals("")) {
            et_last_name.setError(getString(R.string.input_error__empty));
            valid = false;
        }

        if (et_mobile_no.getText().toString().equals("")) {
            et_mobile_no.setError(getString(R.string.input_error__empty));
            valid = false;
        } else if (!Utils.isValidPhone(et_mobile_no.getText().toString())) {
            et_mobile_no.setError(getString(R.string.input_error__phone));
            valid = false;
        }

        return valid;
    }

    /**
     * Only RESULT_OK results are handled, and their data must then carry the JSON array. Each
     * result replaces that kind's list outright and relabels its button with the count. Three
     * images give the label plus " (3)", and an empty array gives the bare label.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            String JSON = data.getStringExtra("imageObjectArrayJSON");

            switch (requestCode) {
                case REQUEST_MEDICAL_CARD :
                    medialCardImagePathArrayList = new ArrayList<ImageObject>(Arrays.asList(new Gson().fromJson(JSON, ImageObject[].class)));
                    btn_medical_card.setText(getString(R.string.bu_make_appointment__medicalcard) + (medialCardImagePathArrayList.size() == 0 ? "" : " (" + medialCardImagePathArrayList.size() + ")"));
                    Log.d("aaaaaaa", "bb    "+new Gson().fromJson(JSON, ImageObject[].class)+"   cc   "+new Gson().toJson(JSON));
                    break;
                case REQUEST_REFERRAL_LETTER :
                    referralLetterImagePathArrayList = new ArrayList<ImageObject>(Arrays.asList(new Gson().fromJson(JSON, ImageObject[].class)));
                    btn_referral_letter.setText(getString(R.string.bu_make_appointment__referralletter) + (referralLetterImagePathArrayList.size() == 0 ? "" : " (" + referralLetterImagePathArrayList.size() + ")"));
                    Log.d("aaaaaaa", "bb    "+new Gson().fromJson(JSON, ImageObject[].class)+"   cc   "+new Gson().toJson(JSON));
                    break;
                default :
                    break;
            }
        }
    }

    /**
     * Sends the current medical card selection as JSON when one exists and tags the picker with
     * "MEDICAL_CARD". The result returns to onActivityResult under REQUEST_MEDICAL_CARD.
     */
    public void onMedicalCardButtonClicked(View v) {
        Intent i = new Intent(THMDMakeAppointmentActivity.this, ImagePickerActivity.class);
        if (medialCardImagePathArrayList != null) {
            i.putExtra("imageObjectArrayJSON", new Gson().toJson(medialCardImagePathArrayList));
        }
        i.putExtra("type", "MEDICAL_CARD");
        Log.d("aaaaaaa", "ssssssssssss");
        startActivityForResult(i, REQUEST_MEDICAL_CARD);
    }

    /**
     * Same as the medical card handler, with the referral letter list, the type "REFERAL_LETTER"
     * and REQUEST_REFERRAL_LETTER.
     */
    public void onReferralLetterButtonClicked(View v) {
        Intent i = new Intent(THMDMakeAppointmentActivity.this, ImagePickerActivity.class);
        if (referralLetterImagePathArrayList != null) {
            i.putExtra("imageObjectArrayJSON", new Gson().toJson(referralLetterImagePathArrayList));
        }
        i.putExtra("type", "REFERAL_LETTER");
        startActivityForResult(i, REQUEST_REFERRAL_LETTER);
    }

    /**
     * Handles the visit reason request that onCreate sends for any bu.
     */
    private class GetVisitReasonRequestListener extends AbstractRequestListener<VisitReasonObject.List> {

        @Override
        public Context getContext() {
            return THMDMakeAppointmentActivity.this;
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Mira", "Get filter dictionary fail");
            progressbar.setVisibility(View.GONE);
            btn_confirm.setEnabled(false);

            return false;
        }

        @Override
        public void onRequestSuccess(VisitReasonObject.List result) {
            Log.v("Mira", "Get filter dictionary Success");
            progressbar.setVisibility(View.GONE);
            visitReasonObjectList = result;
            btn_confirm.setEnabled(!visitReasonObjectList.isEmpty());
            ArrayAdapter<String> serviceArrayAdapter = new ArrayAdapter<String>(THMDMakeAppointmentActivity.this, android.R.layout.simple_spinner_item,
                    VisitReasonObject.getVisitReasonStringArray(visitReasonObjectList));
            serviceArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            sp_reason.setAdapter(serviceArrayAdapter);

            fillInformation();
        }
    }

    /**
     * Counts down THMD upload successes for the current submit and books when the last one
     * arrives.
     */
    private class UploadImageRequestListener extends AbstractRequestListener<THMDApiInterface.UploadTHMDImageRequest.Response> {

        @Override
        public Context getContext() {
            return THMDMakeAppointmentActivity.this;
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Tobin", "Upload Image Fail");
            progressbar.setVisibility(View.GONE);
            btn_confirm.setEnabled(true);
            return false;
        }

        // The id list of the submit that sent this upload; a later submit replaces the field.
        private final ArrayList<Integer> batchImageIds = uploadedImageIds;

        @Override
        public void onRequestSuccess(THMDApiInterface.UploadTHMDImageRequest.Response result) {
            if (batchImageIds != uploadedImageIds) {
                return;
            }
            Log.v("Tobin", "Upload Image Success:" + result.id);
            uploadImageCount--;
            uploadedImageIds.add(result.id);
            Log.d("aaaaaaa", "result.id:    "+result.id);
            if (uploadImageCount == 0) {
                makeAppointment();
            }
        }


    }

    /**
     * Same counting and batch check as the THMD listener, for uploads sent through the HV API.
     */
    private class UploadImageHVRequestListener extends AbstractRequestListener<HVApiInterface.UploadTHMDImageRequest.Response> {

        @Override
        public Context getContext() {
            return THMDMakeAppointmentActivity.this;
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Tobin", "Upload Image Fail");
            progressbar.setVisibility(View.GONE);
            btn_confirm.setEnabled(true);
            return false;
        }

        /**
         * Captured when onSubmitButtonClicked constructs the listener, after uploadedImageIds was
         * replaced, so it refers to that submit's list.
         */
        private final ArrayList<Integer> batchImageIds = uploadedImageIds;

        @Override
        public void onRequestSuccess(HVApiInterface.UploadTHMDImageRequest.Response result) {
            if (batchImageIds != uploadedImageIds) {
                return;
            }
            Log.v("Tobin", "Upload Image Success:" + result.id);
            uploadImageCount--;
            uploadedImageIds.add(result.id);
            Log.d("aaaaaaa", "result.id:    "+result.id);
            if (uploadImageCount == 0) {
                makeAppointment();
            }
        }


    }

    /**
     * Same counting and batch check, for uploads through the Q9 API used by every unmatched bu.
     */
    private class UploadImageQ9RequestListener extends AbstractRequestListener<Q9ApiInterface.UploadTHMDImageRequest.Response> {

        @Override
        public Context getContext() {
            return THMDMakeAppointmentActivity.this;
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Tobin", "Upload Image Fail");
            progressbar.setVisibility(View.GONE);
            btn_confirm.setEnabled(true);
            return false;
        }

        /**
         * Captured at construction, like the other listeners, so it refers to the list of the
         * submit that created it.
         */
        private final ArrayList<Integer> batchImageIds = uploadedImageIds;

        @Override
        public void onRequestSuccess(Q9ApiInterface.UploadTHMDImageRequest.Response result) {
            if (batchImageIds != uploadedImageIds) {
                return;
            }
            Log.v("Tobin", "Upload Image Success:" + result.id);
            uploadImageCount--;
            uploadedImageIds.add(result.id);
            Log.d("aaaaaaa", "result.id:    "+result.id);
            if (uploadImageCount == 0) {
                makeAppointment();
            }
        }


    }

    /**
     * Receives the booking result for any bu. Success and failure both hide the progress bar.
     */
    private class MakeAppointmentRequestListener extends AbstractRequestListener<Void> {

        @Override
        public Context getContext() {
            return THMDMakeAppointmentActivity.this;
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("MIRA", "Make Appointment Fail");
            progressbar.setVisibility(View.GONE);
            btn_confirm.setEnabled(true);
            return false;
        }

        @Override
        public void onRequestSuccess(Void result) {
            Log.v("MIRA", "Make Appointment Success");
            progressbar.setVisibility(View.GONE);

            Intent i = new Intent(THMDMakeAppointmentActivity.this, MakeAppointmentSuccessActivity.class);
            i.putExtra("buType", buType);
            startActivity(i);
        }
    }
}
