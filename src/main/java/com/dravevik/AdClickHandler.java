package com.dravevik;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

/**
 * Opens the target of a clicked ad.
 */
final class AdClickHandler {

    private AdClickHandler() {
    }

    /**
     * An app ad (one with a package name) is stored first, so that a later
     * ApplicationHandler.checkInstallation can report its install. Then the ad's link opens outside
     * the app; a link that nothing can open is only logged.
     */
    static void handleClick(final Context context, final AdInfo feedback) {
        if (!feedback.getPackageName().equals("")) {
            SharedPreferences.Editor editor = SettingsStore.getEditor(context);
            feedback.saveToPreferences(editor);
            editor.commit();
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(feedback.getLink()));
            // The context may be the application context, which needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception ex) {
            if (AdView.loggingEnabled) {
                Log.e("DraveVik", "[DraveVik] Can not open the ad link " + feedback.getLink());
            }
        }
    }
}
