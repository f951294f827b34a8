/*
 * Binds a membership card to the user's account. A business spinner sets buId and the maximum
 * input length, and resets the clinic spinner to empty. The user types a card number or fills it
 * in from a scanner. Confirm checks the number's length and digits according to the chosen
 * business, then calls setMembershipData, which builds a BindingCardIdDtoObject and sends the
 * BindingCard request; success closes the screen. The clinic-list listeners fill the clinic
 * spinner and listID together, and listID maps each spinner position to the store id sent with the
 * card.
 */
package com.dradatro.onepass.page.ecard;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.inject.Inject;
import com.dradatro.onepass.Utils;
import com.obsessive.zbar.CaptureActivity;
import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.abstractclass.AbstractSpiceActivity;
import com.dradatro.onepass.model.general.BaseClinicObject;
import com.dradatro.onepass.model.general.BindingCardIdDtoObject;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.network.GeneralApiInterface;
import com.sinodynamic.onepass.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import roboguice.inject.ContentView;

@ContentView(R.layout.add_new_membership)
public class AddNewMembershipActivity extends AbstractSpiceActivity implements View.OnClickListener{

	private static final int REQUEST_DETAIL = 12345;
	/**
	 * Request code for the barcode scanner activity, checked in onActivityResult.
	 */
	private static final int BTN_CODE_REQUEST = 400;
	private Spinner spinnerChooseBu,spinnerChooseClinic;
	private Button btnCancel,btnConfirm;
	private ArrayAdapter<String> spinnerChooseTypeAdapter;
	private ArrayAdapter<String> spinnerChooseCLTypeAdapter;
	private BaseClinicObject.List clinicList;
	private EditText entereMember;
	/**
	 * Store ids kept in the same order as the clinic spinner entries, so spinner position i maps
	 * to listID.get(i).
	 */
	private List<String>listID;
	private ProgressBar progressBar;
	private ImageButton buttonScan;
	/**
	 * storeID is set from the clinic spinner selection and sent only when that spinner shows rows.
	 * numberMember holds the raw scanned text.
	 */
	private String numberMember,storeID;
	
	@Inject
	SharedPreferences mSharedPreferences;
	
	/**
	 * Position chosen in the business spinner (0 to 2). It selects the validation rules in
	 * onClick, the scan trimming and the card type.
	 */
	private int chooseSprinnerNum = 0;
	/**
	 * Stays 5 until the business spinner reports a selection, after which the listener sets it to
	 * 2, 3 or 6.
	 */
	private int buId = 5;
	private int cardType = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Makes the window fill the screen in both directions before the base class sets up the
		// activity.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);  
		super.onCreate(savedInstanceState);

		setContentView(R.layout.add_new_membership);
        // init assigns every view field, so it must run before the listeners and adapters below
        // use them.
        init();
        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        buttonScan.setOnClickListener(this);
        //设置 选择商家 布局
      	ArrayAdapter<String> spinnerChooseBuAdapter = new ArrayAdapter<String>(AddNewMembershipActivity.this, 
                android.R.layout.simple_spinner_item, createSpinnerChooseBuData());
        spinnerChooseBu.setAdapter(spinnerChooseBuAdapter);
        spinnerChooseTypeAdapter = new ArrayAdapter<String>(AddNewMembershipActivity.this, 
              android.R.layout.simple_spinner_item, createSpinnerChooseType());
        spinnerChooseCLTypeAdapter = new ArrayAdapter<String>(AddNewMembershipActivity.this, 
                android.R.layout.simple_spinner_item, createSpinnerCLType());
        //选择商家效果处理
        spinnerChooseBu.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 sets buId 2 and a 16-character limit, 1 sets buId 3 and an
				// 8-character limit, and 2 sets buId 6 and a 16-character limit. Each choice also
				// gives the clinic spinner an empty adapter, so Confirm takes the no-store path
				// and sends store id "0".
				chooseSprinnerNum = position;
				if (position == 1) {
					buId = 3;
					entereMember.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8) });
					spinnerChooseClinic.setAdapter(createSpinnerEmptyAdapter());
				} else {
					if (position == 2) {
						buId = 6;
						entereMember.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
						spinnerChooseClinic.setAdapter(createSpinnerEmptyAdapter());
					}else{ 
						if (position == 0) {
							buId = 2;
							entereMember.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
							spinnerChooseClinic.setAdapter(createSpinnerEmptyAdapter());
						}
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
        //选择分店  效果处理
        spinnerChooseClinic.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				// Relies on setSpinnerChooseClinicData having filled listID in the same order as
				// the spinner's adapter.
				storeID = listID.get(position);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
	}

	public void init()
	{
		spinnerChooseBu =(Spinner)findViewById(R.id.sp_choose_bu);
		spinnerChooseClinic =(Spinner)findViewById(R.id.sp_choose_clinic);
		btnCancel =(Button)findViewById(R.id.btn_cancel);
		btnConfirm =(Button)findViewById(R.id.btn_accept);
		entereMember = (EditText)findViewById(R.id.enter_member);
		listID = new ArrayList<String>();
		progressBar = (ProgressBar)findViewById(R.id.progressbar);
		buttonScan = (ImageButton)findViewById(R.id.scan);
		
	}
	private List<String> createSpinnerChooseBuData() {
        List<String> list = new ArrayList<String>();
        list.add(getResources().getString(R.string.home__btn_about_beauty));
        list.add(getResources().getString(R.string.home__btn_dr_viotwo));
        list.add(getResources().getString(R.string.home_btn_cl_s));    
        return list;
    }
	private List<String> createSpinnerChooseType() {
        List<String> list = new ArrayList<String>();
        list.add(getResources().getString(R.string.entity_card));
        return list;
    }
	private List<String> createSpinnerCLType() {
        List<String> list = new ArrayList<String>();
        list.add(getResources().getString(R.string.entity_card));
        list.add(getResources().getString(R.string.vitual_card));
        return list;
    }
	private ArrayAdapter<String> createSpinnerEmptyAdapter(){
		List<String> list = new ArrayList<String>();
		ArrayAdapter<String> spinnerChooseClinicAdapter = new ArrayAdapter<String>(AddNewMembershipActivity.this,
				android.R.layout.simple_spinner_item, list);
		return spinnerChooseClinicAdapter;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			finish();
			break;
		case R.id.btn_accept:
			// Empty input skips every check and only logs.
			if (!entereMember.getText().toString().equals("")) {
				// When the clinic spinner shows rows, only a 16-character numeric number is sent,
				// together with the selected storeID. Any other input does nothing and shows no
				// message.
				if (spinnerChooseClinic.getChildCount() != 0) {
					Log.d("aaaaaaa", "cccccccccc");
					if (entereMember.getText().toString().length() == 16
							&& Utils.IsNum(entereMember.getText().toString())) {
						setMembershipData(buId,entereMember.getText().toString(),storeID);
					}
				}else {
					// Business 1 needs exactly 8 characters; any other length shows a toast and
					// stops. A Toast duration of 1 is the value of Toast.LENGTH_LONG.
					if (chooseSprinnerNum == 1) {
						if (entereMember.getText().toString().length() != 8) {
							Toast.makeText(this, getResources().getString(R.string.Required_youhuiujians),1).show();
							break;
						}else {
						 if (entereMember.getText().toString().length() == 8) {
								setMembershipData(buId, entereMember.getText().toString(),"0");
								Log.v("buid", entereMember.getText().toString());
							}else {
								Toast.makeText(this,getResources().getString(R.string.Required_youhuiujianf),1).show();
							}
						}
					}else if (chooseSprinnerNum == 2) {
						// Business 2 needs 16 characters. Fewer shows a toast, and 16 characters
						// that are not all digits send nothing and show no message.
						if (entereMember.getText().toString().length() < 16) {
							Toast.makeText(this,getResources().getString(R.string.Required_youhuiujian),1).show();
							break;
						}else {
							if (entereMember.getText().toString().length() == 16 && Utils.IsNum(entereMember.getText().toString())) {
								setMembershipData(buId, entereMember.getText().toString(),"0");
							}
						}
					} else {
						// The remaining case (position 0) accepts 10 to 16 digits. For example,
						// "1234567890" is sent, "123456789" shows a too-short toast, and 12
						// characters with a letter show the other toast.
						if (entereMember.getText().toString().length() < 10) {
							Toast.makeText(this,getResources().getString(R.string.Required_youhuiujian),1).show();
							break;
						} else {
							if (entereMember.getText().toString().length()<=16 && Utils.IsNum(entereMember.getText().toString())) {
								setMembershipData(buId, entereMember.getText().toString(),"0");
							}else {
								Toast.makeText(this,getResources().getString(R.string.Required_youhuiujianf),Toast.LENGTH_SHORT).show();
							}
						}
					}
				}
			}
			Log.d("aaaaaaa", "cccccccccc");
			break;
		case R.id.scan:
			// Opens the scanner; its text comes back through onActivityResult under
			// BTN_CODE_REQUEST.
			startActivityForResult(new Intent(this, CaptureActivity.class), BTN_CODE_REQUEST);
			break;

		default:
			break;
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK && requestCode == BTN_CODE_REQUEST){
			// The scanner returns its decoded text in the "result" extra.
			numberMember = data.getExtras().getString("result");
			if (chooseSprinnerNum == 2) {
				// For business 2, a scanned code must be at least 21 characters. substring(5, 21)
				// keeps the 16 characters at indices 5 to 20, which matches that business's
				// 16-character input limit.
				if (numberMember.length() < 21) {
					Toast.makeText(this, getResources().getString(R.string.Required_youhuiujian), Toast.LENGTH_LONG).show();
				}else{
					entereMember.setText(numberMember.substring(5, 21));
				}
			}else {
				entereMember.setText(numberMember);
			}
			// Reapplies the stored language to this activity's resources after the scanner
			// returns.
			changeAppLanguage();
		}
	}

	/**
	 * Both callers pass entereMember's current text as cardId and have already rejected empty
	 * input, so the first-character check below has a character to read.
	 */
	public void setMembershipData(int buId,String cardId,String storeID){
		BindingCardIdDtoObject bindingCardIdDtoObject = new BindingCardIdDtoObject();
		bindingCardIdDtoObject.setBuId(buId);
		bindingCardIdDtoObject.setCardId(cardId);
		bindingCardIdDtoObject.setStoresId(storeID);
		// Card type 2 is chosen only when the number does not start with "6", is not 8 characters
		// long, and the business is not position 0; every other case gets type 1. For example,
		// business 2 with "1234567890123456" gives 2, while "6234567890123456" gives 1.
		if (!entereMember.getText().toString().substring(0, 1).equals("6") && entereMember.getText().length() != 8 && chooseSprinnerNum != 0) {
			bindingCardIdDtoObject.setCardType(2);
		}else {
			bindingCardIdDtoObject.setCardType(1);
		}
		// The progress bar stays visible until BindingCardRequestListener hides it in either
		// callback.
		progressBar.setVisibility(View.VISIBLE);
		getSpiceManager().execute(new GeneralApiInterface.BindingCard.Builder(bindingCardIdDtoObject).build(AddNewMembershipActivity.this), "getInfoVersion",
				-1L, new BindingCardRequestListener());
		
	}
	private class BindingCardRequestListener extends AbstractRequestListener<Void> {

		@Override
		public Context getContext() {
			return AddNewMembershipActivity.this;
		}
		
		@Override
		public boolean onRequestFailure(RequestFailObject failObject) {
			Log.v("devB","fail");
			progressBar.setVisibility(View.GONE);
			return false;
		}
		
		@Override
		public void onRequestSuccess(Void result) {
			Log.v("devB","success");
			progressBar.setVisibility(View.GONE);
			finish();
		}
	}
	
	/**
	 * Passes a received clinic list to setSpinnerChooseClinicData. On failure it only logs, and
	 * the clinic spinner keeps whatever it showed before.
	 */
	private class GetClinicListForHKHCRequestListener extends AbstractRequestListener<BaseClinicObject.List> {

		@Override
		public Context getContext() {
			return AddNewMembershipActivity.this;
		}
		
		@Override
		public boolean onRequestFailure(RequestFailObject failObject) {
			Log.v("devA","Get clinic list fail");
			return false;
		}
		
		@Override
		public void onRequestSuccess(BaseClinicObject.List result) {
			setSpinnerChooseClinicData(result);
		}
	}
	
	private class GetClinicListForTHMDRequestListener extends AbstractRequestListener<BaseClinicObject.List> {

		@Override
		public Context getContext() {
			return AddNewMembershipActivity.this;
		}
		
		@Override
		public boolean onRequestFailure(RequestFailObject failObject) {
			Log.v("devA","Get clinic list fail");
			return false;
		}
		
		@Override
		public void onRequestSuccess(BaseClinicObject.List result) {
			setSpinnerChooseClinicData(result);
		}
	}
	
	/**
	 * Rebuilds the names shown in the spinner and listID together in the list's order, so a
	 * selected position gives the matching id. Each loop pass parses the JSON copy of result into
	 * clinicList again and reads entry i from it. An empty result leaves the spinner without rows,
	 * which sends Confirm down the no-store path.
	 */
	private void setSpinnerChooseClinicData(BaseClinicObject.List result){
		listID.clear();
		Gson gson = new Gson();
		String	gsonOfDrVioDoctorAndClinicResponseObject = gson.toJson(result);
		List<String> listClinic = new ArrayList<String>();
		for (int i = 0; i < result.size(); i++) {
			clinicList = gson.fromJson(gsonOfDrVioDoctorAndClinicResponseObject, BaseClinicObject.List.class);
			listClinic.add(clinicList.get(i).name);
			listID.add(clinicList.get(i).id) ;
		}
		ArrayAdapter<String> spinnerChooseClinicAdapter = new ArrayAdapter<String>(AddNewMembershipActivity.this,
				android.R.layout.simple_spinner_item, listClinic);
		spinnerChooseClinic.setAdapter(spinnerChooseClinicAdapter);
	}
	/**
	 * With no stored preference, it only records one from the system locale: exactly simplified
	 * Chinese becomes "zh_cn", any other "zh" language becomes "zh_tw", and everything else
	 * becomes "en". The configuration is changed only when a preference already exists; for
	 * example, a system locale of zh_HK is stored as "zh_tw" and not applied on this call.
	 */
	public void changeAppLanguage() {
		Log.v("devC", "changeAppLanguage");
		// Stored language preference, or the system locale when none is stored yet
		String pref_lang = mSharedPreferences.getString("PREF_LANGUAGE", null);

		if (pref_lang == null) {
			if (getBaseContext().getResources().getConfiguration().locale
					.equals(Locale.SIMPLIFIED_CHINESE)) {
				mSharedPreferences.edit().putString("PREF_LANGUAGE", "zh_cn")
						.commit();
			} else if (getBaseContext().getResources().getConfiguration().locale
					.getLanguage().contains("zh")) {
				mSharedPreferences.edit().putString("PREF_LANGUAGE", "zh_tw")
						.commit();
			} else {
				mSharedPreferences.edit().putString("PREF_LANGUAGE", "en")
						.commit();
			}
		} else {
			// An unknown stored value falls back to English.
			Locale locale = Locale.ENGLISH;

			if (pref_lang.equals("zh_tw")) {
				locale = Locale.TRADITIONAL_CHINESE;
			} else if (pref_lang.equals("zh_cn")) {
				locale = Locale.SIMPLIFIED_CHINESE;
			}

			// Locale.setDefault changes the default locale for the whole process, not only for
			// this activity.
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			getBaseContext()
					.getResources()
					.updateConfiguration(
							config,
							getBaseContext().getResources()
									.getDisplayMetrics());
		}
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);    
		// An activity's onTouchEvent receives only touches that no view consumed. A press on an
		// empty area therefore hides the soft keyboard when a focused view has a window token.
		if(event.getAction() ==MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}	
		return super.onTouchEvent(event);
	}
}
