package com.dravevik;

import android.view.View;

/**
 * Sets a view's visibility when run. The bridges post these, because page calls arrive off the
 * UI thread.
 */
class VisibilityRunnable implements Runnable {
    private final View view;
    private final int visibility;

    VisibilityRunnable(final View view, final int visibility) {
        this.view = view;
        this.visibility = visibility;
    }

    @Override
    public final void run() {
        view.setVisibility(visibility);
    }
}
