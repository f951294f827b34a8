/*
 * Intro screen for the right-eye test: on OK it starts the astigmatism game with orient "right"
 * and closes itself. Unlike the left-eye screen, it leaves Constants.astigmatismTestPoint
 * untouched, so any earlier score is kept.
 */
package com.dradatro.onepass.page.hko;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dradatro.onepass.abstractclass.AbstractSpiceActivity;
import com.sinodynamic.onepass.R;

public class RightEyeTestActivity extends AbstractSpiceActivity implements View.OnClickListener {
    private Button btn_ok;
    Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_right_eye_test);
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
                // The same game activity serves both eyes and is told which one by this extra.
                intent.putExtra("orient","right");
                mContext.startActivity(intent);
                // Finishing removes this intro from the back stack once the game starts.
                finish();
                break;
            default:
                break;
        }
    }
}
