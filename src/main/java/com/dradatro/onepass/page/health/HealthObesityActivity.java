/*
 * Hosts the obesity health card as a two-tab screen: the base tab-card activity asks this class
 * for each tab's title and fragment class by index, with tab 0 giving the assessment fragment and
 * tab 1 the BMI track fragment. onCreate installs a custom action bar whose back button finishes
 * the activity, then sets the card title and icon. When a user session becomes available, and on
 * every resume except the first one after creation, each attached BMI track fragment reloads its
 * history.
 */
package com.dradatro.onepass.page.health;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dradatro.onepass.page.health.abstrackactivity.AbstractHealthTabCardActivity;
import com.dradatro.onepass.user.UserSessionManager;
import com.sinodynamic.onepass.R;

import java.util.List;

public class HealthObesityActivity extends AbstractHealthTabCardActivity implements UserSessionManager.SessionListener {



    /**
     * True from onCreate until the first onResume, so the resume that directly follows creation
     * does not trigger a reload.
     */
    private boolean isFirstOn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFirstOn = true;


        ActionBar actionBar =  getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        View customActionbar = LayoutInflater.from(this).inflate(R.layout.actionbar_layout, null);
        TextView actionbar_title = (TextView)customActionbar.findViewById(R.id.title);
        ImageButton actionbar_back =(ImageButton)customActionbar.findViewById(R.id.btn_back);
        actionbar_title.setFocusable(true);
        actionbar_title.requestFocus();
        actionbar_title.setText(getString(R.string.health_management_passbook__title));
        actionbar_title.setSelected(true);
        actionBar.setCustomView(customActionbar);
        actionbar_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        // tv_title and iv_card_icon are inherited from the base activity, so they are set only
        // after super.onCreate has run.
        tv_title.setText(getString(R.string.health_management_passbook__card_title_obesity));
        iv_card_icon.setImageResource(R.drawable.health_management_obesity_icon);
    }

    @Override
    protected String getTabTitleByIndex(int tab_index) {
        // Any index other than 0 or 1 falls through and returns null.
        String title = null;
        switch (tab_index) {
            case 0:
                title = getString(R.string.health_management__tab_title_assessment);
                break;
            case 1:
                title = getString(R.string.health_management_obesity__tab_title_bmi_track);
                break;
        }
        return title;
    }

    @Override
    protected Class getFragmentClassByIndex(int tab_index) {
        // Must stay in step with getTabTitleByIndex: index 0 is assessment and index 1 is BMI
        // track, and other indexes return null.
        Class c = null;
        switch (tab_index) {
            case 0:
                c = HealthObesityAssessmentFragment.class;
                break;
            case 1:
                c = HealthObesityBmiTrackFragment.class;
                break;
        }
        return c;
    }

    @Override
    protected Bundle getFragmentBundleByIndex(int tab_index) {
        // Neither tab fragment receives arguments.
        return null;
    }

    @Override
    public void onUserSessionAvailable(boolean just_after_login_attempt, int actionId) {
        // A new session can change whose history is shown, so the BMI list is fetched again.
        getFragment();
    }

    @Override
    public void onUserSessionCreateFailed() {

    }

    @Override
    protected void onTabTabChanged(int index) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skip the refresh on the first resume right after creation
        if (isFirstOn){
            isFirstOn = false;
        }
        else{
            getFragment();
        }
    }

    // Reloads the BMI history in any attached BMI track fragment
    private void getFragment(){
        // Only fragments the support manager currently holds are reloaded, so if the BMI tab
        // fragment has not been created yet, nothing is fetched here.
        List<Fragment> fragList = getSupportFragmentManager().getFragments();
        for (Fragment fment: fragList) {
            if(fment instanceof HealthObesityBmiTrackFragment){
                ((HealthObesityBmiTrackFragment) fment).getObesityHistory();
            }
        }
    }


}
