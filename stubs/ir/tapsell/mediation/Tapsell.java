// Stand-in for the Tapsell mediation SDK (ir.tapsell.mediation.Tapsell): initialization with its
// crash handler, user consent, and requesting and showing placeholder rewarded ads.
package ir.tapsell.mediation;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import ir.tapsell.mediation.ad.AdStateListener;
import ir.tapsell.mediation.ad.request.RequestResultListener;
import ir.tapsell.mediation.ad.show.AdShowCompletionState;
import ir.tapsell.sdk.TapsellExceptionHandler;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public final class Tapsell {
    private static final String TAG = "Tapsell";

    public interface InitializationListener {
        void onInitializationComplete();
    }

    // Both touched on the main thread only.
    private static boolean initialized;
    private static final Set<String> filledResponseIds = new HashSet<>();

    private Tapsell() {
    }

    /**
     * The SDK starts itself on its first use; the listener is called once it has, at once when it
     * already had.
     */
    public static void setInitializationListener(InitializationListener listener) {
        post(listener::onInitializationComplete);
    }

    public static void setUserConsent(Context context, boolean consent) {
        Log.d(TAG, "user consent " + consent);
    }

    /** Fills the zone with a placeholder ad and answers with its response id. */
    public static void requestRewardedAd(String zoneId, RequestResultListener listener) {
        post(() -> {
            String responseId = UUID.randomUUID().toString();
            filledResponseIds.add(responseId);
            Log.d(TAG, "zone " + zoneId + " filled with response " + responseId);
            listener.onSuccess(responseId);
        });
    }

    /** Plays the response's ad to its end, rewards and closes it; an unknown response id fails. */
    public static void showRewardedAd(String responseId, Activity activity, AdStateListener.Rewarded listener) {
        post(() -> {
            if (!filledResponseIds.remove(responseId)) {
                listener.onAdFailed("No ad for response id " + responseId);
                return;
            }
            listener.onAdImpression();
            listener.onRewarded();
            listener.onAdClosed(AdShowCompletionState.COMPLETED);
        });
    }

    /** Runs the task on the main thread once the SDK has initialized, as the SDK calls back. */
    private static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(() -> {
            initialize();
            task.run();
        });
    }

    private static void initialize() {
        if (initialized) {
            return;
        }
        initialized = true;
        TapsellExceptionHandler.install();
        Log.i(TAG, "initialized");
    }
}
