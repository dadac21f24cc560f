package com.dravevik;

import org.json.JSONObject;

/**
 * State shared by the static calls of VideoAdViewActivity and the activity itself.
 */
final class VideoAdState {
    /**
     * Set by isAvailable; "" until then, so download reports NO_TOKEN_ERROR before it.
     */
    static String token = "";
    /**
     * The loaded video ad (see VideoAdParser); null when none is ready to show.
     */
    static JSONObject adData;
    /**
     * The callback of the last show call.
     */
    static DraveVikCallBack callBack;

    private VideoAdState() {
    }
}
