/*
 * Appointment form for one brand shop, built from a JSON brand object and a 12-digit yyyyMMddHHmm
 * timeslot passed in as extras. onCreate parses the brand and requests the list of service
 * natures. On success that list fills the nature spinner and fillInformation pre-fills the form
 * from the logged-in user and the brand. Submitting does nothing until that list has arrived. It
 * then validates the name and phone fields and sends one booking request. That request carries the
 * chosen service ids (all of the brand's if none are chosen), the nature, the booking time, an
 * optional coupon and the remark. A failed booking clears the service selection. A successful
 * booking opens MakeAppointmentSuccessActivity.
 */
package com.dradatro.onepass.page.aboutbeauty;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.dradatro.onepass.model.aboutbeauty.ABBrandObject;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.network.ABApiInterface;
import com.dradatro.onepass.page.common.MakeAppointmentSuccessActivity;
import com.dradatro.onepass.user.User;
import com.sinodynamic.onepass.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;
import roboguice.util.Strings;

@ContentView(R.layout.activity_make_appointment_ab)
public class ABMakeAppointmentActivity extends AbstractBUMakeAppointmentActivity {

    @InjectView(R.id.sp_service_nature)
    Spinner sp_service_nature;
    @InjectView(R.id.btn_confirm)
    Button btn_confirm;
    @InjectView(R.id.et_remarks)
    EditText et_remarks;

    @InjectView(R.id.tv_shop)
    TextView tv_shop;
    @InjectView(R.id.tv_address)
    protected TextView tv_address;
    @InjectView(R.id.tv_date)
    protected TextView tv_date;
    @InjectView(R.id.tv_time)
    protected TextView tv_time;
    @InjectView(R.id.et_first_name)
    protected EditText et_first_name;
    @InjectView(R.id.et_last_name)
    protected EditText et_last_name;
    @InjectView(R.id.et_mobile_no)
    protected EditText et_mobile_no;

    @InjectView(R.id.tv_service_category)
    TextView tv_service_category;

    /**
     * Gson JSON for ABBrandObject, parsed once in onCreate; the rest of the form reads its brand,
     * shop, address and service list.
     */
    @InjectExtra("appointmentParamJSON")
    protected String appointmentParamJSON;

    /**
     * Expected as twelve digits in yyyyMMddHHmm form. Both fillInformation and makeAppointment
     * parse it with that pattern.
     */
    @InjectExtra("selectedTimeslot")
    protected String selectedTimeslot;

    @Inject
    protected User user;

    ABBrandObject brandObject;

    /**
     * Holds the brand's service objects, set from brandObject.services in fillInformation; the
     * dialog items are taken from this list in order.
     */
    List<ABBrandObject.Services> serviceCategoriesString;

    List<ABBrandObject.Services> selectedServiceCategoriesString;

    /**
     * Despite the name, this stores service ids, not list positions. It is created in
     * fillInformation and holds one id per checked box.
     */
    List<Integer> selectedServiceCategoriesPosition;

    /**
     * Names of the checked services, used only to build the label of tv_service_category.
     */
    List<String> listSelectService;

    /**
     * Stays null until the nature request succeeds; onSubmitButtonClicked refuses to submit while
     * it is null.
     */
    ABApiInterface.GetNatureOfServicesRequest.Response.List natureOfServices;

    @InjectExtra("bu")
    protected String bu;

    /**
     * Forwarded unchanged to the success screen.
     */
    @InjectExtra(value = "buType")
    Constants.BUType buType;

    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionbar = getSupportActionBar();
        actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        View actionbar_view = LayoutInflater.from(this).inflate(
                R.layout.actionbar_layout, null);
        TextView title = (TextView) actionbar_view.findViewById(com.fima.cardsui.R.id.title);
        ImageButton btn_back = (ImageButton) actionbar_view.findViewById(R.id.btn_back);

        title.setFocusable(true);
        title.requestFocus();
        title.setText(getString(R.string.bu_make_appointment__title));
        title.setSelected(true);
        actionbar.setCustomView(actionbar_view);

        btn_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ABMakeAppointmentActivity.this.finish();
            }
        });

        listSelectService = new ArrayList<>();

        Gson gson = new Gson();
        // Logs the raw brand JSON at verbose level before parsing.
        Log.v("brandobject", appointmentParamJSON);
        brandObject = gson.fromJson(
                appointmentParamJSON,
                ABBrandObject.class);
        ABApiInterface.GetNatureOfServicesRequest
                .Builder getNatureOfServicesRequestBuilder = new ABApiInterface.GetNatureOfServicesRequest.Builder();
        // The success listener is what later calls fillInformation, so the form stays unfilled
        // until this request returns.
        getSpiceManager().execute(getNatureOfServicesRequestBuilder.build(this),
                "getVisitReasons",
                -1L,
                new GetNatureOfServicesRequestListener());

        // Coupon data is loaded in parallel. makeAppointment later reads the inherited couponList
        // and sp_coupon_remarks.
        this.queryCouponList(2); //2 for ab

    }

    /**
     * Runs only from the nature request's success callback. The selection lists and the click
     * listener that opens the service dialog are created here, so the dialog can't be opened
     * before the data exists.
     */
    public void fillInformation() {
        selectedServiceCategoriesString  = new ArrayList<>();
        selectedServiceCategoriesPosition = new ArrayList<>();
        serviceCategoriesString = brandObject.services;
        tv_service_category.setText(getString(R.string.hkhc_make_appointment__option_all));
        tv_service_category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showServiceCategoriesDialog();
            }
        });

        // The same formatter parses the slot, then is re-patterned twice: once for the localized
        // date and once for HH:mm, e.g. a slot ending in 1530 shows 15:30. If parsing fails, both
        // fields stay empty and only a stack trace is printed.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmm");
        try {
            Date selected = formatter.parse(selectedTimeslot);
            formatter.applyPattern(getString(R.string.bu_appointment_record_detail__date_format));
            tv_date.setText(formatter.format(selected));
            formatter.applyPattern("HH:mm");
            tv_time.setText(formatter.format(selected));
        } catch (ParseException e) {
            e.printStackTrace();
        }


        et_first_name.setText(user.getFirstName());
        et_last_name.setText(user.getLastName());

        // Checks use contains, not startsWith. For +852/+853 the 4-character prefix is dropped and
        // the next 8 characters kept, e.g. "+85212345678" gives "12345678". For +86 the 11
        // characters after "+86" are kept. Shorter numbers make substring throw
        // StringIndexOutOfBoundsException, and any other number is shown as stored.
        if (user.getPhoneNumber().contains("+852") || user.getPhoneNumber().contains("+853"))
            et_mobile_no.setText(user.getPhoneNumber().substring(4, 8) + user.getPhoneNumber().substring(8, 12));
        else if (user.getPhoneNumber().contains("+86"))
            et_mobile_no.setText(user.getPhoneNumber().substring(3, 14));
        else
            et_mobile_no.setText(user.getPhoneNumber());

        tv_shop.setText(brandObject.brandName + " (" + brandObject.shopName + ")");
        tv_address.setText(brandObject.address);
    }

    public void onSubmitButtonClicked(View v) {
        dismissKeyboard();
        // The button is disabled so the booking can't be sent twice; only the failure listener
        // enables it again.
        if (natureOfServices != null && inputValidation()) {
            progressbar.setVisibility(View.VISIBLE);
            btn_confirm.setEnabled(false);
            makeAppointment();
        }
    }

    /**
     * listSelectService starts empty on each open and takes the names of the boxes pre-checked
     * from selectedServiceCategoriesPosition (the ids chosen before).
     */
    private void showServiceCategoriesDialog() {
        listSelectService.clear();
        CharSequence[] items = new CharSequence[serviceCategoriesString.size()];

        for (int i = 0; i < serviceCategoriesString.size(); i++) {
            items[i] = serviceCategoriesString.get(i).name;
        }

        // A box starts checked when its service id is in selectedServiceCategoriesPosition, so the
        // dialog reopens with the previous choice.
        boolean[] checked = new boolean[serviceCategoriesString.size()];
        for (int i = 0; i < serviceCategoriesString.size(); i++) {
            if (selectedServiceCategoriesPosition.contains(serviceCategoriesString.get(i).id)) {
                checked[i] = true;
                listSelectService.add(serviceCategoriesString.get(i).name);
            } else {
                checked[i] = false;
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.ab_make_appointment__service_category))
                .setMultiChoiceItems(items, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        if (isChecked) {
                            // If the user checked the item, add it to the selected items
                            listSelectService.add(serviceCategoriesString.get(which).name);
                            selectedServiceCategoriesPosition.add(serviceCategoriesString.get(which).id);
                        } else {
                            // Else, if the item is already in the array, remove it
                            listSelectService.remove(serviceCategoriesString.get(which).name);
                            // Integer.valueOf makes List.remove(Object) remove the id itself;
                            // passing the int would call remove(int) and delete by index instead.
                            selectedServiceCategoriesPosition.remove(Integer.valueOf(serviceCategoriesString.get(which).id));
                        }
                    }
                })
                .setPositiveButton(getString(R.string.common_dialog__done), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Choosing none or every service both show the "all" label, e.g. 2 of 3
                        // services checked shows their two names joined by ", ".
                        if (listSelectService.size() == 0 || listSelectService.size() == serviceCategoriesString.size())
                            tv_service_category.setText(getString(R.string.hkhc_make_appointment__option_all));
                        else
                            tv_service_category.setText(Strings.join(", ", listSelectService));
                    }
                })
                .setCancelable(false);
        builder.show();

    }

    private void makeAppointment() {
        ABApiInterface.MakeAppointmentRequest.Builder makeAppointmentRequestBuilder = new ABApiInterface.MakeAppointmentRequest.Builder();
        makeAppointmentRequestBuilder.brandId = brandObject.brandId;
        makeAppointmentRequestBuilder.firstName = et_first_name
                .getText().toString();
        makeAppointmentRequestBuilder.lastName = et_last_name.getText()
                .toString();
        makeAppointmentRequestBuilder.phone = et_mobile_no.getText().toString();

        makeAppointmentRequestBuilder.services = new ArrayList<>();
        // No chosen ids means all services: with no boxes checked, a brand with services 5 and 7
        // sends [5, 7].
        if (selectedServiceCategoriesPosition.size() == 0) {
            for (int i = 0; i < brandObject.services.size(); i++) {
                makeAppointmentRequestBuilder.services.add(brandObject.services.get(i).id);
            }
        } else {
            for (int i = 0; i < selectedServiceCategoriesPosition.size(); i++)
                makeAppointmentRequestBuilder.services.add(selectedServiceCategoriesPosition.get(i));
        }
        // The spinner adapter was built from natureOfServices in the same order, so the spinner
        // position indexes that list directly.
        makeAppointmentRequestBuilder.natureService = natureOfServices.get(sp_service_nature.getSelectedItemPosition()).id;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmm");

        try {
            Date selected = formatter.parse(selectedTimeslot);
            // Seconds are added and a "T" is inserted after the date, so the 12-digit slot becomes
            // 8 date digits, "T", then HHmm00. If parsing fails, bookingDateTime is left unset.
            formatter.applyPattern("yyyyMMddHHmmss");
            String selectedTimeslotFormat1 = formatter.format(selected);
            makeAppointmentRequestBuilder.bookingDateTime = selectedTimeslotFormat1.substring(0, 8) + "T"
                    + selectedTimeslotFormat1.substring(8);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Spinner position 0 stands for no coupon, so the other positions are offset by one:
        // position 3 picks couponList.get(2).
        if (couponList != null && couponList.size() > 0 && sp_coupon_remarks.getSelectedItemPosition() > 0) {
            makeAppointmentRequestBuilder.couponId = couponList.get(sp_coupon_remarks.getSelectedItemPosition() - 1).couponId;
        } else
            makeAppointmentRequestBuilder.couponId = null;
        makeAppointmentRequestBuilder.otherRemark = et_remarks.getText().toString();

        // Logs the whole request, including name and phone, at verbose level.
        Log.v("selectedservice", "" + new Gson().toJson(makeAppointmentRequestBuilder));

        getSpiceManager().execute(makeAppointmentRequestBuilder.build(this),
                null, -1L,
                new MakeAppointmentRequestListener());

    }

    private boolean inputValidation() {
        // Every field is checked, even after one fails, so all errors show at once. For the phone,
        // the empty check comes before Utils.isValidPhone, and only one error is set on it.
        boolean is_validate = true;

        if (et_first_name.getText().toString().equals("")) {
            et_first_name
                    .setError(getString(R.string.input_error__empty));
            is_validate = false;
        }
        if (et_last_name.getText().toString().equals("")) {
            et_last_name
                    .setError(getString(R.string.input_error__empty));
            is_validate = false;
        }
        if (et_mobile_no.getText().toString().equals("")) {
            et_mobile_no
                    .setError(getString(R.string.input_error__empty));
            is_validate = false;
        } else if (!Utils.isValidPhone(et_mobile_no
                .getText().toString())) {
            et_mobile_no
                    .setError(getString(R.string.input_error__phone));
            is_validate = false;
        }

        return is_validate;
    }

    private class MakeAppointmentRequestListener extends
            AbstractRequestListener<Object> {

        @Override
        public boolean onRequestFailure(
                RequestFailObject failObject) {
            Log.v("MakeAppointment", "Make Appointment Fail");
            progressbar.setVisibility(View.GONE);
            btn_confirm.setEnabled(true);
            // After a failure the service selection is cleared and the field shows "all". The next
            // submit sends all brand services unless the dialog is used again.
            listSelectService.clear();
            selectedServiceCategoriesPosition.clear();
            tv_service_category.setText(getString(R.string.hkhc_make_appointment__option_all));
            return false;
        }

        @Override
        public void onRequestSuccess(Object result) {
            Log.v("MakeAppointment", "Make Appointment Success");
            progressbar.setVisibility(View.GONE);
            Intent i = new Intent(ABMakeAppointmentActivity.this,
                    MakeAppointmentSuccessActivity.class);
            i.putExtra("bu", "drvio");
            i.putExtra("buType", buType);
            startActivity(i);
        }

        @Override
        public Context getContext() {
            return ABMakeAppointmentActivity.this;
        }
    }

    private class GetNatureOfServicesRequestListener
            extends
            AbstractRequestListener<ABApiInterface.GetNatureOfServicesRequest.Response.List> {

        @Override
        public boolean onRequestFailure(
                RequestFailObject failObject) {
            Log.v("NatureOfServices", "Get nature of services fail");
            progressbar.setVisibility(View.GONE);
            return false;
        }

        @Override
        public void onRequestSuccess(
                ABApiInterface.GetNatureOfServicesRequest.Response.List result) {
            Log.v("NatureOfServices", "Get nature of services Success");
            progressbar.setVisibility(View.GONE);
            // Stored before the adapter is built; the adapter and makeAppointment both index into
            // this same list.
            natureOfServices = result;
            ArrayAdapter<String> serviceArrayAdapter = new ArrayAdapter<String>(
                    ABMakeAppointmentActivity.this,
                    android.R.layout.simple_spinner_item,
                    ABApiInterface.GetNatureOfServicesRequest.Response
                            .getNatureOfServiceStringArray(natureOfServices));
            serviceArrayAdapter
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            sp_service_nature.setAdapter(serviceArrayAdapter);

            fillInformation();
        }

        @Override
        public Context getContext() {
            return ABMakeAppointmentActivity.this;
        }
    }


}
