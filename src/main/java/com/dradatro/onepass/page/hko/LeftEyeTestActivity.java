/*
 * Intro screen for the left-eye test. It clears the shared astigmatism score and, on OK, starts
 * the astigmatism game with orient "left" and then closes itself.
 */
package com.dradatro.onepass.page.hko;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dradatro.onepass.Constants;
import com.dradatro.onepass.abstractclass.AbstractSpiceActivity;
import com.sinodynamic.onepass.R;

public class LeftEyeTestActivity extends AbstractSpiceActivity implements View.OnClickListener{
    private Button btn_ok;
    Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_left_eye_test);
        // Resets the shared score before a test run. The right-eye screen does not reset it, so
        // the score carries across both eyes.
        Constants.astigmatismTestPoint = 0;
        init();
        btn_ok.setOnClickListener(this);
    }

    private void init(){
        btn_ok = (Button) findViewById(R.id.btn_ok);
        mContext = this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_ok:
                Intent intent = new Intent(mContext, AstigmatismTestGameActivity.class);
                // The orient extra tells the shared game activity which eye this run is for.
                intent.putExtra("orient","left");
                mContext.startActivity(intent);
                // Finishing replaces this intro with the game in the back stack.
                finish();
                break;
            default:
                break;
        }
    }
}
