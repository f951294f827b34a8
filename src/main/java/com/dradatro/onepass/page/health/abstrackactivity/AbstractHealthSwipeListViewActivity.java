/*
 * Base screen for a list of health records whose rows swipe open to an edit button and a delete
 * button. onCreate installs the same custom action bar as the other health screens, attaches the
 * swipe menu, labels the bottom button and routes the in-layout back image and bottom button to
 * this activity's onClick. It then asks the subclass to set the title and finally calls queryData,
 * so a subclass starts loading only after every view is wired. The subclass supplies the back and
 * bottom click handlers. dip2px converts density-independent widths to pixels for the menu items.
 */
package com.dradatro.onepass.page.health.abstrackactivity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.dradatro.onepass.abstractclass.AbstractHealthActivity;
import com.sinodynamic.onepass.R;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_health_swipelist_abstract)
public abstract class AbstractHealthSwipeListViewActivity extends AbstractHealthActivity  implements View.OnClickListener{
    @InjectView(R.id.iv_back)
    ImageView iv_back;
    @InjectView(R.id.tv_title)
    TextView tv_title;
    @InjectView(R.id.btn_bottom)
    protected Button btn_bottom;
    @InjectView(R.id.swipelistview)
    protected SwipeMenuListView swipeListView;
    @InjectView(R.id.progressbar)
    protected ProgressBar progressbar;
    protected Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action bar's back button always finishes the activity, while the in-layout iv_back
        // goes through backOnclick, so the two back controls can behave differently.
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        LayoutInflater mInflater = LayoutInflater.from(this);
        View mCustomView = mInflater.inflate(R.layout.actionbar_layout, null);
        TextView mTitleTextView = (TextView) mCustomView.findViewById(com.fima.cardsui.R.id.title);
        ImageButton imageButtonBack = (ImageButton) mCustomView.findViewById(R.id.btn_back);

        mTitleTextView.setFocusable(true);
        mTitleTextView.requestFocus();
        mTitleTextView.setText(getString(R.string.health_management_passbook__title));
        mTitleTextView.setSelected(true);
        mActionBar.setCustomView(mCustomView);

        imageButtonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
     // One creator is shared by every row; its create method builds the two-item menu each time
     // the list asks for one.
     swipeListView.setMenuCreator(setSwipeListViewCreator());
        btn_bottom.setText("Add to Track");
        // Assigned before setTitle and queryData, so subclass code run from those calls can rely
        // on it.
        context = this;
        iv_back.setOnClickListener(this);
        btn_bottom.setOnClickListener(this);
        setTitle(tv_title);
        // Called last, after the title, menu and listeners are in place, so data that arrives at
        // once still finds a fully set up list.
        queryData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                backOnclick();
                break;
            case R.id.btn_bottom:
                btn_bottomOnclick();
                break;
        }
    }
    protected abstract void backOnclick();
    protected abstract void btn_bottomOnclick();
    protected abstract void setTitle(TextView tv_title);
    protected abstract void  queryData();

    /**
     * Items are added in a fixed order, edit first and delete second. Both are 90 dp wide, with
     * white titles of size 18.
     */
    private SwipeMenuCreator setSwipeListViewCreator() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "edit" item
                SwipeMenuItem item = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                item.setBackground(new ColorDrawable(Color.parseColor("#FF9501")));
                 // set item width
                item.setWidth(dip2px(context, 90));

                // set item title
                item.setTitle(getString(R.string.healthmanager_swipelist_adit));

                // set item title fontsize
                item.setTitleSize(18);
                // set item title font color
                item.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(item);
                // The variable is reused for the second item; the first item is already in the
                // menu, so reassigning it does not remove it.
                item = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                item.setBackground(new ColorDrawable(Color.parseColor("#FF3B2F")));
                // set item width
                item.setWidth(dip2px(context, 90));

                // set item title
                item.setTitle(getString(R.string.action_bar__item_delete));

                // set item title fontsize
             item.setTitleSize(18);
                // set item title font color
                item.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(item);
            }
        };
        return creator;
    }

    /**
     * Scales by screen density and adds 0.5 before truncating, which rounds positive values to the
     * nearest pixel. For example, 90 dp at density 2.0 gives 180.5, cast to 180; at density 1.5 it
     * gives 135.5, cast to 135.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
