/*
 * Shows HTML explanatory text about cholesterol types, taken from a string resource, in a
 * full-size WebView window; onDoneClicked closes the screen.
 */
package com.dradatro.onepass.page.health;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.dradatro.onepass.abstractclass.AbstractSpiceActivity;
import com.sinodynamic.onepass.R;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_hm_info_popup)
public class HealthCholestrolTypeInfoActivity extends AbstractSpiceActivity {

    @InjectView(R.id.webview)
    WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Stretches the window to fill the screen in both directions, overriding the smaller popup
        // size.
        getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        super.onCreate(savedInstanceState);

        webview.loadDataWithBaseURL(null, getString(R.string.hm_cholesterol__info_btn), "text/html", "utf-8", null);

    }

    public void onDoneClicked(View v) {
        finish();
    }
}
