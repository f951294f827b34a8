/*
 * Shows the "phoneNumber" intent extra in tv_phone, and the back button closes the screen.
 */
package com.dradatro.onepass.page.hko;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.sinodynamic.onepass.R;

public class ServiceParticularsActivity extends Activity implements View.OnClickListener {
    public NetworkImageView ImageView_image;
    private WebView webProtocol;
    ImageButton btn_back;
    private Button btn_done;
    private TextView tv_phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hko_service_detail);

        tv_phone = (TextView) findViewById(R.id.tv_phone);
        btn_back = (ImageButton) findViewById(R.id.btn_back);

        btn_back.setOnClickListener(this);

        Intent intent = getIntent();
        // getStringExtra returns null when the extra is absent, and TextView shows null as empty
        // text.
        tv_phone.setText(intent.getStringExtra("phoneNumber"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }
    }
}
