package com.dravevik;

import android.media.MediaPlayer;
import android.view.View;

/**
 * The video is ready and playing: the progress bar goes, the countdown starts and the show is
 * reported.
 */
final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    private final VideoAdViewActivity activity;

    VideoPreparedListener(final VideoAdViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(final MediaPlayer mediaPlayer) {
        activity.progressBar.setVisibility(View.GONE);
        VideoAdViewActivity.startBackgroundTask(activity);
        activity.sendFeedback("show");
    }
}
