/*
 * Shows three fixed pages in a swipeable pager, with a row of dot indicators and a back button
 * that closes the screen. onCreate builds the pages and adapter and paints the dots for page 0.
 * Each page change stores the new index in currentId and repaints the dots. The dots are the
 * existing children of the ll_point_welcome layout, so their count comes from the layout, not from
 * the page list.
 */
package com.dradatro.onepass.page.hko;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sinodynamic.onepass.R;

import java.util.ArrayList;
import java.util.List;

public class AboutUsActivity extends Activity implements OnPageChangeListener{

	private ViewPager pager;
	private WelcomeAdapter adapter;
	private List<View> views;
	private ImageView[] point;
	private int currentId=0;
	private ImageView btn_back;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		initViews();
		setPoint();
		btn_back=(ImageView) findViewById(R.id.btn_back);
	       
		btn_back.setOnClickListener(new OnClickListener() {
		 
			@Override
			public void onClick(View v) {
			 finish();
			}
		});
	

	}

	/**
	 * Pages are inflated without a parent. This activity is registered as the page listener so
	 * onPageSelected can keep the dots in step with the pager.
	 */
	protected void initViews()
	{
		pager = (ViewPager) findViewById(R.id.vp_welcome);
		views = new ArrayList<View>();
		LayoutInflater mLi = LayoutInflater.from(AboutUsActivity.this);
		View view1 = mLi.inflate(R.layout.welcome_what_one, null);
		View view2 = mLi.inflate(R.layout.welcome_what_two, null);
		View view3 = mLi.inflate(R.layout.welcome_what_three, null);
		views.add(view1);
		views.add(view2);
		views.add(view3);
		adapter = new WelcomeAdapter(AboutUsActivity.this, views);
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(this);
	}
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// currentId must be set before setPoint runs, because setPoint reads it to pick which dot
		// differs.
		currentId=position;
		setPoint();
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}
	
	/**
	 * Re-reads every child of the dot row on each call. The dot at currentId gets
	 * welcome_point_normal and all others get welcome_point_pressed; for example, on page 2 of
	 * three, dots 0 and 1 get the pressed image.
	 */
	private void setPoint(){
		LinearLayout linear = (LinearLayout) findViewById(R.id.ll_point_welcome);
		point = new ImageView[linear.getChildCount()];
		for(int i=0;i<linear.getChildCount();i++){
			if(currentId==i){
				point[i] = (ImageView) linear.getChildAt(i);
				point[i].setImageResource(R.drawable.welcome_point_normal);
			}else{
				point[i] = (ImageView) linear.getChildAt(i);
				point[i].setImageResource(R.drawable.welcome_point_pressed);
			}
		}
		
	}
	 
}
