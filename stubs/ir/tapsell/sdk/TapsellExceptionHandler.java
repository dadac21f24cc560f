// Stand-in for the Tapsell SDK's crash handler (under ir.tapsell.sdk): installed as the default
// uncaught-exception handler when the SDK initializes, it logs the crash and hands it on to the
// handler that was installed before it.
package ir.tapsell.sdk;

import android.util.Log;

public final class TapsellExceptionHandler implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler previousHandler;

    private TapsellExceptionHandler(Thread.UncaughtExceptionHandler previousHandler) {
        this.previousHandler = previousHandler;
    }

    public static void install() {
        Thread.setDefaultUncaughtExceptionHandler(
                new TapsellExceptionHandler(Thread.getDefaultUncaughtExceptionHandler()));
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e("Tapsell", "crash on " + thread.getName(), throwable);
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }
}
