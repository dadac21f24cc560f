package com.dravevik;

import android.view.MotionEvent;
import android.view.View;

/**
 * A tap on the playing video opens the ad's link and reports the click.
 */
final class VideoTouchListener implements View.OnTouchListener {
    private final VideoAdViewActivity activity;

    VideoTouchListener(final VideoAdViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(final View view, final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            VideoAdViewActivity.openAdLink(activity);
            activity.sendFeedback("click");
        }
        return true;
    }
}
