/*
 * Hosts the coupon screens as two tabs, featured gifts at index 0 and the user's coupons at index
 * 1, by answering the tab hooks of AbstractBUMainActivity with a fragment class and a title for
 * each index. It sets up a custom action bar whose back button closes the activity. Vertical drags
 * hide or show the tab bar, and the static isScanForRedeemed flag is set by the coupons fragment
 * after a scan.
 */
package com.dradatro.onepass.page.coupon;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dradatro.onepass.Constants;
import com.dradatro.onepass.abstractclass.AbstractBUMainActivity;
import com.sinodynamic.onepass.R;

public class CouponMainActivity extends AbstractBUMainActivity {
    public static boolean isScanForRedeemed = false;
    private int downX = 0, downY = 0;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		View view = LayoutInflater.from(this).inflate(
				R.layout.actionbar_layout_focus, null);
		TextView tvTitle = (TextView) view.findViewById(com.fima.cardsui.R.id.title);
		ImageButton tvBack=(ImageButton) view.findViewById(R.id.btn_back);
		tvTitle.setFocusable(true);
		tvTitle.requestFocus();
		tvTitle.setText(getString(R.string.general_coupon_list__title));
	
		tvTitle.setSelected(true);
		actionBar.setCustomView(view);
		tvBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    CouponMainActivity.this.finish();
			}
		});
		// FILTER is a shared static, so the value chosen here applies to every later reader: 0
		// only when the entry string matches exactly, 100 for any other value.
		if (Constants.StringToCouponcerter.equals("conponcenter")) {
			Constants.FILTER = 0;
		} else {
			Constants.FILTER = 100;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
	    int eventCode = ev.getAction();

	    switch (eventCode){
            case MotionEvent.ACTION_DOWN:
                // Only the Y of the press is kept; each later MOVE event is compared against it.
                downY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                int moveX = (int) ev.getY();
                // Negative means the finger is now above where it went down, e.g. down at 500 and
                // now at 420 gives -80, which hides the tab bar; zero or positive shows it.
                int gesVal = moveX - downY;
                if (gesVal < 0) {
                    mTabWidget.setVisibility(View.GONE);
                } else {
                    mTabWidget.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }

        // The event is always passed on, so the tabs and lists still receive the same gesture that
        // toggled the bar.
        return super.dispatchTouchEvent(ev);
	}

	@Override
	protected Class getFragmentClassByIndex(int tab_index) {
		// Any index other than 0 or 1 gives null.
		Class c = null;
		switch (tab_index) {
		
		case 0:
			c = CouponFeaturedGiftsFragment.class;
			break;
		case 1:
			c = CouponMyCouponsFragment.class;
			break;
		}
		return c;
	}

	@Override
	protected String getTabTitleByIndex(int tab_index) {
		String s = null;
		switch (tab_index) {

		case 0:
			s = this.getString(R.string.Coupon_featured_gifts);
			break;
		case 1:
			s = this.getString(R.string.Coupon_my_coupon);
			break;
		}
		return s;
	}

	@Override
	protected Bundle getFragmentBundleByIndex(int tab_index) {
		return null;
	}

	@Override
	protected void onTabTabChanged(int index) {

	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result code of 1187 from any activity started here closes this screen as well.
		if(resultCode == 1187) {
			finish();
		}

	}
}
