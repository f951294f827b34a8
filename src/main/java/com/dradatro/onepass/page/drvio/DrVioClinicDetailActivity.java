/*
 * Shows one DrVio clinic in the shared detail layout of AbstractBUDetailActivity. onCreate sets up
 * a custom action bar, hides the bottom buttons, shows the progress bar and requests the clinic by
 * the base class's clinicId. On success the listener stores clinicDetailObject and calls
 * configView to fill the views; on failure it only hides the progress bar. getPhoneNumber,
 * configView and onMapButtonClicked all read clinicDetailObject, so they depend on a successful
 * load. The star toggle sends a like request, and onLikePartySuccess copies the confirmed state
 * back into the object that is later passed to the map screen.
 */
package com.dradatro.onepass.page.drvio;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dradatro.onepass.Utils;
import com.dradatro.onepass.abstractclass.AbstractBUDetailActivity;
import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.model.drvio.DrVioClinicDetailObject;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.network.DrVioApiInterface;
import com.dradatro.onepass.network.GeneralApiInterface;
import com.sinodynamic.onepass.R;

import org.apache.commons.lang3.StringUtils;

public class DrVioClinicDetailActivity extends AbstractBUDetailActivity {

    /**
     * Null until the detail request succeeds.
     */
    DrVioClinicDetailObject clinicDetailObject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //self customize actionbar layout and back button
        ActionBar actionBar = getSupportActionBar();
        // Only the custom-view option is set, so the default title and home icon are replaced by
        // the inflated layout.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        View view = LayoutInflater.from(this).inflate(R.layout.actionbar_layout, null);
        TextView title = (TextView) view.findViewById(R.id.title);
        ImageButton btn_back = (ImageButton) view.findViewById(R.id.btn_back);

        title.setFocusable(true);
        title.requestFocus();
        title.setText(getString(R.string.bu_clinic_detail__title));
        title.setSelected(true);
        actionBar.setCustomView(view);

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // RESULT_OK is set before finishing so that a caller which started this screen for
                // a result receives OK.
                DrVioClinicDetailActivity.this.setResult(RESULT_OK);
                finish();

            }
        });



        textView_hour_title.setText(getResources().getString(R.string.bu_clinic_detail__office_hour_title));

        // This screen offers no booking, and makeAppointment is empty.
        vg_bottom_btn.setVisibility(View.GONE);

        progressbar.setVisibility(View.VISIBLE);
        getSpiceManager().execute(new DrVioApiInterface.GetClinicDetailRequest.Builder(clinicId).build(this), "getClinicDetails", -1L, new GetClinicDetailRequestListener());

    }

    @Override
    public void makeAppointment() {

    }

    @Override
    public String getPhoneNumber() {
        return clinicDetailObject.phone;
    }

    @Override
    public void configView() {
        tv_name.setText(clinicDetailObject.name);
        tv_clinic_location.setText(clinicDetailObject.address);


        tv_phone.setText(Utils.formatPhoneNumber(clinicDetailObject.phone));

        // Each opening-hours entry goes on its own line, followed by a blank line and a fixed
        // statement from resources.
        tv_office_hour.setText(StringUtils.join(clinicDetailObject.openingHours, "\n") + "\n\n" + getString(R.string.bu_clinic_detail__office_hour_statement));


        // The container becomes visible only here, so a failed load never shows it.
        vg_parent_container.setVisibility(View.VISIBLE);
        // The checked state is set before the listener is attached, so the initial state does not
        // send a like request.
        tb_star.setChecked(clinicDetailObject.starred);
        // The object is stored as the tag so the listener can read the clinic id from it.
        tb_star.setTag(clinicDetailObject);
        tb_star.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Each toggle marks the screen as changed in the base class's isChanged flag.
                isChanged = true;
                // Sends the new checked state b for party type "clinic" under "drvio".
                getSpiceManager().execute(new GeneralApiInterface.LikePartyRequest.Builder("clinic", "drvio", ((DrVioClinicDetailObject)compoundButton.getTag()).id, b).build(DrVioClinicDetailActivity.this), "likeParty", -1L, new LikePartyListener());

            }
        });
        // The star is only shown to a logged-in user.
        if(user.isLoggedIn()) {
            tb_star.setVisibility(View.VISIBLE);
        }else{
            tb_star.setVisibility(View.GONE);
        }
    }


    @Override
    public void onLikePartySuccess(boolean status) {
        // Keeps the object in line with the server so the JSON passed to the map screen shows the
        // current starred state.
        clinicDetailObject.starred = status;
    }

    @Override
    public void onMapButtonClicked(View v) {
        Intent intent = new Intent(this, DrVioClinicDetailMapActivity.class);
        // Gson writes the whole object to JSON; DrVioClinicDetailMapActivity reads it back from
        // the "clinicJson" extra.
        intent.putExtra("clinicJson", new Gson().toJson(clinicDetailObject));

        startActivity(intent);
    }




    private class GetClinicDetailRequestListener extends AbstractRequestListener<DrVioClinicDetailObject> {

        @Override
        public Context getContext() {
            return DrVioClinicDetailActivity.this;
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Anna", "Get doctor detail fail");
            // Only the progress bar is hidden; configView is not called, so the detail container
            // stays hidden.
            progressbar.setVisibility(View.GONE);
            return false;
        }

        @Override
        public void onRequestSuccess(DrVioClinicDetailObject result) {
            Log.v("Anna", "Get doctor detail Success");
            progressbar.setVisibility(View.GONE);
            clinicDetailObject = result;
            configView();
        }

    }


}
