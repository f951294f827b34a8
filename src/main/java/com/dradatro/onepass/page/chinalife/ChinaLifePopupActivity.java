/*
 * Shows a terms-and-conditions popup that fills the screen, loading the text into a WebView from a
 * URL held in string resources. The optional showOnly extra picks which of two button areas is
 * visible: one for reading only, or one for accepting or disagreeing. Accept and disagree each
 * send the usage-stats request with the choice in actionFNA, store the choice under the
 * chinalifepopup preference, and finish. Only accept sets RESULT_OK, so a caller sees
 * RESULT_CANCELED after disagree.
 */
package com.dradatro.onepass.page.chinalife;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.google.inject.Inject;
import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.abstractclass.AbstractSpiceActivity;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.sinodynamic.onepass.R;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_hm_disclaimer_popup)
public class ChinaLifePopupActivity extends AbstractSpiceActivity {

	@InjectView(R.id.text_one)
	TextView text_one;
	@InjectView(R.id.btn_disagree)
	Button btn_disagree;
	@InjectView(R.id.btn_accept)
	Button btn_accept;
	@InjectView(R.id.webview)
	WebView webview;
	/**
	 * Defaults to false when the extra is absent, which shows the accept view.
	 */
	@InjectExtra(optional = true, value = "showOnly")
	boolean showOnly = false;
	@InjectView(R.id.acceptView)
	View acceptView;
	@InjectView(R.id.showOnlyView)
	View showOnlyView;

	@Inject
	SharedPreferences mSharedPreference;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Stretches the window to the full screen before super.onCreate builds the content.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		// With @ContentView, super.onCreate sets the layout and fills the @InjectView fields, so
		// the views below are only non-null after this call.
		super.onCreate(savedInstanceState);
		if (showOnly) {
			acceptView.setVisibility(View.GONE);
			showOnlyView.setVisibility(View.VISIBLE);
		} else {
			acceptView.setVisibility(View.VISIBLE);
			showOnlyView.setVisibility(View.GONE);
		}
		text_one.setText(getResources().getString(R.string.Terms_and_conditionsmiaoti));
		btn_disagree.setText(getResources().getString(R.string.common_dialog__i_disagreetwo));
		btn_accept.setText(getResources().getString(R.string.common_dialog__i_accepttwo));
		webview.loadUrl(getResources().getString(R.string.Terms_and_conditions));
	}

	public void onCancelClicked(View v) {

		appVersion("CANCEL");
		// commit() writes synchronously, so the false value is stored before the activity
		// finishes.
		mSharedPreference.edit().putBoolean("chinalifepopup", false).commit();
		finish();
	}

	public void onAcceptClicked(View v) {
		appVersion("ACCEPT");
		mSharedPreference.edit().putBoolean("chinalifepopup", true).commit();
		// Only accept sets a result; disagree leaves the default RESULT_CANCELED.
		setResult(Activity.RESULT_OK);
		finish();
	}


	/**
	 * Same steps as the home fragment's appVersion, but the action goes into actionFNA and the
	 * request runs on this activity's SpiceManager; a null version name or device id is again sent
	 * as the text null.
	 */
	public void appVersion (String actionfna){
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		CHINALIFEApiInterface.appVersionRequest.Builder requestBuilder = new CHINALIFEApiInterface.appVersionRequest.Builder();

		//获取版本号
		try {
			requestBuilder.appVersion = ""+getPackageManager().getPackageInfo(getPackageName(),0).versionName;


			Log.d("aaaaaaa", "appVersion:" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName + "  ");
		} catch (PackageManager.NameNotFoundException e){
			e.printStackTrace();
		}
		requestBuilder.deviceId = "" + tm.getDeviceId();
		requestBuilder.deviceType = "" + Build.MODEL;
		requestBuilder.ipAddress = getLocalMacAddress();
		requestBuilder.actionFNA=actionfna;
		Log.d("aaaaaaa", "deviceId:" + tm.getDeviceId()+" deviceType:"+ tm.getPhoneType()+ "  ipAddress:"+ getLocalMacAddress() +"deviceType: "+ Build.MODEL);

		getSpiceManager().execute(requestBuilder.build(this), null, -1L, new appVersionRequestListener());
	}
	/**
	 * Returns the Wi-Fi connection's MAC address, which appVersion sends in the ipAddress field.
	 */
	public String getLocalMacAddress(){
		WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress();

	}
	/**
	 * Failure returns false and success only logs the returned id.
	 */
	private class appVersionRequestListener extends AbstractRequestListener<CHINALIFEApiInterface.appVersionRequest.Response> {

		@Override
		public Context getContext() {
			return ChinaLifePopupActivity.this;
		}

		@Override
		public boolean onRequestFailure(RequestFailObject failObject) {
			return false;
		}

		@Override
		public void onRequestSuccess(CHINALIFEApiInterface.appVersionRequest.Response result) {
			Log.d("aaaaaaa", "hhh"+result.id+"");
		}
	}
}
