package com.dravevik;

import android.view.View;

/**
 * The video's close button: reports the close and ends the activity.
 */
final class CloseClickListener implements View.OnClickListener {
    private final VideoAdViewActivity activity;

    CloseClickListener(final VideoAdViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        activity.close();
    }
}
