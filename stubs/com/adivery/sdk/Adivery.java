// Stand-in for the Adivery SDK (com.adivery.sdk.Adivery): configuration, global listeners, and
// preparing and showing placeholder interstitial and rewarded ads.
package com.adivery.sdk;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public final class Adivery {
    private static final String TAG = "Adivery";

    private static final List<AdiveryListener> globalListeners = new CopyOnWriteArrayList<>();
    /** Placement id to whether its loaded ad is rewarded. */
    private static final Map<String, Boolean> loadedAds = new ConcurrentHashMap<>();

    private Adivery() {
    }

    public static void configure(Application application, String appId) {
        Log.d(TAG, "configured with app id " + appId);
    }

    public static void addGlobalListener(AdiveryListener listener) {
        globalListeners.add(listener);
    }

    public static void prepareInterstitialAd(Context context, String placementId) {
        prepare(placementId, false);
    }

    public static void prepareRewardedAd(Context context, String placementId) {
        prepare(placementId, true);
    }

    public static boolean isLoaded(String placementId) {
        return loadedAds.containsKey(placementId);
    }

    /** Plays the placement's loaded ad to its end and closes it, a rewarded one granting its reward. */
    public static void showAd(String placementId) {
        post(() -> {
            Boolean rewarded = loadedAds.remove(placementId);
            if (rewarded == null) {
                notifyListeners(listener -> listener.log(placementId, "No ad is loaded"));
            } else if (rewarded) {
                notifyListeners(listener -> listener.onRewardedAdShown(placementId));
                notifyListeners(listener -> listener.onRewardedAdClosed(placementId, true));
            } else {
                notifyListeners(listener -> listener.onInterstitialAdShown(placementId));
                notifyListeners(listener -> listener.onInterstitialAdClosed(placementId));
            }
        });
    }

    /** Fills the placement with a placeholder ad. */
    private static void prepare(String placementId, boolean rewarded) {
        post(() -> {
            loadedAds.put(placementId, rewarded);
            if (rewarded) {
                notifyListeners(listener -> listener.onRewardedAdLoaded(placementId));
            } else {
                notifyListeners(listener -> listener.onInterstitialAdLoaded(placementId));
            }
        });
    }

    private static void notifyListeners(Consumer<AdiveryListener> event) {
        for (AdiveryListener listener : globalListeners) {
            event.accept(listener);
        }
    }

    /** Listeners are called on the main thread, as the SDK's are. */
    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
