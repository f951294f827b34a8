/*
 * Hosts fragments in a tab bar whose size depends on login: one tab when logged out and two when
 * logged in. Subclasses supply each tab's fragment class and arguments. onCreate builds the tabs
 * and records the login state, and onResume rebuilds them only when that state has changed since.
 * A new intent switches to the second tab. Each tab's title and its left, middle or right
 * background come from its index.
 */
package com.dradatro.onepass.page.chinalife;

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
import com.dradatro.onepass.abstractclass.AbstractSpiceActionBarActivity;
import com.dradatro.onepass.user.User;
import com.sinodynamic.onepass.R;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_bu_main)
public abstract class AbstractCompanyProfileActivity extends AbstractSpiceActionBarActivity {


    @InjectView(android.R.id.tabhost)
    protected FragmentTabHost mTabHost;

    @InjectView(android.R.id.tabs)
    TabWidget mTabWidget;

    @Inject
    protected User user;

    /**
     * Login state at the last build. onResume compares it with the current state so the tabs are
     * not rebuilt on every resume.
     */
    boolean isLoggedIn = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        mTabHost.getTabWidget().setDividerDrawable(null);
        // Passes the new tab's index, not its string tag, to the subclass hook.
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String s) {
                onTabTabChanged(mTabHost.getCurrentTab());
            }
        });
        updateTabHost();
        // Recorded after the first build, so onResume rebuilds only when the state changes later.
        isLoggedIn = user.isLoggedIn();

    }


    /**
     * Has an empty body and no super call, so this activity and its superclasses write nothing
     * into outState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }


    protected abstract void onTabTabChanged(int tab_index);

    @Override
    protected void onNewIntent(Intent intent) {
        // Posted to a handler, so the switch to the second tab runs after onNewIntent returns
        // rather than inside it.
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
        if(isLoggedIn!=user.isLoggedIn()){
            updateTabHost();
            isLoggedIn = user.isLoggedIn();
        }
    }

    /**
     * Hides the tab bar when there is at most one tab. It reads the selected index, clears all
     * tabs, re-adds one tab per index with tags "0", "1" and so on, then selects that index again.
     * On the first build there are no tabs, so selection starts at 0.
     */
    protected void updateTabHost(){
        if(getNumberOfTabs()<= 1)mTabWidget.setVisibility(View.GONE); else mTabWidget.setVisibility(View.VISIBLE);
        int current = 0;
        if(mTabHost.getTabWidget().getTabCount()>0) {
            current = mTabHost.getCurrentTab();
            mTabHost.clearAllTabs();
        }
        for(int i=0;i<getNumberOfTabs();i++) {
            mTabHost.addTab(mTabHost.newTabSpec(""+i).setIndicator(getTabIndicator(i)),getFragmentClassByIndex(i), getFragmentBundleByIndex(i));

        }
        mTabHost.setCurrentTab(current);
    }

    private View getTabIndicator(int i) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_tab_indicator,null);
        TextView tv_title = (TextView)view.findViewById(R.id.tv_title);
        tv_title.setText(getTabTitleByIndex(i));

        // Index 0 gets the left background, the last index gets the right one and any other index
        // gets the middle one. A single tab is index 0, so it gets the left background.
        if(i ==0) {
            view.setBackgroundResource(R.drawable.selector_tab_indicator_left_background);
        }
        else if(i ==getNumberOfTabs()-1) {
            view.setBackgroundResource(R.drawable.selector_tab_indicator_right_background);
        }
        else{
            view.setBackgroundResource(R.drawable.selector_tab_indicator_middle_background);
        }
        return view;
    }

    /**
     * Only indexes 0 and 1 have titles; any other index gives null. A subclass that adds tabs must
     * therefore override this as well.
     */
    protected String getTabTitleByIndex(int tab_index){
        String string = null;
        switch(tab_index){
            case 0:
                string = getString(R.string.Learn_more_about_our);
                break;
            case 1:
                string = getString(R.string.contact_us);
                break;
        }
        return string;
    }

    protected abstract Bundle getFragmentBundleByIndex(int i);

    protected abstract  Class getFragmentClassByIndex(int i);

    protected int getNumberOfTabs(){
        return user.isLoggedIn()?2:1;
    }

    public void getInfoVersion() {

    }
}
