/*
 * Checks whether a stored advertised app got installed. It reads ad details from the
 * "dravevik_setting" preferences. When they are valid, it clears the "valid" flag and checks the
 * package, then either sends "install" feedback and calls onSuccess or reports
 * USER_NOT_INSTALLED_APP. Invalid details give no callback at all.
 */
package com.dravevik;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * <p/>
 * This Class exists to serve some features that can improve users applications
 */
public class ApplicationHandler implements NoProguard {


    public static void checkInstallation(final Context context, final DraveVikCallBack callBack) {
        AdInfo feedback = new AdInfo();
        feedback.loadFromPreferences(context.getSharedPreferences("dravevik_setting", Context.MODE_PRIVATE));
        if (feedback.isValid()) {
            SharedPreferences.Editor editor = SettingsStore.getEditor(context);
            editor.putBoolean("valid", false);
            editor.commit();

            if (!Utils.isAppInstalled(context, feedback.getPackageName())) {
                if (callBack != null) {
                    callBack.onFailure(DraveVikServerResponseErrors.USER_NOT_INSTALLED_APP);
                }
            } else {
                FeedbackSender.send(context, feedback, "install");
                if (callBack != null) {
                    callBack.onSuccess();
                }
            }
        }
    }
}
