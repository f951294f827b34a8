/*
 * Books a DrVio appointment for one chosen timeslot. The doctor comes from a JSON extra, and the
 * visit reasons are requested first; the form is filled only once they arrive. Medical card and
 * referral letter images are picked in ImagePickerActivity and passed back and forth as JSON
 * ImageObject arrays. On a valid submit, every picked image is uploaded and uploadImageCount
 * tracks those still outstanding. The last successful upload, or the submit itself when there are
 * no images, calls makeAppointment, which sends the form, reason, coupon, booking time and
 * uploaded image ids. On success the shared success screen opens.
 */
package com.dradatro.onepass.page.drvio;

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
import com.dradatro.onepass.model.drvio.DrVioDoctorDetailObject;
import com.dradatro.onepass.model.general.ImageObject;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.model.general.VisitReasonObject;
import com.dradatro.onepass.network.DrVioApiInterface;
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

@ContentView(R.layout.activity_make_appointment_drvio)
public class DrVioMakeAppointmentActivity extends AbstractBUMakeAppointmentActivity {
	/**
	 * These request codes route ImagePickerActivity results in onActivityResult to the matching
	 * image list.
	 */
	private static final int REQUEST_MEDICAL_CARD = 1;
	private static final int REQUEST_REFERRAL_LETTER = 2;

	@Inject
	protected User user;

	@InjectView(R.id.et_first_name)
	protected EditText et_first_name;

	@InjectView(R.id.et_last_name)
	protected EditText et_last_name;

	@InjectView(R.id.et_mobile_no)
	protected EditText et_mobile_no;

	@InjectView(R.id.tv_date)
	protected TextView tv_date;

	@InjectView(R.id.tv_time)
	protected TextView tv_time;

	@InjectView(R.id.tv_address)
	protected TextView tv_address;

	@InjectView(R.id.tv_doctor)
	TextView tv_doctor;

	@InjectView(R.id.btn_confirm)
	Button btn_confirm;

	@InjectView(R.id.btn_medical_card)
	Button btn_medical_card;

	@InjectView(R.id.btn_referral_letter)
	Button btn_referral_letter;

	@InjectView(R.id.sp_reason)
	Spinner sp_reason;

	/**
	 * Decoded into doctorObject in onCreate; its clinic must be present, because fillInformation
	 * and makeAppointment read clinic.address and clinic.id.
	 */
	@InjectExtra("appointmentParamJSON")
	protected String appointmentParamJSON;

	@InjectExtra("bu")
	protected String bu;

	@InjectExtra("buType")
	Constants.BUType buType;
	
	/**
	 * Twelve digits in the yyyyMMddHHmm pattern (year down to minute), parsed in both
	 * fillInformation and makeAppointment.
	 */
	@InjectExtra("selectedTimeslot")
	protected String selectedTimeslot;

	DrVioDoctorDetailObject doctorObject;
	/**
	 * Set only when the visit reason request succeeds; makeAppointment indexes it by the reason
	 * spinner's position.
	 */
	VisitReasonObject.List visitReasonObjectList;
	
	/**
	 * A new list is created on each submit, and upload listeners compare against it to drop
	 * responses from an earlier round.
	 */
	ArrayList<Integer> uploadedImageIds;

	/**
	 * Null until the picker returns; null means no images of that kind, and submit skips uploading
	 * for it.
	 */
	ArrayList<ImageObject> medialCardImagePathArrayList;
	ArrayList<ImageObject> referralLetterImagePathArrayList;

	/**
	 * The number of uploads still outstanding in the current submit round; makeAppointment runs
	 * when it falls back to 0.
	 */
	int uploadImageCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Show a custom view in the action bar.
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		LayoutInflater inflator = LayoutInflater.from(this);
		View v = inflator.inflate(R.layout.actionbar_layout, null);
		TextView title = (TextView) v.findViewById(R.id.title);
		ImageButton btn_back = (ImageButton) v.findViewById(R.id.btn_back);

		title.setFocusable(true);
		title.requestFocus();
		title.setText(getString(R.string.bu_make_appointment__title));
		title.setSelected(true);

		actionBar.setCustomView(v);

		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DrVioMakeAppointmentActivity.this.finish();

			}
		});

		Gson gson = new Gson();
		doctorObject = gson.fromJson(appointmentParamJSON, DrVioDoctorDetailObject.class);

		progressbar.setVisibility(View.VISIBLE);
		// fillInformation runs only from this request's success listener, so the form stays empty
		// if the reasons fail to load.
		getSpiceManager().execute(new DrVioApiInterface.GetVisitReasonsRequest.Builder().build(this), "getVisitReasons", -1L, new GetVisitReasonRequestListener());
		
		//查询三个coupon
		queryCouponList(3);
	}

	/**
	 * Called from GetVisitReasonRequestListener once the reason spinner is set up.
	 */
	public void fillInformation() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmm");
		// If the timeslot cannot be parsed, date and time stay blank and only a stack trace is
		// printed.
		try {
			Date selectedDate = formatter.parse(selectedTimeslot);
			// The same formatter is reused: after parsing with the slot pattern it is switched to
			// the display date pattern, then to HH:mm.
			formatter.applyPattern(getString(R.string.bu_appointment_record_detail__date_format));
			tv_date.setText(formatter.format(selectedDate));
			formatter.applyPattern("HH:mm");
			tv_time.setText(formatter.format(selectedDate));
		} catch (ParseException e) {
			e.printStackTrace();
		}	
		et_first_name.setText(user.getFirstName());
		et_last_name.setText(user.getLastName());
		// For +852/+853 numbers, characters 4 to 11 are kept, for example "+85212345678" becomes
		// "12345678"; for +86, characters 3 to 13 are kept, for example "+8612345678901" becomes
		// "12345678901".
		if (user.getPhoneNumber().contains("+852") || user.getPhoneNumber().contains("+853")) {
			et_mobile_no.setText(user.getPhoneNumber().substring(4, 8) + user.getPhoneNumber().substring(8, 12));
		} else if (user.getPhoneNumber().contains("+86")) {
			et_mobile_no.setText(user.getPhoneNumber().substring(3, 14));
		} else {
			et_mobile_no.setText(user.getPhoneNumber());
		}

		tv_doctor.setText(doctorObject.name);
		tv_address.setText(doctorObject.clinic.address);
	}

	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled picker leaves the previous selection and button label unchanged.
		if (resultCode == RESULT_OK) {
			String JSON = data.getStringExtra("imageObjectArrayJSON");
			switch (requestCode) {
				case REQUEST_MEDICAL_CARD:
					Gson gson = new Gson();
					// The returned array replaces the whole list; the label shows the count, e.g.
					// " (2)", and an empty array shows the bare label.
					medialCardImagePathArrayList = new ArrayList<ImageObject>(Arrays.asList(gson.fromJson(JSON, ImageObject[].class)));
                    btn_medical_card.setText(getString(R.string.bu_make_appointment__medicalcard) + (medialCardImagePathArrayList.size() == 0 ? "" : " (" + medialCardImagePathArrayList.size() + ")" ));
					break;

				case REQUEST_REFERRAL_LETTER:
					Gson gson2 = new Gson();
					referralLetterImagePathArrayList = new ArrayList<ImageObject>(Arrays.asList(gson2.fromJson(JSON, ImageObject[].class)));
					btn_referral_letter.setText(getString(R.string.bu_make_appointment__referralletter) + (referralLetterImagePathArrayList.size() == 0 ? "" : " (" + referralLetterImagePathArrayList.size() + ")" ));
					break;
			}
		}
	}

	public void onMedicalCardButtonClicked(View v) {
		Intent i = new Intent(this, ImagePickerActivity.class);

        // An existing selection is sent back so the picker opens with it.
        if (medialCardImagePathArrayList != null) {
                Gson gson = new Gson();
                String JSON = gson.toJson(medialCardImagePathArrayList);
                i.putExtra("imageObjectArrayJSON", JSON);
        }

        // The picker receives the type string exactly as spelled here.
        i.putExtra("type", "MEDICAL_CARD");
        startActivityForResult(i, REQUEST_MEDICAL_CARD);
	}

	public void onReferralLetterButtonClicked(View v) {
		Intent i = new Intent(this, ImagePickerActivity.class);
        if (referralLetterImagePathArrayList != null) {
                Gson gson = new Gson();
                String JSON = gson.toJson(referralLetterImagePathArrayList);
                i.putExtra("imageObjectArrayJSON", JSON);
        }

        i.putExtra("type", "REFERAL_LETTER");
        startActivityForResult(i, REQUEST_REFERRAL_LETTER);
	}

	public void onSubmitButtonClicked(View v) {
		dismissKeyboard();

		// Invalid input only shows field errors; nothing is sent.
		if(inputValidation()){
			progressbar.setVisibility(View.VISIBLE);
			// Confirm stays disabled until a failure listener re-enables it, so a request in
			// flight cannot be submitted twice.
			btn_confirm.setEnabled(false);

			uploadedImageIds = new ArrayList<Integer>();
			uploadImageCount = 0;

			if (medialCardImagePathArrayList != null) {
				for (ImageObject imageObject : medialCardImagePathArrayList) {
					File image = new File(imageObject.path);

					DrVioApiInterface.UploadImageRequest.Builder builder = new DrVioApiInterface.UploadImageRequest.Builder();
					builder.imageToUpload = image;
					builder.attachmentType = imageObject.type;
					// All uploads are queued before the zero check below; because RoboSpice
					// delivers results on the main thread, the count cannot reach zero before this
					// loop ends.
					uploadImageCount++;

					// A null cache key means the upload response is not cached.
					getSpiceManager().execute(builder.build(this),
													null,
													-1L,
													new UploadImageRequestListener());
				}
			}

			if (referralLetterImagePathArrayList != null) {
				for (ImageObject imageObject : referralLetterImagePathArrayList) {
					File image = new File(imageObject.path);

					DrVioApiInterface.UploadImageRequest.Builder builder = new DrVioApiInterface.UploadImageRequest.Builder();
					builder.imageToUpload = image;
					builder.attachmentType = imageObject.type;
					uploadImageCount++;

					getSpiceManager().execute(builder.build(this),
							null,
							-1L,
							new UploadImageRequestListener());
				}
			}

			// Without images to upload the appointment is made directly,
			// otherwise after the last upload succeeds.
			if (uploadImageCount == 0) {
				makeAppointment();
			}
		}
	}

	/**
	 * Reads the form fields when it is called, which for rounds with images is after the last
	 * upload succeeds.
	 */
	private void makeAppointment() {
		DrVioApiInterface.MakeAppointmentRequest.Builder requestBuilder = new DrVioApiInterface.MakeAppointmentRequest.Builder();
		requestBuilder.firstName = et_first_name.getText().toString();
		requestBuilder.lastName = et_last_name.getText().toString();
		requestBuilder.phoneNumber = et_mobile_no.getText().toString();
		// The spinner position indexes visitReasonObjectList directly, so the adapter entries must
		// keep the list's order.
		requestBuilder.reasonVisit = visitReasonObjectList.get(sp_reason.getSelectedItemPosition()).id;
		requestBuilder.clinicId = doctorObject.clinic.id;
		requestBuilder.doctorId = doctorObject.id;

		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmm");
		try {
			Date selectedDate = formatter.parse(selectedTimeslot);
			formatter.applyPattern("yyyyMMddHHmmss");
			String bookTime = formatter.format(selectedDate);
			// The twelve-digit slot is reformatted with seconds and a T is placed after the date,
			// so yyyyMMddHHmm becomes yyyyMMdd + "T" + HHmm00; if parsing fails, bookDate is left
			// unset.
			requestBuilder.bookDate = bookTime.substring(0, 8) + "T" + bookTime.substring(8);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// The first coupon spinner entry means no coupon.
		if (couponList != null && couponList.size() > 0 && sp_coupon_remarks.getSelectedItemPosition() > 0) {
			// For example, spinner position 2 maps to couponList index 1.
			requestBuilder.couponRemark = couponList.get(sp_coupon_remarks.getSelectedItemPosition() - 1).couponId;
		} else {
			requestBuilder.couponRemark = null;
		}


        // Ids are in upload completion order, not picking order; the list is empty when no images
        // were picked.
        requestBuilder.imageIds = uploadedImageIds;

		getSpiceManager().execute(requestBuilder.build(this), null, -1L, new MakeAppointmentRequestListener());
	}

	private boolean inputValidation(){
		boolean valid = true;

		if (et_first_name.getText().toString().equals("")) {
			et_first_name.setError(this.getString(R.string.input_error__empty));
			valid = false;
		}

		if (et_last_name.getText().toString().equals("")) {
			et_last_name.setError(this.getString(R.string.input_error__empty));
			valid = false;
		}

		if (et_mobile_no.getText().toString().equals("")) {
			et_mobile_no.setError(this.getString(R.string.input_error__empty));
			valid = false;
		} else if (!Utils.isValidPhone(et_mobile_no.getText().toString())) {
			et_mobile_no.setError(this.getString(R.string.input_error__phone));
			valid = false;
		}
		return valid;
	}

	private class UploadImageRequestListener extends AbstractRequestListener<DrVioApiInterface.UploadImageRequest.Response> {
		// The id list of the submit round this upload belongs to.
		private final ArrayList<Integer> roundImageIds = uploadedImageIds;

		@Override
		public Context getContext() {
			return DrVioMakeAppointmentActivity.this;
		}

		@Override
		public boolean onRequestFailure(RequestFailObject failObject) {
			Log.v("Kazaf", "Upload Image Fail");
			progressbar.setVisibility(View.GONE);
			btn_confirm.setEnabled(true);
			return false;
		}

		@Override
		public void onRequestSuccess(DrVioApiInterface.UploadImageRequest.Response result) {
			Log.v("Kazaf", "Upload Image Success:" + result.id);
			// A response from an earlier submit round is ignored, because the field now points to
			// the newer round's list.
			if (roundImageIds != uploadedImageIds) {
				return;
			}
			uploadImageCount--;
			uploadedImageIds.add(result.id);

			// Only the upload that brings the outstanding count to zero triggers the booking.
			if (uploadImageCount == 0) {
				makeAppointment();
			}
		}
	}

	private class MakeAppointmentRequestListener extends AbstractRequestListener<Object> {

		@Override
		public Context getContext() {
			return DrVioMakeAppointmentActivity.this;
		}

		@Override
		public boolean onRequestFailure(RequestFailObject failObject) {
			Log.v("Kazaf", "Make Appointment Fail");
			progressbar.setVisibility(View.GONE);
			btn_confirm.setEnabled(true);
			return false;
		}

		@Override
		public void onRequestSuccess(Object result) {
			Log.v("Kazaf", "Make Appointment Success");
			// Confirm stays disabled and this activity is not finished on success.
			progressbar.setVisibility(View.GONE);
			Intent i = new Intent(DrVioMakeAppointmentActivity.this, MakeAppointmentSuccessActivity.class);
			// The bu value is fixed to "drvio" here rather than taken from the bu extra.
			i.putExtra("bu", "drvio");
			i.putExtra("buType", buType);
			startActivity(i);
		}
	}

	private class GetVisitReasonRequestListener extends AbstractRequestListener<VisitReasonObject.List> {
		@Override
		public Context getContext() {
			return DrVioMakeAppointmentActivity.this;
		}

		@Override
		public boolean onRequestFailure(RequestFailObject failObject) {
			Log.v("Anna", "Get filter dictionary fail");
			progressbar.setVisibility(View.GONE);
			// Confirm is disabled because makeAppointment needs the reason list to resolve the
			// selected reason.
			btn_confirm.setEnabled(false);

			return false;
		}

		@Override
		public void onRequestSuccess(VisitReasonObject.List result) {
			Log.v("Anna", "Get filter dictionary Success");
			progressbar.setVisibility(View.GONE);
			visitReasonObjectList = result;

			ArrayAdapter<String> serviceArrayAdapter = new ArrayAdapter<String>(DrVioMakeAppointmentActivity.this,
					android.R.layout.simple_spinner_item,
					VisitReasonObject.getVisitReasonStringArray(visitReasonObjectList));

			// The spinner shows reasons in the order of the strings array, and makeAppointment
			// maps the selected position back into visitReasonObjectList.
			serviceArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			sp_reason.setAdapter(serviceArrayAdapter);
			// The form is filled only after the spinner has an adapter.
			fillInformation();
		}
	}
}
