/*
 * Builds one ImageView pager page per drawable in PAGES, in array order. A page listener then
 * switches the button label between skip and close by checking whether the selected page is the
 * last one.
 */
package com.dradatro.onepass.page.contactus;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.dradatro.onepass.abstractclass.AbstractSpiceActivity;
import com.dradatro.onepass.page.hko.WelcomeAdapter;
import com.sinodynamic.onepass.R;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * Pages through the app's tutorial images. The button skips the tutorial and reads "close" on the
 * last page; either way it closes the screen.
 */
@ContentView(R.layout.membership_tutorial)
public class TutorialActivity extends AbstractSpiceActivity {

	/**
	 * Order here is page order; adding a drawable adds a page and moves the close label to the new
	 * last page.
	 */
	private static final int[] PAGES = {R.drawable.tutorial_1, R.drawable.tutorial_2, R.drawable.tutorial_3};

	@InjectView(R.id.btn_close) Button btn_close;
	@InjectView(R.id.pager) ViewPager pager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		List<View> pages = new ArrayList<View>();
		for (int page : PAGES) {
			ImageView iv = new ImageView(this);
			// FIT_CENTER scales each image to fit the page while keeping its aspect ratio.
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			iv.setImageResource(page);
			pages.add(iv);
		}
		pager.setAdapter(new WelcomeAdapter(this, pages));
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// The last index is the count minus one, so with three pages position 2 shows
				// "close". Until the first page change the button keeps the text from the layout.
				if (position == pager.getAdapter().getCount() - 1) {
					btn_close.setText(getString(R.string.general_contactus__tutorial_close));
				} else {
					btn_close.setText(getString(R.string.general_contactus__tutorial_skip));
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	public void onCloseButtonClicked(View view) {
		// Closes the screen on any page, so skip and close act the same.
		finish();
	}
}
