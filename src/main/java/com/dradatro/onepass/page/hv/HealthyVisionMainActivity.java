/*
 * Hosts this section's two tabs, the clinic host fragment and the appointment record, under a
 * custom action bar with a title and a back button. On resume, if Constants.isGlobalSearch or
 * Constants.isTHMDSpecialClinc is set, the launching intent is passed straight on to
 * HealthVisionClinicDetailActivity. When any result comes back and any of those flags or
 * Constants.isInBU is set, this activity finishes too. The flags are only read here, never reset.
 */
package com.dradatro.onepass.page.hv;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dradatro.onepass.Constants;
import com.dradatro.onepass.abstractclass.AbstractBUMainActivity;
import com.sinodynamic.onepass.R;

public class HealthyVisionMainActivity extends AbstractBUMainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        LayoutInflater mInflater = LayoutInflater.from(this);
        View customActionBarView = mInflater.inflate(
                R.layout.actionbar_layout_focus, null);
        // The title id comes from the cardsui library's resources, so the inflated layout must
        // contain a view with that id.
        TextView tv_title = (TextView) customActionBarView.findViewById(com.fima.cardsui.R.id.title);
        ImageButton btn_back = (ImageButton) customActionBarView.findViewById(R.id.btn_back);


        // Focus and selection on the title let it scroll when the layout sets marquee ellipsizing.
        tv_title.setFocusable(true);
        tv_title.requestFocus();
        tv_title.setSelected(true);
        tv_title.setText(getString(R.string.home_thmd_special_one));

        mActionBar.setCustomView(customActionBarView);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

/**
 * 判断是否要显示连接网络的dialog
 * 若是，则设置未false（隐藏）
 */
        isShowNoNetworkDialog = false;

    }

    @Override
    protected Class getFragmentClassByIndex(int tab_index) {
        // Only indexes 0 and 1 map to a fragment, and any other index returns null.
        Class fragment = null;
        switch (tab_index) {
            case 0:
                fragment = HealthVisionHostFragment.class;
                break;
            case 1:
                fragment = HealthyVisionAppointmentRecordFragment.class;
                break;
            default:
                break;
        }
        return fragment;
    }

    @Override
    protected String getTabTitleByIndex(int tab_index) {
        String title = null;
        switch (tab_index) {
            case 0:
                title = getString(R.string.bu_main__tab_appointment);
                break;
            case 1:
                title = getString(R.string.bu_main__tab_request_history);
                break;
            default:
                break;
        }
        return title;
    }

    @Override
    protected void onTabTabChanged(int index) {

    }

    @Override
    protected Bundle getFragmentBundleByIndex(int tab_index) {
        // Neither tab receives arguments.
        return null;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Either flag skips the list and goes straight to the clinic detail, using the extras this
        // activity was started with.
        if (Constants.isGlobalSearch) {
            goIntoDetailActivity();
        }
        if (Constants.isTHMDSpecialClinc) {
            goIntoDetailActivity();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Finishes on any request code and any result while a flag is set, so the user returns
        // past this screen.
        super.onActivityResult(requestCode, resultCode, data);
        Log.v("onactivity", "result1");

        if (Constants.isGlobalSearch) {
            finish();
        }
        if (Constants.isTHMDSpecialClinc) {
            finish();
        }
        if (Constants.isInBU) {
            finish();
        }

    }


    /**
     * Reuses the launching intent, points it at the detail class and writes its extras back. A
     * missing buId becomes 0, a missing allowBooking becomes false, and a missing clinicId stays
     * null. Request code 9999 sends the return into onActivityResult above.
     */
    private void goIntoDetailActivity() {
        Intent intent = getIntent();
        String clinicID = intent.getStringExtra("clinicId");
        int buId = intent.getIntExtra("buId", 0);
       boolean allowBookin= intent.getBooleanExtra("allowBooking", false);
        intent.setClass(this, HealthVisionClinicDetailActivity.class);
        intent.putExtra("buId", buId);
        intent.putExtra("clinicId", clinicID);
        intent.putExtra("allowBooking",allowBookin);
        startActivityForResult(intent, 9999);
        isFirstOn = false;
    }


}
