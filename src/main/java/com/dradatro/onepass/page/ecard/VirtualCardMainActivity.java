/*
 * Hosts the e-card screens as two tabs through AbstractBUMainActivity. Tab 0 shows
 * VirtualCardFragment under the my_ecard title, and tab 1 shows MembershipListFragment under the
 * membership_list title. onCreate replaces the action bar with a custom view titled for the
 * virtual card screen, whose back button finishes the activity.
 */
package com.dradatro.onepass.page.ecard;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dradatro.onepass.abstractclass.AbstractBUMainActivity;
import com.sinodynamic.onepass.R;

public class VirtualCardMainActivity extends AbstractBUMainActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(actionBar.DISPLAY_SHOW_CUSTOM);
        View v = LayoutInflater.from(this).inflate(R.layout.actionbar_layout, null);
        TextView title = (TextView) v.findViewById(R.id.title);
        title.setFocusable(true);
        title.requestFocus();
        title.setText(getString(R.string.general_virtual_card__title));
        title.setSelected(true);
        final ImageButton back=(ImageButton)v.findViewById(R.id.btn_back);

        actionBar.setCustomView(v);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });



    }

    @Override
    protected Class getFragmentClassByIndex(int tab_index) {
        // Indexes other than 0 and 1 give null here and in the title lookup below. Both tabs get
        // no arguments bundle.
        switch (tab_index){
            case 0:
                return VirtualCardFragment.class;
            case 1:
                return MembershipListFragment.class;
            default:
                return null;
        }
    }

    @Override
    protected String getTabTitleByIndex(int tab_index) {
        switch (tab_index){
            case 0:
                return getString(R.string.my_ecard);
            case 1:
                return getString(R.string.membership_list);
            default:
                return null;
        }
    }

    @Override
    protected void onTabTabChanged(int index) {

    }

    @Override
    protected Bundle getFragmentBundleByIndex(int tab_index) {
        return null;
    }
}
