/*
 * Displays the contact page: a custom action bar whose back button finishes the activity, and two
 * tappable views that open the FAQ and tutorial screens. Both views are injected from the layout
 * and wired in onCreate.
 */
package com.dradatro.onepass.page.contactus;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dradatro.onepass.abstractclass.AbstractSpiceActionBarActivity;
import com.sinodynamic.onepass.R;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_contactus)
public class ContactUsActivity extends AbstractSpiceActionBarActivity {
    @InjectView(R.id.tutorial_view)View tutorial_view;
    @InjectView(R.id.faq_view)View faq_view;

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
        title.setText(getString(R.string.general_contactus__title));
        title.setSelected(true);
        actionBar.setCustomView(view_actionbar);

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Each tap starts a new FAQActivity with no extras.
        faq_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ContactUsActivity.this,FAQActivity.class);
                startActivity(i);
            }
        });

        // Each tap starts a new TutorialActivity with no extras.
        tutorial_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ContactUsActivity.this,TutorialActivity.class);
                startActivity(i);
            }
        });
    }
}
