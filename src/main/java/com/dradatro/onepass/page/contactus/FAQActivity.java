/*
 * Shows a custom action bar with a back button that finishes the activity, and a WebView that
 * loads an FAQ page chosen from the app language. Only "zh_cn" and "zh_tw" get their own pages,
 * and every other value falls through to the default page.
 */
package com.dradatro.onepass.page.contactus;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dradatro.onepass.OnePassApplication;
import com.dradatro.onepass.abstractclass.AbstractSpiceActionBarActivity;
import com.sinodynamic.onepass.R;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_webview)
public class FAQActivity extends AbstractSpiceActionBarActivity {
    @InjectView(R.id.webview)
    WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        // The custom layout replaces the default title; selecting the title lets a
        // marquee-ellipsized title scroll.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        View view_actionbar = LayoutInflater.from(this).inflate(R.layout.actionbar_layout, null);
        TextView title = (TextView) view_actionbar.findViewById(R.id.title);
        ImageButton btn_back = (ImageButton) view_actionbar.findViewById(R.id.btn_back);
        title.setFocusable(true);
        title.requestFocus();
        title.setText(getString(R.string.general_contactus__faq));
        title.setSelected(true);
        actionBar.setCustomView(view_actionbar);

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Matches are exact and case-sensitive, so any other language code, including other
        // Chinese variants, loads the default page; getAppLanguage must not return null, or equals
        // throws.
        if(OnePassApplication.getInstance().getAppLanguage().equals("zh_cn")){
            webview.loadUrl("http://www.faq-portal.example/zh-cn/FAQ.html");
        }else if(OnePassApplication.getInstance().getAppLanguage().equals("zh_tw")){
            webview.loadUrl("http://www.faq-portal.example/zh-tw/FAQ.html");
        }else {
            webview.loadUrl("http://www.faq-portal.example/FAQ.html");
        }
    }
}
