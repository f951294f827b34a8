/*
 * Shows the health terms page in a full-screen WebView and records in shared preferences whether
 * the user accepted it. With the optional "showOnly" extra set, the accept controls are hidden and
 * the flag is left alone when the page is closed.
 */
package com.dradatro.onepass.page.health;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.inject.Inject;
import com.dradatro.onepass.abstractclass.AbstractSpiceActivity;
import com.sinodynamic.onepass.R;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_hm_disclaimer_popup)
public class HealthDisclaimerPopupActivity extends AbstractSpiceActivity {

    @InjectView(R.id.webview) WebView webview;
    @InjectView(R.id.acceptView) View acceptView;
    @InjectView(R.id.showOnlyView) View showOnlyView;
    @Inject SharedPreferences mSharedPreference;

    /**
     * The extra is optional, so it stays false when the caller leaves it out, and the accept
     * controls are shown.
     */
    @InjectExtra(value = "showOnly", optional = true) boolean showOnly = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sizes the window to fill the screen before the activity is created.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        super.onCreate(savedInstanceState);

        if(showOnly){
            acceptView.setVisibility(View.GONE);
            showOnlyView.setVisibility(View.VISIBLE);
        }else{
            acceptView.setVisibility(View.VISIBLE);
            showOnlyView.setVisibility(View.GONE);
        }

        // The URL to load is stored as a string resource.
        webview.loadUrl(getResources().getString(R.string.hm_Terms_and_conditions));
        webview.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
    }

    public void onCancelClicked(View view) {
        if(!showOnly){
            // In accept mode, cancelling records the disclaimer as not accepted; in show-only
            // mode, the flag stays as it was.
            mSharedPreference.edit().putBoolean("isHMDisclaimerShown", false).commit();
        }
        finish();
    }

    public void onAcceptClicked(View view) {
        // commit writes the flag synchronously before finishing, and RESULT_OK tells the caller
        // that the terms were accepted.
        mSharedPreference.edit().putBoolean("isHMDisclaimerShown", true).commit();
        setResult(RESULT_OK);
        finish();
    }
}
