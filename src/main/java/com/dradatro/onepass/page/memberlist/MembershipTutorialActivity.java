/*
 * Shows a swipeable set of tutorial images for the business unit given by the "buid" extra, which
 * defaults to 2. The adapter reports three pages when buID is 4 and two otherwise. Each page is an
 * image whose drawable name is a per-unit prefix plus the page number counted from 1, and it is
 * cached by position in imagesList. The page listener sets the button label to close on the last
 * page and to skip on the others.
 */
package com.dradatro.onepass.page.memberlist;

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

@ContentView(R.layout.membership_tutorial)
public class MembershipTutorialActivity extends AbstractSpiceActivity {

	/**
	 * Caches page views by position; a view removed by destroyItem stays here and is added back
	 * when the page returns.
	 */
	HashMap<Integer, ImageView> imagesList;
	@InjectView(R.id.btn_close) Button btn_close;
	@InjectView(R.id.pager) ViewPager pager;
	private int buID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		buID = getIntent().getIntExtra("buid", 2);
		imagesList = new HashMap<Integer, ImageView>();
		
		 TutorialPagerAdapter adapter = new TutorialPagerAdapter();
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// The label changes only on page selection, so the first page shows the button
				// text set in the layout.
				if(position == pager.getAdapter().getCount()-1){
					btn_close.setText(getString( R.string.general_contactus__tutorial_close));
				} else {
					btn_close.setText(getString( R.string.general_contactus__tutorial_skip));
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
	
	public void onCloseButtonClicked(View view){
		finish();
	}
	
	private class TutorialPagerAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			if(buID != 4){
				return 2;
			}else{
				return 3;			
			}
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// For example, buID 3 at position 0 looks up the drawable "drvio_1". A buID with no
			// branch below, such as 5, gets an ImageView with no image.
			ImageView iv = imagesList.get(position);
			if(iv == null){
				iv = new ImageView(MembershipTutorialActivity.this);	
				iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
				if(buID == 2){
					int imgID = getResources().getIdentifier("ab_"+(position+1), "drawable", getPackageName());
					iv.setImageResource(imgID);
				}else if(buID == 3){
					int imgID = getResources().getIdentifier("drvio_"+(position+1), "drawable", getPackageName());
					iv.setImageResource(imgID);
				}else if(buID == 4){
					int imgID = getResources().getIdentifier("thmd_"+(position+1), "drawable", getPackageName());
					iv.setImageResource(imgID);					
				}else if(buID == 6){
					int imgID = getResources().getIdentifier("clio_"+(position+1), "drawable", getPackageName());
					iv.setImageResource(imgID);					
				}else if(buID == 7){
					int imgID = getResources().getIdentifier("hko_"+(position+1), "drawable", getPackageName());
					iv.setImageResource(imgID);
				}
				imagesList.put(position, iv);
			} 
			
			
			container.addView(iv);
			return iv;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view is taken from the cache and removed from the container but kept in the map
			// for reuse.
			container.removeView(imagesList.get(position));
		}
		
	}
}
