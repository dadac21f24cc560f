/*
 * Serves as both listener kinds: the end of the hold animation starts a ValueAnimator, and this
 * same object then receives that animator's ticks and applies each value as the banner's layout
 * height.
 */
package com.dravevik;

import android.animation.ValueAnimator;
import android.view.ViewGroup;
import android.view.animation.Animation;

/**
 * When the hold animation ends (after keepTime), shrinks the animated banner from its height to
 * a plain 48dp banner, over animationTime ms.
 */
final class AnimatedAnimationListener implements Animation.AnimationListener, ValueAnimator.AnimatorUpdateListener {
    private final DraveVikAnimatedAdViewJSInterface bridge;

    AnimatedAnimationListener(final DraveVikAnimatedAdViewJSInterface bridge) {
        this.bridge = bridge;
    }

    @Override
    public void onAnimationStart(final Animation animation) {
    }

    @Override
    public void onAnimationRepeat(final Animation animation) {
    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        // 48dp in pixels; at density 2.0 this is 96, so the animator runs from the banner's
        // current height down to 96.
        int bannerHeight = (int) (48.0F * Utils.getDensity(bridge.context));
        ValueAnimator shrink = ValueAnimator.ofInt(bridge.view.getLayoutParams().height, bannerHeight);
        shrink.setDuration(bridge.animationTime);
        shrink.addUpdateListener(this);
        shrink.start();
    }

    @Override
    public void onAnimationUpdate(final ValueAnimator animator) {
        ViewGroup.LayoutParams layoutParams = bridge.view.getLayoutParams();
        layoutParams.height = (Integer) animator.getAnimatedValue();
        // Handing the params back makes the view lay itself out again at the new height; changing
        // the field alone would not resize it.
        bridge.view.setLayoutParams(layoutParams);
    }
}
