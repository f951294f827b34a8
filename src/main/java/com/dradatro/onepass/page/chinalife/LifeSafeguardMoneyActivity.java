/*
 * Displays the calculated amount received in the "optional" extra and offers three exits. Back
 * finishes without setting a result, so the caller sees the default cancelled code. Recalculate
 * finishes with `RESULT_OK`. The financial link opens `RegisteredDataActivity`, carrying forward
 * the `LifeProtectionDto` received from the calculating screen.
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
import com.dradatro.onepass.model.chinalife.LifeProtectionDto;
import com.dradatro.onepass.util.RateRequestTask;
import com.sinodynamic.onepass.R;

public class LifeSafeguardMoneyActivity extends Activity implements View.OnClickListener{
    private ImageButton btn_back;
    private TextView text_money;
    private Button buttonrecalculate;
    private TextView financialTextView;
    /**
     * Read from the intent in `onCreate` and only passed on, never changed here.
     */
    private LifeProtectionDto lifeProtectionDto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_life_insurance);
        btn_back=(ImageButton)findViewById(R.id.btn_back);
        text_money=(TextView)findViewById(R.id.text_money);
        buttonrecalculate=(Button)findViewById(R.id.buttonrecalculate);
        financialTextView = (TextView) findViewById(R.id.financial_text);

        btn_back.setOnClickListener(this);
        buttonrecalculate.setOnClickListener(this);
        financialTextView.setOnClickListener(this);
        Intent in=getIntent();
        String money=in.getStringExtra("optional");
        // Kept only so it can be forwarded by the `financial_text` click.
        lifeProtectionDto = (LifeProtectionDto) in.getSerializableExtra("lifeProtectionDto");
        text_money.setText(money);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            // `RESULT_OK` is what separates this exit from the back button, which leaves the
            // default cancelled result.
            case R.id.buttonrecalculate:
                setResult(Activity.RESULT_OK);
                finish();
                break;
            case R.id.financial_text:
                OnePassApplication app = OnePassApplication.getInstance();
                // Same path pattern as in the calculating fragment, ending in 8. It is passed to
                // `RateRequestTaskNumber` before the registration screen starts.
                String uri_path = new String(app.getDomain() + "/onepass/chlf/usage/rate/8");
                RateRequestTask.RateRequestTaskNumber(uri_path);
                Intent intent = new Intent(LifeSafeguardMoneyActivity.this, RegisteredDataActivity.class);
                // Only the life-protection DTO is forwarded, so the registration screen's other
                // three DTO fields stay null when reached from here.
                intent.putExtra("lifeProtectionDto", lifeProtectionDto);
                startActivity(intent);
                break;
        }
    }
}
