package com.dravevik;

import android.view.View;

/**
 * Shows the banner once its page has called show().
 */
final class BannerShowRunnable extends VisibilityRunnable {

    BannerShowRunnable(final DraveVikAdViewJSInterface bridge) {
        super(bridge.view, View.VISIBLE);
    }
}
