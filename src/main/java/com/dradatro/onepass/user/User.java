package com.dradatro.onepass.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.dradatro.onepass.Constants;
import com.dradatro.onepass.model.general.AccountInfoObject;

import roboguice.RoboGuice;

/**
 * The data holder for a user state, its decided that for application wide state such as User it will be encapsulated
 * by a singleton object, because it does not make sense to create the other way, to start having multiple user accessing
 * the same application. It is meant to be created only via dependency injection.
 */
@Singleton
public class User implements IUserLevelStrategy {

    @Expose String accessToken = null;
    @Expose String refreshToken = null;
    @Expose int pushTokenId;
    @Expose String pushToken = null;
    @Expose int birthMonth;
    @Expose int birthDay;
    @Expose int ageRangeId;

    @Expose public String phoneNumber;
    @Expose public String lastName;
    @Expose public String firstName;
    @Expose public String email;
    @Expose String one_pass_id;
    @Expose String gender;

    public String selectedCouponId;

    @Inject SharedPreferences sharedPreferences;

    IUserLevelStrategy level;

    /**
     * Base constructor for user object, this object must only create by dependency injector and setup by dependency graph,
     * it is always a singleton for the application.
     *
     * @param context The application context for retrieving injector instance for the given application context.
     */
    @SuppressWarnings("unused")
    @Inject
    public User(Context context) {
        // Injection must come first, because sharedPreferences is read right below.
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);

        try {
            Gson gson = new Gson();
            String jsonString = sharedPreferences.getString("PREF_USER", null);
            // With no saved PREF_USER the string is null and fromJson returns null. The copy below
            // then throws, is caught, and the fields keep their defaults, giving an anonymous
            // user.
            User user = gson.fromJson(jsonString, User.class);
            // Only these fields are restored. refreshToken stays at its default here.
            accessToken = user.accessToken;
            pushToken = user.pushToken;
            pushTokenId = user.pushTokenId;
            one_pass_id = user.one_pass_id;
            firstName = user.firstName;
            lastName = user.lastName;
            birthDay = user.birthDay;
            birthMonth = user.birthMonth;
            gender = user.gender;
            email = user.email;
            ageRangeId = user.ageRangeId;
            phoneNumber = user.phoneNumber;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Must follow the restore so level reflects the loaded accessToken.
        invalidateUserLevel();
    }


    /**
     * Authenticated exactly when accessToken is non-null. It has to be rerun after any change to
     * accessToken.
     */
    public User invalidateUserLevel() {
        if (accessToken != null) {
            level = new AuthenticatedLevelStrategy();
        } else {
            level = new AnonymousLevelStrategy();
        }
        return this;
    }

    public User logout() {
        accessToken = null;
        // Removes the whole saved record, synchronously via commit. In-memory profile fields are
        // kept.
        sharedPreferences.edit().putString("PREF_USER", null).commit();
        return invalidateUserLevel();
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        // Serialises every exposed field, so all other state must be current before this write.
        sharedPreferences.edit().putString("PREF_USER", gson.toJson(this)).commit();
        invalidateUserLevel();
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
        // Stored under its own key, outside the PREF_USER record.
        sharedPreferences.edit().putString(Constants.REFRESH_TOKEN, refreshToken).commit();
    }

    public void setPushToken(String pushToken, int pushTokenId) {
        this.pushToken = pushToken;
        this.pushTokenId = pushTokenId;
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        sharedPreferences.edit().putString("PREF_USER", gson.toJson(this)).commit();
        invalidateUserLevel();
    }

    public void updateOnePassID(String onePassId) {
        this.one_pass_id = onePassId;
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        sharedPreferences.edit().putString("PREF_USER", gson.toJson(this)).commit();
    }

    public void updateUserInfo(AccountInfoObject accountInfoObject) {
        firstName = accountInfoObject.firstName;
        lastName = accountInfoObject.lastName;
        birthDay = accountInfoObject.birthDay;
        birthMonth = accountInfoObject.birthMonth;
        email = accountInfoObject.email;
        ageRangeId = accountInfoObject.ageRangeId;
        phoneNumber = accountInfoObject.phoneNumber;
        gender = accountInfoObject.gender;
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        sharedPreferences.edit().putString("PREF_USER", gson.toJson(this)).commit();
    }

    public String getOnePassID() {
        return one_pass_id;
    }


    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getGender() {
        return gender;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getEmail() {
        return email;
    }

    public int getBirthDay() {
        return birthDay;
    }

    public int getBirthMonth() {
        return birthMonth;
    }

    public int getAgeRangeId() {
        return ageRangeId;
    }

    public int getPushTokenId() {
        return pushTokenId;
    }

    public String getAccessToken() {
        // Returns a header-ready value, e.g. "abc" becomes "Bearer abc". Returns null when there
        // is no token.
        return accessToken != null ? "Bearer " + accessToken : null;
    }

    @Override
    public boolean isLoggedIn() {
        return level.isLoggedIn();
    }
}
