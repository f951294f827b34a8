/*
 * Shows the medical professionals of one clinic so the user can pick one and go on to choose a
 * date. onCreate parses the clinic from the appointmentParamJSON extra, fills the header and star
 * toggle, and starts one of three list requests chosen by the bu extra. The matching listener
 * builds the matching adapter and attaches it to the expandable list. The confirm handler later
 * reads the pick from that same adapter and forwards it, with the incoming extras, to
 * DatePickerActivity. The star toggle sends a like request on each change, and its listener undoes
 * the toggle on failure, using revertingStar so that undo sends no second request.
 */
package com.dradatro.onepass.page.thmd;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.google.inject.Inject;
import com.dradatro.onepass.Constants;
import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.abstractclass.AbstractSpiceActionBarActivity;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.model.thmd.THMDClinicDetailObject;
import com.dradatro.onepass.network.GeneralApiInterface;
import com.dradatro.onepass.network.HVApiInterface;
import com.dradatro.onepass.network.Q9ApiInterface;
import com.dradatro.onepass.network.THMDApiInterface;
import com.dradatro.onepass.page.common.DatePickerActivity;
import com.dradatro.onepass.page.hv.HVApointmentSelectDoctorExpandableAdapter;
import com.dradatro.onepass.page.q9.Q9AppointmentSelectDoctorExpandableAdapter;
import com.dradatro.onepass.user.User;
import com.sinodynamic.onepass.R;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_thmd_select_doctor)
public class THMDAppointmentSelectDoctorActivity extends AbstractSpiceActionBarActivity {
    /**
     * Clinic JSON, parsed in onCreate and also forwarded unchanged to the date picker on confirm.
     */
    @InjectExtra(value="appointmentParamJSON")
    String appointmentParamJSON;
    @InjectExtra(value="buType")
    Constants.BUType buType;
    /**
     * Selects the branch everywhere: "thmd" and "hv" have their own branches, and any other value
     * falls to the Q9 branch. It must be non-null, since each branch test calls equals on it.
     */
    @InjectExtra(value="bu")
    String bu;

    @InjectView(R.id.btn_confirm)
    Button btn_confirm;

    @InjectView(R.id.lv_doctors)
    ExpandableListView lv_doctors;

    @InjectView(R.id.progressbar)
    ProgressBar progressbar;

    @InjectView(R.id.tb_star)
    ToggleButton tb_star;

    @InjectView(R.id.tv_name)
    TextView tv_name;

    THMDClinicDetailObject clinicObject;

    /**
     * True only while LikePartyListener sets the star back, so the toggle listener ignores that
     * change instead of sending a new like request.
     */
    private boolean revertingStar;

    /**
     * Only one of the three adapters is ever created, the one matching bu, because onCreate starts
     * only one list request; the other two stay null.
     */
    THMDAppointmentSelectDoctorExpandableAdapter adapter;
    HVApointmentSelectDoctorExpandableAdapter hvApointmentSelectDoctorExpandableAdapter;
    Q9AppointmentSelectDoctorExpandableAdapter q9ApointmentSelectDoctorExpandableAdapter;

    @Inject
    LayoutInflater layoutInflater;

    THMDApiInterface.GetSelectDoctorListRequest.Response.List response;
    HVApiInterface.GetSelectDoctorListRequest.Response.List responseHV;
    Q9ApiInterface.GetSelectDoctorListRequest.Response.List responseQ9;


    /**
     * Pick last read by the confirm button, handed to the adapter built on list load so that
     * doctor shows as checked; null until a confirm reads a pick.
     */
    THMDApiInterface.GetSelectDoctorListRequest.Response selectedDoctor;
    HVApiInterface.GetSelectDoctorListRequest.Response selectedDoctorHV;
    Q9ApiInterface.GetSelectDoctorListRequest.Response selectedDoctorQ9;


    @Inject
    protected User user;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        View customNav = LayoutInflater.from(this).inflate(R.layout.actionbar_layout, null);
        final TextView title = (TextView) customNav.findViewById(R.id.title);
        ImageButton btn_back = (ImageButton) customNav.findViewById(R.id.btn_back);
        title.setFocusable(true);
        title.requestFocus();
        title.setText(getString(R.string.thmd_make_appointment__medical_professional_list));
        title.setSelected(true);
        actionBar.setCustomView(customNav);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Stays visible until one of the list listeners hides it, on success or on failure.
        progressbar.setVisibility(View.VISIBLE);
        clinicObject = new Gson().fromJson(appointmentParamJSON, THMDClinicDetailObject.class);

        View footerView = new View(this);
        final Resources resources = this.getResources();

        // Header and footer are added here, before any listener calls setAdapter, because older
        // ListView versions reject addHeaderView once an adapter is set.
        View headerView = layoutInflater.inflate(R.layout.item_list_thmd_doctor_choice_header, null);
        lv_doctors.addHeaderView(headerView);
        // Blank footer as tall as bottom_button_height, which adds that much empty space after the
        // last doctor row.
        footerView.setLayoutParams(new AbsListView.LayoutParams(10, (int) resources.getDimension(R.dimen.bottom_button_height)));
        lv_doctors.addFooterView(footerView);

        tv_name.setText(clinicObject.name);
        // Set before the listener below is attached, so showing the initial state sends no like
        // request.
        tb_star.setChecked(clinicObject.starred);


        tb_star.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                // Skips the change made by LikePartyListener's undo, so a failed request is not
                // answered with another request.
                if (revertingStar) {
                    return;
                }
                // Same like request in each branch, with only the party code differing by bu;
                // isChecked goes to the listener so a failure can undo exactly this change.
                if (bu.equals("thmd")) {
                    getSpiceManager().execute(new GeneralApiInterface.LikePartyRequest.Builder("clinic","thmd", clinicObject.id, isChecked).build(THMDAppointmentSelectDoctorActivity.this),
                            "likeParty",
                            -1L,
                            new LikePartyListener(isChecked));
                } else if (bu.equals("hv")) {
                    getSpiceManager().execute(new GeneralApiInterface.LikePartyRequest.Builder("clinic","hvec", clinicObject.id, isChecked).build(THMDAppointmentSelectDoctorActivity.this),
                            "likeParty",
                            -1L,
                            new LikePartyListener(isChecked));
                } else {
                    getSpiceManager().execute(new GeneralApiInterface.LikePartyRequest.Builder("clinic","qosc", clinicObject.id, isChecked).build(THMDAppointmentSelectDoctorActivity.this),
                            "likeParty",
                            -1L,
                            new LikePartyListener(isChecked));
                }
            }
        });
        // The chosen request's listener fills only its own response and adapter fields.
        if (bu.equals("thmd")) {
            getSpiceManager().execute(new THMDApiInterface.GetSelectDoctorListRequest.Builder(clinicObject.id).build(this),
                    "getClinicDetails",
                    -1L,
                    new GetSelectDoctorListRequestListener());
        } else if (bu.equals("hv")) {
            getSpiceManager().execute(new HVApiInterface.GetSelectDoctorListRequest.Builder(clinicObject.id).build(this),
                    "getClinicDetails",
                    -1L,
                    new GetSelectDoctorHVListRequestListener());
        } else {
            getSpiceManager().execute(new Q9ApiInterface.GetSelectDoctorListRequest.Builder(clinicObject.id).build(this),
                    "getClinicDetails",
                    -1L,
                    new GetSelectDoctorQ9ListRequestListener());
        }
    }


    /**
     * Reads the pick from the adapter that matches bu. If the list hasn't loaded, failed to load,
     * or nothing is checked, the adapter or its pick is null and the tap does nothing.
     */
    public void onSelectDoctorConfirmButtonClicked(View v) {
        Intent i;
        if (bu.equals("thmd")) {
            selectedDoctor = adapter != null ? adapter.getResponse() : null;
            if (null != selectedDoctor) {
                i = new Intent(THMDAppointmentSelectDoctorActivity.this, DatePickerActivity.class);
                i.putExtra("buType", buType);
                i.putExtra("bu", bu);
                i.putExtra("appointmentParamJSON", appointmentParamJSON);
                // The doctor travels as Gson JSON next to the clinic JSON, and bu and buType go
                // along so the next screen can branch the same way.
                i.putExtra("doctorJson", new Gson().toJson(selectedDoctor));
                Log.d("aaaaaaa","thmd buType: "+buType+"   bu: "+bu+"  appointmentParamJSON : "+appointmentParamJSON+"  doctorJson: "+new Gson().toJson(selectedDoctor));
                startActivity(i);
            }
        } else if (bu.equals("hv")) {
            selectedDoctorHV = hvApointmentSelectDoctorExpandableAdapter != null ? hvApointmentSelectDoctorExpandableAdapter.getResponse() : null;
            if (null != selectedDoctorHV) {
                i = new Intent(THMDAppointmentSelectDoctorActivity.this, DatePickerActivity.class);
                i.putExtra("buType", buType);
                i.putExtra("bu", bu);
                i.putExtra("appointmentParamJSON", appointmentParamJSON);
                i.putExtra("doctorJson", new Gson().toJson(selectedDoctorHV));
                Log.d("aaaaaaa","thmd buType: "+buType+"   bu: "+bu+"  appointmentParamJSON : "+appointmentParamJSON+"  doctorJson: "+new Gson().toJson(selectedDoctorHV));
                startActivity(i);
            }
        } else {
            selectedDoctorQ9 = q9ApointmentSelectDoctorExpandableAdapter != null ? q9ApointmentSelectDoctorExpandableAdapter.getResponse() : null;
            if (null != selectedDoctorQ9) {
                i = new Intent(THMDAppointmentSelectDoctorActivity.this, DatePickerActivity.class);
                i.putExtra("buType", buType);
                i.putExtra("bu", bu);
                i.putExtra("appointmentParamJSON", appointmentParamJSON);
                i.putExtra("doctorJson", new Gson().toJson(selectedDoctorQ9));
                Log.d("aaaaaaa","thmd buType: "+buType+"   bu: "+bu+"  appointmentParamJSON : "+appointmentParamJSON+"  doctorJson: "+new Gson().toJson(selectedDoctorQ9));
                startActivity(i);
            }
        }
    }

    /**
     * Hides the progress bar either way; on failure no adapter is set, so the list stays empty
     * apart from header and footer, and confirm does nothing.
     */
    private class GetSelectDoctorListRequestListener extends AbstractRequestListener<THMDApiInterface.GetSelectDoctorListRequest.Response.List>{
        @Override
        public Context getContext() {
            return THMDAppointmentSelectDoctorActivity.this;
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Anna", "THMD GetSelectDoctorList Fail");
            progressbar.setVisibility(View.GONE);
            return false;
        }

        @Override
        public void onRequestSuccess(THMDApiInterface.GetSelectDoctorListRequest.Response.List result) {
            Log.v("Anna", "THMD GetSelectDoctorList Success");
            progressbar.setVisibility(View.GONE);
            response = result;
            // Built with selectedDoctor, which is null on this first load unless a confirm has
            // already read a pick.
            adapter = new THMDAppointmentSelectDoctorExpandableAdapter(response,
                    THMDAppointmentSelectDoctorActivity.this, selectedDoctor);
            lv_doctors.setAdapter(adapter);
        }
    }


    private class GetSelectDoctorHVListRequestListener extends AbstractRequestListener<HVApiInterface.GetSelectDoctorListRequest.Response.List>{
        @Override
        public Context getContext() {
            return THMDAppointmentSelectDoctorActivity.this;
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Anna", "THMD GetSelectDoctorList Fail");
            progressbar.setVisibility(View.GONE);
            return false;
        }

        @Override
        public void onRequestSuccess(HVApiInterface.GetSelectDoctorListRequest.Response.List result) {
            Log.v("Anna", "THMD GetSelectDoctorList Success");
            progressbar.setVisibility(View.GONE);
            responseHV = result;
            // Same flow as the THMD listener, filling only the HV response and adapter fields.
            hvApointmentSelectDoctorExpandableAdapter = new HVApointmentSelectDoctorExpandableAdapter(responseHV,
                    THMDAppointmentSelectDoctorActivity.this, selectedDoctorHV);
            lv_doctors.setAdapter(hvApointmentSelectDoctorExpandableAdapter);
        }
    }

    private class GetSelectDoctorQ9ListRequestListener extends AbstractRequestListener<Q9ApiInterface.GetSelectDoctorListRequest.Response.List>{
        @Override
        public Context getContext() {
            return THMDAppointmentSelectDoctorActivity.this;
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Anna", "THMD GetSelectDoctorList Fail");
            progressbar.setVisibility(View.GONE);
            return false;
        }

        @Override
        public void onRequestSuccess(Q9ApiInterface.GetSelectDoctorListRequest.Response.List result) {
            Log.v("Anna", "THMD GetSelectDoctorList Success");
            progressbar.setVisibility(View.GONE);
            responseQ9 = result;
            // Same flow again, filling only the Q9 response and adapter fields, for any bu other
            // than "thmd" and "hv".
            q9ApointmentSelectDoctorExpandableAdapter = new Q9AppointmentSelectDoctorExpandableAdapter(responseQ9,
                    THMDAppointmentSelectDoctorActivity.this, selectedDoctorQ9);
            lv_doctors.setAdapter(q9ApointmentSelectDoctorExpandableAdapter);
        }
    }

    /**
     * Shared by all three branches. On failure, the star is set back without sending a request,
     * and only the THMD adapter is redrawn.
     */
    private class LikePartyListener extends AbstractRequestListener<GeneralApiInterface.LikePartyRequest.Response> {
        private final boolean starred;

        LikePartyListener(boolean starred) {
            this.starred = starred;
        }

        @Override
        public Context getContext() {
            return THMDAppointmentSelectDoctorActivity.this;
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Anna", "like party fail");
            // Undo only if the toggle still shows the value this request sent. Example: the user
            // checks the star (starred true) and the request fails; the toggle is still checked,
            // so it is unchecked. If the user had already unchecked it, nothing changes.
            if (tb_star.isChecked() == starred) {
                // Flag raised around setChecked, so the toggle listener returns early and the undo
                // sends no request.
                revertingStar = true;
                tb_star.setChecked(!starred);
                revertingStar = false;
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            return false;
        }

        @Override
        public void onRequestSuccess(GeneralApiInterface.LikePartyRequest.Response result) {
            Log.v("Anna", "like party Success");
        }
    }

}
