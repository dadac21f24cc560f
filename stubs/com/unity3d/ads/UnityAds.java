// Stand-in for the Unity Ads SDK (com.unity3d.ads.UnityAds): initialization, loading and showing
// placeholder ads, through both the older IUnityAdsListener API and the newer per-call listeners.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public final class UnityAds {
    private static final String TAG = "UnityAds";
    /** The placement the older API reports ready and shows. */
    private static final String DEFAULT_PLACEMENT = "video";

    public enum FinishState {
        ERROR,
        SKIPPED,
        COMPLETED
    }

    // The older API's errors and the initialization errors; placeholder ads meet none of them.
    public enum UnityAdsError {
    }

    public enum UnityAdsInitializationError {
    }

    public enum UnityAdsLoadError {
        INITIALIZE_FAILED
    }

    public enum UnityAdsShowError {
        NOT_READY
    }

    public enum UnityAdsShowCompletionState {
        SKIPPED,
        COMPLETED
    }

    // Both touched on the main thread only.
    private static boolean initialized;
    private static final Set<String> loadedPlacements = new HashSet<>();

    private static volatile IUnityAdsListener listener;

    private UnityAds() {
    }

    /** Older API: once initialized, the default placement is ready. */
    public static void initialize(Activity activity, String gameId, IUnityAdsListener unityAdsListener) {
        listener = unityAdsListener;
        post(() -> {
            initialized = true;
            unityAdsListener.onUnityAdsReady(DEFAULT_PLACEMENT);
        });
    }

    public static void initialize(Context context, String gameId, IUnityAdsInitializationListener initializationListener) {
        post(() -> {
            initialized = true;
            initializationListener.onInitializationComplete();
        });
    }

    /** Fills the placement with a placeholder ad; loading before initialization fails. */
    public static void load(String placementId, IUnityAdsLoadListener loadListener) {
        post(() -> {
            if (!initialized) {
                loadListener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.INITIALIZE_FAILED, "Unity Ads is not initialized");
                return;
            }
            loadedPlacements.add(placementId);
            loadListener.onUnityAdsAdLoaded(placementId);
        });
    }

    /** Plays the placement's loaded ad to its end; a placement with none loaded fails to show. */
    public static void show(Activity activity, String placementId, IUnityAdsShowListener showListener) {
        post(() -> {
            if (!loadedPlacements.remove(placementId)) {
                showListener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, "Placement " + placementId + " is not ready");
                return;
            }
            showListener.onUnityAdsShowStart(placementId);
            showListener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED);
        });
    }

    /** Older API: plays the default placement to its end, telling the listener given at initialization. */
    public static void show(Activity activity) {
        post(() -> {
            IUnityAdsListener current = listener;
            if (current == null) {
                Log.e(TAG, "show called before initialize");
                return;
            }
            current.onUnityAdsStart(DEFAULT_PLACEMENT);
            current.onUnityAdsFinish(DEFAULT_PLACEMENT, FinishState.COMPLETED);
        });
    }

    /** Listeners are called on the main thread, as the SDK's are. */
    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
