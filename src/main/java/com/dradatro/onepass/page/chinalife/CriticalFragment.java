/*
 * Collects four text inputs plus a cost chosen by radio button and sends them as one request
 * through the host activity's SpiceManager, using builder fields named monthlyIncome, ageLimit,
 * inflationRate and returnRate. On success it opens CriticalMoneyActivity with the returned value
 * and a CrisisProtectionDto holding the inputs. onViewCreated binds the views and sends clicks to
 * onClick, which goes back, resets the form or calls calculate. calculate checks the four fields
 * in order and starts the request, and MakeAppointmentRequestListener handles the outcome. The
 * host activity is cast to AbstractSpiceActionBarActivity in calculate and to MainActivity for the
 * back button, so it must be both.
 */
package com.dradatro.onepass.page.chinalife;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.dradatro.onepass.MainActivity;
import com.dradatro.onepass.OnePassApplication;
import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.abstractclass.AbstractSpiceActionBarActivity;
import com.dradatro.onepass.model.chinalife.CrisisProtectionDto;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.util.RateRequestTask;
import com.sinodynamic.onepass.R;

import roboguice.fragment.RoboFragment;

public class CriticalFragment extends RoboFragment implements View.OnClickListener {
    RadioGroup radiogroup;
    private ImageButton btn_back;
    private LinearLayout linearlayout_reset, linearlayout_calculate;
    private EditText edittext_one, edittext_two, edittext_three, edittext_four;//月收入、保险年限、通胀率、投资回报率
    ProgressDialog jdtdialog;
    /**
     * Cost sent as medicalCost; the radio listener sets it to "200000", "500000" or "1000000", and
     * reset puts it back to "200000".
     */
    String consequence="200000";
    String optional;
    String inflationRate="1.04";//通胀率实例值

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_critical, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // radiogroup must be bound before inview runs, since inview attaches a listener to it.
        radiogroup = (RadioGroup) view.findViewById(R.id.rg_content);
        inview();
        btn_back = (ImageButton) view.findViewById(R.id.btn_back);
        linearlayout_reset = (LinearLayout) view.findViewById(R.id.linearlayout_reset);
        linearlayout_calculate = (LinearLayout) view.findViewById(R.id.linearlayout_calculate);
        edittext_one = (EditText) view.findViewById(R.id.edittext_one);
        edittext_two = (EditText) view.findViewById(R.id.edittext_two);
        edittext_three = (EditText) view.findViewById(R.id.edittext_three);
        edittext_four = (EditText) view.findViewById(R.id.edittext_four);

        // The progress dialog is kept in jdtProgressDialog's static jdtdialog field with this
        // activity as context; calculate calls jdtProgressDialoga before sending, and both
        // listener outcomes dismiss it.
        jdtProgressDialog.jdtdialog = new ProgressDialog(getActivity());
        edittext_one.requestFocus();
        btn_back.setOnClickListener(this);
        linearlayout_reset.setOnClickListener(this);
        linearlayout_calculate.setOnClickListener(this);
    }

    public void inview() {
        // Maps each radio id to its cost string; an id not listed here leaves consequence
        // unchanged.
        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_desc:
                        consequence="200000";
                        break;
                    case R.id.rb_detail:
                        consequence="500000";
                        break;
                    case R.id.rb_tnc:
                        consequence="1000000";
                        break;
                }
            }
        });
    }


    /**
     * Checks the four fields in on-screen order and stops at the first empty one, showing a
     * required-field toast and focusing it. For example, if only the second field is empty, the
     * first check passes and focus lands on edittext_two. The request is built and sent only when
     * all four fields are non-empty.
     */
    public void calculate() {//计算 金额
        if (edittext_one.getText().toString().equals("") || edittext_one.getText().toString() == null) {
            Toast.makeText(getActivity(), getResources().getString(R.string.Required_fields), Toast.LENGTH_LONG).show();
            edittext_one.requestFocus();
        } else if (edittext_two.getText().toString().equals("") || edittext_two.getText().toString() == null) {
            Toast.makeText(getActivity(), getResources().getString(R.string.Required_fields), Toast.LENGTH_LONG).show();
            edittext_two.requestFocus();
        } else if (edittext_three.getText().toString().equals("") || edittext_three.getText().toString() == null) {
            Toast.makeText(getActivity(), getResources().getString(R.string.Required_fields), Toast.LENGTH_LONG).show();
            edittext_three.requestFocus();
        } else if (edittext_four.getText().toString().equals("") || edittext_four.getText().toString() == null) {
            Toast.makeText(getActivity(), getResources().getString(R.string.Required_fields), Toast.LENGTH_LONG).show();
            edittext_four.requestFocus();
        } else {
            // Started before the asynchronous request so that either listener callback can dismiss
            // it.
            jdtProgressDialog.jdtProgressDialoga("");
            // The builder takes the inputs as plain strings; the checks above only reject empty
            // text, so whatever else was typed is sent unchanged.
            CHINALIFEApiInterface.MakeAppointmentRequest.Builder requestBuilder = new CHINALIFEApiInterface.MakeAppointmentRequest.Builder();

            requestBuilder.medicalCost = consequence;

            requestBuilder.monthlyIncome = edittext_one.getText().toString();//月收入
            requestBuilder.ageLimit = edittext_two.getText().toString();//保险年限
            requestBuilder.inflationRate = edittext_three.getText().toString();//通胀率
            requestBuilder.returnRate = edittext_four.getText().toString();//投资回报率


            ((AbstractSpiceActionBarActivity) getActivity()).getSpiceManager().execute(requestBuilder.build(getActivity()), null, -1L, new MakeAppointmentRequestListener());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back calls MainActivity's jumpfinancialplanninglife, so this fragment works only
            // inside a MainActivity.
            case R.id.btn_back:
                ((MainActivity)getActivity()).jumpfinancialplanninglife();
                break;
            // Reset clears income and term, selects the first radio button and refills the rate
            // fields with "4" and "2".
            case R.id.linearlayout_reset://重置
                edittext_one.setText("");
                edittext_two.setText("");
                radiogroup.check(R.id.rb_desc);
                // Set explicitly because check() does not fire the change listener when rb_desc is
                // already selected.
                consequence="200000";
                edittext_three.setText("4");
                edittext_four.setText("2");
                break;
            case R.id.linearlayout_calculate://计算
                calculate();
                break;
        }
    }

    /*
        计算 结果 回调
     */
    private class MakeAppointmentRequestListener extends AbstractRequestListener<CHINALIFEApiInterface.MakeAppointmentRequest.Response> {
        /**
         * Supplies the host activity as the listener's context.
         */
        @Override
        public Context getContext() {
            return CriticalFragment.this.getActivity();
        }

        /**
         * Only dismisses the progress dialog and returns false to the base listener.
         */
        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            jdtProgressDialog.jdtdialog.dismiss();
            return false;
        }

        @Override
        public void onRequestSuccess(CHINALIFEApiInterface.MakeAppointmentRequest.Response result) {
            //用户使用埋点
            OnePassApplication.getInstance();
            // Reports usage to a fixed rate path on the app's domain before the result screen
            // opens.
            String uri_path = OnePassApplication.getDomain() + "/onepass/chlf/usage/rate/5";
            RateRequestTask.RateRequestTaskNumber(uri_path);

            // The response's value is forwarded to the result screen as the "optional" extra.
            optional = result.value;
            Intent intent = new Intent(CriticalFragment.this.getActivity(), CriticalMoneyActivity.class);
            intent.putExtra("optional", optional);

            //传递数据到下一界面
            CrisisProtectionDto crisisProtectionDto = new CrisisProtectionDto();
            // The DTO reads the live fields and consequence when the response arrives, so any
            // edits made while the request ran are what the next screen receives.
            crisisProtectionDto.setMedicalCost(consequence);
            crisisProtectionDto.setMonthlyIncome(edittext_one.getText().toString());
            crisisProtectionDto.setAgeLimit(edittext_two.getText().toString());
            crisisProtectionDto.setInflationRate(edittext_three.getText().toString());
            crisisProtectionDto.setReturnRate(edittext_four.getText().toString());

            intent.putExtra("crisisProtectionDto", crisisProtectionDto);
            // Started through the activity with request code 3, so the result goes to the
            // activity's onActivityResult rather than this fragment's.
            CriticalFragment.this.getActivity().startActivityForResult(intent, 3);

            Log.d("aaaaaaa", result.value + "  " + optional);
            // Dismissed only after the next screen has been started, so the progress dialog stays
            // up until then.
            jdtProgressDialog.jdtdialog.dismiss();

        }
    }
}
