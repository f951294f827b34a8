/*
 * Shows the privacy policy page in the app. onCreate sets a custom action bar with the policy
 * title and a back button that finishes the activity. It then loads the URL from the policy_link
 * string resource into the injected WebView, which must already be injected once super.onCreate
 * returns.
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
public class PrivatePolicyActivity extends AbstractSpiceActionBarActivity {

    @InjectView(R.id.webview)
    WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        // With only DISPLAY_SHOW_CUSTOM set, the default title and home views are hidden and the
        // custom layout fills the bar.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        View customNav = LayoutInflater.from(PrivatePolicyActivity.this).inflate(R.layout.actionbar_layout, null);
        TextView title = (TextView) customNav.findViewById(R.id.title);
        ImageButton imageButton = (ImageButton) customNav.findViewById(R.id.btn_back);
        title.setFocusable(true);
        // Focus and selection let a marquee title scroll, since TextView marquee needs one of
        // them.
        title.requestFocus();
        title.setText(getString(R.string.policy));
        title.setSelected(true);
        actionBar.setCustomView(customNav);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Loading starts only after the action bar is set up; the URL comes from a string
        // resource, so it can vary by locale.
        webview.loadUrl(getResources().getString(R.string.policy_link));
    }
}
