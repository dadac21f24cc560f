package com.dravevik;

import android.os.Build;

/**
 * The user agent of the ad web views and of the SDK's own requests, so the server sees the same
 * client in both.
 */
final class UserAgentProvider {

    private UserAgentProvider() {
    }

    static String getUserAgent() {
        return "Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ") DraveVik";
    }
}
