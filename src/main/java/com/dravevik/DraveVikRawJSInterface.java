package com.dravevik;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;

import org.json.JSONObject;

/**
 * This is a private class to bind the Java codes with JavaScript functions
 */
abstract class DraveVikRawJSInterface implements NoProguard {
    /**
     * Built from the ad URL and filled further by params(). Every show, click and close report
     * sends this object.
     */
    protected AdInfo feedback;
    protected Context context;
    protected View view;

    public DraveVikRawJSInterface(Context context, View view, String adUrl) {
        this.context = context;
        this.view = view;
        this.feedback = new AdInfo(adUrl);
    }

    private void sendFeedback(String feedbackType) {
        // Gated by AdView's static flag, which controls logging for every ad type.
        if (AdView.loggingEnabled) {
            Log.w("DraveVik", "[AdBann] Sending feedback " + feedbackType);
        }
        FeedbackSender.send(this.context, feedback, feedbackType);
    }

    /**
     * Method click
     */
    @JavascriptInterface
    public void click() {
        // Order matters: open the target, report the click, then close with 0 so no close feedback
        // follows.
        AdClickHandler.handleClick(context, feedback);
        clickFeedBack();
        close(0);
    }

    /**
     * Close method
     *
     * @param feedback do not call this.
     */
    @JavascriptInterface
    abstract public void close(int feedback);

    /**
     * Show method
     */
    @JavascriptInterface
    abstract public void show();

    /**
     * Set parameters
     *
     * @param args do not call this
     */
    @JavascriptInterface
    public void params(String args) {
        try {
            // Invalid JSON leaves feedback as it was, and the page gets no error back.
            feedback.loadFromJson(new JSONObject(args));
        } catch (Exception ex) {
        }
    }

    /**
     * Send close feedback
     */
    public void closeFeedBack() {
        sendFeedback("close");
    }

    /**
     * Send show feedback
     */
    public void showFeedBack() {
        sendFeedback("show");
    }

    /**
     * Send click feedback
     */
    public void clickFeedBack() {
        sendFeedback("click");
    }
}
