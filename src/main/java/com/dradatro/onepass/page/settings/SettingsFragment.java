/*
 * Settings screen hosted by MainActivity. onViewCreated hides the host's action bar, restores each
 * control from SharedPreferences and from the "uit" entry read through SharePreferenceUtil, then
 * attaches listeners that write changes back. A language change goes to the server through
 * UpdateLocaleRequest when the user is logged in, and is otherwise saved locally. Both paths end
 * by storing PREF_LANGUAGE and recreating the activity. The two radio groups rg_uitone and
 * rg_uittwo act as a single choice: picking in one clears the other and runs noLogin, which stores
 * the choice, logs the user out and broadcasts "logout".
 */
package com.dradatro.onepass.page.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.google.inject.Inject;
import com.dradatro.onepass.MainActivity;
import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.abstractclass.AbstractSpiceActionBarActivity;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.network.GeneralApiInterface;
import com.dradatro.onepass.page.contactus.ContactUsActivity;
import com.dradatro.onepass.user.User;
import com.dradatro.onepass.util.SharePreferenceUtil;
import com.sinodynamic.onepass.R;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class SettingsFragment extends RoboFragment {

    @InjectView(R.id.ib_menu)
    ImageButton ib_menu;

    @InjectView(R.id.rg_language)
    RadioGroup rg_language;

    @InjectView(R.id.rg_uitone)
    RadioGroup rg_uitone;

    @InjectView(R.id.rg_uittwo)
    RadioGroup rg_uittwo;

    @InjectView(R.id.sw_notifications)
    Switch sw_notifications;

    @InjectView(R.id.sw_sound)
    Switch sw_sound;

    @InjectView(R.id.sw_vibrate)
    Switch sw_vibrate;

    @InjectView(R.id.tv_version)
    TextView tv_version;

    @InjectView(R.id.btn_feedback)
    View btn_feedback;

    @InjectView(R.id.btn_tnc)
    View btn_tnc;

    @InjectView(R.id.btn_faq)
    View btn_faq;

    @InjectView(R.id.btn_contact_us)
    View btn_contact_us;

    @InjectView(R.id.btn_policy)
    View btn_policy;

    @InjectView(R.id.progressbar)
    ProgressBar progressbar;

    @Inject
    SharedPreferences mSharedPreferences;

    @Inject
    User user;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((MainActivity) getActivity()).getSupportActionBar().hide();
        // An unset preference defaults to "en". A stored value other than the three handled here
        // leaves no language button checked.
        String language = mSharedPreferences.getString("PREF_LANGUAGE", "en");
        if (language.equals("en")) {
            rg_language.check(R.id.rb_language_en);
        } else if (language.equals("zh_tw")) {
            // The stored value "zh_tw" is shown by the rb_language_zh_hk button, and that button
            // writes "zh_tw" back.
            rg_language.check(R.id.rb_language_zh_hk);
        } else if (language.equals("zh_cn")) {
            rg_language.check(R.id.rb_language_zh_cn);
        }
        // The listener is attached only after the initial check, so restoring the saved language
        // does not trigger a server update or a recreate.
        rg_language.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_language_en:
                        newLang = "en";
                        break;
                    case R.id.rb_language_zh_hk:
                        newLang = "zh_tw";
                        break;
                    case R.id.rb_language_zh_cn:
                        newLang = "zh_cn";
                        break;
                    // An unknown id leaves newLang unchanged, so the previous choice (initially
                    // "") would be sent or saved.
                    default:
                        break;
                }
                if (user.isLoggedIn()) {
                    // On the logged-in path nothing is saved here. PREF_LANGUAGE is written only
                    // in UpdateLocaleRequestListener once the request finishes.
                    MainActivity.isChangeURL = true;
                    progressbar.setVisibility(View.VISIBLE);
                    ((AbstractSpiceActionBarActivity) getActivity()).getSpiceManager().execute(new GeneralApiInterface.UpdateLocaleRequest.Builder(newLang).build(getActivity()), "update_locale", -1L, new UpdateLocaleRequestListener());
                } else {
                    MainActivity.isChangeURL = true;
                    // commit writes synchronously, so the new language is on disk before recreate
                    // rebuilds the activity and reads it.
                    mSharedPreferences.edit().putString("PREF_LANGUAGE", newLang).commit();
                    getActivity().recreate();
                }
            }
        });

        // A missing "uit" entry comes back as "". Like any unrecognised value, it falls through to
        // the else branch and checks rb_uat.
        String uit = SharePreferenceUtil.getStringDataByKe(getActivity(), "uit", "");
        Log.v("ischanguserlanguange", uit);
        // These initial checks run before either group's listener is attached, so restoring the
        // selection never calls noLogin.
        if (uit.equals("uat") || uit == "uat") {
            rg_uitone.check(R.id.rb_uat);
        } else if (uit.equals("apple") || uit == "apple") {
            rg_uitone.check(R.id.rb_apple);
        } else if (uit.equals("prepood") || uit == "prepood") {
            rg_uitone.check(R.id.rb_prepood);
        } else if (uit.equals("mock") || uit == "mock") {
            rg_uittwo.check(R.id.rb_mock);
        } else if (uit.equals("dev") || uit == "dev") {
            rg_uittwo.check(R.id.rb_dev);
        } else if (uit.equals("sit") || uit == "sit") {
            rg_uittwo.check(R.id.rb_sit);
        } else if (uit.equals("prod") || uit == "prod") {
            rg_uittwo.check(R.id.rb_prod);
        } else {
            rg_uitone.check(R.id.rb_uat);
        }

        rg_uitone.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_uat:
                        // clearCheck makes the other group's listener fire with id -1, which hits
                        // its default branch and does nothing.
                        rg_uittwo.clearCheck();
                        // RadioGroup.check returns without notifying when the id is already
                        // checked, so re-checking here does not call this listener again.
                        rg_uitone.check(R.id.rb_uat);
                        // urlName must be set before noLogin, which reads it when saving "uit".
                        urlName = "uat";
                        noLogin();
                        break;
                    case R.id.rb_apple:
                        rg_uittwo.clearCheck();
                        rg_uitone.check(R.id.rb_apple);
                        urlName = "apple";
                        noLogin();
                        break;
                    case R.id.rb_prepood:
                        rg_uittwo.clearCheck();
                        rg_uitone.check(R.id.rb_prepood);
                        urlName = "prepood";
                        noLogin();
                        break;
                    default:
                        break;
                }
            }
        });
        rg_uittwo.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_mock:
                        // This mirrors rg_uitone: clearing that group sends -1 to its listener,
                        // which ignores it.
                        rg_uitone.clearCheck();
                        rg_uittwo.check(R.id.rb_mock);
                        urlName = "mock";
                        noLogin();

                        break;
                    case R.id.rb_dev:
                        rg_uitone.clearCheck();
                        rg_uittwo.check(R.id.rb_dev);
                        urlName = "dev";
                        noLogin();

                        break;
                    case R.id.rb_sit:
                        rg_uitone.clearCheck();
                        rg_uittwo.check(R.id.rb_sit);
                        urlName = "sit";
                        noLogin();
                        break;
                    case R.id.rb_prod:
                        rg_uitone.clearCheck();
                        rg_uittwo.check(R.id.rb_prod);
                        urlName = "prod";
                        noLogin();
                        break;
                    default:
                        break;
                }
            }
        });
        // All three switches default to on. The sound switch is stored under the key "PREF_UAT".
        sw_notifications.setChecked(mSharedPreferences.getBoolean("PREF_NOTIFICATIONS", true));
        // The switches are set before their listeners are attached, so restoring them writes
        // nothing back.
        sw_sound.setChecked(mSharedPreferences.getBoolean("PREF_UAT", true));
        sw_vibrate.setChecked(mSharedPreferences.getBoolean("PREF_VIBRATE", true));
        sw_notifications.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Each toggle is committed at once, with no save button.
                mSharedPreferences.edit().putBoolean("PREF_NOTIFICATIONS", b).commit();
            }
        });
        sw_sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                mSharedPreferences.edit().putBoolean("PREF_UAT", b).commit();
            }
        });
        sw_vibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                mSharedPreferences.edit().putBoolean("PREF_VIBRATE", b).commit();
            }
        });
        btn_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Started with startActivity, so FeedbackActivity's RESULT_OK is not read here.
                Intent intent = new Intent(getActivity(), FeedbackActivity.class);
                startActivity(intent);
            }
        });
        btn_tnc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), TNCActivity.class);
                startActivity(intent);
            }
        });
        btn_faq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FAQActivity.class);
                startActivity(intent);
            }
        });
        btn_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PrivatePolicyActivity.class);
                startActivity(intent);
            }
        });
        btn_contact_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ContactUsActivity.class);
                startActivity(intent);
            }
        });
        try {
            // If getPackageInfo throws NameNotFoundException, tv_version keeps whatever text the
            // layout gave it.
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            String version = pInfo.versionName;
            tv_version.setText(version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The menu button opens MainActivity's ResideMenu, passing 0 as the direction argument.
        ib_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).getResideMenu().openMenu(0);
            }
        });
    }


    /**
     * Activity.recreate schedules the rebuild and returns, so every step after it still runs on
     * the current instance. Those steps are: store urlName under "uit", reset BU_LIST to "", log
     * the user out, reset the first-visit flags and broadcast "logout".
     */
    private void noLogin() {
        MainActivity.isChangeURL = true;
        getActivity().recreate();
        SharePreferenceUtil.saveStringDataToSharePreference(getActivity(), "uit", urlName);
        SharePreferenceUtil.saveStringDataToSharePreference(getActivity(), "BU_LIST", "");
        user.logout();
        clearBUIsFirstLogin();
        Intent intent = new Intent();
        intent.setAction("logout");
        ((MainActivity) getActivity()).sendBroadcast(intent);
    }
    /**
     * Holds the language picked in rg_language's listener until the request listener or the local
     * path saves it.
     */
    String newLang = "";
    /**
     * Both callbacks save newLang and recreate the activity, so the app language changes even when
     * the server update fails.
     */
    private class UpdateLocaleRequestListener extends AbstractRequestListener<Void> {
        @Override
        public Context getContext() {
            return getActivity();
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Kazaf", "Update Locale Fail");
            progressbar.setVisibility(View.GONE);
            mSharedPreferences.edit().putString("PREF_LANGUAGE", newLang).commit();
            ((MainActivity) getActivity()).recreate();
            // Returns true after failure handling; the base class decides what this value means.
            return true;
        }

        @Override
        public void onRequestSuccess(Void result) {
            Log.v("Kazaf", "Update Locale Success");
            progressbar.setVisibility(View.GONE);
            mSharedPreferences.edit().putString("PREF_LANGUAGE", newLang).commit();
            ((MainActivity) getActivity()).recreate();
        }
    }

    /**
     * Set by the radio-group listeners just before noLogin reads it.
     */
    String urlName;
    private class DeleteDeviceRequestListener extends AbstractRequestListener<Void> {
        @Override
        public Context getContext() {
            return getActivity();
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Kazaf", failObject.error);
            progressbar.setVisibility(View.GONE);
            clearBUIsFirstLogin();
            SharePreferenceUtil.saveStringDataToSharePreference(getActivity(), "uit", urlName);
            MainActivity.isChangeURL = true;
            ((MainActivity) getActivity()).recreate();
            SharePreferenceUtil.saveStringDataToSharePreference(getActivity(), "BU_LIST", "");

            Intent intent = new Intent();
            intent.setAction("logout");
            ((MainActivity) getActivity()).sendBroadcast(intent);
            user.logout();
            return true;
        }

        @Override
        public void onRequestSuccess(Void result) {
            Log.v("Kazaf", "Delete Device Success");
            SharePreferenceUtil.saveStringDataToSharePreference(getActivity(), "uit", urlName);
            progressbar.setVisibility(View.GONE);
            clearBUIsFirstLogin();
            MainActivity.isChangeURL = true;
            ((MainActivity) getActivity()).recreate();
            SharePreferenceUtil.saveStringDataToSharePreference(getActivity(), "BU_LIST", "");

            Intent intent = new Intent();
            intent.setAction("logout");
            ((MainActivity) getActivity()).sendBroadcast(intent);
            user.logout();
        }
    }

    /**
     * Sets the seven isFirstOn flags to true, each with its own commit, so these screens treat the
     * next visit as a first visit.
     */
    private void clearBUIsFirstLogin(){
        mSharedPreferences.edit().putBoolean("isFirstOnTHMD",true).commit();
        mSharedPreferences.edit().putBoolean("isFirstOnDrVio",true).commit();
        mSharedPreferences.edit().putBoolean("isFirstOnAboutBeauty",true).commit();
        mSharedPreferences.edit().putBoolean("isFirstOnHKHC",true).commit();
        mSharedPreferences.edit().putBoolean("isFirstOnHKOLocation",true).commit();
        mSharedPreferences.edit().putBoolean("isFirstOnHV",true).commit();
        mSharedPreferences.edit().putBoolean("isFirstOnQ9",true).commit();
    }
}
