/*
 * Shows one of five HTML help texts from string resources in a full-screen WebView, chosen by the
 * integer "unit" extra, and closes when done is clicked.
 */
package com.dradatro.onepass.page.health;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dradatro.onepass.abstractclass.AbstractSpiceActivity;
import com.sinodynamic.onepass.R;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_hm_info_popup)
public class HealthInfoActivity extends AbstractSpiceActivity {

	@InjectView(R.id.webview)
	WebView webview;

	@InjectExtra("unit")
	int unit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The window is stretched to the full screen before super.onCreate sets the content view;
		// the switch comes after it because it uses the injected webview and unit.
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT);
		super.onCreate(savedInstanceState);
		// Units 0 to 4 map to the obesity, cholesterol graph, blood pressure, glucose and diabetes
		// texts, each loaded as UTF-8 HTML with no base URL and shown one text size smaller; any
		// other unit leaves the page blank.
		switch (unit){
			case 0:
				webview.loadDataWithBaseURL( null, getString(R.string.hm_obesity__info_btn), "text/html", "utf-8", null);
				webview.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
				break;
			case 1:
				webview.loadDataWithBaseURL( null, getString(R.string.hm_cholesterol__graph_info_btn), "text/html", "utf-8", null);
				webview.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
				break;
			case 2:
				webview.loadDataWithBaseURL( null, getString(R.string.hm_blood_pressure__info_btn), "text/html", "utf-8", null);
				webview.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
				break;
			case 3:
				webview.loadDataWithBaseURL( null, getString(R.string.hm_glucose__info_btn), "text/html", "utf-8", null);
				webview.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
				break;
			case 4:
				webview.loadDataWithBaseURL( null, getString(R.string.hm_diabetes__info_btn), "text/html", "utf-8", null);
				webview.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
				break;
		}


	}

	/**
	 * Closes the popup; its single View parameter is the form an XML onClick handler takes.
	 */
	public void onDoneClicked(View v) {
		finish();
	}

}
