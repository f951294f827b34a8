/*
 * Shows the terms-and-conditions page in a WebView. The layout is set and the WebView injected
 * through RoboGuice annotations, onCreate swaps the action bar for a custom title and back button,
 * and then loads the page.
 */
package com.dradatro.onepass.page.settings;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dradatro.onepass.abstractclass.AbstractSpiceActionBarActivity;
import com.sinodynamic.onepass.R;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_webview)
public class TNCActivity extends AbstractSpiceActionBarActivity {
    @InjectView(R.id.webview)   WebView webview;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        // Only DISPLAY_SHOW_CUSTOM is set, so the default title area gives way to the inflated
        // view attached below.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        View view = LayoutInflater.from(this).inflate(R.layout.actionbar_layout, null);
        TextView title = (TextView)view.findViewById(com.fima.cardsui.R.id.title);
        ImageButton back = (ImageButton)view.findViewById(R.id.btn_back);
        title.setFocusable(true);
        title.requestFocus();
        title.setText(getString(R.string.general_settings__tnc));
        title.setSelected(true);
        actionBar.setCustomView(view);

        back.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Closing the activity is the only action of the custom back button.
                finish();
            }
        });

        // The page address is read from a string resource, not built in code.
        webview.loadUrl(getResources().getString(R.string.Terms_and_conditions));
    }

}
