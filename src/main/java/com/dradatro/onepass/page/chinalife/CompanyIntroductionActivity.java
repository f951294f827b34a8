/*
 * Company introduction page with a custom action-bar title and back button, built on
 * AbstractCompanyProfileNewActivity, which asks it for a fragment class for each tab index. Tab 0
 * maps to CompanyProfileFragment and tab 1 to CompanyProfileFragmentContact, while other indexes
 * give null. No fragment gets arguments, and a tab change triggers no action here.
 */
package com.dradatro.onepass.page.chinalife;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sinodynamic.onepass.R;

/**
 * Company Introduction
 */

public class CompanyIntroductionActivity extends AbstractCompanyProfileNewActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        // Showing only the custom view replaces the default title with the inflated
        // actionbar_layout.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        final View view = LayoutInflater.from(this).inflate(R.layout.actionbar_layout, null);
        TextView textView = (TextView)view.findViewById(com.fima.cardsui.R.id.title);
        ImageButton btn_back = (ImageButton)view.findViewById(R.id.btn_back);
        // Focus and selection let a long title scroll within the bar when the layout allows it.
        textView.setFocusable(true);
        textView.requestFocus();
        textView.setText(getString(R.string.company_introduction));
        textView.setSelected(true);
        actionBar.setCustomView(view);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onTabTabChanged(int index) {

    }

    @Override
    protected Class getFragmentClassByIndex(int tab_index) {
        Class c = null;
        switch (tab_index){
            case 0:
                c = CompanyProfileFragment.class;
                break;
            case 1:
                c = CompanyProfileFragmentContact.class;
                break;
        }
        return c;
    }

    @Override
    protected Bundle getFragmentBundleByIndex(int tab_index) {
        return null;
    }
}
