/*
 * Checks the entered card number and maps the chosen spinner row to a business unit id. It then
 * either hands both to the next-step screen or sends a binding request itself. onCreate fills the
 * spinner and routes the accept button to onClick. BindingCardRequestListener closes the screen on
 * success and leaves it open on failure.
 */
package com.dradatro.onepass.page.memberlist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.abstractclass.AbstractSpiceActionBarActivity;
import com.dradatro.onepass.model.general.BindingCardIdDtoObject;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.network.GeneralApiInterface;
import com.sinodynamic.onepass.R;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * Adds a membership card: the user picks a business unit and enters the card number. HKHC (5) and
 * THMD (4) cards go on to AddMembershipNextStepActivity to pick the clinic; the others are bound
 * here directly.
 */
@ContentView(R.layout.activity_add_membership)
public class AddMembershipActivity extends AbstractSpiceActionBarActivity implements View.OnClickListener {

	/**
	 * Unit ids in the order of the spinner's names.
	 */
	private static final int[] BU_IDS = {2, 3, 4, 5, 6};

	@InjectView(R.id.sp_choose_bu) Spinner sp_choose_bu;
	@InjectView(R.id.enter_member) EditText enter_member;
	@InjectView(R.id.btn_accept) Button btn_accept;
	@InjectView(R.id.progressbar) ProgressBar progressbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		View v = LayoutInflater.from(this).inflate(R.layout.actionbar_layout, null);
		TextView title = (TextView) v.findViewById(R.id.title);
		ImageButton btn_back = (ImageButton) v.findViewById(R.id.btn_back);
		title.setText(getString(R.string.general_add_membership__title));
		actionBar.setCustomView(v);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		// The five names must stay in the same order as BU_IDS. A sixth name without a sixth id
		// would throw at the lookup in onClick.
		List<String> names = new ArrayList<String>();
		names.add(getString(R.string.home__btn_about_beauty));
		names.add(getString(R.string.home__btn_dr_viotwo));
		names.add(getString(R.string.thmd_main__title));
		names.add(getString(R.string.hkhc_main__title));
		names.add(getString(R.string.home_btn_cl_s));
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, names);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_choose_bu.setAdapter(adapter);

		btn_accept.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_accept:
				// The number is trimmed, so input of only spaces counts as empty and shows the
				// required-field toast without leaving the screen.
				String cardId = enter_member.getText().toString().trim();
				if (cardId.equals("")) {
					Toast.makeText(this, getString(R.string.Required_youhuiujian), Toast.LENGTH_SHORT).show();
					break;
				}
				// The spinner position picks the id. For example, the fourth row (position 3)
				// gives 5 and the third row gives 4, and both go to the next step.
				int buId = BU_IDS[sp_choose_bu.getSelectedItemPosition()];
				if (buId == 4 || buId == 5) {
					Intent intent = new Intent(this, AddMembershipNextStepActivity.class);
					intent.putExtra("buid", buId);
					intent.putExtra("cardid", cardId);
					startActivity(intent);
					// This screen closes when it hands off, so pressing back on the next step
					// skips it.
					finish();
				} else {
					BindingCardIdDtoObject bindingCardIdDtoObject = new BindingCardIdDtoObject();
					bindingCardIdDtoObject.setBuId(buId);
					bindingCardIdDtoObject.setCardId(cardId);
					// Direct bindings carry store id "0" and card type 1, since no store is picked
					// on this screen for these units.
					bindingCardIdDtoObject.setStoresId("0");
					bindingCardIdDtoObject.setCardType(1);
					progressbar.setVisibility(View.VISIBLE);
					// The spinner stays visible until the listener answers. The request goes under
					// the "bindingCard" key.
					getSpiceManager().execute(new GeneralApiInterface.BindingCard.Builder(bindingCardIdDtoObject).build(this), "bindingCard",
							-1L, new BindingCardRequestListener());
				}
				break;
		}
	}

	private class BindingCardRequestListener extends AbstractRequestListener<Void> {

		@Override
		public Context getContext() {
			return AddMembershipActivity.this;
		}

		@Override
		public boolean onRequestFailure(RequestFailObject failObject) {
			Log.v("AddMembership", "binding fail");
			progressbar.setVisibility(View.GONE);
			// On failure the screen stays open with the entered number, so the user can try again.
			return false;
		}

		@Override
		public void onRequestSuccess(Void result) {
			progressbar.setVisibility(View.GONE);
			Toast.makeText(AddMembershipActivity.this, getString(R.string.membership_member_success), Toast.LENGTH_SHORT).show();
			finish();
		}
	}
}
