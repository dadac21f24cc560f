package com.dravevik;

import android.media.MediaPlayer;
import android.view.View;

/**
 * The video played to its end: the ad counts as watched, the close button appears (so back works
 * too) and the show callback's onSuccess runs.
 */
final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    private final VideoAdViewActivity activity;

    VideoCompletionListener(final VideoAdViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(final MediaPlayer mediaPlayer) {
        activity.completed = true;
        activity.infoText.setVisibility(View.GONE);
        activity.closeButton.setVisibility(View.VISIBLE);
        if (VideoAdState.callBack != null) {
            VideoAdState.callBack.onSuccess();
        }
    }
}
