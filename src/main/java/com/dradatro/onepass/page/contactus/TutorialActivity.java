package com.dradatro.onepass.page.contactus;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.dradatro.onepass.abstractclass.AbstractSpiceActivity;
import com.sinodynamic.onepass.R;

import java.util.HashMap;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * Pages through the app's tutorial images. The button skips the tutorial and reads "close" on the
 * last page; either way it closes the screen.
 */
@ContentView(R.layout.membership_tutorial)
public class TutorialActivity extends AbstractSpiceActivity {

	private static final int[] PAGES = {R.drawable.tutorial_1, R.drawable.tutorial_2, R.drawable.tutorial_3};

	HashMap<Integer, ImageView> imagesList;
	@InjectView(R.id.btn_close) Button btn_close;
	@InjectView(R.id.pager) ViewPager pager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imagesList = new HashMap<Integer, ImageView>();

		TutorialPagerAdapter adapter = new TutorialPagerAdapter();
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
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
		finish();
	}

	private class TutorialPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return PAGES.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView iv = imagesList.get(position);
			if (iv == null) {
				iv = new ImageView(TutorialActivity.this);
				iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
				iv.setImageResource(PAGES[position]);
				imagesList.put(position, iv);
			}
			container.addView(iv);
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(imagesList.get(position));
		}

	}
}
