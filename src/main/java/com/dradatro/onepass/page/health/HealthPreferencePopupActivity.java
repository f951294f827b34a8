/*
 * Popup with three switches that pick metric or imperial units for height, weight and waist. Each
 * switch writes its choice to SharedPreferences as soon as it changes, as METRIC when checked and
 * IMPERIAL when unchecked. On open, the switches are set from the stored values, and a missing key
 * counts as METRIC. onDoneClicked reads the three stored units back, sends them with the current
 * time and every notice type set to NONE, and closes the popup without waiting for the response.
 */
package com.dradatro.onepass.page.health;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.google.inject.Inject;
import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.abstractclass.AbstractSpiceActivity;
import com.dradatro.onepass.customview.CustomSwitch;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.network.healthmanagement.PreferenceApiInterface;
import com.sinodynamic.onepass.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_hm_preference_popup)
public class HealthPreferencePopupActivity extends AbstractSpiceActivity {

    @InjectView(R.id.switch_height_unit)
    private CustomSwitch switch_height_unit;
    @InjectView(R.id.switch_weight_unit)
    private CustomSwitch switch_weight_unit;
    @InjectView(R.id.switch_waist_unit)
    private CustomSwitch switch_waist_unit;
    @Inject
    SharedPreferences mSharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sizes the window to fill the screen both ways before the content view is set up.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        super.onCreate(savedInstanceState);

        // The height switch is stored under the key HmHealthUnit; the weight and waist keys follow
        // below.
        if("METRIC".equals(mSharedPreferences.getString("HmHealthUnit", "METRIC"))) {
            switch_height_unit.setChecked(true);
        } else {
            switch_height_unit.setChecked(false);
        }

        if("METRIC".equals(mSharedPreferences.getString("HmWeightUnit", "METRIC"))) {
            switch_weight_unit.setChecked(true);
        } else {
            switch_weight_unit.setChecked(false);
        }

        if("METRIC".equals(mSharedPreferences.getString("HmWaistUnit", "METRIC"))) {
            switch_waist_unit.setChecked(true);
        } else {
            switch_waist_unit.setChecked(false);
        }

        switch_height_unit.setOnCheckedChangeListener(new CustomSwitch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(View view, boolean switchChecked) {
                if(switchChecked) {
                    // commit writes the value to storage before returning, so onDoneClicked later
                    // reads the choice the user just made.
                    mSharedPreferences.edit().putString("HmHealthUnit", "METRIC").commit();
                } else {
                    mSharedPreferences.edit().putString("HmHealthUnit", "IMPERIAL").commit();
                }
            }
        });

        switch_weight_unit.setOnCheckedChangeListener(new CustomSwitch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(View view, boolean switchChecked) {
                if(switchChecked) {
                    mSharedPreferences.edit().putString("HmWeightUnit", "METRIC").commit();
                } else {
                    mSharedPreferences.edit().putString("HmWeightUnit", "IMPERIAL").commit();
                }
            }
        });

        switch_waist_unit.setOnCheckedChangeListener(new CustomSwitch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(View view, boolean switchChecked) {
                if(switchChecked) {
                    mSharedPreferences.edit().putString("HmWaistUnit", "METRIC").commit();
                } else {
                    mSharedPreferences.edit().putString("HmWaistUnit", "IMPERIAL").commit();
                }
            }
        });
    }

    /**
     * Builds the request from the stored preferences rather than from the switches, so the two
     * agree only because each switch change is committed at once.
     */
    public void onDoneClicked(View v) {
        PreferenceApiInterface.PutPreferenceRequest.Builder builder = new PreferenceApiInterface.PutPreferenceRequest.Builder();

        builder.heightUnit = mSharedPreferences.getString("HmHealthUnit", "METRIC");
        builder.weightUnit = mSharedPreferences.getString("HmWeightUnit", "METRIC");
        builder.waistUnit = mSharedPreferences.getString("HmWaistUnit", "METRIC");
        // Locale.US keeps the digits of the timestamp the same whatever the device language is.
        builder.reminderTime = new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.US).format(new Date());
        builder.bmiNoticType = "NONE";
        builder.glucoseNoticType = "NONE";
        builder.bloodPressNoticType = "NONE";
        builder.cholesterolNoticType = "NONE";

        getSpiceManager().execute(builder.build(HealthPreferencePopupActivity.this), "put preference", -1L, new PutPreferenceListener());

        // Finishes right after queuing the request, so the user sees no success or failure.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Success does nothing, and a failure is only logged.
     */
    private class PutPreferenceListener extends AbstractRequestListener<Void> {

        @Override
        public Context getContext() {
            return HealthPreferencePopupActivity.this;
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Lorin", "Cal stress Fail");
            return false;
        }

        @Override
        public void onRequestSuccess(Void result) {

        }
    }
}
