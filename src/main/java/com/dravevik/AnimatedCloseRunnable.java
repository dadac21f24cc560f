package com.dravevik;

import android.view.View;

/**
 * Hides the animated banner when its page closes.
 */
final class AnimatedCloseRunnable extends VisibilityRunnable {

    AnimatedCloseRunnable(final DraveVikAnimatedAdViewJSInterface bridge) {
        super(bridge.view, View.GONE);
    }
}
