package com.dravevik;

import android.view.View;

/**
 * Shows the animated banner at its full (144dp) height.
 */
final class AnimatedShowRunnable extends VisibilityRunnable {

    AnimatedShowRunnable(final DraveVikAnimatedAdViewJSInterface bridge) {
        super(bridge.view, View.VISIBLE);
    }
}
