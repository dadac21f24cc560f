/*
 * Bridges the animated banner page to its view. params reads timing values, show reveals the view
 * and may start a hold timer, and close hides it.
 */
package com.dravevik;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.webkit.JavascriptInterface;

import org.json.JSONObject;

final class DraveVikAnimatedAdViewJSInterface extends DraveVikRawJSInterface {
    private int keepTime = 2000;
    int animationTime = 1000;

    public DraveVikAnimatedAdViewJSInterface(Context context, View view, String url) {
        super(context, view, url);
    }

    @JavascriptInterface
    @Override
    public final void params(String args) {
        super.params(args);

        try {
            // Both values share one try, so a missing animationTime also skips keepTime. For
            // example, {"animationTime":500} sets 500 and leaves keepTime at 2000, while
            // {"keepTime":5000} changes neither value.
            JSONObject json = new JSONObject(args);
            animationTime = json.getInt("animationTime");
            keepTime = json.getInt("keepTime");
        } catch (Exception e) {
        }
    }

    @JavascriptInterface
    @Override
    public final void show() {
        if (!AnimatedAdView.advertisingDisabled) {
            view.post(new AnimatedShowRunnable(this));
            // The 1.0-to-1.0 alpha animation changes nothing visible. It runs for keepTime ms so
            // its listener fires when the hold ends, and it runs only for views not at the 48dp
            // banner height.
            if (view.getLayoutParams().height != (int) (48.0F * Utils.getDensity(context))) {
                AlphaAnimation animation = new AlphaAnimation(1.0F, 1.0F);
                animation.setDuration(keepTime);
                animation.setFillAfter(true);
                animation.setAnimationListener(new AnimatedAnimationListener(this));
                view.postDelayed(new AnimatedStartAnimationRunnable(this, animation), 100L);
            }
            showFeedBack();
        }
    }

    @JavascriptInterface
    @Override
    public final void close(int functionality) {
        if (view != null) {
            view.post(new AnimatedCloseRunnable(this));
            if (functionality != 0) {
                this.closeFeedBack();
            }
        }
    }
}
