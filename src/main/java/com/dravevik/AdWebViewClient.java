package com.dravevik;

import android.webkit.WebViewClient;

/**
 * A web view with a client loads the pages it is sent to itself; without one, a redirect of the
 * ad page would leave the app for the browser. Clicks go through the DraveVik bridge instead.
 */
final class AdWebViewClient extends WebViewClient {
}
