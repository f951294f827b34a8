/*
 * Runs a 40-round odd-colour game. Each round fills a square grid with cells of one colour except
 * a single cell of a second colour; tapping that cell scores a point and starts the next round.
 * The grid grows from 2×2 to 9×9 as rounds advance, and each round has an 11-second timer. When
 * the timer runs out, or after round 40 is won, the game opens HKOGamePointActivity with the score
 * text and gametype "achromatopsia" and closes. The grid builder, the cell listeners and the timer
 * all share round, buttonOnder, listInteger, rightColor and gameCountDown.
 */
package com.dradatro.onepass.page.hko;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.dradatro.onepass.abstractclass.AbstractSpiceActionBarActivity;
import com.dradatro.onepass.model.hko.HKOgameObject;
import com.dradatro.onepass.widget.ButtonM;
import com.sinodynamic.onepass.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import roboguice.inject.InjectView;

public class HKOAchromatopsiaGameActivity extends
		AbstractSpiceActionBarActivity {

	ScaleAnimation animation;

	@InjectView(R.id.hko_click_game)
	LinearLayout hko_click_gameLinearLayout;// 当前的线性布局
	
	@InjectView(R.id.hko_game_point)
	TextView hko_game_point;// 游戏得分
	
	@InjectView(R.id.count_time)
	TextView count_time;//游戏倒计时
	@InjectView(R.id.hko_roung)
	TextView hko_roung;//游戏总回合

	private String rightColor;// 正确的颜色
	private String wrongColor;// 错误的颜色
	private int margin = 20;// margin
	private int lineSpase = 10;// margin
	private int round = 1; // 第几个回合 默认1
	private int lines = 0;
	/**
	 * Running index of the cell being built; it starts at -1 so the first cell is 0, and it must
	 * go back to -1 before each rebuild.
	 */
	private int buttonOnder = -1;
	private int point = 0;
	/**
	 * Pool of colour ids 1 to 40, one per round. Each round removes the id it uses, so no id is
	 * picked twice.
	 */
	private List<Integer> listInteger = new ArrayList<Integer>();

	Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_achromatopsia_game);
		mContext = this;
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		View customActionBar = LayoutInflater.from(this).inflate(
				R.layout.actionbar_layout, null);
		TextView title = (TextView) customActionBar
				.findViewById(com.fima.cardsui.R.id.title);
		ImageButton btn_back = (ImageButton) customActionBar
				.findViewById(R.id.btn_back);
		title.setFocusable(true);
		title.requestFocus();
		title.setText(getString(R.string.hko_achromatopsia));
		title.setSelected(true);
		actionBar.setCustomView(customActionBar);
		btn_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		isShowNoNetworkDialog = false;

		for (int i = 1; i < 41; i++) {
			listInteger.add(i);
		}

		// Posted so that it runs after layout, when getWidth returns the real width that the cell
		// sizes are computed from.
		hko_click_gameLinearLayout.post(new Runnable() {
			@Override
			public void run() {
				setClickGridView(getLines(round),
						hko_click_gameLinearLayout.getWidth(),
						hko_click_gameLinearLayout);
			}
		});
	}

	private void setClickGridView(int lines, int parentLinearLayoutWith,
			final LinearLayout layoutLayoutParent) {
		// remove receives the Integer object, so it drops that value rather than an index. For
		// example, picking index 4 from 1..40 yields 5, and the 5 is removed, not the element at
		// index 5.
		int intRoundColor = new Random().nextInt(listInteger.size());
		final Integer intChooseColor = listInteger.get(intRoundColor);
		listInteger.remove(intChooseColor);
		Log.v("intChooseColor", intChooseColor + "");
		// A fresh timer starts for each round; a correct tap cancels it before the next grid is
		// built.
		gameCountDown=new GameCountDown(11000, 1000);
		gameCountDown.start();
		// Position of the odd cell in row-major order, from 0 to lines*lines-1; for example, a 3×3
		// grid picks from 0 to 8.
		final int rightColorNumber = new Random().nextInt(getLines(round) * getLines(round));
        List<String> list = (List<String>) HKOgameObject.getColor(intChooseColor).get(intChooseColor);
		rightColor = list.get(1);
		wrongColor = list.get(0);
		for (int i = 0; i < lines; i++) {
			LinearLayout[] linearLayouts = new LinearLayout[lines];
			linearLayouts[i] = new LinearLayout(mContext);
			linearLayouts[i].setOrientation(LinearLayout.HORIZONTAL);
			// Row height, and also the cell side, is the width minus two outer margins and lines-1
			// gaps, split evenly. For example, a width of 1080 with 3 lines gives (1080-40-20)/3 =
			// 340 pixels, with integer division dropping any remainder.
			@SuppressLint("InlinedApi")
			LayoutParams llParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					(parentLinearLayoutWith - margin * 2 - (lines - 1)
							* lineSpase)
							/ lines);
			if (i == 0) {
				llParams.setMargins(margin, margin, margin, 0);
			} else if (i == lines - 1) {
				llParams.setMargins(margin, lineSpase, margin, margin);
			} else {
				llParams.setMargins(margin, lineSpase, margin, 0);
			}
			linearLayouts[i].setLayoutParams(llParams);
			for (int j = 0; j < lines; j++) {
				buttonOnder = buttonOnder + 1;
				ButtonM[] ib = new ButtonM[lines];
				ib[j] = new ButtonM(mContext);
				ib[j].setTag(buttonOnder);
				ib[j].setFillet(true);
				ib[j].setRadius(50);
				// The numeric tag set above is replaced here by the colour string, which the click
				// listener compares with rightColor.
				if (buttonOnder == rightColorNumber) {
					ib[j].setBackColor(rightColor);
					ib[j].setTag(rightColor);
				} else {
					ib[j].setBackColor(wrongColor);
					ib[j].setTag(wrongColor);
				}

				@SuppressLint("InlinedApi")
				LayoutParams llParamsIb = new LinearLayout.LayoutParams(
						(parentLinearLayoutWith - margin * 2 - (lines - 1)
								* lineSpase)
								/ lines,
						(parentLinearLayoutWith - margin * 2 - (lines - 1)
								* lineSpase)
								/ lines);
				if (j == 0) {
					llParamsIb.setMargins(0, 0, 0, 0);
				} else {
					llParamsIb.setMargins(lineSpase, 0, 0, 0);
				}
				ib[j].setLayoutParams(llParamsIb);
				ib[j].setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Only a tap on the odd cell is handled; other taps do nothing and the
						// timer keeps running. Once the game has ended, no tap is handled.
						if (round >= 41) return;
						if (((String) v.getTag()).equals(rightColor)) {
							gameCountDown.cancel();
							round = round + 1;
							if (point == 0) {
								point = 1;
								hko_game_point.setText(point + "");
							} else {
								point = Integer.parseInt(hko_game_point
										.getText().toString());
								hko_game_point.setText(point + 1 + "");
							}
							// Rounds 2 to 40 rebuild the grid in place; winning round 40 makes
							// round 41 and ends the game instead.
							if (round != 41) {
								// The old cells must be removed and buttonOnder reset; otherwise
								// new cells would be appended and their indices would not match
								// rightColorNumber.
								layoutLayoutParent.removeAllViews();
								buttonOnder = -1;
								hko_roung.setText(round+"/40");
								setClickGridView(
										getLines(round),
										hko_click_gameLinearLayout.getWidth(),
										hko_click_gameLinearLayout);
							} else {
								Intent intent = new Intent(mContext,
										HKOGamePointActivity.class);
								intent.putExtra("score", hko_game_point
										.getText().toString());
								intent.putExtra("gametype", "achromatopsia");
								mContext.startActivity(intent);
								finish();
							}
						}
					}
				});
				linearLayouts[i].addView(ib[j]);
			}
			layoutLayoutParent.addView(linearLayouts[i]);
		}
	}

	/**
	 * Maps a round to a grid side: rounds 1-5 give 2, 6-10 give 3, and so on up to 31-35 giving 8.
	 * Every other value, including rounds 36-40 and out-of-range rounds, gives 9. The result is
	 * also stored in lines.
	 */
	private int getLines(int round) {
		if (round >= 1 && round <= 5) {
			lines = 2;
			return 2;
		} else if (round >= 6 && round <= 10) {
			lines = 3;
			return 3;
		} else if (round >= 11 && round <= 15) {
			lines = 4;
			return 4;
		} else if (round >= 16 && round <= 20) {
			lines = 5;
			return 5;
		} else if (round >= 21 && round <= 25) {
			lines = 6;
			return 6;
		} else if (round >= 26 && round <= 30) {
			lines = 7;
			return 7;
		} else if (round >= 31 && round <= 35) {
			lines = 8;
			return 8;
		} else {
			lines = 9;
			return 9;
		}
	}
	
	class GameCountDown extends CountDownTimer{

		/**
		 * @param millisInFuture
		 *            The number of millis in the future from the call to
		 *            {@link #start()} until the countdown is done and
		 *            {@link #onFinish()} is called.
		 * @param countDownInterval
		 *            The interval along the way to receive
		 *            {@link #onTick(long)} callbacks.
		 */
		public GameCountDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		
		/* (non-Javadoc)
		 * @see android.os.CountDownTimer#onFinish()
		 */
		@Override
		public void onFinish() {
			Intent intent = new Intent(mContext,
					HKOGamePointActivity.class);
			intent.putExtra("score", hko_game_point
					.getText().toString());
			intent.putExtra("gametype", "achromatopsia");
			mContext.startActivity(intent);
			finish();
			gameCountDown.cancel();
		}

		/* (non-Javadoc)
		 * @see android.os.CountDownTimer#onTick(long)
		 */
		@Override
		public void onTick(long millisUntilFinished) {
			// Shows whole seconds left by integer division; for example, 7400 ms shows 7.
			count_time.setText(""+millisUntilFinished/1000);
		}
		
	}
	GameCountDown gameCountDown;

	@Override
	protected void onDestroy() {
	// Stops the running timer so its onFinish cannot open the score screen after this activity is
	// gone.
	gameCountDown.cancel();
		super.onDestroy();
	}

}
