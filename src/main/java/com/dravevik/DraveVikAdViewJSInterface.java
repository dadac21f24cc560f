/*
 * Bridges the banner page to its AdView, posting close and show work to the view and sending the
 * matching feedback.
 */
package com.dravevik;

import android.content.Context;
import android.view.View;
import android.webkit.JavascriptInterface;

class DraveVikAdViewJSInterface extends DraveVikRawJSInterface {

    public DraveVikAdViewJSInterface(final Context context, final View view, final String url) {
        super(context, view, url);
    }

    @JavascriptInterface
    @Override
    public void close(final int functionality) {
        if (view != null) {
            view.post(new BannerCloseRunnable(this));
            if (functionality != 0) {
                closeFeedBack();
            }
        }
    }

    @JavascriptInterface
    @Override
    public void show() {
        // While advertising is disabled, the banner stays GONE as init left it, and no show
        // feedback is sent.
        if (!AdView.advertisingDisabled) {
            view.postDelayed(new BannerShowRunnable(this), 100L);
            showFeedBack();
        }
    }
}
