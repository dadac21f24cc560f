/*
 * Shows a taller animated banner by reusing AdView's setup and changing only the ad URL, the
 * script bridge and the height. The superclass constructors run init, which calls the overridden
 * loadAd, so both the bridge and the POST target use the "animated" path. When built from a
 * layout, init loads an ad only if the view's id entry name is "animated".
 */
package com.dravevik;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;

/**
 * AnimatedAdView class to show animated banners
 */
public final class AnimatedAdView extends AdView {

    public AnimatedAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private AnimatedAdView(Context context, String token) {
        super(context, token);
    }

    /**
     * Private, so it does not override AdView's buildAdUrl. Only this class's loadAd reaches it.
     */
    private String buildAdUrl() {
        return "https://m.dravevik.com/v1/" + token + "/animated/android";
    }


    /**
     * Create new instances of AnimatedAdView class
     *
     * @param context The Applications context
     * @param token   The token that applied by user
     * @return instance of AnimatedAdView
     */
    public static AnimatedAdView createNewAnimatedAdView(Context context, String token) {
        return new AnimatedAdView(context, token);
    }

    @SuppressLint("JavascriptInterface")
    @Override
    protected final void loadAd() {
        webView.addJavascriptInterface(new DraveVikAnimatedAdViewJSInterface(context, this, buildAdUrl()), "DraveVik");
        webView.postUrl(buildAdUrl(), PostDataBuilder.build(context));

        if (AdView.loggingEnabled) {
            Log.i("DraveVik", "[DraveVik] Loading advertisement");
        }
    }

    @Override
    protected final void onAttachedToWindow() {
        try {
            super.onAttachedToWindow();
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // This is 144dp instead of the banner's 48dp. DraveVikAnimatedAdViewJSInterface.show
            // runs its hold timer only when the height differs from 48dp.
            layoutParams.height = (int) (144.0F * Utils.getDensity(context));
            setMeasuredDimension(layoutParams.width, layoutParams.height);
            setLayoutParams(layoutParams);
        } catch (Exception ignored) {
        }
    }
}
