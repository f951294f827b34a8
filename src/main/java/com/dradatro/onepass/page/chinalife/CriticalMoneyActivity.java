/*
 * Shows a critical-illness protection amount that was computed before this screen opened, and
 * offers three ways out. onCreate reads the amount string and a CrisisProtectionDto from the
 * launching Intent. onClick either closes the screen, returns RESULT_OK so the caller can
 * recalculate, or sends a usage-rate request and then passes the same DTO on to
 * RegisteredDataActivity.
 */
package com.dradatro.onepass.page.chinalife;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dradatro.onepass.OnePassApplication;
import com.dradatro.onepass.model.chinalife.CrisisProtectionDto;
import com.dradatro.onepass.util.RateRequestTask;
import com.sinodynamic.onepass.R;

public class CriticalMoneyActivity extends Activity implements View.OnClickListener {
	private ImageButton btn_back;
	private TextView text_money, professionalText;
	private Button but_tonrecalculate;
	private CrisisProtectionDto crisisProtectionDto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_disease_security);
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		text_money = (TextView) findViewById(R.id.text_money);
		but_tonrecalculate = (Button) findViewById(R.id.buttonrecalculate);
		professionalText = (TextView) findViewById(R.id.professionalText);
		btn_back.setOnClickListener(this);
		but_tonrecalculate.setOnClickListener(this);
		professionalText.setOnClickListener(this);
		// The extra keys "optional" and "crisisProtectionDto" must match what the launching screen
		// puts in; if "optional" is absent, getStringExtra gives null and the TextView shows empty
		// text.
		Intent in = getIntent();
		String money = in.getStringExtra("optional");
		crisisProtectionDto = (CrisisProtectionDto) in.getSerializableExtra("crisisProtectionDto");

		text_money.setText(money);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
			case R.id.professionalText:

				String uri_path ="";

				OnePassApplication.getInstance();
				// The path is the application domain plus a fixed suffix ending in 6, and
				// RateRequestTask is called before the next screen starts.
				uri_path= OnePassApplication.getDomain()+"/onepass/chlf/usage/rate/6";

				RateRequestTask.RateRequestTaskNumber(uri_path);

				Intent intent = new Intent(CriticalMoneyActivity.this, RegisteredDataActivity.class);
				// The DTO read in onCreate is passed on unchanged, so RegisteredDataActivity
				// receives the same inputs that produced the amount.
				intent.putExtra("crisisProtectionDto",crisisProtectionDto);
				startActivity(intent);
				break;
			case R.id.buttonrecalculate:
				// Back finishes with the default RESULT_CANCELED, so only this button tells the
				// caller to recalculate.
				setResult(RESULT_OK);
				finish();
				break;
		}
	}
}
