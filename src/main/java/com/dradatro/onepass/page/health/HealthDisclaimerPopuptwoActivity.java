/*
 * Shows the same terms page as a read-only, full-screen popup with white text on a blue
 * background; its only action is to close. After each page finishes loading, injected JavaScript
 * recolours the body text, so JavaScript has to be enabled before the page loads.
 */
package com.dradatro.onepass.page.health;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.inject.Inject;
import com.dradatro.onepass.abstractclass.AbstractSpiceActivity;
import com.sinodynamic.onepass.R;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_hm_disclaimer_popuptwo)
public class HealthDisclaimerPopuptwoActivity extends AbstractSpiceActivity {

    @InjectView(R.id.webview) WebView webview;
    @InjectView(R.id.showOnlyView) View showOnlyView;
    @Inject SharedPreferences mSharedPreference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        super.onCreate(savedInstanceState);

        webview.setBackgroundColor(Color.parseColor("#0085ca"));
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Make the page text white to match the background
                view.loadUrl("javascript:function myFunction(){x=document.getElementsByTagName('body')[0];  x.style.color=\"#FFF\";}");
                view.loadUrl("javascript:myFunction()");

            }
        });
        WebSettings webSettings = webview.getSettings();
        // Without this, the javascript: URLs above would not run.
        webSettings.setJavaScriptEnabled(true);

        webview.loadUrl(getResources().getString(R.string.hm_Terms_and_conditions));
        webview.getSettings().setTextSize(WebSettings.TextSize.SMALLER);

    }

    /**
     * Only closes the popup; no preference is written and no result is set.
     */
    public void onCancelClicked(View view) {
        finish();
    }

}
