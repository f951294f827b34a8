/*
 * Loads every clicked link in the same WebView instead of handing it to another app.
 */
package com.dradatro.onepass.page.chinalife;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewClientUtil extends WebViewClient {
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
