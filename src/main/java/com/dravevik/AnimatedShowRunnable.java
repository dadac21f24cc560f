package com.dravevik;

import android.view.View;

/**
 * Shows the animated banner when its page calls show().
 */
final class AnimatedShowRunnable extends VisibilityRunnable {

    AnimatedShowRunnable(final DraveVikAnimatedAdViewJSInterface bridge) {
        super(bridge.view, View.VISIBLE);
    }
}
