/*
 * Shows the outcome of a retirement-savings calculation. onCreate copies six result strings and a
 * serialized RetirementDto from the launching intent into text views, and turns each lifestyle
 * grade into display text. Clicks then branch: back just finishes, the financial field records a
 * usage rate call and passes the same dto on to RegisteredDataActivity, share starts a plain-text
 * ACTION_SEND intent, and recalculate finishes with result code -1 so the launcher can start over.
 */
package com.dradatro.onepass.page.chinalife;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dradatro.onepass.OnePassApplication;
import com.dradatro.onepass.model.chinalife.RetirementDto;
import com.dradatro.onepass.util.RateRequestTask;
import com.sinodynamic.onepass.R;

public class RetireActivity extends Activity implements View.OnClickListener {

    private TextView text_money;

    private TextView text_moneytwo;
    public static final int CHONGZHI = 999;
//按钮
    private Button buttonrecalculate;
    private Button btnshareadvice;

    private Dialog dialog;
    private Window window;
    private TextView editText_financial;
    private ImageButton btn_back;

    private TextView text_one;

    private TextView text_two;

    private TextView text_three;

    private TextView text_four;

    private TextView text_five;

    private TextView text_six;

    private TextView text_seven;

    private TextView text_eight;

    private RetirementDto retirementDto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_retire_saving);

        btn_back = (ImageButton) findViewById(R.id.btn_back);
        text_one = (TextView) findViewById(R.id.text_one);
        text_two = (TextView) findViewById(R.id.text_two);
        text_three = (TextView) findViewById(R.id.text_three);
        text_four = (TextView) findViewById(R.id.text_four);
        text_five = (TextView) findViewById(R.id.text_five);
        text_six = (TextView) findViewById(R.id.text_six);
        text_seven = (TextView) findViewById(R.id.text_seven);
        text_eight = (TextView) findViewById(R.id.text_eight);
        text_money = (TextView) findViewById(R.id.text_money);
        text_moneytwo = (TextView) findViewById(R.id.text_moneytwo);


        editText_financial = (TextView) findViewById(R.id.editText_financial);
        buttonrecalculate = (Button) findViewById(R.id.buttonrecalculate);
        btnshareadvice = (Button) findViewById(R.id.btnshareadvice);
        buttonrecalculate.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        editText_financial.setOnClickListener(this);
        btnshareadvice.setOnClickListener(this);
        Intent in = getIntent();
        String clothingAmount = in.getStringExtra("clothingAmount");
        String foodAmount = in.getStringExtra("foodAmount");
        String housingAmount = in.getStringExtra("housingAmount");
        String transportAmount = in.getStringExtra("transportAmount");
        String totalRequirement = in.getStringExtra("totalRequirement");
        String yearlyExpenditure = in.getStringExtra("yearlyExpenditure");
        // The dto extra is required: the four grade checks below call its getters, so a missing
        // extra throws NullPointerException here.
        retirementDto = (RetirementDto)in.getSerializableExtra("retirementDto");
        text_one.setText(clothingAmount);
        text_two.setText(foodAmount);
        text_three.setText(housingAmount);
        text_four.setText(transportAmount);
        text_money.setText(totalRequirement);
        text_moneytwo.setText(yearlyExpenditure);
        // A grade is either the untouched literal "ECONMMY" or a label RetireFragment already took
        // from string resources, so only the literal needs mapping to life_type1; e.g. a dto with
        // clothingGrade "ECONMMY" shows the life_type1 text, and any other grade is shown as
        // stored.
        if(retirementDto.getClothingGrade().equals("ECONMMY")){
            text_five.setText(getResources().getString(R.string.life_type1));
        }else{
            text_five.setText(retirementDto.getClothingGrade());
        }
        if(retirementDto.getFoodGrade().equals("ECONMMY")){
            text_six.setText(getResources().getString(R.string.life_type1));
        }else{
            text_six.setText(retirementDto.getFoodGrade());
        }
        if(retirementDto.getHousingGrade().equals("ECONMMY")){
            text_seven.setText(getResources().getString(R.string.life_type1));
        }else{
            text_seven.setText(retirementDto.getHousingGrade());
        }
        if(retirementDto.getTransportGrade().equals("ECONMMY")){
            text_eight.setText(getResources().getString(R.string.life_type1));
        }else{
            text_eight.setText(retirementDto.getTransportGrade());
        }

    }






    public void calculate() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.editText_financial:{
                OnePassApplication.getInstance();
                // Posts a usage counter for this action before navigating; RetireFragment posts
                // the same path ending in 3 when a result arrives.
                String uri_path = OnePassApplication.getDomain() + "/onepass/chlf/usage/rate/4";
                RateRequestTask.RateRequestTaskNumber(uri_path);
                Intent intent = new Intent(RetireActivity.this, RegisteredDataActivity.class);
                // Forwards the whole input snapshot so the next screen sees what was entered.
                intent.putExtra("retirementDto",retirementDto);
                startActivity(intent);
            }
            break;



            case R.id.btnshareadvice:
            {
                Intent intent=new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                startActivity(intent);
            }

            break;
            case R.id.buttonrecalculate:
                // -1 is Activity.RESULT_OK; RetireFragment started this screen through its host
                // activity with request code 2, so that activity's onActivityResult receives the
                // pair.
                setResult(-1);
                finish();
                break;


            default:
                break;

        }

    }

}
