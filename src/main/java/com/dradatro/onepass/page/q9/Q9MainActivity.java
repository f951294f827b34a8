/*
 * Hosts two tabs: index 0 shows the appointment fragment and index 1 shows the request-history
 * fragment. It also sets a custom action bar with a title and a back button that finishes the
 * activity. While Constants.isGlobalSearch or Constants.isTHMDSpecialClinc is set, each onResume
 * forwards the launching intent to Q9ClinicDetailActivity. When any result comes back and one of
 * those flags or Constants.isInBU is set, this activity finishes too, so leaving the detail screen
 * also leaves this host.
 */
package com.dradatro.onepass.page.q9;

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

public class Q9MainActivity extends AbstractBUMainActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        // DISPLAY_SHOW_CUSTOM on its own hides the standard title and home views, leaving only the
        // custom view set below.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        LayoutInflater mInflater = LayoutInflater.from(this);
        View mCustomView = mInflater.inflate(R.layout.actionbar_layout_focus, null);
        TextView mTitleTextView = (TextView) mCustomView.findViewById(com.fima.cardsui.R.id.title);
        ImageButton imgbtn = (ImageButton)mCustomView.findViewById(R.id.btn_back);

        mTitleTextView.setFocusable(true);
        mTitleTextView.requestFocus();
        mTitleTextView.setSelected(true);
        mTitleTextView.setText(getString(R.string.home_thmd_special_two));
        actionBar.setCustomView(mCustomView);
        imgbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // This inherited flag is cleared once the base onCreate has run.
        isShowNoNetworkDialog=false;
    }

    @Override
    protected Class getFragmentClassByIndex(int tab_index)
    {
        Class rtnClass;
        // Only indexes 0 and 1 map to a fragment. Any other index returns null.
        switch (tab_index)
        {
            case 0:
                rtnClass = Q9AppointmentHostFragment.class;
                break;
            case 1:
                rtnClass = Q9AppointmentRecordFragment.class;
                break;
            default:
                rtnClass = null;
                break;
        }
        return rtnClass;
    }

    @Override
    protected String getTabTitleByIndex(int tab_index)
    {
        // Follows the same index mapping as getFragmentClassByIndex. Any other index gets a null
        // title.
        String title;
        switch (tab_index)
        {
            case 0:
                title = getString(R.string.bu_main__tab_appointment);
                break;
            case 1:
                title = getString(R.string.bu_main__tab_request_history);
                break;
            default:
                title = null;
                break;
        }
        return title;
    }

    @Override
    protected void onTabTabChanged(int index)
    {

    }

    @Override
    protected Bundle getFragmentBundleByIndex(int tab_index)
    {
        return null;
    }

    @Override
    protected void onResume() {
            super.onResume();
            // These flags are global and are not cleared here, so every resume of this activity
            // starts the detail screen again while a flag stays set.
            if(Constants.isGlobalSearch)
            {
                goIntoDetailActivity();
            }
            if(Constants.isTHMDSpecialClinc){
                goIntoDetailActivity();
            }


    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Neither requestCode nor resultCode is checked, so any returning activity ends this one
        // while a flag is set.
        super.onActivityResult(requestCode, resultCode, data);
        Log.v("onactivity", "result1");
        if(Constants.isGlobalSearch){
            finish();
        }
        if(Constants.isTHMDSpecialClinc){
            finish();
        }
        if(Constants.isInBU){
            finish();
        }
    }
    private void goIntoDetailActivity() {

        // The launching intent is reused, so every extra it carries also reaches the detail
        // screen. The three keys are put back so they are always present, with buId defaulting to
        // 0 and allowBooking to false.
        Intent intent = getIntent();
        String clinicId = intent.getStringExtra("clinicId");
        int buId = intent.getIntExtra("buId",0);
        boolean allowBookin = intent.getBooleanExtra("allowBooking",false);
        intent.setClass(Q9MainActivity.this,Q9ClinicDetailActivity.class);
        intent.putExtra("buId",buId);
        intent.putExtra("clinicId",clinicId);
        intent.putExtra("allowBooking",allowBookin);
        startActivityForResult(intent,9999);
        // Clears an inherited field after the detail screen is started.
        isFirstOn = false;
    }
}
