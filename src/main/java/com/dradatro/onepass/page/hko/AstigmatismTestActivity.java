/*
 * Intro screen for the astigmatism test: the start button opens LeftEyeTestActivity and the back
 * button closes it. It also listens for the "astigmatism" broadcast, which the game screen's back
 * button sends, and closes itself when it receives it, so the user leaves the whole test flow.
 */
package com.dradatro.onepass.page.hko;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;

import com.dradatro.onepass.Utils;
import com.sinodynamic.onepass.R;

/**
 * 散光测试
 */

public class AstigmatismTestActivity extends Activity implements OnClickListener{

	ImageButton btn_back;
	Button bt_wanchai;
	Context mContext;
	AstigmatismBroast receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_astigmatism_test);
		mContext=this;
		btn_back=(ImageButton) findViewById(R.id.btn_back);
		bt_wanchai=(Button) findViewById(R.id.bt_wanchai);
		btn_back.setOnClickListener(this);
		bt_wanchai.setOnClickListener(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("astigmatism");
		receiver = new AstigmatismBroast();
		// Registered in onCreate and unregistered in onDestroy, so the receiver lives exactly as
		// long as this activity.
		Utils.registerAppReceiver(this, receiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.bt_wanchai:
			Intent intent=new Intent(mContext,LeftEyeTestActivity.class);
			mContext.startActivity(intent);
			break;
		}
	}

	/**
	 * Finishes the activity for the "astigmatism" action and ignores any other action.
	 */
	class AstigmatismBroast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			switch (intent.getAction()) {
			case "astigmatism":
				finish();
				break;

			default:
				break;
			}
		}

	}

}
