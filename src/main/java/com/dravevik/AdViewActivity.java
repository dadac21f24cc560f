package com.dravevik;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

/**
 * AdViewActivity
 * This is the fullscreen version of the HTML AdBanner
 */
public final class AdViewActivity extends Activity implements NoProguard {

    /**
     * The current ads token
     */
    static String token;
    /**
     * The CallBack interface
     */
    static DraveVikCallBack callBack;
    /**
     * The layout for the custom browser
     */
    private RelativeLayout layout;
    /**
     * The custom web view
     */
    private CustomWebView webView;
    /**
     * The progress bar to show when loading
     */
    private ProgressBar progressBar;
    /**
     * The HTML contents of the ad
     */
    private String htmlContent;


    /**
     * Reads the static token, so run() must store it before calling this.
     */
    private static String buildUrl() {
        return "https://m.dravevik.com/v1/" + token + "/full/android";
    }

    /**
     * Method to run the DraveVik Interstitial ad without attaching CallBack method
     *
     * @param context The current context (Activity or Application context)
     * @param token   The token of AdBann
     * @see com.dravevik.AdViewActivity#run(android.content.Context, String, com.dravevik.DraveVikCallBack)
     */
    static public void run(Context context, String token) {
        run(context, token, null);
    }

    /**
     * Method the DraveVik Interstitial ad
     *
     * @param context  The current context (Activity or Application context)
     * @param token    The token of DraveVik
     * @param callBack The DraveVikCallback interface that gets triggered on success or failure events (can be null)
     */
    static public void run(final Context context, final String token, final DraveVikCallBack callBack) {

        // Both statics are stored before the readiness check, so even a failed check replaces the
        // previous token and callback.
        AdViewActivity.token = token;
        AdViewActivity.callBack = callBack;

        if (Utils.isReady(context, callBack)) {
            if (AdView.loggingEnabled) {
                Log.i("DraveVik", "[DraveVik] Your token has been set to " + token);
            }

            // An empty token reports NO_TOKEN_ERROR and starts no request.
            if (token.equals("")) {
                if (callBack != null) {
                    callBack.onFailure(DraveVikServerResponseErrors.NO_TOKEN_ERROR);
                }

            } else {
                // The thread-pool executor runs the load alongside other AsyncTasks instead of
                // queuing behind them.
                new InterstitialLoadTask(context, callBack, AdViewActivity.buildUrl()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which would otherwise make this call throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        try {
            // The extra is null when absent. The page is then loaded with that value.
            htmlContent = getIntent().getStringExtra("html_content");
        } catch (Exception ex) {
        }

        this.layout = new RelativeLayout(this);
        // Eight hex digits are read as ARGB, so the first pair is the alpha.
        this.layout.setBackgroundColor(Color.parseColor("#BDBDBDBD"));
        setContentView(layout);

        if (getActionBar() != null) {
            getActionBar().hide();
        }

        //ProgressBar
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleLarge);
        RelativeLayout.LayoutParams progressBarLayout = new RelativeLayout.LayoutParams((int) (50f * Utils.getDensity(this)), (int) (50f * Utils.getDensity(this)));

        progressBarLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
        progressBar.setLayoutParams(progressBarLayout);

        layout.addView(progressBar);

        //Setup web
        webView = new CustomWebView(this);

        int screenWidth = this.getResources().getDisplayMetrics().widthPixels;
        int height = this.getResources().getDisplayMetrics().heightPixels;

        int DIP_WEBVIEW_WIDTH = 320, DIP_WEBVIEW_HEIGHT = 480;
        int WEBVIEW_WIDTH = (int) (DIP_WEBVIEW_WIDTH * Utils.getDensity(this));
        int WEBVIEW_HEIGHT = (int) (DIP_WEBVIEW_HEIGHT * Utils.getDensity(this));

        // In landscape, the 320x480dp box is scaled to fit the screen height with the same ratio.
        // For example, at density 3 the box is 960x1440 px; on a 2400x1080 screen the height
        // becomes 1080 and the width 960/1440*1080 = 720. In portrait the size is not reduced.
        if (screenWidth > height) {
            // Fit the height to the screen and keep the aspect ratio
            int fittedHeight = Math.min(WEBVIEW_HEIGHT, height);
            WEBVIEW_WIDTH = (int) ((((double) WEBVIEW_WIDTH) / WEBVIEW_HEIGHT) * fittedHeight);
            WEBVIEW_HEIGHT = fittedHeight;
        }

        RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(WEBVIEW_WIDTH, WEBVIEW_HEIGHT);
        webViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        webView.setLayoutParams(webViewParams);
        // INVISIBLE, not GONE, so the view keeps its layout size while the page loads.
        webView.setVisibility(View.INVISIBLE);
        // The interface is registered before loadDataWithBaseURL so the page sees it from the
        // start.
        webView.addJavascriptInterface(new DraveVikAdViewActivityJSInterface(this, webView, progressBar, AdViewActivity.buildUrl()), "DraveVik");

        if (AdView.loggingEnabled) {
            // The static token is null when the activity is recreated in a new process.
            if (token != null && !token.equals("")) {
                Log.i("DraveVik", "[DraveVik] Your token has been set to " + token);
            } else {
                Log.e("DraveVik", "[DraveVik] The token is empty");
            }
        }

        if (AdView.loggingEnabled) {
            Log.i("DraveVik", "[DraveVik] Loading ads!");
        }

        // The base URL sets the ad host as the page origin for relative links. "about:blank" is
        // the history URL.
        webView.loadDataWithBaseURL("https://m.dravevik.com/", htmlContent, "text/html", "UTF-8", "about:blank");

        // Added after the progress bar, so it draws above it.
        this.layout.addView(webView);
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        // Drops the static reference so the callback is not kept after the activity ends.
        callBack = null;
    }
}
