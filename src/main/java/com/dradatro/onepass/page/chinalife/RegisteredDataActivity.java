/*
 * Registration form shown after a financial calculation. On creation it loads promotion info (a
 * title and an image) and reads up to four calculation DTOs from the intent. Submit checks the
 * name, the phone, an optional email and two consent boxes, then sends all contact details and
 * DTOs in one save request. Both requests share one progress bar, which is shown before each and
 * hidden by each listener. The `dialog` and `window` fields are reused by the hint dialog, the
 * terms dialog and the success dialog; each new one replaces the previous reference.
 */
package com.dradatro.onepass.page.chinalife;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dradatro.onepass.OnePassApplication;
import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.abstractclass.AbstractSpiceActivity;
import com.dradatro.onepass.customview.CustomSwitchTwo;
import com.dradatro.onepass.customview.RoundedNetworkImageView;
import com.dradatro.onepass.model.chinalife.CrisisProtectionDto;
import com.dradatro.onepass.model.chinalife.EducationFundDto;
import com.dradatro.onepass.model.chinalife.LifeProtectionDto;
import com.dradatro.onepass.model.chinalife.PromotionObject;
import com.dradatro.onepass.model.chinalife.RetirementDto;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.network.ChinaLifeApiInterface;
import com.dradatro.onepass.network.GeneralApiInterface;
import com.dradatro.onepass.network.VolleySingleton;
import com.dradatro.onepass.util.RateRequestTask;
import com.sinodynamic.onepass.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisteredDataActivity extends AbstractSpiceActivity {

    private EditText et_name;
    private EditText et_phone;
    private EditText et_email;
    private CustomSwitchTwo sw_gender;
    private CheckBox checkBox;
    private CheckBox checkBox2;
    private Button btn_cancel;
    private Button btn_submit;
    private ProgressBar progressbar;
    private TextView textViewstatement;
    private TextView textViewservice;
    private TextView textViewPromotion;
    private TextView tv_service;
    private RoundedNetworkImageView imageView;


    private static String textViewdata;
    private static String imagedata;
    private static Handler mHandler;
    /**
     * Set to this activity in `onCreate` before any other initialisation, since the listeners,
     * builders and image loader all use it.
     */
    private Context mContext;
    private Dialog dialog;
    private Window window;

    CrisisProtectionDto crisisProtectionDto;
    EducationFundDto educationFundDto;
    LifeProtectionDto lifeProtectionDto;
    RetirementDto retirementDto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registered_data);
        mContext=this;
        // Views must be bound before `initListener` attaches handlers to them. The DTOs must be
        // read before submit can pass them to the save request.
        initView();
        initListener();
        initData();
        progressbar.setVisibility(View.VISIBLE);
        getSpiceManager().execute(new ChinaLifeApiInterface.GetPromotionInfo.Builder().
                        build(mContext), "promotion", -1L,
                new GetPromotionRequestListener());
    }
    /**
     * Any DTO absent from the intent is null. The save builder receives all four either way; from
     * `LifeSafeguardMoneyActivity` only `lifeProtectionDto` is present.
     */
    private void initData() {
        crisisProtectionDto = (CrisisProtectionDto) getIntent().getSerializableExtra("crisisProtectionDto");
        educationFundDto = (EducationFundDto) getIntent().getSerializableExtra("educationFundDto");
        lifeProtectionDto = (LifeProtectionDto) getIntent().getSerializableExtra("lifeProtectionDto");
        retirementDto = (RetirementDto) getIntent().getSerializableExtra("retirementDto");
    }

    private void initView() {
        et_name = (EditText) findViewById(R.id.et_name);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_email = (EditText) findViewById(R.id.et_email);
        sw_gender = (CustomSwitchTwo) findViewById(R.id.sw_gender);
        checkBox= (CheckBox) findViewById(R.id.checkBox);
        checkBox2= (CheckBox) findViewById(R.id.checkBox2);
        btn_cancel= (Button) findViewById(R.id.btn_cancel);
        btn_submit= (Button) findViewById(R.id.btn_submit);
        progressbar = (ProgressBar) findViewById(R.id.progressbar);
        textViewstatement= (TextView) findViewById(R.id.textViewstatement);
        textViewservice= (TextView) findViewById(R.id.textViewservice);
        tv_service= (TextView) findViewById(R.id.tv_service);
        textViewPromotion = (TextView)findViewById(R.id.textView);
        imageView = (RoundedNetworkImageView) findViewById(R.id.imageView);
    }
    private void initListener() {
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (et_name.getText().toString().trim().equals("")){
                    Toast.makeText(mContext, mContext.getString(R.string.please_enter_name),Toast.LENGTH_LONG).show();
                }else if (et_phone.getText().toString().trim().equals("")){
                    Toast.makeText(mContext, mContext.getString(R.string.please_enter_phone),Toast.LENGTH_LONG).show();
                }else if (et_email.getText().toString().trim().equals("") || isEmail(et_email.getText().toString())){
                    // The consent boxes are reported through the modal hint dialog rather than a
                    // toast, and the first box is checked before the second.
                    if (!checkBox.isChecked()){
                        showHint(mContext.getString(R.string.please_check_hint));
                    }else if (!checkBox2.isChecked()){
                        showHint(mContext.getString(R.string.please_check_hint2));
                    }else {
                        String gender = "";
                        // The switch has only two states, so gender is always sent as "MALE" or
                        // "FEMALE", never empty.
                        if (sw_gender.isChecked()){
                            gender = "MALE";
                        }else {
                            gender = "FEMALE";
                        }
                        progressbar.setVisibility(View.VISIBLE);
                        // The contact values are sent untrimmed, as typed. The request is
                        // registered under the "protection_save" key.
                        getSpiceManager().execute(new GeneralApiInterface.ProtectionSave.
                                        Builder(gender, et_name.getText().toString(), et_phone.getText().toString(), et_email.getText().toString(), crisisProtectionDto, educationFundDto, lifeProtectionDto, retirementDto).
                                        build(mContext), "protection_save", -1L,
                                new SaveRequestListener());
                    }
                }else {
                    Toast.makeText(mContext, mContext.getString(R.string.please_enter_email),Toast.LENGTH_LONG).show();
                }
            }
        });
        // The three links open the same `StatementActivity`, differing only in title and in the
        // type extra "1", "2" or "3".
        textViewstatement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, StatementActivity.class);
                intent.putExtra("title", getResources().getString(R.string.Confirm_checkthree));
                intent.putExtra("type", "1");
                mContext.startActivity(intent);
            }
        });
        textViewservice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, StatementActivity.class);
                intent.putExtra("title", getResources().getString(R.string.Confirm_checkseven));
                intent.putExtra("type", "2");
                mContext.startActivity(intent);
            }
        });
        tv_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, StatementActivity.class);
                intent.putExtra("title", getResources().getString(R.string.Confirm_checkfive));
                intent.putExtra("type", "3");
                mContext.startActivity(intent);
            }
        });
    }
    /**
     * Builds a new full-style dialog on each call and stores it in the shared field. The confirm
     * button cancels whatever dialog that field holds at click time.
     */
    private void showHint(String info) {
        dialog = new Dialog(this, R.style.fullDialog);
        window = dialog.getWindow();
        window.setContentView(R.layout.dialog_hint);
        window.setGravity(Gravity.CENTER);
        TextView tv_info = (TextView) window.findViewById(R.id.tv_info);
        tv_info.setText(info);
        TextView tv_confirm = (TextView) window.findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();
    }
    /**
     * Shows the dialog before setting its content, the reverse of `showHint`. It then loads the
     * terms page from the app's domain into the dialog's `WebView`.
     */
    public void financial() {
        dialog = new Dialog(this, R.style.fullDialog);
        dialog.show();
        window=dialog.getWindow();
        window.setContentView(R.layout.personal_information_statement);
        TextView tvconfirm=(TextView)window.findViewById(R.id.tv_confirm);
        WebView webProtocol = (WebView) window.findViewById(R.id.web_protocol);
        tvconfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        OnePassApplication app = OnePassApplication.getInstance();
        webProtocol.loadUrl(app.getDomain()+"/onepass/chlf/promotionInfo/terms/1");
    }
    private boolean isEmail(String strEmail) {
        String strPattern = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
        Pattern p = Pattern.compile(strPattern);
        Matcher m = p.matcher(strEmail);
        return m.matches();
    }
    /**
     * Fills the promotion title and image once the request started in `onCreate` completes. On
     * failure it only hides the progress bar, leaving both views as laid out.
     */
    private class GetPromotionRequestListener extends AbstractRequestListener<PromotionObject> {
        @Override
        public Context getContext() {
            return RegisteredDataActivity.this;
        }
        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            progressbar.setVisibility(View.GONE);
            return false;
        }
        @Override
        public void onRequestSuccess(PromotionObject result) {
            progressbar.setVisibility(View.GONE);
            textViewPromotion.setText(result.title);

            // The image URL is the domain, plus "/onepass/system/blob/", plus the returned image
            // identifier; loading goes through the shared Volley image loader.
            imageView.setImageUrl(OnePassApplication.getInstance().getDomain() + "/onepass/system/blob/" + result.image, VolleySingleton.getInstance(mContext).getImageLoader());
        }
    }

    /**
     * Handles the result of submit. Success records the usage path ending in 11 and, for a saved
     * record, shows a confirmation dialog whose only button closes this screen.
     */
    private class SaveRequestListener extends AbstractRequestListener<GeneralApiInterface.ProtectionSave.Response> {
        public Context getContext() {
            return RegisteredDataActivity.this;
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("RegisteredData", "Get Coupon List Fail");
            progressbar.setVisibility(View.GONE);

            return false;
        }

        @Override
        public void onRequestSuccess(GeneralApiInterface.ProtectionSave.Response result) {
            OnePassApplication app = OnePassApplication.getInstance();
            String uri_path = new String(app.getDomain() + "/onepass/chlf/usage/rate/11");

            RateRequestTask.RateRequestTaskNumber(uri_path);
            progressbar.setVisibility(View.GONE);
            // The confirmation appears only for a non-null response with a non-zero id. Otherwise
            // the progress bar is hidden and the form stays open for another attempt.
            if (result != null) {
                if (result.id != 0) {
                    dialog = new Dialog(RegisteredDataActivity.this, R.style.fullDialog);
                    dialog.show();
                    window = dialog.getWindow();
                    window.setContentView(R.layout.dianhuaok);
                    TextView tvdianhua = (TextView) window.findViewById(R.id.dianhua);
                    TextView tvcancel = (TextView) window.findViewById(R.id.tv_cancel);
                    // Hiding cancel leaves confirm as the only way out of the dialog's buttons,
                    // and confirm finishes the activity.
                    tvcancel.setVisibility(View.GONE);
                    tvdianhua.setText(getResources().getString(R.string.our_finacial_consulant));
                    TextView tvconfirm = (TextView) window.findViewById(R.id.tv_confirm);
                    tvconfirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                            dialog.cancel();
                        }
                    });
                }
            }
        }
    }
}
