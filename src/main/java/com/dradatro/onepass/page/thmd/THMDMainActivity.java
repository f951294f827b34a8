/*
 * Hosts two tabs, one for appointments and one for request history, under a custom action bar
 * whose back button closes the screen. On resume, if the global flag isGlobalSearch or
 * isTHMDSpecialClinc is set, it reuses its own launch intent to open the clinic detail screen for
 * a result. When any result comes back while one of three global flags is set, it closes itself.
 */
package com.dradatro.onepass.page.thmd;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dradatro.onepass.Constants;
import com.dradatro.onepass.abstractclass.AbstractBUMainActivity;
import com.sinodynamic.onepass.R;

public class THMDMainActivity extends AbstractBUMainActivity
{

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);


    ActionBar actionBar = getSupportActionBar();
    actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

    // The title id comes from the cardsui library's R class, so the custom layout must contain a
    // view with that id, or the calls on tv_title below fail.
    View actionbarLayout = LayoutInflater.from(this).inflate(R.layout.actionbar_layout_focus, null);
    TextView tv_title = (TextView) actionbarLayout.findViewById(com.fima.cardsui.R.id.title);
    ImageButton btn_back = (ImageButton) actionbarLayout.findViewById(R.id.btn_back);


    // Focus and the selected state let the title scroll if it is a marquee-ellipsized TextView.
    tv_title.setFocusable(true);
    tv_title.requestFocus();
    tv_title.setSelected(true);


    actionBar.setCustomView(actionbarLayout);
    btn_back.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        THMDMainActivity.this.finish();
      }
    });

    isShowNoNetworkDialog = false;
  }


  @Override
  protected Class getFragmentClassByIndex(int tab_index)
  {
    // Only indexes 0 and 1 are mapped; any other index returns null, as it does in
    // getTabTitleByIndex.
    switch (tab_index)
    {
      case 0:
        return THMDAppointmentHostFragment.class;

      case 1:
        return THMDAppointmentRecordFragment.class;
    }
    return null;
  }

  @Override
  protected String getTabTitleByIndex(int tab_index)
  {
    switch (tab_index)
    {
      case 0:
        return getString(R.string.bu_main__tab_appointment);

      case 1:
        return getString(R.string.bu_main__tab_request_history);
    }
    return null;
  }

  @Override
  protected void onTabTabChanged(int index)
  {

  }

  @Override
  protected Bundle getFragmentBundleByIndex(int tab_index)
  {
    return null;
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    // Forwarding runs on every resume while a flag stays set, not only on the first resume.
    if (Constants.isGlobalSearch)
    {
      goIntoDetailActivity();
    }

    if (Constants.isTHMDSpecialClinc)
    {
      goIntoDetailActivity();
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);

    Log.v("onactivity", "result1");


    // These checks ignore requestCode and resultCode, so any returning activity closes this screen
    // while one of the flags is set.
    if (Constants.isGlobalSearch)
    {
      finish();
    }

    if (Constants.isTHMDSpecialClinc)
    {
      finish();
    }

    if (Constants.isInBU)
    {
      finish();
    }


  }

  private void goIntoDetailActivity()
  {
    // The launch intent itself is retargeted, so all of its extras go along. The three named
    // extras are read and put back, with defaults when absent: buId 0 and allowBooking false.
    Intent intent = getIntent();

    String clinicId = intent.getStringExtra("clinicId");
    int buId = intent.getIntExtra("buId", 0);
    boolean allowBookin = intent.getBooleanExtra("allowBooking", false);

    intent.setClass(this, THMDClinicDetailActivity.class);

    intent.putExtra("buId", buId);
    intent.putExtra("clinicId", clinicId);
    intent.putExtra("allowBooking", allowBookin);
    startActivityForResult(intent, 9999);
    // Clears an inherited flag once the detail screen has been started.
    isFirstOn = false;
  }

}
