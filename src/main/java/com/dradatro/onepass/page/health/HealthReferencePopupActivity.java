/*
 * Shows a full-screen popup whose title comes from a string resource and whose web view loads the
 * address held in another string resource; the done handler only closes it.
 */
package com.dradatro.onepass.page.health;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.sinodynamic.onepass.R;

import roboguice.activity.RoboActivity;
import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_hm_details_popup)
public class HealthReferencePopupActivity extends RoboActivity {


    @InjectView(R.id.tv_title)
    TextView tv_title;
    @InjectView(R.id.webview)
    WebView webview;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Set before super.onCreate, so the window is stretched to the whole screen in both
        // directions instead of wrapping the popup layout.
        this.getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT,
                WindowManager.LayoutParams.FILL_PARENT);

        // RoboActivity applies the @ContentView layout and injects tv_title and webview here, so
        // neither can be used before this call.
        super.onCreate(savedInstanceState);


        tv_title.setText(getString(R.string.hm_references));
        webview.loadUrl(getString(R.string.hm_reference));


    }

    public void onDoneClicked(View view) {
        finish();
    }
}
