package com.dravevik;

import android.content.SharedPreferences;

import org.json.JSONObject;

/**
 * What the SDK knows of one ad: the ad URL (reports go to its "/feedback" path), the ad id, the
 * link a click opens and, for an app ad, the package name of the advertised app.
 */
final class AdInfo {
    private String url = "";
    private String id = "";
    private String link = "";
    private String packageName = "";
    /**
     * True for a clicked app ad whose install is not checked yet (read from the preferences).
     */
    private boolean valid;

    AdInfo() {
    }

    AdInfo(final String url) {
        this.url = url;
    }

    /**
     * Reads "id", "link" and "packageName" of the page's params or of the video ad data. A key that
     * is missing keeps the value it had.
     */
    void loadFromJson(final JSONObject json) {
        id = json.optString("id", id);
        link = json.optString("link", link);
        packageName = json.optString("packageName", packageName);
    }

    void loadFromPreferences(final SharedPreferences preferences) {
        valid = preferences.getBoolean("valid", false);
        url = preferences.getString("url", "");
        id = preferences.getString("id", "");
        link = preferences.getString("link", "");
        packageName = preferences.getString("packageName", "");
    }

    /**
     * Stores this ad as the clicked app ad that checkInstallation looks for.
     */
    void saveToPreferences(final SharedPreferences.Editor editor) {
        editor.putBoolean("valid", true);
        editor.putString("url", url);
        editor.putString("id", id);
        editor.putString("link", link);
        editor.putString("packageName", packageName);
    }

    boolean isValid() {
        return valid;
    }

    String getUrl() {
        return url;
    }

    String getId() {
        return id;
    }

    String getLink() {
        return link;
    }

    String getPackageName() {
        return packageName;
    }
}
