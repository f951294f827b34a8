/*
 * Full-screen popup that loads the terms page from a string resource into a WebView. Accept
 * returns RESULT_OK, which RegisterActivity uses to tick its terms box, while Cancel finishes with
 * no result set.
 */
package com.dradatro.onepass.page.login;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import com.sinodynamic.onepass.R;

import roboguice.activity.RoboActivity;
import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_tnc_popup)
public class TNCPopupActivity extends RoboActivity{

	@InjectView(R.id.webview) WebView webview;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Stretches the popup window to fill the screen in both directions.
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		super.onCreate(savedInstanceState);
		
		webview.loadUrl(getResources().getString(R.string.Terms_and_conditions));
	}
	
	public void onCancelClicked(View v) {
		finish();
	}

	public void onAcceptClicked(View v) {
		setResult(RESULT_OK);
		finish();
	}
}
