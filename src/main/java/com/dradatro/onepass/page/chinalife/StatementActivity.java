/*
 * Displays a statement page: the title comes from the "title" extra and the HTML body is fetched
 * with a GetPromotionInfo request built from the "type" extra, then rendered in the web view.
 * Confirm closes the screen.
 */
package com.dradatro.onepass.page.chinalife;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.abstractclass.AbstractSpiceActivity;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.model.healthmanagement.PromotionInfoObject;
import com.dradatro.onepass.network.GeneralApiInterface;
import com.sinodynamic.onepass.R;

import roboguice.inject.InjectView;

public class StatementActivity extends AbstractSpiceActivity implements View.OnClickListener {
    @InjectView(R.id.web_protocol) WebView web_protocol;
    @InjectView(R.id.tv_checkthree) TextView tv_checkthree;//显示标题
    @InjectView(R.id.rl_confirm) RelativeLayout rl_confirm;
    Context mContext;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_information_statement);
        // Kept so the listener's getContext can return it.
        mContext = this;
        Intent intent = getIntent();
        // Injected views are only usable after setContentView, so this must follow it.
        tv_checkthree.setText(intent.getStringExtra("title"));
        rl_confirm.setOnClickListener(this);

        // The request is cached under the key "statement" with -1L and answered by
        // GetStatementListener.
        getSpiceManager().execute(new GeneralApiInterface.GetPromotionInfo.Builder(intent.getStringExtra("type")).build(mContext), "statement",-1L, new GetStatementListener());
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.rl_confirm:
                finish();
                break;
            default:
                break;
        }
    }
    private class GetStatementListener extends AbstractRequestListener<PromotionInfoObject> {


        @Override
        public Context getContext() {
            return mContext;
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject){
            // Failure only logs; the web view stays empty.
            Log.v("Kazaf","Get Coupon List Fail");
            return false;
        }

        @Override
        public void onRequestSuccess(PromotionInfoObject promotionInfoObject) {
            // With a null base URL, relative links in the returned HTML resolve against
            // about:blank.
            web_protocol.loadDataWithBaseURL(null, promotionInfoObject.result, "text/html", "utf-8", null);
        }
    }
}
