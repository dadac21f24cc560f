package com.dravevik;

import android.view.View;

/**
 * Hides the banner when its page closes; GONE frees its layout space.
 */
final class BannerCloseRunnable extends VisibilityRunnable {

    BannerCloseRunnable(final DraveVikAdViewJSInterface bridge) {
        super(bridge.view, View.GONE);
    }
}
