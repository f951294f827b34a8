/*
 * Hosts LoginFragment in the fl_login container under a custom action bar that has a title and a
 * back button which finishes the activity. ActivationDialogFragment casts its host to this class
 * to use its spice manager.
 */
package com.dradatro.onepass.page.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.inject.Inject;
import com.dradatro.onepass.abstractclass.AbstractSpiceActionBarActivity;
import com.dradatro.onepass.user.User;
import com.sinodynamic.onepass.R;

import roboguice.inject.ContentView;

@ContentView(R.layout.activity_login)
public class LoginActivity extends AbstractSpiceActionBarActivity {
	@Inject User user;

	/**
	 * Created when the activity instance is built, so each new activity gets its own fragment.
	 */
	LoginFragment loginFragment = new LoginFragment();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActionBar actionBar = getSupportActionBar();
		// With only DISPLAY_SHOW_CUSTOM set, the custom view replaces the default title and home
		// display.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		View view = LayoutInflater.from(this).inflate(R.layout.actionbar_layout, null);
		// The title view's id comes from the com.fima.cardsui resources, not the app's R.
		TextView textView = (TextView)view.findViewById(com.fima.cardsui.R.id.title);
		ImageButton imageButton =  (ImageButton)view.findViewById(R.id.btn_back);
		textView.setFocusable(true);
		textView.requestFocus();
		textView.setText(getString(R.string.general_login__title));
		// The selected state is what a marquee-ellipsized TextView needs before it will scroll.
		textView.setSelected(true);
		actionBar.setCustomView(view);

		replaceFragment(R.id.fl_login, loginFragment);

		imageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				LoginActivity.this.finish();
			}
		});
	}



    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }
}
