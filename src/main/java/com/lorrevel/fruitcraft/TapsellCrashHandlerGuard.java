package com.lorrevel.fruitcraft;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.lang.reflect.Field;

/**
 * Unlinks Tapsell's global UncaughtExceptionHandler by restoring the handler
 * it keeps as its delegate.
 *
 * ir.tapsell.sdk has no public uninstall API.
 */
final class TapsellCrashHandlerGuard {

    private static final String TAG = "Fruitcraft";
    private static final String TAPSELL_SDK_PACKAGE = "ir.tapsell.sdk.";

    /**
     * Re-post the unlink attempt at these offsets.
     * Each attempt is a cheap no-op once {@link #unlinked} is set.
     */
    private static final long[] RETRY_DELAYS_MS = { 0L, 250L, 1000L, 3000L, 10000L };

    /** Set once a Tapsell handler has been unlinked this process; stops retries. */
    private static boolean unlinked = false;

    private TapsellCrashHandlerGuard() {
    }

    /**
     * If the current default uncaught-exception handler is Tapsell's, restore
     * the handler it delegates to.
     *
     * @return true if this call performed the unlink
     */
    static synchronized boolean install() {
        try {
            Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
            // Matches any class under the Tapsell package, including nested and anonymous ones.
            // Returns false once the default handler has been replaced, so repeated calls do
            // nothing.
            if (current == null || !current.getClass().getName().startsWith(TAPSELL_SDK_PACKAGE)) {
                return false; // not (or no longer) Tapsell's
            }

            // May be null: either the delegate field holds null or no such field exists. Both
            // clear the default handler below.
            Thread.UncaughtExceptionHandler saved = findSavedDelegate(current);
            if (saved == current) {
                // Never install an object whose delegate is itself.
                Log.w(TAG, "TapsellCrashHandlerGuard: handler delegates to itself, leaving it alone");
                return false;
            }

            // A null argument leaves no default handler, so uncaught exceptions fall back to the
            // platform's own handling.
            Thread.setDefaultUncaughtExceptionHandler(saved);
            // Written under the class lock, because install() is synchronized; the retry check
            // reads it under the same lock.
            unlinked = true;
            Log.i(TAG, "TapsellCrashHandlerGuard: unlinked "
                    + current.getClass().getName() + ", restored "
                    + (saved == null ? "platform default" : saved.getClass().getName()));
            return true;
        } catch (Throwable t) {
            // Never crash the app over it, and surface it so the break is noticed.
            Log.e(TAG, "TapsellCrashHandlerGuard: could not unlink Tapsell handler", t);
            // Failures from getDeclaredFields, setAccessible or field.get all end here, and the
            // handler is left as it was.
            reportNonFatal(t);
            return false;
        }
    }

    /**
     * Runs {@link #install()} once on the main thread.
     */
    static void installOnMainThread() {
        // The boolean result is discarded; nothing retries if this single attempt finds no Tapsell
        // handler yet.
        new Handler(Looper.getMainLooper()).post(TapsellCrashHandlerGuard::install);
    }

    /**
     * Runs {@link #install()} on the main thread and re-attempts at
     * increasing delays until one attempt succeeds.
     */
    static void installWithRetries() {
        // All five posts are queued now, each timed from this call, so the last runs about 10 s
        // after it. unlinked is set only by a successful unlink, so when no Tapsell handler ever
        // appears all five run.
        Handler handler = new Handler(Looper.getMainLooper());
        for (long delayMs : RETRY_DELAYS_MS) {
            handler.postDelayed(() -> {
                synchronized (TapsellCrashHandlerGuard.class) {
                    if (unlinked) return;
                }
                install();
            }, delayMs);
        }
    }

    /**
     * Finds the handler to restore. Matches by type: the first declared field
     * holding an UncaughtExceptionHandler is taken as the saved delegate.
     */
    private static Thread.UncaughtExceptionHandler findSavedDelegate(Thread.UncaughtExceptionHandler handler)
            throws IllegalAccessException {
        // Only fields declared on the handler's own class are searched, not inherited ones.
        for (Field field : handler.getClass().getDeclaredFields()) {
            if (Thread.UncaughtExceptionHandler.class.isAssignableFrom(field.getType())) {
                // Needed because the delegate field is normally private. Failures propagate to
                // install()'s catch.
                field.setAccessible(true);
                return (Thread.UncaughtExceptionHandler) field.get(handler);
            }
        }
        // No delegate field found: null clears the default handler.
        Log.w(TAG, "TapsellCrashHandlerGuard: no saved-handler field on "
                + handler.getClass().getName() + "; clearing the default handler instead");
        return null;
    }

    /**
     * Errors from Crashlytics, for example when Firebase is not set up, are swallowed so the
     * failure path of install() never throws.
     */
    private static void reportNonFatal(Throwable t) {
        try {
            FirebaseCrashlytics.getInstance().recordException(t);
        } catch (Throwable ignored) {
            // Nothing else to do here.
        }
    }
}
