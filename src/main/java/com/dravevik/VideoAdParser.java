package com.dravevik;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the server's video ad data: a JSON object with the "video" URL, beside the "id", "link"
 * and "packageName" that AdInfo reads.
 */
final class VideoAdParser {

    private VideoAdParser() {
    }

    /**
     * An answer that is no JSON object or names no video is no ad: NO_ADS_AVAILABLE.
     */
    static JSONObject parse(final String answer) throws DraveVikException {
        try {
            JSONObject adData = new JSONObject(answer);
            if (!getVideoUrl(adData).equals("")) {
                return adData;
            }
        } catch (JSONException ex) {
        }
        throw new DraveVikException(DraveVikServerResponseErrors.NO_ADS_AVAILABLE);
    }

    static String getVideoUrl(final JSONObject adData) {
        return adData.optString("video", "");
    }
}
