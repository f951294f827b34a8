/*
 * Base screen that shows a health card with two fragment tabs, where the selected tab's indicator
 * text takes the card's accent colour. The background starts from the optional color extra.
 * onCreate derives the accent colour from that extra, builds both tab indicators from the
 * subclass's titles, fragment classes and bundles, and keeps the two indicator text views for
 * recolouring. A new result colour is previewed with setNewCardColor or setNewCardColortwo, which
 * write newColor. setNewColorAsDefaultCardColor commits the preview into color,
 * resetCardColorAsDefault restores the committed background, and isColorChanged compares the two.
 */
package com.dradatro.onepass.page.health.abstrackactivity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.google.inject.Inject;
import com.dradatro.onepass.abstractclass.AbstractHealthActivity;
import com.dradatro.onepass.user.User;
import com.sinodynamic.onepass.R;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_health_tab_card)
public abstract class AbstractHealthTabCardActivity extends AbstractHealthActivity {

    @Inject
    protected User user;

    @InjectView(android.R.id.tabhost)
    public FragmentTabHost mTabHost;

    @InjectView(android.R.id.tabs)
    TabWidget mTabWidget;

    @InjectView(R.id.vg_background_container)
    protected View vg_background_container;

    @InjectView(R.id.iv_card_icon)
    protected ImageView iv_card_icon;
    @InjectView(com.fima.cardsui.R.id.title)
    protected TextView tv_title;

    /**
     * Preview background; it is 0 until a setNewCardColor method matches one of its three words.
     */
    int newColor;
    /**
     * Accent for the selected tab's text; once onCreate has run it always holds one of three
     * literal colour strings.
     */
    String textColor;
    TextView textViewOne,textViewTitle,textViewTwo;

    /**
     * A drawable resource id used directly as the background; it stays the green card when the
     * intent carries no "color" extra.
     */
    @InjectExtra(value = "color", optional = true)
    int color = R.drawable.background_card_green;

    protected AbstractHealthTabCardActivity() {}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        vg_background_container.setBackgroundResource(color);
        // FragmentTabHost must be set up before tabs are added, so this call has to precede
        // updateTabHost.
        mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        mTabHost.getTabWidget().setDividerDrawable(null);

        // The lines below read indexes 0 and 1 from this list, so an override that returns fewer
        // than two views throws.
        listTab =  updateTabHost();
        Log.d("aaaaaaa", "\u00e8\u0089\u00b2"+color);
        // Only these two drawables select other accents; any other extra value, including the
        // green default, uses the third accent.
        if (color==R.drawable.background_assessment_record){
            textColor="#ffdf2727";
            Log.d("aaaaaaa", "\u00e7\u00ba\u00a2\u00e8\u0089\u00b2");
        }
        else if(color== R.drawable.background_black_transparent){
            textColor="#ffc58121";
            Log.d("aaaaaaa", "\u00e9\u00bb\u0084");
        }
        else {
            textColor="#ff336e16";
            Log.d("aaaaaaa", "\u00e7\u00bb\u00bf");
        }
        View v1=listTab.get(0);
        View v2=listTab.get(1);
        textViewOne=(TextView)v1.findViewById(R.id.tv_title);
        textViewTwo=(TextView)v2.findViewById(R.id.tv_title);
        // Only the first indicator is coloured at start, because the first tab added becomes the
        // current tab.
        textViewOne.setTextColor(Color.parseColor(textColor));
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // The subclass is told the new index before the indicators are recoloured. The tag
                // string is ignored, and index 0 colours the first tab while any other index
                // colours the second.
                onTabTabChanged(mTabHost.getCurrentTab());
                if(mTabHost.getCurrentTab()==0){
                    textViewOne.setTextColor(Color.parseColor(textColor));
                    textViewTwo.setTextColor(Color.WHITE);
                }else {
                    textViewOne.setTextColor(Color.WHITE);
                    textViewTwo.setTextColor(Color.parseColor(textColor));
                }
            }
        });



    }
    List<View> listTab;
    /**
     * True while a preview differs from the committed colour, and false again after
     * setNewColorAsDefaultCardColor until the next preview.
     */
    public boolean isColorChanged(){
        return color != newColor;
    }


    @Override
    public void setNewCardColor(String result) {
        // Matching is case-insensitive, so "yellow" sets the yellow background and accent and
        // highlights the first tab. An unmatched word leaves newColor and textColor as they were
        // and only reapplies them.
        if (result.toUpperCase().equals("RED")) {
            newColor = R.drawable.background_card_red;
            textColor="#ffdf2727";
        } else if (result.toUpperCase().equals("GREEN")) {
            newColor = R.drawable.background_card_green;
            textColor="#ff336e16";
        } else if (result.toUpperCase().equals("YELLOW")) {
            newColor = R.drawable.background_card_yellow;
            textColor="#ffc58121";
        }
        Log.v("setnewcolor",textColor+String.valueOf(color));
        textViewOne.setTextColor(Color.parseColor(textColor));
        textViewTwo.setTextColor(Color.WHITE);
        vg_background_container.setBackgroundResource(newColor);
    }
    /**
     * Same mapping as setNewCardColor, but it highlights the second tab instead of the first.
     */
    public void setNewCardColortwo(String result) {
        if (result.toUpperCase().equals("RED")) {
            newColor = R.drawable.background_card_red;
            textColor="#ffdf2727";
        } else if (result.toUpperCase().equals("GREEN")) {
            newColor = R.drawable.background_card_green;
            textColor="#ff336e16";
        } else if (result.toUpperCase().equals("YELLOW")) {
            newColor = R.drawable.background_card_yellow;
            textColor="#ffc58121";
        }
        Log.v("setnewcolor",textColor+ " "+String.valueOf(color));
        textViewOne.setTextColor(Color.WHITE);
        textViewTwo.setTextColor(Color.parseColor(textColor));
        vg_background_container.setBackgroundResource(newColor);
    }

    @Override
    public void setNewColorAsDefaultCardColor() {
        // After this, resetCardColorAsDefault returns to this colour and isColorChanged reports
        // false.
        color = newColor;
        vg_background_container.setBackgroundResource(color);
    }

    @Override
    public void resetCardColorAsDefault() {
        // Only the background is restored; textColor and both indicator text colours keep the
        // preview's accent.
        vg_background_container.setBackgroundResource(color);
    }


    /**
     * Returns the preview colour, not the committed one.
     */
    public int getBackgroundColor(){
        return newColor;
    }

    protected List<View>   updateTabHost() {//初始化TabHost中的内容
        List<View> list=new ArrayList<>();
        View tabIndicatorOne = getTabIndicator(0);
        View tabIndicatorTwo = getTabIndicator(1);

        list.add(tabIndicatorOne);
        list.add(tabIndicatorTwo);

        // Tabs are tagged "0" and "1" in index order, and each takes its fragment class and
        // arguments from the subclass for that index.
        mTabHost.addTab(mTabHost.newTabSpec("0").setIndicator(tabIndicatorOne), getFragmentClassByIndex(0), getFragmentBundleByIndex(0));
        mTabHost.addTab(mTabHost.newTabSpec("1").setIndicator(tabIndicatorTwo), getFragmentClassByIndex(1), getFragmentBundleByIndex(1));
        setTabWidgetTextColor();
        return list;
    }

    public void setTabWidgetTextColor() {
        ViewGroup vg=(ViewGroup)mTabHost.getChildAt(0);
    }

    /**
     * Inflates a fresh indicator on each call. Position 0 gets the left-edge background and
     * position 1 the right-edge one; any other position keeps the layout's own background.
     */
    public View getTabIndicator(int position) {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View view = layoutInflater.inflate(R.layout.item_tab_indicator,null);
        TextView tv_title = (TextView)view.findViewById(R.id.tv_title) ;
        tv_title.setText(getTabTitleByIndex(position));

        if(position == 0)  {
            view.setBackgroundResource(R.drawable.selector_tab_indicator_left_background);
        } else if(position == 1){
            view.setBackgroundResource(R.drawable.selector_tab_indicator_right_background);
        }

        return view;
    }

    protected abstract void onTabTabChanged(int currentTab);
    protected abstract String getTabTitleByIndex(int position);
    protected abstract Bundle getFragmentBundleByIndex(int position);
    protected abstract Class getFragmentClassByIndex(int position);
}
