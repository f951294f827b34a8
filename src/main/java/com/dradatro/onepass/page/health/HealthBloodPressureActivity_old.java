/*
 * Blood pressure card screen with two tabs, assessment and track, which the base tab-card activity
 * builds from the index lookups below. onCreate installs a custom action bar with a title and a
 * back button that finishes the activity, then sets the card title and icon. A newly available
 * user session, and every resume after the first, make each attached track fragment reload its
 * blood pressure history.
 */
package com.dradatro.onepass.page.health;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dradatro.onepass.page.health.abstrackactivity.AbstractHealthTabCardActivity;
import com.dradatro.onepass.user.UserSessionManager;
import com.sinodynamic.onepass.R;

import java.util.List;

public class HealthBloodPressureActivity_old extends AbstractHealthTabCardActivity implements UserSessionManager.SessionListener {
    private boolean isFirstOn; //首次onResume时不刷新Fragment
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared by the first onResume, so only resumes after that one trigger a refresh.
        isFirstOn = true;
        //隐藏Title及指定自定义ActionBar方式
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        View customActionBar = LayoutInflater.from(this).inflate(R.layout.actionbar_layout, null);
        TextView tv_actionBarTitle = (TextView) customActionBar.findViewById(com.fima.cardsui.R.id.title);
        ImageButton btn_back = (ImageButton) customActionBar.findViewById(R.id.btn_back);
        tv_actionBarTitle.setFocusable(true);
        tv_actionBarTitle.requestFocus();
        tv_actionBarTitle.setText(getString(R.string.health_management_passbook__title));
        tv_actionBarTitle.setSelected(true);
        actionBar.setCustomView(customActionBar);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HealthBloodPressureActivity_old.this.finish();
            }
        });

        //设置自定义cardTitle Icon
        tv_title.setText(getString(R.string.health_management_passbook__card_title_blood_pressure));
        iv_card_icon.setImageResource(R.drawable.health_management_blood_icon);
    }

    @Override
    protected String getTabTitleByIndex(int tab_index) {
        // Tab 0 is assessment and tab 1 is track. An index outside these two returns null, and
        // getFragmentClassByIndex follows the same mapping.
        switch(tab_index){
            case 0:
                return getString(R.string.health_management__tab_title_assessment);
            case 1:
                return getString(R.string.health_management_blood_pressure__tab_title_track);
        }
        return null;
    }

    @Override
    protected Class getFragmentClassByIndex(int tab_index) {
        switch(tab_index){
            case 0:
                return HealthBloodPressureAssessmentFragment.class;
            case 1:
                return HealthBloodPressureTrackFragment.class;
        }
        return null;
    }

    @Override
    protected void onTabTabChanged(int index) {

    }

    @Override
    protected Bundle getFragmentBundleByIndex(int index) {
        return null;
    }

    @Override
    public void onUserSessionAvailable(boolean just_after_login_attempt, int actionId) {
        // The session callback refreshes the track history; onUserSessionCreateFailed does
        // nothing.
        getFragment();
    }

    @Override
    public void onUserSessionCreateFailed() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume only clears the flag; each later resume calls getFragment.
        if(isFirstOn){
            isFirstOn = false;
        }else{
            getFragment();
        }
    }

    /**
     * Checks each fragment in the support fragment manager and asks every track fragment to fetch
     * its history again. Assessment fragments are left alone.
     */
    private void getFragment(){
        FragmentManager resumeFm = this.getSupportFragmentManager();
        List<Fragment> fment = resumeFm.getFragments();
        for (Fragment fragment : fment) {
            if (fragment instanceof HealthBloodPressureTrackFragment) {
                ((HealthBloodPressureTrackFragment) fragment).getBloodPressureHistory(); //触发getBloodPressure Fragment的反应程式
            }
        }
    }
}
