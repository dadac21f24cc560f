package com.dravevik;

import android.view.View;

/**
 * Removes the full-screen ad's progress bar once the page is shown.
 */
final class ActivityAdProgressRunnable extends VisibilityRunnable {

    ActivityAdProgressRunnable(final DraveVikAdViewActivityJSInterface bridge) {
        super(bridge.progressBar, View.GONE);
    }
}
