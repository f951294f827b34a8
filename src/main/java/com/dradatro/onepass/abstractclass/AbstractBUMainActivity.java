/*
 * Hosts a tab bar of fragments, with one tab when the user is logged out and two when logged in.
 * onCreate wires the FragmentTabHost and builds the tabs through updateTabHost, which asks
 * subclasses for each tab's fragment class and arguments. onResume rebuilds the tabs only when the
 * login state differs from the one recorded at the last build. Every tab change is forwarded to
 * onTabTabChanged with the new tab index.
 */
package com.dradatro.onepass.abstractclass;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.google.inject.Inject;
import com.dradatro.onepass.user.User;
import com.sinodynamic.onepass.R;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_bu_main)
public abstract class AbstractBUMainActivity extends AbstractSpiceActionBarActivity {


    @InjectView(android.R.id.tabhost)
    public FragmentTabHost mTabHost;
    @InjectView(android.R.id.tabs)
    public TabWidget mTabWidget;
    @Inject
    protected User user;

    public boolean isFirstOn = true;
    public final int REQUESTCODE = 9999;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // setup must run before any addTab call in updateTabHost, and fragments are placed in the
        // tabcontent container.
        mTabHost.setup(AbstractBUMainActivity.this, getSupportFragmentManager(), android.R.id.tabcontent);
        mTabHost.getTabWidget().setDividerDrawable(null);
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String s) {
                onTabTabChanged(mTabHost.getCurrentTab());
            }
        });


        updateTabHost();

        // The state is recorded after the first build so that onResume can tell whether it has
        // changed.
        isLoggedIn = user.isLoggedIn();
    }

    /**
     * The override does not call super, so nothing is written into outState here, including the
     * fragment manager's state.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }


    @Override
    protected void onNewIntent(Intent intent){
        // The switch is posted so it runs after the current message finishes. Tab 1 exists only
        // when logged in; with one tab the index is out of range and TabHost ignores it.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                mTabHost.setCurrentTab(1);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // rebuild the tabs when the login state changed while away
        if(isLoggedIn!=user.isLoggedIn() ) {
            updateTabHost();
            isLoggedIn = user.isLoggedIn();
        }
    }


    protected void updateTabHost() {


        // With a single tab the tab strip is hidden.
        if(getNumberOfTabs()>1) {
            mTabWidget.setVisibility(View.VISIBLE);
        } else {
            mTabWidget.setVisibility(View.GONE);
        }

        // The current index is kept across the rebuild. If it is beyond the new tab count, for
        // example 1 after logout leaves one tab, TabHost ignores setCurrentTab for it.
        int currentTabIndex = 0;
        if(mTabHost.getTabWidget().getTabCount()>0) {
            currentTabIndex = mTabHost.getCurrentTab();
            mTabHost.clearAllTabs();
        }


        for(int i = 0; i<getNumberOfTabs(); i++) {
            // Tags are the indexes as strings, "0" and "1".
            String tag = ""+i;
            mTabHost.addTab(mTabHost.newTabSpec(tag).setIndicator(getTabIndicator(i)), getFragmentClassByIndex(i), getFragmentBundleByIndex(i));
        }

        mTabHost.setCurrentTab(currentTabIndex);

    }

    private View getTabIndicator(int i) {
        View v = LayoutInflater.from(this).inflate(R.layout.item_tab_indicator, null);

        TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
        tv_title.setText(getTabTitleByIndex(i));

        // The first tab takes the left background and the last takes the right one. A single tab
        // takes the left branch, and the middle background appears only with three or more tabs.
        if(i==0) {
            v.setBackgroundResource(R.drawable.selector_tab_indicator_left_background);
        } else if(i==getNumberOfTabs()-1){
            v.setBackgroundResource(R.drawable.selector_tab_indicator_right_background);
        } else {
            v.setBackgroundResource(R.drawable.selector_tab_indicator_middle_background);
        }

        return v;
    }


    protected String getTabTitleByIndex(int tab_index) {
        String str = null;
        // Indexes other than 0 and 1 return a null title.
        switch (tab_index) {
            case 0:
                str = getString(R.string.bu_main__tab_appointment);
                break;

            case 1:
                str = (getString(R.string.bu_main__tab_appointment_record));
                break;


        }
        return str;
    }

    abstract protected void onTabTabChanged(int tabIndex);
    abstract protected Class getFragmentClassByIndex(int tabIndex);
    abstract protected Bundle getFragmentBundleByIndex(int tabIndex);
    /**
     * Holds the login state seen at the last tab build and is compared in onResume.
     */
    boolean isLoggedIn = false;

    /**
     * Returns 1 when logged out and 2 when logged in, which drives the tab count, the visibility
     * of the strip and the choice of backgrounds.
     */
    protected int getNumberOfTabs() {
        int result = 1;
        if(user.isLoggedIn()){
            result = 2;
        }
        return result;
    }


    public void getInfoVersion(){

    }
}
