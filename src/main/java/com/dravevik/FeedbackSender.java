package com.dravevik;

import android.content.Context;
import android.util.Log;

import java.nio.charset.StandardCharsets;

/**
 * Reports a show, click, close or install of an ad to the ad server, on its own thread so that no
 * caller waits for the network.
 */
final class FeedbackSender {

    private FeedbackSender() {
    }

    /**
     * Posts the app's form data plus the report type and the ad id to the ad URL's "/feedback"
     * path. A report that fails is only logged.
     */
    static void send(final Context context, final AdInfo feedback, final String feedbackType) {
        final String url = feedback.getUrl() + "/feedback";
        final byte[] data = (PostDataBuilder.text(context) + "&" + PostDataBuilder.field("type", feedbackType)
                + "&" + PostDataBuilder.field("id", feedback.getId())).getBytes(StandardCharsets.UTF_8);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Utils.load(url, data);
                } catch (DraveVikException ex) {
                    if (AdView.loggingEnabled) {
                        Log.w("DraveVik", "[DraveVik] Feedback " + feedbackType + " was not sent: " + ex.getMessage());
                    }
                }
            }
        }).start();
    }
}
