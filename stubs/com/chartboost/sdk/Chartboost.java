// Stand-in for the Chartboost SDK (com.chartboost.sdk.Chartboost): start-up, delegate, rewarded
// video caching and showing with a placeholder ad, and the host activity's lifecycle.
package com.chartboost.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;
import java.util.Set;

public final class Chartboost {
    private static final String TAG = "Chartboost";
    /** The reward a placeholder video grants once played to its end. */
    private static final int PLACEHOLDER_REWARD = 1;

    private static volatile ChartboostDelegate delegate = new ChartboostDelegate();
    private static volatile CBLogging.Level loggingLevel;
    /** The app id started with; the host activity and its last lifecycle state handed on. */
    public static volatile String appId;
    public static volatile Activity hostActivity;
    public static volatile String hostState;
    /** Locations holding a cached placeholder video; touched on the main thread only. */
    private static final Set<String> cachedRewardedVideos = new HashSet<>();

    private Chartboost() {
    }

    public static void startWithAppId(Context context, String appId, String appSignature) {
        Chartboost.appId = appId;
        log("start with app id " + appId);
        post(() -> delegate.didInitialize());
    }

    public static void setLoggingLevel(CBLogging.Level level) {
        loggingLevel = level;
    }

    public static void setDelegate(ChartboostDelegate chartboostDelegate) {
        delegate = chartboostDelegate;
    }

    /** Fills the location with a placeholder video, then tells the delegate it is cached. */
    public static void cacheRewardedVideo(final String location) {
        log("cache rewarded video at " + location);
        post(() -> {
            cachedRewardedVideos.add(location);
            delegate.didCacheRewardedVideo(location);
        });
    }

    /** Plays the video cached at the location to its end and closes it; without one, the load fails. */
    public static void showRewardedVideo(final String location) {
        log("show rewarded video at " + location);
        post(() -> {
            if (!cachedRewardedVideos.remove(location)) {
                delegate.didFailToLoadRewardedVideo(location, CBError.CBImpressionError.NO_AD_FOUND);
                return;
            }
            delegate.didCompleteRewardedVideo(location, PLACEHOLDER_REWARD);
            delegate.didDismissRewardedVideo(location);
            delegate.didCloseRewardedVideo(location);
        });
    }

    public static void onStart(Activity activity) {
        recordHost(activity, "started");
    }

    public static void onResume(Activity activity) {
        recordHost(activity, "resumed");
    }

    public static void onPause(Activity activity) {
        recordHost(activity, "paused");
    }

    public static void onDestroy(Activity activity) {
        recordHost(activity, "destroyed");
    }

    private static void recordHost(Activity activity, String state) {
        hostActivity = activity;
        hostState = state;
        log("host activity " + activity + " " + state);
    }

    /** Delegate calls reach the app on the main thread, as the SDK's do. */
    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static void log(String message) {
        if (loggingLevel == CBLogging.Level.ALL) {
            Log.d(TAG, message);
        }
    }
}
