package com.dradatro.onepass;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.octo.android.robospice.SpiceManager;
import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.abstractclass.VersionJudgeInterface;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.model.general.VersionObject;
import com.dradatro.onepass.network.GeneralApiInterface;

/**
 * Asks the server for the version of a business unit's list, so that a screen showing the copy
 * kept in the database reloads the list only when the server has a newer one.
 */
public class GetInVersionTool {

    /**
     * Fetches the version of list id and hands it to judge.isNeedToUpdate, where the host
     * compares it with the version it keeps under the unit's name (e.g. "THMD") and reloads when
     * that is older. After the callback the new version is kept under that name (the buNmae the
     * server gives), so the next visit finds the list up to date. On failure nothing is called.
     */
    public static void getInfoVersion(SpiceManager spiceManager, long id, final Context context,
                                      final SharedPreferences sharedPreferences, final VersionJudgeInterface judge) {
        spiceManager.execute(new GeneralApiInterface.GetVersionRequest.Builder(id).build(context),
                "get_version_" + id, -1L, new AbstractRequestListener<VersionObject>() {
                    @Override
                    public Context getContext() {
                        return context;
                    }

                    @Override
                    public boolean onRequestFailure(RequestFailObject failObject) {
                        Log.v("GetInVersionTool", "get version fail");
                        return true;
                    }

                    @Override
                    public void onRequestSuccess(VersionObject result) {
                        judge.isNeedToUpdate(result.versionCode);
                        if (result.buNmae != null) {
                            sharedPreferences.edit().putInt(result.buNmae, result.versionCode).commit();
                        }
                    }
                });
    }
}
