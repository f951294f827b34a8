package com.dradatro.onepass.page.chinalife;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sinodynamic.onepass.R;

import roboguice.fragment.RoboFragment;

/**
 * Company introduction page: tab 0 of CompanyIntroductionActivity, also shown on its own by
 * MainActivity. It only shows the introduction text.
 */
public class CompanyProfileFragment extends RoboFragment {

    public CompanyProfileFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_company_profile, container, false);
    }
}
