/*
 * Runs the app's main screen: a sliding side menu over one content frame, where screens are
 * swapped in as fragments under the tag "fragment". On each create it checks the installed version
 * against a remote configuration and may show an update dialog. Menu entries that need a logged-in
 * user go through userSessionManager.performActionInUserSession with one of the ENTER_* codes, and
 * onUserSessionAvailable turns that code into a fragment switch or a new activity. A broadcast
 * receiver opens appointment detail screens or refreshes the menu header for a fixed set of action
 * names. The menu view holder is built lazily on the first menu open, and later async tasks and
 * request listeners write their results into it.
 */
package com.dradatro.onepass;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.inject.Inject;
import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.abstractclass.AbstractSpiceActionBarActivity;
import com.dradatro.onepass.abstractclass.RoboViewHolder;
import com.dradatro.onepass.model.general.AccountInfoObject;
import com.dradatro.onepass.model.general.BuListObject;
import com.dradatro.onepass.model.general.OnePassVersionObject;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.network.GeneralApiInterface;
import com.dradatro.onepass.page.aboutbeauty.ABAppointmentRecordDetailActivity;
import com.dradatro.onepass.page.account.MyAccountFragment;
import com.dradatro.onepass.page.chinalife.ChinaLifeHomeFragment;
import com.dradatro.onepass.page.chinalife.ChinaLifePopupActivity;
import com.dradatro.onepass.page.chinalife.CompanyProfileFragment;
import com.dradatro.onepass.page.chinalife.CriticalFragment;
import com.dradatro.onepass.page.chinalife.EducationFundFragment;
import com.dradatro.onepass.page.chinalife.FinancialPlanningLifeFragment;
import com.dradatro.onepass.page.chinalife.LifeSafeguardFragment;
import com.dradatro.onepass.page.chinalife.RetireFragment;
import com.dradatro.onepass.page.chinalife.WebShopFragment;
import com.dradatro.onepass.page.contactus.ContactUsActivity;
import com.dradatro.onepass.page.contactus.TutorialActivity;
import com.dradatro.onepass.page.coupon.CouponMainActivity;
import com.dradatro.onepass.page.drvio.DrVioAppointmentRecordDetailActivity;
import com.dradatro.onepass.page.account.VirtualCardActivity;
import com.dradatro.onepass.page.health.HealthDisclaimerPopupActivity;
import com.dradatro.onepass.page.health.HealthPassbookActivity;
import com.dradatro.onepass.page.hkhc.HKHCAppointmentRecordDetailActivity;
import com.dradatro.onepass.page.hko.HKOHomeActivity;
import com.dradatro.onepass.page.hko.HKOLocationBrandDetailActivity;
import com.dradatro.onepass.page.hko.HkoHomeFragment;
import com.dradatro.onepass.page.home.CalendarActivity;
import com.dradatro.onepass.page.home.HomeFragment;
import com.dradatro.onepass.page.memberlist.AddMembershipActivity;
import com.dradatro.onepass.page.memberlist.MembershipListActivity;
import com.dradatro.onepass.page.message.MessageListActivity;
import com.dradatro.onepass.page.settings.SettingsFragment;
import com.dradatro.onepass.page.thmd.THMDAppointmentRecordDetailtwoActivity;
import com.dradatro.onepass.user.User;
import com.dradatro.onepass.user.UserSessionManager;
import com.dradatro.onepass.util.BadgeUtil;
import com.dradatro.onepass.util.SharePreferenceUtil;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.sinodynamic.onepass.R;
import com.special.ResideMenu.ResideMenu;
import com.special.ResideMenu.ResideMenuItem;
import com.special.ResideMenu.ShapeImageView;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * The layout is injected through ContentView. The activity handles clicks for every wired menu
 * entry itself and receives session callbacks as the SessionListener.
 */
@ContentView(R.layout.activity_main)
public class MainActivity extends AbstractSpiceActionBarActivity implements View.OnClickListener, UserSessionManager.SessionListener
{

	/**
	 * 判断自己跳转地址是否需要改变的标志变量
	 */
	public static boolean isChangeURL = false;

	/** customize sidebar */
	private ResideMenu mResideMenu;
	/**
	 * Stays null until the menu first opens. The receiver checks it before touching views, and
	 * image downloads and count requests are started only after it exists.
	 */
	ResideMenuViewHolder resideMenuViewHolder = null;
	/**
	 * When true, onStart looks at the "welcome" preference to decide whether to show the
	 * membership dialog.
	 */
	public static boolean isfirst = false;
	/**
	 * broadcast and push var
	 */
	private MsgBroadcastReceiver mReceiver = null;
	/**
	 * Built once in onCreate; its action names are the ones MsgBroadcastReceiver switches on.
	 */
	private IntentFilter mIntentFilter = null;
	@Inject
	SharedPreferences mSharedPreferences;
	/**
	 * Only the element at index 0 ever receives touch events, and only while HomeFragment is
	 * current; 10 is the initial capacity, not a limit.
	 */
	private ArrayList<MyOnTouchListener> onTouchListeners = new ArrayList<MyOnTouchListener>(10);

	/**
	 * Activity Tag Id
	 */
	Fragment currentFragment;
	/**
	 * Action codes handed to performActionInUserSession and given back in onUserSessionAvailable,
	 * which maps each one to its destination once a session exists.
	 */
	public static final int ENTER_MY_ACCOUNT = 1234;
	public static final int ENTER_MESSAGE_LIST = 1235;
	public static final int ENTER_VIRTUAL_CARD = 1236;
	public static final int ENTER_COUPON_LIST = 1239;
	/**
	 * Leads to the business-unit list request, whose result decides whether the health screens
	 * open.
	 */
	public  static final int ENTER_HM = 1240;
	public  static final int ENTER_COUPON_LIST_chinalife = 1241;
	public static final int ENTER_MEMBERSHIP = 1242;
	public static final int ENTER_CALENDAR = 1243;

	/**
	 * http-head version Request
	 */
	class AppVersionRequestTask extends AsyncTask<String, String, String>
	{

		/**
		 * Fetches the version JSON, reads "head-android" and compares only the part before the
		 * first dot. For example, installed "2.3.1" against remote "2.4.0" has the same major 2
		 * but different strings, so a dismissible dialog appears. Installed "1.9" against "2.0"
		 * gives a major 1 below 2, so a dialog that cannot be cancelled appears. Installed "3.0"
		 * against "2.9" shows nothing.
		 */
		@Override
		protected String doInBackground(String... uri)
		{
			String responseString = null;
			URI url = URI.create(Constants.VERSION_CONFIGURE_URL);
			HttpGet httpget = new HttpGet(url);
			DefaultHttpClient httpClient = new DefaultHttpClient();
			UsernamePasswordCredentials creds = new UsernamePasswordCredentials("username", "password");

			try
			{
				// Runs on the background thread. An IOException, JSONException or missing package
				// info ends the check silently, and no dialog is shown.
				HttpResponse response = httpClient.execute(httpget);
				ResponseHandler<String> responseHandler = new BasicResponseHandler();
				// BasicResponseHandler throws HttpResponseException, an IOException, for status
				// codes of 300 and above, so those responses fall into the IOException catch.
				String json = responseHandler.handleResponse(response);
				JSONObject jsonO = new JSONObject(json);
				// getString throws JSONException when the key is absent, which also ends the check
				// quietly.
				String head = jsonO.getString("head-android");

				PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);


				// Both sides take the first dot-separated segment as an integer, so "2.10" and
				// "2.9" count as the same major version here.
				if (Integer.parseInt(pInfo.versionName.split("\\.")[0]) == Integer.parseInt(head.split("\\.")[0]))
				{
					// The full strings are compared ignoring case, so any difference in minor or
					// patch parts triggers the optional dialog.
					if (!pInfo.versionName.equalsIgnoreCase(head))
					{


						// Dialogs must be built on the UI thread, and doInBackground is not on it.
						runOnUiThread(new Runnable()
						{
							public void run()
							{


								new AlertDialog.Builder(MainActivity.this)
										.setTitle(R.string.common_dialog__forceupdate_title)
										.setMessage(R.string.common_dialog__forceupdate_msg)
										.setPositiveButton(R.string.common_dialog__yes, new DialogInterface.OnClickListener()
										{
											public void onClick(DialogInterface dialog, int which)
											{
												final String appPackageName = getPackageName();
												try
												{
													// Tries the store app's scheme first; if no activity
													// can handle it, ActivityNotFoundException leads to
													// the web listing below.
													startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
												} catch (android.content.ActivityNotFoundException anfe)
												{
													// Fallback for devices without a store app that
													// handles the market scheme.
													startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
												}
											}

										}).setNegativeButton(R.string.common_dialog__no, new DialogInterface.OnClickListener()
										{
											// Leaving this empty just lets the dialog dismiss
											// itself, so the user continues with the older
											// version.
											public void onClick(DialogInterface dialog, int which)
											{
											}
										}).setIcon(android.R.drawable.ic_dialog_alert).show();
							}
						});
					}
				}else
				{
					String packagName = getPackageName();
					// Only an installed major version lower than the remote one reaches the
					// dialog; a higher installed major falls through with nothing shown.
					if( Integer.parseInt(pInfo.versionName.split("\\.")[0]) < Integer.parseInt(head.split("\\.")[0]))
					{
						runOnUiThread(new Runnable()
						{
							public void run()
							{
								// This dialog has no negative button and setCancelable(false), so
								// back or an outside tap cannot dismiss it; only the positive
								// button closes it.
								new AlertDialog.Builder(MainActivity.this)
										.setTitle(R.string.common_dialog__forceupdate_titletwo)
										.setMessage(R.string.common_dialog__forceupdate_msg)
										.setPositiveButton(R.string.common_dialog__yes, new DialogInterface.OnClickListener()
										{
											public void onClick(DialogInterface dialog, int which)
											{

												final String appPackageName = getPackageName();
												try
												{
													startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
												} catch (android.content.ActivityNotFoundException anfe)
												{
													startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
												}
											}

										}).setIcon(android.R.drawable.ic_dialog_alert).setCancelable(false).show();
							}
						});
					}
				}
			} catch (IOException e)
			{

			} catch (JSONException e)
			{

			} catch (PackageManager.NameNotFoundException e)
			{

			} finally
			{
				// Runs whether or not an exception was thrown, releasing the client's connections.
				httpClient.getConnectionManager().shutdown();
			}
			return responseString;
		}

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
		}
	}

	/**
	 * setUpMenu must run before switchFragment, since switchFragment calls
	 * mResideMenu.clearIgnoredViewList. myAccountFragment is created first so later switches and
	 * photo results share that one instance.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		getSupportActionBar().setHomeAsUpIndicator(R.drawable.header_menu);

		/** add status bar API */
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
		{
			// API 21 exactly: translucent flags are cleared and the window draws its own system
			// bar backgrounds with a black navigation bar. On 22 and above neither branch runs.
			if (android.os.Build.VERSION.SDK_INT == 21)
			{
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
				getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				getWindow().setNavigationBarColor(getResources().getColor(com.special.ResideMenu.R.color.black));
			} else if (android.os.Build.VERSION.SDK_INT < 21)
			{
				// On API 19 and 20 the bars are made translucent and SystemBarTintManager paints
				// tinted views behind them.
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

				SystemBarTintManager tintManager = new SystemBarTintManager(this);
				tintManager.setStatusBarTintEnabled(true);
				tintManager.setNavigationBarTintEnabled(true);
				tintManager.setNavigationBarTintResource(com.special.ResideMenu.R.color.black);
			}
		}

		// A non-null "notification" extra marks a launch from a notification and bumps the stored
		// badge. The count stored under "BADGE_NUMBER" (default 0) is then applied to the launcher
		// badge.
		String isFromNotificaton = getIntent().getStringExtra("notification");
		if (isFromNotificaton != null) {
			Utils.setBadgeNumberPlus(this);
		}
		int iBadgeCount = SharePreferenceUtil.getIntDataByKey(this, "BADGE_NUMBER", 0);
		BadgeUtil.setBadgeCount(this,iBadgeCount);

		// One instance is kept for the activity's life and reused by ENTER_MY_ACCOUNT and by the
		// photo result cases in onActivityResult.
		myAccountFragment = new MyAccountFragment();

		setUpMenu();
		// A null bundle means a fresh start, so the home screen is installed. After recreation the
		// fragment manager restores the last fragment, and only the action bar visibility is
		// re-applied; of the restored fragments, only HomeFragment hides it here.
		if (savedInstanceState == null)
		{
			switchFragment(new HomeFragment());
		} else
		{
			if (getSupportFragmentManager().findFragmentByTag("fragment") instanceof HomeFragment)
			{
				getSupportActionBar().hide();
			} else
			{
				getSupportActionBar().show();

			}
		}
		// PREF_FIRST defaults to true, so the tutorial opens on the first launch, and the flag is
		// written as false right after.
		if (mSharedPreferences.getBoolean("PREF_FIRST", true))
		{
			Intent i = new Intent(this, TutorialActivity.class);
			startActivity(i);
			// Just check State, Once Process.
			mSharedPreferences.edit().putBoolean("PREF_FIRST", false).commit();
		}

		// These names must match the case labels in MsgBroadcastReceiver; an action not added here
		// never reaches onReceive.
		if (mIntentFilter == null)
		{
			mIntentFilter = new IntentFilter();
			mIntentFilter.addAction("drvio");
			mIntentFilter.addAction("thmd");
			mIntentFilter.addAction("aboutbeauty");
			mIntentFilter.addAction("hkhc");
			mIntentFilter.addAction("hko");
			mIntentFilter.addAction("hv");
			mIntentFilter.addAction("q9");
			mIntentFilter.addAction("profile_file");
			mIntentFilter.addAction("upload_file");
			mIntentFilter.addAction("login");
			mIntentFilter.addAction("logout");
			mIntentFilter.addAction("down_image");


		}

		if (mReceiver == null)
		{
			mReceiver = new MsgBroadcastReceiver();
			// Registered once per activity instance, and unregistered in onDestroy.
			Utils.registerAppReceiver(this, mReceiver, mIntentFilter);
		}
		// Starts the version check on every onCreate, including after recreate().
		AppVersionRequestTask appVersionRequest = new AppVersionRequestTask();
		appVersionRequest.execute();
		isShowNoNetworkDialog = false;
	}




	/**
	 * initResideMenuViewHolder
	 * */
	private void initResideMenuViewHolder()
	{
		// The first call builds the holder from the menu's root view, wires every entry to onClick
		// and styles two buttons and the member list. Later calls only refresh the new message and
		// coupon counts.
		if (resideMenuViewHolder == null)
		{
			resideMenuViewHolder = new ResideMenuViewHolder(mResideMenu);

			resideMenuViewHolder.rl_left_menu.setOnClickListener(this);

			resideMenuViewHolder.menu_home.setOnClickListener(this);
			resideMenuViewHolder.menu_myaccount.setOnClickListener(this);
			resideMenuViewHolder.menu_settings.setOnClickListener(this);
			resideMenuViewHolder.menu_share.setOnClickListener(this);
			resideMenuViewHolder.menu_tutorial.setOnClickListener(this);
			resideMenuViewHolder.menu_contactus.setOnClickListener(this);
			resideMenuViewHolder.menu_virtualcard.setOnClickListener(this);

			resideMenuViewHolder.menu_contactus.setTextColor(getResources().getColor(
					com.special.ResideMenu.R.color.blue));
			resideMenuViewHolder.menu_contactus.setBackgroundResource(R.drawable.button_transparentgrey_background);

			resideMenuViewHolder.menu_virtualcard.setTextColor(getResources().getColor(
					com.special.ResideMenu.R.color.blue));
			resideMenuViewHolder.menu_virtualcard.setBackgroundResource(R.drawable.button_transparentgrey_background);

			resideMenuViewHolder.reMemberList.setOnClickListener(this);
			resideMenuViewHolder.reMemberList.setBackgroundResource(R.drawable.background_home_membership);

			resideMenuViewHolder.head_image.setOnClickListener(this);
			resideMenuViewHolder.menu_coupon.setOnClickListener(this);
			resideMenuViewHolder.menu_message.setOnClickListener(this);
			// A logged-in user's name is shown as "lastName firstName". The profile image URL
			// carries the token with its "Bearer " prefix removed, so "Bearer abc" becomes
			// access_token=abc.
			if (user.isLoggedIn())
			{
				resideMenuViewHolder.tv_name.setText(user.lastName + " " + user.firstName);
				OnePassApplication.getInstance();
				String url = OnePassApplication.getDomain() + "/onepass/user/profile/image?access_token=" + user.getAccessToken().replace("Bearer ", "");
				new DownloadImageTask().execute(url);

				getSpiceManager().execute(new GeneralApiInterface.NewMessageCountRequest.Builder().build(this),
						"new_message_count", -1L, new NewMessageCountRequestListener());
			}else
			{
				// A logged-out user gets the placeholder avatar and no count badges.
				resideMenuViewHolder.logo_head.setVisibility(View.INVISIBLE);
				resideMenuViewHolder.head_image_logo.setVisibility(View.VISIBLE);
				resideMenuViewHolder.head_image_logo.setImageResource(com.special.ResideMenu.R.drawable.account_bg);
				resideMenuViewHolder.tv_new_msg_count.setVisibility(View.GONE);
				resideMenuViewHolder.tv_new_coupon_count.setVisibility(View.GONE);
			}
		} else
		{
			// On later opens the header is not rebuilt; only the counts are requested again, or
			// hidden when logged out.
			if (user.isLoggedIn())
			{
				getSpiceManager().execute(new GeneralApiInterface.NewMessageCountRequest.Builder().build(this),
						"new_message_count", -1L, new NewMessageCountRequestListener());
			}else
			{
				resideMenuViewHolder.tv_new_msg_count.setVisibility(View.GONE);
				resideMenuViewHolder.tv_new_coupon_count.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * onStart
	 * */
	@Override
	protected void onStart()
	{
		super.onStart();
		// Cleared before recreate() so the rebuilt activity's own onStart does not recreate again.
		if (isChangeURL)
		{
			isChangeURL = false;
			recreate();
		}

			// The dialog shows only when the "welcome" preference holds "first"; overwriting it
			// with "welcome" first keeps it to one showing.
			if(isfirst)
			{

				String afterlogin = SharePreferenceUtil.getStringDataByKe(this, "welcome", "");
				if("first".equals(afterlogin) || "first" == afterlogin) {
					SharePreferenceUtil.saveStringDataToSharePreference(this, "welcome", "welcome");
					financial();
				}
			}


	}

	/**
	 * onResume
	 * */
	@Override
	public void onResume()
	{
		super.onResume();

	}

	/**
	 * onDestroy
	 * */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Pairs with the registration in onCreate so the receiver does not outlive the activity.
		unregisterReceiver(mReceiver);

	}

	/**
	 * getResideMenu
	 * */
	public ResideMenu getResideMenu()
	{
		return mResideMenu;
	}

	/**
	 * setUpMenu
	 * */
	private void setUpMenu()
	{

		// The menu shrinks the content to half scale when open, and swiping from the right side is
		// disabled.
		mResideMenu = new ResideMenu(this);
		mResideMenu.setBackground(R.drawable.menu_background);
		mResideMenu.attachToActivity(this);
		mResideMenu.setMenuListener(mMenuListener);
		mResideMenu.setScaleValue(0.5f);
		mResideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_RIGHT);
	}

	/**
	 * Each open calls initResideMenuViewHolder, which is what first builds the holder and later
	 * refreshes the counts.
	 */
	private ResideMenu.OnMenuListener mMenuListener = new ResideMenu.OnMenuListener()
	{
		@Override
		public void openMenu()
		{
			initResideMenuViewHolder();
		}

		@Override
		public void closeMenu()
		{
		}
	};

	/**
	 * switchFragment
	 * */
	public void switchFragment(Fragment targetFragment)
	{
		// The home screen, the listed full-screen fragments and MyAccountFragment hide the action
		// bar; every other fragment shows it.
		if (targetFragment instanceof HomeFragment ||
				targetFragment instanceof ChinaLifeHomeFragment ||
				targetFragment instanceof FinancialPlanningLifeFragment ||


				targetFragment instanceof RetireFragment ||
				targetFragment instanceof CriticalFragment ||
				targetFragment instanceof LifeSafeguardFragment ||


				targetFragment instanceof EducationFundFragment || targetFragment instanceof HkoHomeFragment )
		{

			getSupportActionBar().hide();

		}

		else if(targetFragment instanceof MyAccountFragment)
		{
			getSupportActionBar().hide();
		}
		else

		{
			getSupportActionBar().show();
		}

		// Drops views the previous fragment added to the menu's ignore list before the new
		// fragment takes over.
		mResideMenu.clearIgnoredViewList();
		currentFragment = targetFragment;
		// The tag "fragment" is what onCreate and onBackPressed look up. commit() is applied
		// asynchronously and throws IllegalStateException if called after the activity's state has
		// been saved.
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, targetFragment, "fragment").setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
	}

	public void jumpToCouponList()
	{
		// Like the other jump methods below that use a code, this goes through the session
		// manager, so a login may happen first and the destination opens from
		// onUserSessionAvailable.
		userSessionManager.performActionInUserSession(this, ENTER_COUPON_LIST);
	}

	public void jumpToCouponList_chinalife(){
		userSessionManager.performActionInUserSession(this, ENTER_COUPON_LIST_chinalife);
	}

	public void jumpToCalendar()
	{
		userSessionManager.performActionInUserSession(this, ENTER_CALENDAR);
	}

	public void jumpToMessageList()
	{
		userSessionManager.performActionInUserSession(this, ENTER_MESSAGE_LIST);
	}

	public void jumpToVirtualCard()
	{
		userSessionManager.performActionInUserSession(this, ENTER_VIRTUAL_CARD);
	}
	public void jumpToChinaLife(){
		;
	  switchFragment(new ChinaLifeHomeFragment());
	}

	public void jumpTohko()
	{
		Intent intent = new Intent(this,HKOHomeActivity.class);
		startActivity(intent);
	}

	public void jumpToback(){
		switchFragment(new HomeFragment());
	}

	public void jumpfinancialplanninglife()
	{ if(!mSharedPreferences.getBoolean("chinalifepopup", false)) {
		Intent i = new Intent(this, ChinaLifePopupActivity.class);
		startActivityForResult(i, 6);
					}else
	{
		switchFragment(new FinancialPlanningLifeFragment());
       	}

	}

	public void jumpwebshop() {
		Intent in = new Intent(this, WebShopFragment.class);
		startActivity(in);
	}

	public void jumpActivationDialogFragment(){
		switchFragment(new HomeFragment());
	}
	public void jumpcompanyprofile(){
		switchFragment(new CompanyProfileFragment());
	}
	public void jumpretire()
	{
		switchFragment(new RetireFragment());
	}

	public void jumpcriticalfragment()
	{
		switchFragment(new CriticalFragment());
	}

	public  void jumplifesafeguardfragment()
	{
		switchFragment(new LifeSafeguardFragment());
	}

	public void jumpeducationfundfragment()
	{
		switchFragment(new EducationFundFragment());
	}

	public void jumpchinaLife(){
		switchFragment(new ChinaLifeHomeFragment());
	}

	public void jumpToHM(int height)
	{
		// Stored for later use as the "contentViewHeight" extra when HealthPassbookActivity is
		// started, either from the business-unit list result or from request code 1.
		this.height = height;
		if (user.getAccessToken() != null)
		{
			userSessionManager.performActionInUserSession(this, ENTER_HM);
		} else
		{
			userSessionManager.performActionInUserSession(this, ENTER_HM);
		}
	}

	/**
	 * Another action code handled in onUserSessionAvailable, where it switches to the section home
	 * fragment.
	 */
	public static final int CHINA_LIFE = 1300;


	/**
	 * dispatchTouchEvent
	 * */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// Every touch on the activity passes through here before reaching any view.
		Log.v("isopen", mResideMenu.isOpened() + "");

		// While the home screen is current, the first registered listener sees each event. Its
		// return value is ignored, so normal dispatch below still runs.
		if (currentFragment instanceof HomeFragment && onTouchListeners.size() > 0)
		{
			onTouchListeners.get(0).onTouch(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * registerMyOnTouchListener
	 * */
	public void registerMyOnTouchListener(MyOnTouchListener myOnTouchListener)
	{

		// Duplicates are allowed; only the first entry is called by dispatchTouchEvent.
		onTouchListeners.add(myOnTouchListener);
	}

	/**
	 * unregisterMyOnTouchListener
	 * */
	public void unregisterMyOnTouchListener(MyOnTouchListener myOnTouchListener)
	{
		// Removes one occurrence, and the next listener moves up to index 0.
		onTouchListeners.remove(myOnTouchListener);
	}

	/**
	 * unRegisterAllMyOntouchListener
	 * */
	public void unRegisterAllMyOntouchListener()
	{
		onTouchListeners.clear();
	}

	/**
	 * MyOnTouchListener Setting
	 * */
	public interface MyOnTouchListener
	{
		/**
		 * Called from dispatchTouchEvent, which ignores the returned boolean.
		 */
		public boolean onTouch(MotionEvent ev);
	}

	/**
	 * onClick
	 * */
	@Override
	public void onClick(View view)
	{
		Log.v("ocslsdlfe", "ocldl");
		// Contact us and virtual card return without closing the menu. Every other entry, matched
		// or not, reaches closeMenu at the end.
		if (view == resideMenuViewHolder.menu_contactus)
		{
			Intent i = new Intent(this, ContactUsActivity.class);
			startActivity(i);
		} else if (view == resideMenuViewHolder.menu_virtualcard)
		{
			userSessionManager.performActionInUserSession(this, ENTER_VIRTUAL_CARD);
		} else
		{
			if (view == resideMenuViewHolder.menu_home)
			{
				switchFragment(new HomeFragment());
			} else if (view == resideMenuViewHolder.menu_myaccount)
			{
				userSessionManager.performActionInUserSession(this, ENTER_MY_ACCOUNT);

			} else if (view == resideMenuViewHolder.menu_settings)
			{
				switchFragment(new SettingsFragment());

			} else if (view == resideMenuViewHolder.menu_share)
			{
				// A plain-text send intent whose subject is the share message formatted with the
				// app's web address.
				Intent shareIntent = new Intent();
				shareIntent.setAction(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent
						.putExtra(Intent.EXTRA_SUBJECT, String.format(getString(R.string.general_share_msg), "http://www.sample-app.example"));
				startActivity(shareIntent);
			} else if (view == resideMenuViewHolder.reMemberList)
			{
				// Entries that open another screen first call setIsNeedToCloseManu(false) on the
				// menu, before the closeMenu below.
				mResideMenu.setIsNeedToCloseManu(false);
				userSessionManager.performActionInUserSession(this, ENTER_MEMBERSHIP);
			} else if (view == resideMenuViewHolder.menu_tutorial)
			{
				Intent i = new Intent(this, TutorialActivity.class);
				startActivity(i);
			} else if (view == resideMenuViewHolder.head_image)
			{
				userSessionManager.performActionInUserSession(this, ENTER_MY_ACCOUNT);

			} else if (view == resideMenuViewHolder.menu_coupon)
			{
				mResideMenu.setIsNeedToCloseManu(false);
				// Puts a marker in a static field of Constants before the coupon flow starts.
				Constants.StringToCouponcerter = "conponcenter";
            		jumpToCouponList();

			} else if (view == resideMenuViewHolder.menu_message)
			{
				mResideMenu.setIsNeedToCloseManu(false);
				jumpToMessageList();
			}
			// Runs after any branch inside this else, including a click matched by none of them.
			mResideMenu.closeMenu();
		}
	}
	/**
	 * Holds the value last passed to jumpToHM.
	 */
	int height;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded before the result code check, so the session manager also sees cancelled
		// results.
		userSessionManager.callOnActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
				// Every case runs only for RESULT_OK. Code 0 restarts the health flow, code 1
				// follows the disclaimer popup started from the business-unit list, codes 2 to 6
				// switch to their fragments, and 111, 222 and 333 go to the account fragment's
				// photo helper.
				case 0:
					userSessionManager.performActionInUserSession(this, ENTER_HM);
					break;
				case 1:
					Intent healthmanagementIntent = new Intent(this, HealthPassbookActivity.class);
					healthmanagementIntent.putExtra("contentViewHeight", height);
					startActivity(healthmanagementIntent);
					break;
				case 2:
					switchFragment(new RetireFragment());
					break;
				case 3:
					switchFragment(new CriticalFragment());
					break;
				case 4:
					switchFragment(new LifeSafeguardFragment());
					break;
				case 5:
					switchFragment(new EducationFundFragment());
					break;
				case 6:
					switchFragment(new FinancialPlanningLifeFragment());
					break;

				case 111:
				{
					Log.v("photoresult", "1");
					myAccountFragment.samPhotoUtilForCropForFragment.PhotoResult(requestCode, resultCode, data);
				}
				break;
				case 222:
				{
					Log.v("photoresult", "2");
					// Uses the URI returned in data to start the zoom or crop step.
					myAccountFragment.samPhotoUtilForCropForFragment.startPhotoZoom(data.getData());
				}
				break;
				case 333:
				{
					Log.v("photoresult", "3");
					myAccountFragment.samPhotoUtilForCropForFragment.PhotoResult(requestCode, resultCode, data);
				}
				break;
				default:
					Log.v("photoresult", "4");
					break;
			}
		}
	}

	/**
	 * created menu
	 * */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		// Returning true lets the inflated menu show.
		return true;
	}

	/**
	 * onOptionsItemSelected
	 * */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home:
				// The action bar's home button, drawn with the header_menu icon, opens the side
				// menu.
				mResideMenu.openMenu(0);
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * onBackPressed
	 * */
	@Override
	public void onBackPressed()
	{
		// Back first closes an open menu, and only then moves up a fixed hierarchy. From
		// RetireFragment it goes to FinancialPlanningLifeFragment, then to the section home, then
		// to HomeFragment, and from HomeFragment the default handling leaves the activity.
		if (mResideMenu.isOpened())
		{
			mResideMenu.closeMenu();
		} else
		{
			if (getSupportFragmentManager().findFragmentByTag("fragment") instanceof HomeFragment)
			{
				super.onBackPressed();
			}
			else if((getSupportFragmentManager().findFragmentByTag("fragment") instanceof CompanyProfileFragment) || (getSupportFragmentManager().findFragmentByTag("fragment") instanceof FinancialPlanningLifeFragment))
			{
				switchFragment(new ChinaLifeHomeFragment());
			} else if((getSupportFragmentManager().findFragmentByTag("fragment") instanceof RetireFragment) || (getSupportFragmentManager().findFragmentByTag("fragment") instanceof CriticalFragment) || (getSupportFragmentManager().findFragmentByTag("fragment") instanceof LifeSafeguardFragment) || (getSupportFragmentManager().findFragmentByTag("fragment") instanceof EducationFundFragment))
			{
				switchFragment(new FinancialPlanningLifeFragment());
			}
			else
			{
				switchFragment(new HomeFragment());
			}
		}
	}

	/**
	 * onUserSessionAvailable -> jump to page
	 *
	 * */
	@Override
	public void onUserSessionAvailable(boolean just_after_login_attempt, int actionId)
	{
		// just_after_login_attempt is not used, so the same destination opens whether or not a
		// login just happened. Codes with no case do nothing.
		Log.v("Devlog", "actionId:" + actionId);
			switch (actionId)
			{
				case ENTER_MY_ACCOUNT:
					// Reuses the instance built in onCreate rather than creating a new one.
					switchFragment(myAccountFragment);
					break;
				case ENTER_MESSAGE_LIST:
					Intent intentMessage = new Intent(MainActivity.this, MessageListActivity.class);
					startActivity(intentMessage);
					break;
				case ENTER_VIRTUAL_CARD:
					Intent i2 = new Intent(MainActivity.this, VirtualCardActivity.class);
					startActivity(i2);
					break;
				case ENTER_COUPON_LIST:
					Intent couponIntent = new Intent(MainActivity.this, CouponMainActivity.class);

					startActivity(couponIntent);
					break;

				case ENTER_HM:
					// The health screen opens only after the business-unit list arrives and is
					// checked in GetBuListRequestListener.
					getSpiceManager().execute(new GeneralApiInterface.GetBuListRequest.Builder().build(this),
							"get_bu_list", -1L, new GetBuListRequestListener());


					break;
				case ENTER_COUPON_LIST_chinalife:{
					Intent intentCoupon = new Intent(MainActivity.this, CouponMainActivity.class);
					startActivity(intentCoupon);
				}
				break;
				case CHINA_LIFE:
					;
				switchFragment(new ChinaLifeHomeFragment());
				break;

				case ENTER_MEMBERSHIP:
					Intent intentMembership = new Intent(MainActivity.this, MembershipListActivity.class);
					startActivity(intentMembership);
					break;

				case ENTER_CALENDAR:
					Intent intentCalendar = new Intent(MainActivity.this, CalendarActivity.class);
					startActivity(intentCalendar);
					break;
		}
	}

	/**
	 * When no session can be created, the requested action is dropped with no feedback.
	 */
	@Override
	public void onUserSessionCreateFailed()
	{

	}

	/**
	 * GetBuListRequestListener, request the BU list
	 *
	 */
	private class GetBuListRequestListener extends AbstractRequestListener<BuListObject.List> {

		@Override
		public Context getContext() {
			return MainActivity.this;
		}

		@Override
		public boolean onRequestFailure(RequestFailObject failObject) {
			Log.v("Devlog", "Get New Message Count Fail");
			return false;
		}

		@Override
		public void onRequestSuccess(BuListObject.List result) {
			Log.v("Devlog", new Gson().toJson(result));
			BuListObject.List fromServerList = result;

			ArrayList<Integer> listIdInServer = new ArrayList<Integer>();
			// Collects only the ids, so the contains check below compares boxed Integers by value.
			for (int k = 0; k < fromServerList.size(); k++) {
				listIdInServer.add(fromServerList.get(k).id);
			}
			// Access depends on id 8 being in the returned list.
			if (listIdInServer.contains(8) ) {
				// The disclaimer is shown once per login, because logout resets this flag. The
				// popup uses request code 1, whose RESULT_OK opens the passbook in
				// onActivityResult.
				if (!(boolean)mSharedPreferences.getBoolean("isHMDisclaimerShown", false)) {
					Intent i= new Intent(MainActivity.this,HealthDisclaimerPopupActivity.class);
					startActivityForResult(i,1);
				} else {
					Intent healthmanagementIntent = new Intent(MainActivity.this, HealthPassbookActivity.class);
					healthmanagementIntent.putExtra("contentViewHeight", height);
					startActivity(healthmanagementIntent);
				}

            }
            else
            {
                // Without that id the user gets an error dialog and nothing opens.
                Utils.showHMErrorDialog(MainActivity.this, getString(R.string.no_permissions));
            }
		}
	}

	/**
	 * Builds a full-screen styled dialog with the onepass_car layout. Confirming stores
	 * MEMBERSHIPLIST_FIRST as false and opens AddMembershipActivity. Cancelling stores it as true.
	 * Both buttons close the dialog.
	 */
	public void financial(){
		dialog = new Dialog(this, R.style.fullDialog);
		// The dialog is shown before its window content is set; the window is then given the
		// custom layout and centred.
		dialog.show();
		window = dialog.getWindow();
		window.setContentView(R.layout.onepass_car);
		window.setGravity(Gravity.CENTER);
		TextView  tvconfirm = (TextView) window.findViewById(R.id.tv_confirm);
		TextView tvcancel = (TextView)window.findViewById(R.id.tv_cancel);
		tvconfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, AddMembershipActivity.class);
				mSharedPreferences.edit().putBoolean("MEMBERSHIPLIST_FIRST", false).commit();
				startActivity(intent);
				dialog.cancel();
			}
		});

		tvcancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSharedPreferences.edit().putBoolean("MEMBERSHIPLIST_FIRST", true).commit();
				dialog.cancel();
			}
		});
	}

	/**
	 * Kept as fields so the button listeners can close the dialog created in financial().
	 */
	private Window window;
	private Dialog dialog;
	AccountInfoObject accountInfo;
	MyAccountFragment myAccountFragment;
	/**
	 * Injected along with userSessionManager; both are used by the menu header, the jump methods
	 * and the request listeners.
	 */
	@Inject
	User user;
	@Inject
	UserSessionManager userSessionManager;

	/**
	 * class_ MsgBroadcastReceiver setting
	 * 
	 */
	class MsgBroadcastReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// All three extras are read for every action; for actions that do not carry them they
			// are null and are simply not used.
			String appointmentId = intent.getStringExtra("appointmentId");
			String creationDate = intent.getStringExtra("creationDate");
			String clintId = intent.getStringExtra("clinicId");
			// Only actions in mIntentFilter are delivered, so the switched-on action is one of
			// those names and never null.
			switch (intent.getAction())
			{
				case "drvio":
					Intent i = new Intent(MainActivity.this, DrVioAppointmentRecordDetailActivity.class);
					// Each appointment action opens its detail screen with a fixed buId and the
					// appointment id and creation date from the broadcast.
					i.putExtra("buId", 3);
					i.putExtra("appointment_id", appointmentId);
					i.putExtra("creationDate", creationDate);
					startActivity(i);
					break;
				case "thmd":
					Intent iTHMD = new Intent(MainActivity.this, THMDAppointmentRecordDetailtwoActivity.class);
					iTHMD.putExtra("buId", 4);
					iTHMD.putExtra("appointment_id", appointmentId);
					iTHMD.putExtra("creationDate", creationDate);
					iTHMD.putExtra("buType", Constants.BUType.THMD);
					startActivity(iTHMD);
					break;
				case "aboutbeauty":
					Intent iAboutBeauty = new Intent(MainActivity.this, ABAppointmentRecordDetailActivity.class);
					iAboutBeauty.putExtra("buId", 2);
					iAboutBeauty.putExtra("appointment_id", appointmentId);
					iAboutBeauty.putExtra("creationDate", creationDate);
					iAboutBeauty.putExtra("name", intent.getStringExtra("name"));
					startActivity(iAboutBeauty);
					break;
				case "hkhc":
					Intent iHKHC = new Intent(MainActivity.this, HKHCAppointmentRecordDetailActivity.class);
					iHKHC.putExtra("buId", 5);
					iHKHC.putExtra("appointment_id", appointmentId);
					iHKHC.putExtra("creationDate", creationDate);
					startActivity(iHKHC);
					break;
				case "hko":
					Intent iHKO = new Intent(MainActivity.this, HKOLocationBrandDetailActivity.class);
					iHKO.putExtra("buId", 7);
					iHKO.putExtra("clinicId", clintId);
					startActivity(iHKO);
					break;
				case "hv":
					// hv and q9 reuse the THMD detail screen and tell it apart through buType and
					// buId.
					Intent iHV = new Intent(MainActivity.this, THMDAppointmentRecordDetailtwoActivity.class);
					iHV.putExtra("buId", 9);
					iHV.putExtra("appointment_id", appointmentId);
					iHV.putExtra("creationDate", creationDate);
					iHV.putExtra("buType", Constants.BUType.hv);
					startActivity(iHV);
					break;
				case "q9":
					Intent iQ9 = new Intent(MainActivity.this, THMDAppointmentRecordDetailtwoActivity.class);
					iQ9.putExtra("buId", 10);
					iQ9.putExtra("appointment_id", appointmentId);
					iQ9.putExtra("creationDate", creationDate);
					iQ9.putExtra("buType", Constants.BUType.q9);
					startActivity(iQ9);
					break;
				// "upload_file", "login" and "down_image" do the same thing: reload the name and
				// profile image. Before the menu has been opened there is no holder, and the next
				// open loads the header anyway.
				case "upload_file"
						:
					if (resideMenuViewHolder != null)
					{
						resideMenuViewHolder.tv_name.setText(user.lastName + " " + user.firstName);
						Log.v("UpLOAD_IMAGE", "UpLOAD_IMAGE");
						OnePassApplication.getInstance();
						String url = OnePassApplication.getDomain() + "/onepass/user/profile/image?access_token=" + user.getAccessToken().replace("Bearer ", "");

						new DownloadImageTask().execute(url);
					}
					break;
				case "login":
					if (resideMenuViewHolder != null)
					{
						resideMenuViewHolder.tv_name.setText(user.lastName + " " + user.firstName);
						OnePassApplication.getInstance();
						String urlprofile = OnePassApplication.getDomain() + "/onepass/user/profile/image?access_token=" + user.getAccessToken().replace("Bearer ", "");
						new DownloadImageTask().execute(urlprofile);

					}
					break;
				// Resets the header to the placeholder and clears the name. The disclaimer flag is
				// cleared even when no holder exists, so the next user sees the health disclaimer
				// again.
				case "logout":
					//set the profile picture image on side bar
					if (resideMenuViewHolder != null)
					{
						resideMenuViewHolder.head_image_logo.setVisibility(View.VISIBLE);
						resideMenuViewHolder.head_image_logo.setImageResource(com.special.ResideMenu.R.drawable.account_bg);

					}
					//set the profile picture on side bar
					if (resideMenuViewHolder != null)
					{
						resideMenuViewHolder.logo_head.setVisibility(View.INVISIBLE);
					}
					//set the name on sidbar
					if (resideMenuViewHolder != null)
					{
						resideMenuViewHolder.tv_name.setText("");
					}
					mSharedPreferences.edit().putBoolean("isHMDisclaimerShown", false).commit();
					break;

				case "down_image":
					if (resideMenuViewHolder != null)
					{
						resideMenuViewHolder.tv_name.setText(user.lastName + " " + user.firstName);
						OnePassApplication.getInstance();
						String urlDownImage = OnePassApplication.getDomain() + "/onepass/user/profile/image?access_token=" + user.getAccessToken().replace("Bearer ", "");
						new DownloadImageTask().execute(urlDownImage);

					}
					break;

			}
		}
	}

	/**
	 * RoboViewHolder, set the value to the views
	 */
	public class ResideMenuViewHolder extends RoboViewHolder {
		/**
		 * Views are injected from the root passed to the constructor, which is the menu itself.
		 * Most ids come from the menu library's resources, while sv_left_menu and iv_background
		 * come from the app's own.
		 */
		@InjectView(com.special.ResideMenu.R.id.rl_left_menu)
		RelativeLayout rl_left_menu;

		@InjectView(R.id.sv_left_menu)
		ScrollView sv_left_menu;

		@InjectView(R.id.iv_background)
		ImageView iv_background;

		@InjectView(com.special.ResideMenu.R.id.menu_home)
		ResideMenuItem menu_home;

		@InjectView(com.special.ResideMenu.R.id.menu_myaccount)
		ResideMenuItem menu_myaccount;

		@InjectView(com.special.ResideMenu.R.id.menu_coupon)
		ResideMenuItem menu_coupon;

		@InjectView(com.special.ResideMenu.R.id.menu_message)
		ResideMenuItem menu_message;

		@InjectView(com.special.ResideMenu.R.id.menu_settings)
		ResideMenuItem menu_settings;

		@InjectView(com.special.ResideMenu.R.id.menu_tutorial)
		ResideMenuItem menu_tutorial;

		@InjectView(com.special.ResideMenu.R.id.menu_share)
		ResideMenuItem menu_share;

		@InjectView(com.special.ResideMenu.R.id.menu_contactus)
		Button menu_contactus;

		@InjectView(com.special.ResideMenu.R.id.menu_virtualcard)
		Button menu_virtualcard;

		@InjectView(com.special.ResideMenu.R.id.member_list)
		RelativeLayout reMemberList;

		@InjectView(com.special.ResideMenu.R.id.tv_name)
		TextView tv_name;

		@InjectView(com.special.ResideMenu.R.id.head_image)
		RelativeLayout head_image;

		@InjectView(com.special.ResideMenu.R.id.logo_head)
		ShapeImageView logo_head;

		@InjectView(com.special.ResideMenu.R.id.head_image_logo)
		ImageView head_image_logo;

		@InjectView(com.special.ResideMenu.R.id.tv_new_msg_count)
		TextView tv_new_msg_count;

		@InjectView(com.special.ResideMenu.R.id.tv_new_coupon_count)
		TextView tv_new_coupon_count;
		/**
		 * The root must contain every injected id, which is why initResideMenuViewHolder passes
		 * mResideMenu.
		 */
		public ResideMenuViewHolder(View root) {
			super(root);
		}
	}

	/**
	 * setting download image
	 */
	private class DownloadImageTask extends AsyncTask<String, Void, Drawable> {
		@Override
		protected Drawable doInBackground(String... urls) {
			// Runs off the UI thread; a null result means the image could not be loaded.
			return Utils.loadImageFromNetwork(urls[0]);
		}

		@Override
		protected void onPostExecute(Drawable result) {
			// A loaded image replaces the placeholder in the shaped view.
			if (result != null) {
				resideMenuViewHolder.logo_head.setVisibility(View.VISIBLE);
				resideMenuViewHolder.head_image_logo.setVisibility(View.INVISIBLE);
				resideMenuViewHolder.logo_head.setImageDrawable(result);
				Log.v("drawableresult", result + "");
			}
			else {
				resideMenuViewHolder.logo_head.setVisibility(View.INVISIBLE);
				resideMenuViewHolder.head_image_logo.setVisibility(View.VISIBLE);
				// On failure the placeholder is picked by gender. A value other than "MALE" or
				// "FEMALE" leaves the placeholder's current image in place.
				if (user.getGender().equals("MALE"))
				{
					resideMenuViewHolder.head_image_logo.setImageResource(com.special.ResideMenu.R.drawable.account_male_bg);
				} else if (user.getGender().equals("FEMALE")){
					resideMenuViewHolder.head_image_logo.setImageResource(com.special.ResideMenu.R.drawable.account_female_bg);
				}
			}
		}
	}

	/**
	 * setting NewMessageCountRequestListener
	 */
	private class NewMessageCountRequestListener extends AbstractRequestListener<GeneralApiInterface.NewMessageCountRequest.Response> {

		@Override
		public Context getContext() {
			return MainActivity.this;
		}

		@Override
		public boolean onRequestFailure(RequestFailObject requestFailObject) {
			Log.v("Devlog", "Get New Message Count Fail");
			return false;
		}

		@Override
		public void onRequestSuccess(GeneralApiInterface.NewMessageCountRequest.Response result) {
			Log.v("Devlog", new Gson().toJson(result));
			// A null response or a zero count hides the badge. Counts from 1 to 99 are shown as
			// is, and 100 or more shows "99+", so 7 shows "7" and 150 shows "99+".
			if (result == null || result.newMessageCount == 0) {
				resideMenuViewHolder.tv_new_msg_count.setVisibility(View.GONE);
			} else {
				resideMenuViewHolder.tv_new_msg_count.setVisibility(View.VISIBLE);
				if (result.newMessageCount >= 100) {
					resideMenuViewHolder.tv_new_msg_count.setText("99+");
				} else {
					resideMenuViewHolder.tv_new_msg_count.setText(result.newMessageCount + "");
				}
			}
			// The coupon badge follows the same rule independently, so one badge can show while
			// the other is hidden.
			if (result == null || result.newCouponCount == 0) {
				resideMenuViewHolder.tv_new_coupon_count.setVisibility(View.GONE);
			} else {
				resideMenuViewHolder.tv_new_coupon_count.setVisibility(View.VISIBLE);
				if (result.newCouponCount >= 100) {
					resideMenuViewHolder.tv_new_coupon_count.setText("99+");
				} else {
					resideMenuViewHolder.tv_new_coupon_count.setText(result.newCouponCount + "");
				}
			}
		}
	}

	/**
	 * Only logs the result of a version request and keeps no state.
	 */
	private class AppversionRequestListener extends AbstractRequestListener<OnePassVersionObject> {

		@Override
		public Context getContext() {
			return MainActivity.this;
		}

		@Override
		public boolean onRequestFailure(RequestFailObject failObject) {
			Log.v("Devlog", "getversion Fail");
			return true;
		}

		@Override
		public void onRequestSuccess(OnePassVersionObject result) {
			Log.v("Devlog", "getversion Success");

		}
	}
}
