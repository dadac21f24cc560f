/*
 * Keeps a bridge and an animation and, when run, starts that animation on the bridge's banner
 * view, replacing any animation already running there.
 */
package com.dravevik;

import android.view.animation.Animation;

/**
 * Starts the keepTime-long hold animation on the animated banner.
 */
final class AnimatedStartAnimationRunnable implements Runnable {
    private final DraveVikAnimatedAdViewJSInterface bridge;
    private final Animation animation;

    AnimatedStartAnimationRunnable(final DraveVikAnimatedAdViewJSInterface bridge, final Animation animation) {
        this.bridge = bridge;
        this.animation = animation;
    }

    @Override
    public void run() {
        bridge.view.startAnimation(animation);
    }
}
