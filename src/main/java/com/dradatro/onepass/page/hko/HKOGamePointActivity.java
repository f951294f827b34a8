/*
 * Shows the result of one of two colour tests, passed in as a score string and a test type, and
 * lets the user view per-question marks, open a location finder, forward the result or upload it.
 * The "achromatopsia" type is scored out of 40 in four bands, and every other type out of 6.
 * Saving runs a chain of callbacks: a user session is obtained, then the BU list is fetched, and
 * only if that list holds id 7 is the account fetched and the test uploaded. The progress bar and
 * the dialog and window fields are shared across these steps and dialogs.
 */
package com.dradatro.onepass.page.hko;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.inject.Inject;
import com.dradatro.onepass.Constants;
import com.dradatro.onepass.Utils;
import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.abstractclass.AbstractSpiceActionBarActivity;
import com.dradatro.onepass.model.general.AccountInfoObject;
import com.dradatro.onepass.model.general.BuListObject;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.network.GeneralApiInterface;
import com.dradatro.onepass.user.User;
import com.dradatro.onepass.user.UserSessionManager;
import com.sinodynamic.onepass.R;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

public class HKOGamePointActivity extends AbstractSpiceActionBarActivity implements View.OnClickListener,
		UserSessionManager.SessionListener {

	Context mContext;
	@Inject
	UserSessionManager userSessionManager;

	@Inject
	User user;

	Dialog dialog;
	Window window;

	@InjectView(R.id.progressbar)
	ProgressBar progressbar;

	@InjectView(R.id.hko_color_vision_game_point_pre)
	TextView hko_color_vision_game_point_pre;

	@InjectView(R.id.hko_color_vision_game_point_after)
	TextView hko_color_vision_game_point_after;

	@InjectView(R.id.hko_game_score)
	TextView hko_game_scoreTextView;

	@InjectView(R.id.hko_game_score_decribe)
	TextView hko_game_score_decribeTextView;

	@InjectView(R.id.hko_game_point_after)
	TextView hko_game_point_afterTextView;

	@InjectView(R.id.hko_game_point_pre)
	TextView hko_game_point_preTextView;

	@InjectView(R.id.hko_btn_find_doctor)
	Button hko_btn_find_doctor;

	@InjectView(R.id.hko_btn_save_result)
	Button hko_btn_save_result;

	@InjectView(R.id.btn_send_result)
	Button btn_send_result;
	private String gameType;
	/**
	 * Score kept exactly as received in the intent extra; it is shown as text, parsed where a
	 * number is needed, and compared as a string for the upload's pass flag.
	 */
	private String score;

	@InjectView(R.id.hko_game_perfect_score_decribe)
	TextView hko_game_perfect_score_decribe;

	@InjectView(R.id.hko_score_popupwindow_click)
	TextView hko_score_popupwindow_click;

	@InjectView(R.id.color_vision_score_background)
	RelativeLayout color_vision_score_background;

	@InjectView(R.id.achromatopsia_score_background)
	RelativeLayout achromatopsia_score_background;

	/**
	 * Test code sent with the upload: 2 for "achromatopsia", 1 for any other type; it is set in
	 * setData.
	 */
	private int gameTypeForUpload;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_point);
		// The listener inner classes and click handlers use this reference to build intents and
		// requests.
		mContext = this;

		// Must run before setData, which parses score and compares gameType, so a missing or
		// non-numeric "score" extra or a missing "gametype" extra throws during creation.
		setIntentData();

		setData(gameType);

		// Only one of the two score backgrounds is made visible, chosen by the same type test that
		// setData uses.
		if (gameType.equals("achromatopsia")) {
			achromatopsia_score_background.setVisibility(View.VISIBLE);
		} else {
			color_vision_score_background.setVisibility(View.VISIBLE);
		}

		hko_btn_find_doctor.setOnClickListener(this);
		hko_btn_save_result.setOnClickListener(this);
		btn_send_result.setOnClickListener(this);

		hko_score_popupwindow_click.setOnClickListener(this);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		View view = LayoutInflater.from(this).inflate(R.layout.actionbar_layout, null);
		TextView textView = (TextView) view.findViewById(com.fima.cardsui.R.id.title);
		ImageButton imageButton = (ImageButton) view.findViewById(R.id.btn_back);
		textView.setFocusable(true);
		textView.requestFocus();
		if (gameType.equals("achromatopsia")) {
			textView.setText(getString(R.string.hko_colour_sensitivity));
		} else {
			textView.setText(getString(R.string.hko_colour_blindness));
		}
		textView.setSelected(true);
		actionBar.setCustomView(view);
		imageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/*
	 * get the result from the former page
	 */
	private void setIntentData() {
		Intent intent = this.getIntent();
		score = intent.getStringExtra("score");
		gameType = intent.getStringExtra("gametype");
	}

	/*
	 * the content of the page for the different result
	 */
	private void setData(String gameType) {
		// Example: type "achromatopsia" with score "18" parses to 18, sets upload code 2, shows
		// "18" over "/40" and takes the 15 to 20 band; scores above 30 fall to the last band and
		// negative scores to the first.
		int scoreToSet = Integer.parseInt(score);
		if (gameType.equals("achromatopsia")) {
			gameTypeForUpload = 2;
			hko_game_point_preTextView.setText(score);
			hko_game_point_afterTextView.setText("/40");
			if (scoreToSet <= 14) {
				hko_game_scoreTextView.setText(getString(R.string.hko_score_pore));
				hko_game_score_decribeTextView.setText(getString(R.string.hko_score_pore_decribe));
			} else if (scoreToSet >= 15 && scoreToSet <= 20) {
				hko_game_scoreTextView.setText(getString(R.string.hko_score_pore_below_average));
				hko_game_score_decribeTextView.setText(getString(R.string.hko_score_pore_below_average_decribe));

			} else if (scoreToSet >= 21 && scoreToSet <= 30) {
				hko_game_scoreTextView.setText(getString(R.string.hko_score_pore_aormal));
				hko_game_score_decribeTextView.setText(getString(R.string.hko_score_pore_aormal_decribe));
			} else {
				hko_game_scoreTextView.setText(getString(R.string.hko_score_above_average));
				hko_game_score_decribeTextView.setText(getString(R.string.hko_score_above_average_decribe));
			}
		} else {
			gameTypeForUpload = 1;
			hko_color_vision_game_point_pre.setText(score);
			hko_color_vision_game_point_after.setText("/6");
			// Only exactly 6 hides the verdict text and shows the perfect-score description; any
			// other value, including one above 6, gets the other description.
			if (scoreToSet == 6) {
				hko_game_scoreTextView.setVisibility(View.INVISIBLE);
				hko_game_perfect_score_decribe.setVisibility(View.VISIBLE);

				hko_game_score_decribeTextView.setText(getString(R.string.hko_score_colorvision_right_decribe));
			} else {
				hko_game_score_decribeTextView.setText(getString(R.string.hko_score_colorvision_wrong_decribe));
			}
		}
	}

	// implement onClick
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hko_score_popupwindow_click:
			scoreDetailDialog();
			break;
		case R.id.btn_send_result:
			Intent intent = new Intent(mContext, SendResultWithNameActivity.class);
			intent.putExtra("point", score);
			intent.putExtra("gametype", gameType);
			// A logged-in user's stored name (last name, then first name), phone and email are
			// passed on; otherwise an empty name and email and a phone of "+" are sent.
			if (user.isLoggedIn()) {
				intent.putExtra("name", user.lastName + " " + user.firstName);
				intent.putExtra("phone", user.phoneNumber);
				intent.putExtra("email", user.email);
			} else {
				intent.putExtra("name", "");
				intent.putExtra("phone", "+");
				intent.putExtra("email", "");
			}
			mContext.startActivity(intent);
			break;
		case R.id.hko_btn_find_doctor:
			Intent intentFindDoctor = new Intent(mContext,HKOLocationMainActivity.class);
			mContext.startActivity(intentFindDoctor);
			break;
		case R.id.hko_btn_save_result:
			// The session manager calls back onUserSessionAvailable on this activity, which starts
			// the save chain; SAVE_RESULT is passed as the action id.
			userSessionManager.performActionInUserSession(this, SAVE_RESULT);
			break;

		default:
			break;
		}

	}

	private static final int SAVE_RESULT = 222;

	/*
	 * save the test result
	 */
	@Override
	public void onUserSessionAvailable(boolean just_after_login_attempt, int actionId) {
		// First step of the save chain: fetch the BU list, whose listener decides whether the
		// upload goes on.
		getSpiceManager().execute(
				new GeneralApiInterface.GetBuListRequest.Builder().build(mContext),
				"get_bu_list", -1L,
				new GetBuListRequestListener());
	}

	/**
	 * Last step of the save chain: hides the progress bar on either outcome and, on success, shows
	 * a confirmation dialog.
	 */
	private class SaveRequestListener extends AbstractRequestListener<Void> {

		@Override
		public Context getContext() {
			return mContext;
		}

		@Override
		public boolean onRequestFailure(RequestFailObject failObject) {
			progressbar.setVisibility(View.GONE);
			return false;
		}

		@Override
		public void onRequestSuccess(Void result) {
			progressbar.setVisibility(View.GONE);
			Utils.setConfirmDialog(mContext, getString(R.string.hko_save_success));
			Log.v("issuccess", "success");
		}
	}

	@Override
	public void onUserSessionCreateFailed() {

	}

	public void financial() {
		dialog = new Dialog(mContext, R.style.fullDialog);
		dialog.show();
		window = dialog.getWindow();
		window.setContentView(R.layout.popupwindow_hko_send_result);
		window.setGravity(Gravity.CENTER);
		TextView tvconfirm = (TextView) window.findViewById(R.id.tv_confirm);
		TextView tvcancel = (TextView) window.findViewById(R.id.tv_cancel);
		tvconfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(mContext, SendResultWithNameActivity.class);
				intent.putExtra("point", score);
				intent.putExtra("gametype", gameType);
				mContext.startActivity(intent);
				dialog.cancel();
			}
		});

		tvcancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}

	/*
	 * show different dialog for the different result
	 */
	public void scoreDetailDialog() {
		// Each call builds a new dialog and stores it in the shared dialog and window fields; the
		// confirm handler cancels whatever dialog that field holds when it is clicked.
		dialog = new Dialog(mContext, R.style.fullDialog);
		dialog.show();
		window = dialog.getWindow();
		window.setContentView(R.layout.dialog_score);
		window.setGravity(Gravity.CENTER);
		TextView tvconfirm = (TextView) window.findViewById(R.id.tv_confirm);
		ImageView imageViewOne = (ImageView) window.findViewById(R.id.pic_one);
		ImageView imageViewTwo = (ImageView) window.findViewById(R.id.pic_two);
		ImageView imageViewThree = (ImageView) window.findViewById(R.id.pic_three);
		ImageView imageViewFour = (ImageView) window.findViewById(R.id.pic_four);
		ImageView imageViewFive = (ImageView) window.findViewById(R.id.pic_five);
		ImageView imageViewSix = (ImageView) window.findViewById(R.id.pic_six);
		// Entry i of Constants.listRightOrWrong sets the i-th image, in pic_one to pic_six order.
		for (int i = 0; i < Constants.listRightOrWrong.size(); i++) {
			setCorrectOrWrongImage(i, imageViewOne, imageViewTwo, imageViewThree, imageViewFour, imageViewFive,
					imageViewSix);
		}

		tvconfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}

	/**
	 * A value of 0 marks a correct answer and any other value shows the wrong-answer image; the
	 * varargs array keeps the caller's order, so index i picks the matching picture.
	 */
	private void setCorrectOrWrongImage(int i, ImageView... imageViews) {
		if (Constants.listRightOrWrong.get(i) == 0) {
			imageViews[i].setImageResource(R.drawable.colorblind_popup_correct);
		} else {
			imageViews[i].setImageResource(R.drawable.colorblind_popup_wrong);
		}
	}

	/**
	 * Shown when the BU list lacks the needed id; touching outside does not dismiss it, and its
	 * confirm button sets Constants.isInBU, starts HKOHomeActivity with FLAG_ACTIVITY_CLEAR_TOP,
	 * which clears activities above an existing instance in the task, and finishes this screen.
	 */
	public void showNOPersionDialog() {
		dialog = new Dialog(this, R.style.fullDialog);
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
		window = dialog.getWindow();
		window.setContentView(R.layout.dialog_general);
		window.setGravity(Gravity.CENTER);
		TextView textViewContent = (TextView) window.findViewById(R.id.content_text);
		textViewContent.setText(getString(R.string.no_permissions));
		LinearLayout tvconfirm = (LinearLayout) window.findViewById(R.id.tv_confirm);
		tvconfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// HKOHomeActivity reads this flag in onActivityResult and finishes itself when it
				// is set.
				Constants.isInBU = true;
				Intent intent = new Intent(mContext, HKOHomeActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mContext.startActivity(intent);
				HKOGamePointActivity.this.finish();
				dialog.cancel();
			}
		});
	}

	// getBuList
	private class GetBuListRequestListener extends AbstractRequestListener<BuListObject.List> {
		@Override
		public Context getContext() {
			return mContext;
		}

		@Override
		public boolean onRequestFailure(RequestFailObject failObject) {
			Log.v("Brindle", "Get New Message Count Fail");
			progressbar.setVisibility(View.GONE);
			return false;
		}

		@Override
		public void onRequestSuccess(BuListObject.List result) {
			Log.v("Brindle", new Gson().toJson(result));
			BuListObject.List fromServerList = result;
			// Collects each returned entry's id so membership can be tested with contains(7),
			// where 7 is autoboxed to an Integer.
			List<Integer> listIdInServer = new ArrayList<Integer>();
			for (int k = 0; k < fromServerList.size(); k++) {
				listIdInServer.add(fromServerList.get(k).id);
			}
			// With id 7 present the chain goes on to the account fetch; otherwise the progress bar
			// is hidden and the no-permission dialog ends the flow.
			if (listIdInServer.contains(7)) {
				getSpiceManager().execute(
						new GeneralApiInterface.GetUserInfoRequest.Builder().build(mContext),
						"get_user_info", -1L,
						new GetUserInfoRequestListener());
			} else {
				progressbar.setVisibility(View.GONE);
				showNOPersionDialog();
			}
		}
	}

	/**
	 * Set from the account response just before the upload and read only to build that request.
	 */
	AccountInfoObject accountInfo = null;

	/**
	 * Account fetch before the upload; a failure here ends the chain without touching the progress
	 * bar. Example: type 1 with score "6" uploads pass flag 0, and type 2 with score "39" uploads
	 * flag 1 and score 39.
	 */
	private class GetUserInfoRequestListener extends AbstractRequestListener<AccountInfoObject> {
		@Override
		public Context getContext() {
			return mContext;
		}

		@Override
		public boolean onRequestFailure(RequestFailObject failObject) {
			return false;
		}

		@Override
		public void onRequestSuccess(AccountInfoObject result) {
			accountInfo = result;
			// Shown while the eye-test upload runs; SaveRequestListener hides it again.
			progressbar.setVisibility(View.VISIBLE);
			// Uploads the account holder's contact details, not the Intent extras, along with the
			// test code, pass (0) only for the full score as SendResultWithNameActivity reckons it,
			// and the parsed score.
			getSpiceManager().execute(
					new GeneralApiInterface.EyeTest.Builder(accountInfo.lastName + " " + accountInfo.firstName,
							accountInfo.phoneNumber, accountInfo.email, gameTypeForUpload,
							score.equals(gameTypeForUpload == 1 ? "6" : "40") ? 0 : 1, Integer
									.parseInt(score), 0).build(mContext),
					"eye_test", -1L, new SaveRequestListener());
		}
	}
}
