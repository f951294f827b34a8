/*
 * Shows an education-fund result taken from Intent extras and routes the user onward. onCreate
 * displays the amount, tuition and living expenses with an "HK$ " prefix, and the number of study
 * years followed by a localized unit. onClick either closes the screen, returns RESULT_OK so the
 * caller can recalculate, or sends a usage-rate request and forwards the received EducationFundDto
 * to RegisteredDataActivity.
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
import com.dradatro.onepass.model.chinalife.EducationFundDto;
import com.dradatro.onepass.util.RateRequestTask;
import com.sinodynamic.onepass.R;

public class EducationFundMoneyActivity extends Activity implements View.OnClickListener {
	private ImageButton btn_back;
	private Button buttonrecalculate;
	private TextView text_money, text_nianfen, textview_xuefei, textview_shenghuofei, finalcialText;
	private EducationFundDto educationFundDto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_education_fund);
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		text_money = (TextView) findViewById(R.id.text_money);
		textview_xuefei = (TextView) findViewById(R.id.textview_xuefei);
		textview_shenghuofei = (TextView) findViewById(R.id.textview_shenghuofei);
		buttonrecalculate = (Button) findViewById(R.id.buttonrecalculate);
		finalcialText = (TextView) findViewById(R.id.finalcial_text);
		text_nianfen = (TextView) findViewById(R.id.text_nianfen);
		btn_back.setOnClickListener(this);
		buttonrecalculate.setOnClickListener(this);
		finalcialText.setOnClickListener(this);

		// The keys match those set by EducationFundFragment's request listener. Example: with USA
		// checked, the screen shows "HK$ 195000" tuition, "HK$ 91000" living expenses, and "4 "
		// followed by the year unit.
		Intent in = getIntent();
		String money = in.getStringExtra("optional");
		String tuitionFees = in.getStringExtra("tuitionFees");
		String livingExpenses = in.getStringExtra("livingExpenses");
		String ageLimit = in.getStringExtra("ageLimit");
		educationFundDto = (EducationFundDto)in.getSerializableExtra("educationFundDto");

		text_money.setText(money);
		textview_xuefei.setText("HK$ " + tuitionFees);
		textview_shenghuofei.setText("HK$ " + livingExpenses);
		text_nianfen.setText(ageLimit + " " + getResources().getString(R.string.living_nian));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
			case R.id.buttonrecalculate:
				// Back finishes with the default RESULT_CANCELED, so only this button reports
				// RESULT_OK to the launcher, which used request code 5.
				setResult(RESULT_OK);
				finish();
				break;
			case R.id.finalcial_text:


				String uri_path ="";

				OnePassApplication.getInstance();
				// The path is the application domain plus a fixed suffix ending in 10; the request
				// is sent before RegisteredDataActivity starts.
				uri_path= OnePassApplication.getDomain()+"/onepass/chlf/usage/rate/10";

				RateRequestTask.RateRequestTaskNumber(uri_path);


				Intent intent = new Intent(EducationFundMoneyActivity.this, RegisteredDataActivity.class);
				// The DTO read in onCreate is passed on unchanged, so the next screen gets the
				// same inputs that produced the shown amount.
				intent.putExtra("educationFundDto",educationFundDto);
				startActivity(intent);
				break;
		}
	}
}
