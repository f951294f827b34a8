/*
 * Runs a caller's action only once a user is logged in, sending them to LoginActivity first when
 * they are not. performActionInUserSession stores the listener and action id, then either calls
 * onUserSessionAvailable at once or starts login for a result. The caller must pass its
 * onActivityResult arguments to callOnActivityResult, which checks again and reports either
 * success or onUserSessionCreateFailed. Only one listener and action id are held, so a new request
 * overwrites a pending one.
 */
package com.dradatro.onepass.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.inject.Inject;
import com.dradatro.onepass.page.login.LoginActivity;

import roboguice.RoboGuice;

/**
 * On demand user authentication manager
 */
public class UserSessionManager {
    SessionListener sessionListener = null;
    /**
     * True only when the current action needed the login screen. It is handed to the listener as
     * doLoginPage.
     */
    boolean just_attempt = false;
    int actionId = -1;
    final int REQUEST_LOGIN = 34654;
    final int REQUEST_ONEPASS_CARD = 23556;
    @Inject User user;

    @Inject
    public UserSessionManager(Context context) {
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
    }

    public <T extends Activity & SessionListener> void performActionInUserSession(T loginListener, int actionId) {
        this.sessionListener = loginListener;
        this.actionId = actionId;
        this.just_attempt = false;
        try {
            launchServiceForUser();
        } catch (Exception e) {
            e.printStackTrace();
            // Reset on each new request, so only callbacks following this login report true.
            just_attempt = true;
            Intent loginIntent=new Intent(loginListener, LoginActivity.class);
            loginListener.startActivityForResult(loginIntent, REQUEST_LOGIN);
        }
    }

    public void callOnActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_LOGIN) {
            Log.v("sessionlisten", "2");
            // A login result with jumpToOnePassCard set gets no callback here. A null data intent
            // counts as false.
            if (data==null||!data.getBooleanExtra("jumpToOnePassCard",false)) {
                try {
                    launchServiceForUser();
                } catch (Exception e) {
                    e.printStackTrace();
                    sessionListener.onUserSessionCreateFailed();
                }
            }
        }else  if (requestCode == REQUEST_ONEPASS_CARD) {
            try {
                Log.v("sessionlisten", "3");
                launchServiceForUser();
            } catch (Exception e) {
                e.printStackTrace();
                sessionListener.onUserSessionCreateFailed();
            }
        }
    }

    /**
     * Either reports through onUserSessionAvailable or throws. Callers treat the exception as the
     * not-logged-in path.
     */
    private void launchServiceForUser() throws Exception {
        if (!user.isLoggedIn()) {
            throw new Exception("Not yet login");
        } else {
            Log.v("sessionlisten", "1");
            sessionListener.onUserSessionAvailable(just_attempt,actionId);
        }
    }

    public interface SessionListener {
        public void onUserSessionAvailable(boolean doLoginPage,int actionId);

        public void onUserSessionCreateFailed();
    }
}
