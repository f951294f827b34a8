/*
 * Opens a web page for one skin-analysis topic in the app's language, using the topic key from the
 * "content" extra, and returns RESULT_OK to the caller when the appointment button is pressed.
 */
package com.dradatro.onepass.page.aboutbeauty;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.dradatro.onepass.OnePassApplication;
import com.dradatro.onepass.abstractclass.AbstractSpiceActionBarActivity;
import com.sinodynamic.onepass.R;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_ab_skin_analysis_detail)
public class ABSkinAnalysisDetailActivity extends AbstractSpiceActionBarActivity {

    @InjectView(R.id.webview) WebView webview;

    @InjectExtra("content") String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.bu_main__tab_analysis));

        // The suffix defaults to English; only "zh_tw" and "zh_cn" select a Chinese page.
        String langStr = "_en";
        String pref_lang = OnePassApplication.getInstance().getAppLanguage();
        if (pref_lang.equals("zh_tw")) {
            langStr = "_zh_tw";
        } else if (pref_lang.equals("zh_cn")){
            langStr = "_zh_cn";
        }

        webview.getSettings().setJavaScriptEnabled(true);
        // The URL template comes from the system property "onepass.ab.skin.url" when it is set;
        // its %s becomes the topic plus the suffix, so "acne" with "zh_tw" gives the page
        // acne_zh_tw.html.
        webview.loadUrl(String.format(System.getProperty("onepass.ab.skin.url", "http://www.app.example/ab/%s.html"), content+langStr));
    }

    public void onAppointmentButtonClicked(View v) {
        // RESULT_OK tells the starting screen that the appointment button, not Back, closed this
        // screen.
        setResult(RESULT_OK);
        finish();
    }
}
