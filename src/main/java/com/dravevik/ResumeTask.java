package com.dravevik;

/**
 * Started on a new thread by each onResume: (re)starts the video on the UI thread, unless it has
 * already played to its end.
 */
final class ResumeTask implements Runnable {
    private final VideoAdViewActivity activity;

    ResumeTask(final VideoAdViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!activity.completed && !activity.isFinishing()) {
                    VideoAdViewActivity.playVideo(activity);
                }
            }
        });
    }
}
