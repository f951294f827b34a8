/*
 * Hosts two fragment tabs, built once in onCreate, whose classes and arguments come from
 * subclasses. Unlike the login-based variant, the tab count is fixed at 2 and onResume does not
 * rebuild anything. The tab bar therefore stays visible, and the tabs change only if a subclass
 * calls updateTabHost. A new intent switches to the second tab, and each tab's title and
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
public abstract class AbstractCompanyProfileNewActivity extends AbstractSpiceActionBarActivity {


    @InjectView(android.R.id.tabhost)
    protected FragmentTabHost mTabHost;

    @InjectView(android.R.id.tabs)
    TabWidget mTabWidget;

    @Inject
    protected User user;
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

    }


    /**
     * Has an empty body and no super call, so nothing is written into outState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }


    protected abstract void onTabTabChanged(int tab_index);

    @Override
    protected void onNewIntent(Intent intent) {
        // Posted to a handler, so the switch to the second tab runs after onNewIntent returns.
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
    }

    /**
     * Keeps the selected index across a rebuild: it reads it, clears the tabs, re-adds one tab per
     * index, then selects it again. On the first build selection starts at 0.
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

        // With the default two tabs, index 0 gets the left background and index 1 the right one.
        // The middle background appears only if a subclass returns more than two tabs.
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
     * Any index other than 0 or 1 gives a null title.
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

    /**
     * Fixed at two. A subclass that returns 1 hides the tab bar through updateTabHost.
     */
    protected int getNumberOfTabs(){
        return 2;
    }

    public void getInfoVersion() {

    }
}
