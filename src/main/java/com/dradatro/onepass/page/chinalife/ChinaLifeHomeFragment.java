/*
 * Shows the life-insurance home screen: four entry buttons plus back, and a background image that
 * alternates between two drawables every five seconds while the fragment is resumed. onResume
 * starts the background loop and, for a logged-in user, asks for the new-message count; onPause
 * stops the loop. Button clicks hand navigation to MainActivity or start
 * CompanyIntroductionActivity. Two buttons and the web-shop dialog's confirm also pass a
 * usage-rate URL of type 1, 2 or 12 to RateRequestTask. The web-shop button opens a dialog whose
 * two choices both send device and version details through appVersion, and only confirm opens the
 * shop.
 */
package com.dradatro.onepass.page.chinalife;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.dradatro.onepass.Constants;
import com.dradatro.onepass.MainActivity;
import com.dradatro.onepass.OnePassApplication;
import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.abstractclass.AbstractSpiceActionBarActivity;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.network.GeneralApiInterface;
import com.dradatro.onepass.user.User;
import com.dradatro.onepass.util.RateRequestTask;
import com.sinodynamic.onepass.R;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

/**
 * 中国人寿
 */
public class ChinaLifeHomeFragment extends RoboFragment implements View.OnClickListener {
	/**
	 * Window of the most recent web-shop dialog; financial() sets its layout and finds the confirm
	 * and cancel views through it.
	 */
	private Window window;
	@InjectView(R.id.btn_wonderful_preferential)
	View btn_wonderful_preferential;
	@InjectView(R.id.btn_aboutthe_life_overseas)
	View btn_aboutthe_life_overseas;

	@InjectView(R.id.btn_web_shop)
	View btn_web_shop;
	@InjectView(R.id.btn_financial_planning_life)
	View btn_financial_planning_life;
	@InjectView(R.id.iv_bg)
	ImageView iv_bg;
	@InjectView(R.id.btn_back)
	ImageButton btn_back;
	/**
	 * The dialog that the confirm and cancel listeners close; each financial() call replaces it
	 * with a new one.
	 */
	private Dialog dialog;
	@Inject
	User user;
	@InjectView(R.id.vg_content_container)
	View vg_content_container;
	/**
	 * The runnable increments this value and then resets anything above 2 back to 1. With that
	 * bound, each tick goes 1 -> 2 -> 1.
	 */
	int currentBg = 1;

	/**
	 * The no-argument Handler binds to the looper of the thread that creates the fragment; the
	 * runnable changes iv_bg, so that has to be the main thread.
	 */
	Handler mHandler = new Handler();
	/**
	 * Reschedules itself five seconds after each run, so a single post from onResume keeps the
	 * images cycling until onPause removes it.
	 */
	private Runnable changeBackgroundRunnable = new Runnable() {
		@Override
		public void run() {
			currentBg++;
			if (currentBg > 2)
				currentBg = 1;

			// Looks the drawable up by name, bc_bg_1 or bc_bg_2, in this app's package;
			// getIdentifier returns 0 when no such resource exists.
			iv_bg.setImageResource(getResources().getIdentifier("bc_bg_" + currentBg, "drawable", getActivity().getPackageName()));
			mHandler.postDelayed(changeBackgroundRunnable, DateUtils.SECOND_IN_MILLIS * 5);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_china_life, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		btn_wonderful_preferential.setOnClickListener(this);
		btn_aboutthe_life_overseas.setOnClickListener(this);

		btn_web_shop.setOnClickListener(this);
		btn_financial_planning_life.setOnClickListener(this);
		btn_back.setOnClickListener(this);
	}
	@Override
	public void onResume() {
		super.onResume();
		// Paired with removeCallbacks in onPause, so a resume, pause, resume sequence leaves one
		// chain running rather than two.
		mHandler.postDelayed(changeBackgroundRunnable, DateUtils.SECOND_IN_MILLIS * 5);
		// Skipped for guests; the count request runs with the cache key new_message_count, and its
		// listener only logs the outcome.
		if (user.isLoggedIn()) {
			((AbstractSpiceActionBarActivity)getActivity()).getSpiceManager()
					.execute(new GeneralApiInterface.NewMessageCountRequest.Builder().build(getActivity()), "new_message_count", -1L, new NewMessageCountRequestListener());
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		mHandler.removeCallbacks(changeBackgroundRunnable);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
				((MainActivity)getActivity()).jumpToback();
				break;
			case R.id.btn_wonderful_preferential:
				// The shared static is set before the jump, so it already reads chinalife when the
				// coupon list opens.
				Constants.StringToCouponcerter = "chinalife";
				((MainActivity) getActivity()).jumpToCouponList_chinalife();

				break;
			case R.id.btn_aboutthe_life_overseas:
				// Builds the type 1 usage-rate URL from the current domain and passes it to
				// RateRequestTask before opening the introduction screen.
				String uri_path=OnePassApplication.getInstance().getDomain() + "/onepass/chlf/usage/rate/1";
				RateRequestTask.RateRequestTaskNumber(uri_path);
				Intent clIntent = new Intent(getActivity(),CompanyIntroductionActivity.class);
				startActivity(clIntent);


				break;

			case R.id.btn_financial_planning_life:
				// Same usage-rate call with type 2, made before MainActivity switches to the
				// planning page.
				String uri_pathfna=OnePassApplication.getInstance().getDomain() + "/onepass/chlf/usage/rate/2";
				RateRequestTask.RateRequestTaskNumber(uri_pathfna);
				((MainActivity) getActivity()).jumpfinancialplanninglife();
				break;
			case R.id.btn_web_shop:
				financial();
				break;
		}

	}

		/**
		 * Asks for confirmation before leaving for the web shop; both choices are reported through
		 * appVersion, and only confirm navigates and reports usage type 12.
		 */
		public void financial(){
		dialog = new Dialog(getActivity(), R.style.fullDialog);
		dialog.show();
		window = dialog.getWindow();
		window.setContentView(R.layout.accessto_site);
		window.setGravity(Gravity.CENTER);

		// These views are found through the dialog's window, which only works after setContentView
		// above.
		TextView tvconfirm  = (TextView) window.findViewById(R.id.tv_confirm);
		TextView tvcancel  = (TextView) window.findViewById(R.id.tv_cancel);

		tvconfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				((MainActivity) getActivity()).jumpwebshop();
				appVersion("ACCEPT");
				String uri_pathweb=OnePassApplication.getInstance().getDomain() + "/onepass/chlf/usage/rate/12";
				RateRequestTask.RateRequestTaskNumber(uri_pathweb);
				dialog.cancel();
			}
		});
		tvcancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Cancel records CANCEL and closes the dialog without navigating or calling
				// RateRequestTask.
				appVersion("CANCEL");
				dialog.cancel();
			}
		});
	}

	/**
	 * Fills an appVersionRequest.Builder with the app version, device id, model and Wi-Fi MAC,
	 * stores the action in actionEshop, and runs the request on the activity's SpiceManager with a
	 * null cache key; the listener only logs the returned id.
	 */
	public void appVersion (String actionfna){
		TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
		CHINALIFEApiInterface. appVersionRequest.Builder requestBuilder = new CHINALIFEApiInterface. appVersionRequest.Builder();

		//获取版本号
		try {
			// String concatenation turns a null versionName into the text null; if the package
			// lookup throws, appVersion stays null instead.
			requestBuilder.appVersion = ""+getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(),0).versionName;


			Log.d("aaaaaaa", "appVersion:" + getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName + "  ");
		} catch (PackageManager.NameNotFoundException e){
			e.printStackTrace();
		}
		// Same concatenation: a null device id is sent as the text null.
		requestBuilder.deviceId = "" + tm.getDeviceId();
		requestBuilder.deviceType = "" + Build.MODEL;
		// The field named ipAddress receives the Wi-Fi MAC address from getLocalMacAddress.
		requestBuilder.ipAddress = getLocalMacAddress();
		requestBuilder.actionEshop=actionfna;
		Log.d("aaaaaaa", "deviceId:" + tm.getDeviceId()+" deviceType:"+ tm.getPhoneType()+ "  ipAddress:"+ getLocalMacAddress() +"deviceType: "+ Build.MODEL);

		((AbstractSpiceActionBarActivity)getActivity()).getSpiceManager().execute(requestBuilder.build(getActivity()), null, -1L, new appVersionRequestListener());
	}

	/**
	 * Returns the MAC address of the current Wi-Fi connection as WifiManager reports it,
	 * unchanged.
	 */
	public String getLocalMacAddress(){
		WifiManager wifi = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress();

	}
	/**
	 * Result handler for the usage-stats PUT: failure returns false and success only logs the id.
	 */
	private class appVersionRequestListener extends AbstractRequestListener<CHINALIFEApiInterface.appVersionRequest.Response> {

		@Override
		public Context getContext() {
			return getActivity();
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

	/**
	 * Handler for the new-message count started in onResume; both outcomes are only logged.
	 */
	private class NewMessageCountRequestListener extends AbstractRequestListener<GeneralApiInterface.NewMessageCountRequest.Response> {

		@Override
		public Context getContext() {
			return getActivity();
		}

		@Override
		public boolean onRequestFailure(RequestFailObject failObject) {
			Log.v("Velmor", "Get New Message Count Fail");
			return false;
		}

		@Override
		public void onRequestSuccess(GeneralApiInterface.NewMessageCountRequest.Response result) {
			Log.v("Velmor", "Get New Message Count Success");
		}
	}
}
