/*
 * Shows a learn-more screen with a BMI section and a waist section, each holding an expandable
 * information text and an expandable health-advice text. The four texts come from the launching
 * intent's extras text1 to text4. A section is hidden when both of its texts are empty or missing,
 * and the Done button closes the screen.
 */
package com.dradatro.onepass.page.health;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dradatro.onepass.customview.ExpandableTextView;
import com.sinodynamic.onepass.R;

public class HealthBMILearnMoreActivity extends Activity implements View.OnClickListener {

    private ExpandableTextView expand_bmi_information;
    private ExpandableTextView expand_bmi_health_advice;
    private ExpandableTextView expand_waist_information;
    private ExpandableTextView expand_waist_health_advice;
    private LinearLayout ll_waist;
    private LinearLayout ll_bmi;
    private Button btn_done;
    private View view_driver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_bmi_learn_more);

        expand_bmi_information = (ExpandableTextView) findViewById(R.id.expand_bmi_information);
        expand_bmi_health_advice = (ExpandableTextView) findViewById(R.id.expand_bmi_health_advice);
        expand_waist_information = (ExpandableTextView) findViewById(R.id.expand_waist_information);
        expand_waist_health_advice = (ExpandableTextView) findViewById(R.id.expand_waist_health_advice);
        ll_waist = (LinearLayout) findViewById(R.id.ll_waist);
        ll_bmi = (LinearLayout) findViewById(R.id.ll_bmi);
        btn_done = (Button) findViewById(R.id.btn_done);
        view_driver = findViewById(R.id.view_driver);

        btn_done.setOnClickListener(this);

        expand_bmi_information.setBackGround(0);
        expand_bmi_health_advice.setBackGround(0);
        expand_waist_information.setBackGround(0);
        expand_waist_health_advice.setBackGround(0);

        // text1 and text2 feed the BMI section and text3 and text4 the waist section; a missing
        // extra reads as null, which TextUtils.isEmpty treats as empty.
        final String text1 = getIntent().getStringExtra("text1");
        final String text2 = getIntent().getStringExtra("text2");
        final String text3 = getIntent().getStringExtra("text3");
        final String text4 = getIntent().getStringExtra("text4");


        // Either section being hidden also hides the divider, so the divider shows only when both
        // sections have text.
        if (TextUtils.isEmpty(text1) && TextUtils.isEmpty(text2)) {
            view_driver.setVisibility(View.GONE);
            ll_bmi.setVisibility(View.GONE);
        } else {
            expand_bmi_information.setTitleInfo(getString(R.string.hm_learn_more_information));
            expand_bmi_health_advice.setTitleInfo(getString(R.string.hm_learn_more_health_advice));
            // One non-empty text is enough to show the section; both views are still filled, and
            // the other one gets whatever null or empty value arrived.
            expand_bmi_information.setContentInfo(text1);
            expand_bmi_health_advice.setContentInfo(text2);
        }

        if (TextUtils.isEmpty(text3) && TextUtils.isEmpty(text4)) {
            view_driver.setVisibility(View.GONE);
            ll_waist.setVisibility(View.GONE);
        } else {
            expand_waist_information.setTitleInfo(getString(R.string.hm_learn_more_information));
            expand_waist_information.setContentInfo(text3);
            expand_waist_health_advice.setTitleInfo(getString(R.string.hm_learn_more_health_advice));
            expand_waist_health_advice.setContentInfo(text4);
        }


    }

    @Override
    public void onClick(View v) {
        // btn_done is the only view registered with this listener, and it simply closes the
        // screen.
        switch (v.getId()) {
            case R.id.btn_done:
                finish();
                break;
        }
    }


}
