package com.dravevik;

import android.view.View;

/**
 * Reveals the full-screen ad's web view, which stays INVISIBLE while the page loads.
 */
final class ActivityAdWebViewRunnable extends VisibilityRunnable {

    ActivityAdWebViewRunnable(final DraveVikAdViewActivityJSInterface bridge) {
        super(bridge.webView, View.VISIBLE);
    }
}
