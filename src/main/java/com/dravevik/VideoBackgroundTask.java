package com.dravevik;

/**
 * The countdown: once a second, until the video completes or the activity finishes, shows the
 * seconds left in the info text.
 */
final class VideoBackgroundTask implements Runnable {
    private final VideoAdViewActivity activity;

    VideoBackgroundTask(final VideoAdViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        while (!activity.completed && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showSecondsLeft();
                }
            });
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException ex) {
                return;
            }
        }
    }

    /**
     * Uses the duration read in playVideo, else the one the VideoView knows; shows nothing while
     * neither is known.
     */
    private void showSecondsLeft() {
        int duration = activity.duration > 0 ? activity.duration : activity.videoView.getDuration();
        if (duration > 0 && !activity.completed) {
            int left = Math.max(0, (duration - activity.videoView.getCurrentPosition()) / 1000);
            activity.infoText.setText(String.valueOf(left));
        }
    }
}
