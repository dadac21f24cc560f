package com.dravevik;

import android.media.MediaPlayer;

/**
 * The video can not be played: ERROR_WHILE_PLAYING_VIDEO goes to the show callback and the
 * activity ends.
 */
final class VideoErrorListener implements MediaPlayer.OnErrorListener {
    private final VideoAdViewActivity activity;

    VideoErrorListener(final VideoAdViewActivity activity) {
        this.activity = activity;
    }

    /**
     * The callback is cleared first, so onDestroy does not report USER_DID_NOT_WATCH_THE_AD as
     * well. Returns true: the error is handled, and the player shows no dialog of its own.
     */
    @Override
    public boolean onError(final MediaPlayer mediaPlayer, final int what, final int extra) {
        Utils.logError(DraveVikServerResponseErrors.ERROR_WHILE_PLAYING_VIDEO);
        DraveVikCallBack callBack = VideoAdState.callBack;
        VideoAdState.callBack = null;
        if (callBack != null) {
            callBack.onFailure(DraveVikServerResponseErrors.ERROR_WHILE_PLAYING_VIDEO);
        }
        activity.finish();
        return true;
    }
}
