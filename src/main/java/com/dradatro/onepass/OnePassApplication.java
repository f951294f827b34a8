package com.dradatro.onepass;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.dradatro.onepass.network.GeneralApiInterface;
import com.dradatro.onepass.network.RetrofitSpiceService;
import com.dradatro.onepass.user.User;

import java.util.Locale;

import roboguice.RoboGuice;

/**
 * The application: sets up RoboGuice and gives the app-wide settings (server domain, language)
 * and the token refresh.
 */
public class OnePassApplication extends Application {

    private static OnePassApplication instance;

    public static OnePassApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The injectors are built by reflection, without generated annotation databases; this
        // must be set before the first injector is created.
        RoboGuice.setUseAnnotationDatabases(false);
    }

    /**
     * The server domain (e.g. "https://host"), without "/onepass": StartActivity takes it from
     * configure.json into Constants.DEFECTED_UAT.
     */
    public static String getDomain() {
        return Constants.DEFECTED_UAT;
    }

    /**
     * The language the user chose ("en", "zh_tw" or "zh_cn", preference PREF_LANGUAGE); before
     * any choice, the one the device's locale gives: "zh_cn" for Simplified Chinese, "zh_tw" for
     * any other Chinese, "en" otherwise.
     */
    public String getAppLanguage() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String language = sharedPreferences.getString("PREF_LANGUAGE", null);
        if (language != null) {
            return language;
        }
        Locale locale = getResources().getConfiguration().locale;
        if (Locale.SIMPLIFIED_CHINESE.equals(locale)) {
            return "zh_cn";
        } else if (locale.getLanguage().contains("zh")) {
            return "zh_tw";
        }
        return "en";
    }

    /**
     * Called when the server answered 401: asks for a new access token with the stored refresh
     * token and gives both new tokens to User. Without a stored refresh token (never logged in)
     * there is nothing to refresh.
     */
    public void refreshToken() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String refreshToken = sharedPreferences.getString(Constants.REFRESH_TOKEN, null);
        if (refreshToken == null) {
            return;
        }
        final User user = RoboGuice.getInjector(this).getInstance(User.class);
        final SpiceManager spiceManager = new SpiceManager(RetrofitSpiceService.class);
        spiceManager.start(this);
        spiceManager.execute(new GeneralApiInterface.RefreshTokenRequest.Builder(refreshToken).build(this),
                "refresh_token", -1L, new RequestListener<GeneralApiInterface.LoginRequest.Response>() {
                    @Override
                    public void onRequestFailure(SpiceException spiceException) {
                        Log.v("OnePassApplication", "refresh token fail");
                        spiceManager.shouldStop();
                    }

                    @Override
                    public void onRequestSuccess(GeneralApiInterface.LoginRequest.Response result) {
                        spiceManager.shouldStop();
                        user.setRefreshToken(result.refresh_token);
                        user.setAccessToken(result.access_token);
                    }
                });
    }
}
