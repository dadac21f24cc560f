/*
 * Configures a web view for ad pages, and every constructor routes through setup. Setup applies a
 * transparent background, a custom user agent, single-column layout, no scrollbars or scroll
 * container, and the view's own touch listener and web view client.
 */
package com.dravevik;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

final class CustomWebView extends WebView {
    private Context context;

    public CustomWebView(final Context context) {
        super(context);
        setup(context);
    }

    public CustomWebView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        setup(context);
    }

    public CustomWebView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    private void setup(final Context context) {
        this.context = context;
        this.setBackgroundColor(this.context.getResources().getColor(android.R.color.transparent));
        WebSettings webSettings = getSettings();
        // The ad pages call the Java bridge added under "DraveVik". Without JavaScript, show,
        // click and close never arrive.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUserAgentString(UserAgentProvider.getUserAgent());
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        this.setVerticalScrollBarEnabled(false);
        this.setHorizontalScrollBarEnabled(false);
        this.setScrollContainer(false);
        setOnTouchListener(new WebViewTouchListener(this));
        this.setWebViewClient(new AdWebViewClient());
    }
}
