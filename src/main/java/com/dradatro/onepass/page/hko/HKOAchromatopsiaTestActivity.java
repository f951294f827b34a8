/*
 * Intro for the achromatopsia game: the play button opens HKOAchromatopsiaGameActivity and the
 * back button closes this screen.
 */
package com.dradatro.onepass.page.hko;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;

import com.sinodynamic.onepass.R;

/** 
 *色盲
 */

public class HKOAchromatopsiaTestActivity extends Activity implements OnClickListener{
	private Button bt_play;
	private ImageButton btn_back;
	private Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_achromatopsia_text);
		init();
		bt_play.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		
	}
	private void init(){
		bt_play =(Button) findViewById(R.id.bt_play);
		btn_back=(ImageButton) findViewById(R.id.btn_back);
		mContext=this;
 
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		// Finishing after starting the game removes this intro from the back stack, so leaving the
		// game returns to the screen that opened the intro.
		case R.id.bt_play:
			Intent intent = new Intent(mContext, HKOAchromatopsiaGameActivity.class);
			mContext.startActivity(intent);
			finish();
			break;
		}
	}

}
