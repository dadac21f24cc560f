package com.dravevik;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

/**
 * Loads the full-screen ad page in the background, then opens AdViewActivity with it as the
 * "html_content" extra. Without a page, NO_ADS_AVAILABLE or CAN_NOT_CONNECT_TO_SERVER goes to
 * the callback.
 */
final class InterstitialLoadTask extends AsyncTask<Void, Void, String> {
    private final Context context;
    private final DraveVikCallBack callBack;
    private final String url;
    private String error;

    InterstitialLoadTask(final Context context, final DraveVikCallBack callBack, final String url) {
        this.context = context;
        this.callBack = callBack;
        this.url = url;
    }

    @Override
    protected String doInBackground(final Void... params) {
        try {
            return Utils.load(url, PostDataBuilder.build(context));
        } catch (DraveVikException ex) {
            error = ex.getMessage();
            return null;
        }
    }

    @Override
    protected void onPostExecute(final String htmlContent) {
        if (error != null) {
            Utils.logError(error);
            if (callBack != null) {
                callBack.onFailure(error);
            }
            return;
        }
        Intent intent = new Intent(context, AdViewActivity.class);
        intent.putExtra("html_content", htmlContent);
        // run() may be given the application context, which needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
