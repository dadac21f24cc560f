/*
 * Bridges the full-screen ad page to AdViewActivity. params reads the success delay, show reveals
 * the page and schedules the success step, and close finishes the activity.
 */
package com.dravevik;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.webkit.JavascriptInterface;

import org.json.JSONObject;

final class DraveVikAdViewActivityJSInterface extends DraveVikRawJSInterface {
    private int successTime = 2000;
    private Activity activity;
    View webView, progressBar;

    public DraveVikAdViewActivityJSInterface(Activity activity, View webView, View progressBar, String mainURL) {
        super(activity, webView, mainURL);
        this.webView = webView;
        this.progressBar = progressBar;
        this.activity = activity;
    }

    @JavascriptInterface
    @Override
    public final void params(final String results) {
        // The base params fills the ad details first. A missing or non-integer successTime leaves
        // the 2000 ms default.
        super.params(results);
        try {
            JSONObject parameter = new JSONObject(results);
            successTime = parameter.getInt("successTime");
        } catch (Exception e) {
        }
    }


    @JavascriptInterface
    @Override
    public final void close(final int finishActivity) {
        activity.finish();
        // click calls close(0), so a click finishes the activity without sending close feedback.
        if (finishActivity != 0) {
            closeFeedBack();
        }
    }

    @JavascriptInterface
    @Override
    public final void show() {
        // Bridge methods run off the UI thread, so view changes are posted. Any exception while
        // scheduling the success step is ignored, and show feedback is still sent.
        progressBar.postDelayed(new ActivityAdProgressRunnable(this), 100L);
        webView.postDelayed(new ActivityAdWebViewRunnable(this), 100L);
        try {
            new Handler().postDelayed(new ActivityAdSuccessRunnable(this), successTime);
        } catch (Exception ex) {
        }
        showFeedBack();
    }
}
