/*
 * Shows a full-screen WebView popup whose page, and for two cases the title, are picked by the
 * "item" string extra: "detail", "cholesterol" or "glucose". The Done button closes it.
 */
package com.dradatro.onepass.page.health;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.sinodynamic.onepass.R;

import roboguice.activity.RoboActivity;
import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_hm_details_popup)
public class HealthDetailsPopupActivity extends RoboActivity {

    @InjectView(R.id.webview)
    WebView webview;

    @InjectView(R.id.tv_title)
    TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        String item = intent.getStringExtra("item");
        // The window is sized to fill the screen before super.onCreate sets up the content view.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        super.onCreate(savedInstanceState);
        // "item" must be present, since equals is called on it. "detail" leaves the title as the
        // layout defines it, and any other value loads no page.
        if (item.equals("detail")) {
            webview.loadUrl(getString(R.string.hm_detail_url));
        } else if (item.equals("cholesterol")) {
            webview.loadUrl(getString(R.string.hm_cholesterol_pop_url));
            tv_title.setText(getString(R.string.hm_chart_information));
        } else if (item.equals("glucose")) {
            webview.loadUrl(getString(R.string.hm_glucose_pop_url));
            tv_title.setText(getString(R.string.hm_chart_information));
        }
        webview.setHorizontalScrollbarOverlay(false);
        // The single-column algorithm asks the WebView to lay page content out to fit the screen
        // width.
        webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    }

    public void onDoneClicked(View v) {
        finish();
    }
}
