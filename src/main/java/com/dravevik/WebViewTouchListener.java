package com.dravevik;

import android.view.MotionEvent;
import android.view.View;

/**
 * Keeps a fixed-size ad page from scrolling: move events are consumed, so taps still reach the
 * page.
 */
final class WebViewTouchListener implements View.OnTouchListener {

    WebViewTouchListener(final CustomWebView webView) {
    }

    @Override
    public boolean onTouch(final View view, final MotionEvent event) {
        return event.getAction() == MotionEvent.ACTION_MOVE;
    }
}
