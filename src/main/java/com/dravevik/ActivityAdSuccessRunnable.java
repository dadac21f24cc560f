package com.dravevik;

/**
 * Runs successTime ms after the full-screen page called show(): the ad then counts as seen and
 * the caller's onSuccess runs. If the activity ended earlier, its onDestroy has cleared the
 * callback and nothing is reported.
 */
final class ActivityAdSuccessRunnable implements Runnable {

    ActivityAdSuccessRunnable(final DraveVikAdViewActivityJSInterface bridge) {
    }

    @Override
    public void run() {
        if (AdViewActivity.callBack != null) {
            AdViewActivity.callBack.onSuccess();
        }
    }
}
