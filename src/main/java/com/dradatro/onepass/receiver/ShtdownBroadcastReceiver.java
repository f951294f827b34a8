/*
 * Whatever broadcast it receives, resets the stored BADGE_NUMBER to zero and sets the launcher
 * badge count to zero.
 */
package com.dradatro.onepass.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dradatro.onepass.util.BadgeUtil;
import com.dradatro.onepass.util.SharePreferenceUtil;

public class ShtdownBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        SharePreferenceUtil.saveIntDataToSharePreference(context, "BADGE_NUMBER", 0);
        BadgeUtil.setBadgeCount(context, 0);

    }
}
