package com.dravevik;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own preferences file, "dravevik_setting": it keeps the last clicked app ad for
 * ApplicationHandler.checkInstallation.
 */
final class SettingsStore {

    private SettingsStore() {
    }

    static SharedPreferences.Editor getEditor(final Context context) {
        return context.getSharedPreferences("dravevik_setting", Context.MODE_PRIVATE).edit();
    }
}
