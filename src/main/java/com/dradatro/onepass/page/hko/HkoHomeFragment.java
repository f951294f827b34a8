/*
 * Home screen of this section: it inflates its layout and sends each of five buttons to a screen
 * or to back navigation. RoboGuice fills the @InjectView fields during super.onViewCreated, so the
 * listeners can only be attached after that call. The eye tests screen is the only one started for
 * a result. When any result comes back while Constants.isInBU is set, the hosting activity is
 * closed.
 */
package com.dradatro.onepass.page.hko;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.google.inject.Inject;
import com.dradatro.onepass.Constants;
import com.dradatro.onepass.MainActivity;
import com.dradatro.onepass.user.User;
import com.sinodynamic.onepass.R;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class HkoHomeFragment extends RoboFragment implements View.OnClickListener {
    /**
     * Request code for the eye tests screen; onActivityResult does not check it.
     */
    private static final int REQUESTCODE = 1234;
    @InjectView(R.id.btn_about_us)
    View btn_about_us;
    @InjectView(R.id.btn_locations)
    View btn_locations;
    @InjectView(R.id.btn_eye_tests)
    View btn_eye_tests;
    @InjectView(R.id.btn_services)
    View btn_services;
    @InjectView(R.id.iv_bg)
    ImageView iv_bg;
    @InjectView(R.id.btn_back)
    ImageButton btn_back;

    @Inject
    User user;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hko, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        btn_about_us.setOnClickListener(this);
        btn_eye_tests.setOnClickListener(this);
        btn_services.setOnClickListener(this);
        btn_locations.setOnClickListener(this);
        btn_back.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned result, whatever its code, closes the activity while Constants.isInBU is
        // true.
        if(Constants.isInBU) getActivity().finish();
    }

    @Override
    public void onClick(View v) {
            switch (v.getId()){
                // Requires the host to be MainActivity; going back is delegated to its jumpToback.
                case R.id.btn_back:
                    ((MainActivity)getActivity()).jumpToback();
                    break;
                case R.id.btn_about_us:
                    Intent AboutUsIntent = new Intent(getActivity(), AboutUsActivity.class);
                    startActivity(AboutUsIntent);
                    break;
                case R.id.btn_locations:
                    Intent intentLocation = new Intent(getActivity(), HKOLocationMainActivity.class);
                    startActivity(intentLocation);
                    break;
                case R.id.btn_eye_tests:
                    Intent eyetestsIntent = new Intent(getActivity(), EyeTestsActivity.class);
                    // This is the only screen that reports back, which is what lets
                    // onActivityResult close the host.
                    startActivityForResult(eyetestsIntent,REQUESTCODE);
                    break;
                case R.id.btn_services:
                    Intent servicesIntent = new Intent(getActivity(), ServicesActivity.class);
                    startActivity(servicesIntent);
                    break;
                default:break;
        }
    }
}
