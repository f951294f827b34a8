/*
 * Collects six numeric inputs for a life-protection calculation, sends them as one request through
 * the hosting activity's spice manager, and on success opens the result screen with the returned
 * value and the same inputs. `calculate()` checks the fields in order and focuses the first empty
 * one. The inner listener class reads the fragment's fields and activity directly, so it depends
 * on the fragment still being attached when the response arrives. The shared progress dialog is
 * created in `onViewCreated`, shown when a request starts, and dismissed by either callback.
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
import android.widget.Toast;

import com.dradatro.onepass.MainActivity;
import com.dradatro.onepass.OnePassApplication;
import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.abstractclass.AbstractSpiceActionBarActivity;
import com.dradatro.onepass.model.chinalife.LifeProtectionDto;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.util.RateRequestTask;
import com.sinodynamic.onepass.R;

import roboguice.fragment.RoboFragment;

public class LifeSafeguardFragment extends RoboFragment implements View.OnClickListener{
    private ImageButton btn_back;
    private LinearLayout linearlayout_reset;
    private LinearLayout linearlayout_calculate;
    private EditText edittext_one;
    private EditText edittext_two;
    private EditText edittext_three;
    private EditText edittext_four;
    private EditText edittext_five;
    private EditText edittext_six;
    ProgressDialog jdtdialog;
    /**
     * Holds the `value` of the last successful response; it is forwarded to the result screen as
     * the "optional" extra.
     */
    String optional;

    String inflationRate="1.04";
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_life_safeguard,container,false);
        return view;
    }

    /**
     * Binds the views and registers this fragment as the click handler for back, reset and
     * calculate. Focus starts on the first field, which is also where the calculate checks begin.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        btn_back= (ImageButton) view.findViewById(R.id.btn_back);
        linearlayout_reset= (LinearLayout) view.findViewById(R.id.linearlayout_reset);
        linearlayout_calculate= (LinearLayout) view.findViewById(R.id.linearlayout_calculate);

        edittext_one= (EditText) view.findViewById(R.id.edittext_one);
        edittext_two= (EditText) view.findViewById(R.id.edittext_two);
        edittext_three= (EditText) view.findViewById(R.id.edittext_three);
        edittext_four= (EditText) view.findViewById(R.id.edittext_four);
        edittext_five= (EditText) view.findViewById(R.id.edittext_five);
        edittext_six= (EditText) view.findViewById(R.id.edittext_six);
        // The dialog is created here, before any click can reach calculate(), which shows it, or
        // the request listener, which dismisses it.
        jdtProgressDialog.jdtdialog=new ProgressDialog(getActivity());
        edittext_one.requestFocus();
        btn_back.setOnClickListener(this);
        linearlayout_reset.setOnClickListener(this);
        linearlayout_calculate.setOnClickListener(this);
    }
    public void calculate() {
        // The six checks are nested, so only the first empty field, counting from one to six, gets
        // the toast and the focus. For example, with fields one and three empty, only field one is
        // reported. The request is built only when all six hold text.
        if (!edittext_one.getText().toString().equals("") && edittext_one.getText().toString() != null) {
            if (!edittext_two.getText().toString().equals("") && edittext_two.getText().toString() != null) {
                if (!edittext_three.getText().toString().equals("") && edittext_three.getText().toString() != null) {
                    if (!edittext_four.getText().toString().equals("") && edittext_four.getText().toString() != null) {
                        if (!edittext_five.getText().toString().equals("") && edittext_five.getText().toString() != null) {
                            if (!edittext_six.getText().toString().equals("") && edittext_six.getText().toString() != null) {
                                // Shown before the request is queued. onRequestSuccess dismisses
                                // it after starting the result screen, onRequestFailure at once.
                                jdtProgressDialog.jdtProgressDialoga("");
                                CHINALIFEApiInterface.LifeSafeguardRequest.Builder request = new CHINALIFEApiInterface.LifeSafeguardRequest.Builder();
                                request.mortgageLoan = edittext_one.getText().toString();
                                request.hospiceExpense = edittext_two.getText().toString();
                                request.monthlyIncome = edittext_three.getText().toString();
                                // Parsing and re-printing the age normalises its text, for example
                                // "065" becomes "65". The same conversion is repeated when the DTO
                                // is filled after a successful response.
                                request.ageLimit = String.valueOf(Integer.parseInt(edittext_four.getText().toString()));
                                request.inflationRate = edittext_five.getText().toString();
                                request.returnRate = edittext_six.getText().toString();
                                ((AbstractSpiceActionBarActivity) getActivity()).getSpiceManager().execute(request.build(getActivity()), null, -1L, new LifeSafeguardRequest());

                            } else {
                                Toast.makeText(getActivity(), getResources().getString(R.string.Required_fields), Toast.LENGTH_LONG).show();
                                edittext_six.requestFocus();
                            }
                        } else {
                            Toast.makeText(getActivity(), getResources().getString(R.string.Required_fields), Toast.LENGTH_LONG).show();
                            edittext_five.requestFocus();
                        }
                    } else {
                        Toast.makeText(getActivity(), getResources().getString(R.string.Required_fields), Toast.LENGTH_LONG).show();
                        edittext_four.requestFocus();
                    }
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.Required_fields), Toast.LENGTH_LONG).show();
                    edittext_three.requestFocus();
                }
            } else {
                Toast.makeText(getActivity(), getResources().getString(R.string.Required_fields), Toast.LENGTH_LONG).show();
                edittext_two.requestFocus();
            }
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.Required_fields), Toast.LENGTH_LONG).show();
            edittext_one.requestFocus();
        }
    }
    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. Ids not registered in `onViewCreated` fall through
        // to the empty default.
        switch (v.getId()){
            case R.id.btn_back:
                ((MainActivity)getActivity()).jumpfinancialplanninglife();
                break;
            // Reset clears the first four fields but refills the inflation and return-rate fields
            // with "4" and "2". A reset followed by calculate therefore still needs only the first
            // four fields filled.
            case R.id.linearlayout_reset:
                edittext_one.setText("");
                edittext_two.setText("");
                edittext_three.setText("");
                edittext_four.setText("");
                edittext_five.setText("4");
                edittext_six.setText("2");
                break;
            case R.id.linearlayout_calculate:
                // Calculating
                calculate();
                break;
            default:
                break;
        }
    }

    /**
     * Inner, non-static listener, so its callbacks read the fragment's edit texts, `optional` and
     * `getActivity()` at the time the response arrives.
     */
    private class LifeSafeguardRequest extends AbstractRequestListener<CHINALIFEApiInterface.LifeSafeguardRequest.Response> {

        /**
         * Returns the current host activity; this is null if the fragment has been detached.
         */
        public Context getContext() {
            return getActivity();
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            // The dialog is dismissed without further feedback here; any message to the user
            // depends on what the base listener does with the returned false.
            jdtProgressDialog.jdtdialog.dismiss();
            return false;
        }

        @Override
        public void onRequestSuccess(CHINALIFEApiInterface.LifeSafeguardRequest.Response result) {
            OnePassApplication app = OnePassApplication.getInstance();
            // Path on the app's domain, passed to `RateRequestTaskNumber` before the result screen
            // opens. The other screens in this flow pass the same path ending in 8 and 11.
            String uri_path = new String(app.getDomain() + "/onepass/chlf/usage/rate/7");

            RateRequestTask.RateRequestTaskNumber(uri_path);
            optional = result.value;
            // The DTO is filled from the field text at response time, not from the request object.
            // Edits typed while the request was pending are what the result screen and the later
            // registration receive.
            LifeProtectionDto lifeProtectionDto = new LifeProtectionDto();
            lifeProtectionDto.setMortgageLoan(edittext_one.getText().toString());
            lifeProtectionDto.setHospiceExpense(edittext_two.getText().toString());
            lifeProtectionDto.setMonthlyIncome(edittext_three.getText().toString());
            lifeProtectionDto.setAgeLimit(String.valueOf(Integer.parseInt(edittext_four.getText().toString())));
            lifeProtectionDto.setInflationRate(edittext_five.getText().toString());
            lifeProtectionDto.setReturnRate(edittext_six.getText().toString());
            Intent intent = new Intent(getActivity(), LifeSafeguardMoneyActivity.class);
            intent.putExtra("optional", optional);
            intent.putExtra("lifeProtectionDto", lifeProtectionDto);

            // Started on the activity with request code 4, so the result goes to the activity's
            // `onActivityResult`. `LifeSafeguardMoneyActivity` returns `RESULT_OK` when the user
            // chooses to recalculate.
            getActivity().startActivityForResult(intent, 4);
            Log.d("aaaaaaa",result.value+"  "+optional);
            jdtProgressDialog.jdtdialog.dismiss();
        }
    }
}
