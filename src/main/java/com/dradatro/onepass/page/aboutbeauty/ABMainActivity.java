/*
 * Tabbed main screen of the aboutbeauty pages. It puts a custom action bar on top with a
 * marquee-style title and a back button that closes the screen. It gives the inherited tab host
 * its tab count, titles and fragment classes, which differ by login state. On the first resume
 * while Constants.isGlobalSearch is set, it forwards the launching intent's extras to
 * ABBrandDetailActivity. When a result comes back, it may switch tabs or close itself.
 */
package com.dradatro.onepass.page.aboutbeauty;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dradatro.onepass.Constants;
import com.dradatro.onepass.abstractclass.AbstractBUMainActivity;
import com.sinodynamic.onepass.R;

public class ABMainActivity extends AbstractBUMainActivity {


    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionbar = getSupportActionBar();
        // Only the custom view inflated below is shown in the action bar; the default title and
        // home parts are turned off.
        actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        View actionbar_view = LayoutInflater.from(this).inflate(
                R.layout.actionbar_layout_focus, null);
        TextView title = (TextView) actionbar_view.findViewById(com.fima.cardsui.R.id.title);
        ImageButton btn_back = (ImageButton)actionbar_view.findViewById(R.id.btn_back);

        // Focus plus selected state are what a TextView needs for a marquee ellipsize to scroll a
        // long title.
        title.setFocusable(true);
        title.requestFocus();
        title.setText(getString(R.string.ab_main__title));
        title.setSelected(true);
        actionbar.setCustomView(actionbar_view);

        btn_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ABMainActivity.this.finish();
            }
        });
        // Set after super.onCreate so it overrides whatever value the base class gave this
        // inherited flag.
        isShowNoNetworkDialog = false;



    }

    @Override
    protected int getNumberOfTabs() {
        // The count must match the index cases below: 3 tabs when logged in, 2 when logged out.
        return user.isLoggedIn() ? 3 : 2;
    }

    @Override
    protected String getTabTitleByIndex(int tab_index) {
        String title = null;
        if (user.isLoggedIn()) {
            switch (tab_index) {
                case 0:
                    title = getString(R.string.bu_main__tab_appointment);
                    break;
                case 1:
                    title = getString(R.string.bu_main__tab_record);
                    break;
                case 2:
                    title = getString(R.string.bu_main__tab_analysis);
                    break;
            }
        } else {
            switch (tab_index) {
                case 0:
                    title = getString(R.string.bu_main__tab_appointment);
                    break;
                case 1:
                    title = getString(R.string.bu_main__tab_analysis);
                    break;
            }
        }

        return title;
    }

    @Override
    protected Class getFragmentClassByIndex(int tab_index) {
        Class fragment_class = null;
        if (user.isLoggedIn()) {
            switch (tab_index) {
                case 0:
                    fragment_class = ABAppointmentHostFragment.class;
                    break;
                case 1:
                    fragment_class = ABAppointmentRecordFragment.class;
                    break;
                case 2:
                    fragment_class = ABSkinAnalysisFragment.class;
                    break;
            }
        } else {
            switch (tab_index) {
                case 0:
                    fragment_class = ABAppointmentHostFragment.class;
                    break;
                case 1:
                    fragment_class = ABSkinAnalysisFragment.class;
                    break;
            }
        }

        return fragment_class;
    }

    @Override
    protected Bundle getFragmentBundleByIndex(int tab_index) {
        // No fragment receives arguments.
        return null;
    }

    @Override
    protected void onTabTabChanged(int index) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result for request 9876 moves the view back to the first tab. The two flag
        // checks below run for any request or result code.
        if (requestCode == 9876
                && resultCode == RESULT_OK) {
            mTabHost.setCurrentTab(0);
        }
        // The brand detail opened from onResume returns here with request 9999, so while the flag
        // is still set this screen closes as well.
        if(Constants.isGlobalSearch){
            finish();
        }
        if(Constants.isInBU){
            finish();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The inherited isFirstOn flag is cleared after the redirect, so it fires at most once per
        // instance even though onResume runs on every return.
        if(isFirstOn){
            if(Constants.isGlobalSearch){
                // The launching intent is reused and retargeted, so any other extras it carries
                // reach ABBrandDetailActivity too. Missing values are written back as their
                // defaults: null clinicId, buId 0, allowBooking false.
                Intent intent = getIntent();
                String clinicId = intent.getStringExtra("clinicId");
                int buId = intent.getIntExtra("buId",0);
                boolean allowBookin = intent.getBooleanExtra("allowBooking",false);
                intent.setClass(ABMainActivity.this,ABBrandDetailActivity.class);
                intent.putExtra("buId",buId);
                intent.putExtra("clinicId",clinicId);
                intent.putExtra("allowBooking",allowBookin);
                startActivityForResult(intent, 9999);
                isFirstOn = false;
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


}
