/*
 * Drives a rewarded video from Lua through the availability check, the download and the show, and
 * checks that each step reaches its Lua callback in order. The Lua script registers each callback
 * before the call it answers, and it starts each next step inside the previous callback, so only
 * one order of results is possible. A lifecycle listener captures the video activity when it is
 * created, and player() reaches that activity's VideoView. The test then fires the player's
 * listeners itself: preparing alone must not report the video as shown, and only completion does.
 */
package com.lorrevel.fruitcraft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.ansca.corona.CoronaHarness;
import com.dravevik.DraveVikTest;
import com.dravevik.VideoAdViewActivity;
import com.dravevik.server.DraveVikServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import java.util.Arrays;

/**
 * The rewarded video through todNative: isAvailable, download, then show, each answered through
 * its Lua callback.
 */
@RunWith(RobolectricTestRunner.class)
public class DraveVikLuaTest {
    /**
     * Null until the lifecycle listener sees the video activity created; the await loop polls for
     * this.
     */
    private Activity video;

    @Test
    public void rewardedVideoReachesLuaCallbacks() throws Exception {
        DraveVikServer.start();
        DraveVikTest.resetSdk();
        // Registered before any Lua runs, so the video activity cannot be created before the
        // listener is in place.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity activity, Bundle state) {
                if (activity instanceof VideoAdViewActivity) {
                    video = activity;
                }
            }
            @Override public void onActivityStarted(Activity activity) { }
            @Override public void onActivityResumed(Activity activity) { }
            @Override public void onActivityPaused(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
            @Override public void onActivityDestroyed(Activity activity) { }
        });
        // The nesting fixes the order of results as available, then downloaded, then shown, which
        // the final assertion depends on.
        CoronaHarness.run("todNative.draveVikIsAvailableCallback(function(available)\n"
                + "  test.got('available', available)\n"
                + "  todNative.draveVikDownloadCallback(function()\n"
                + "    test.got('downloaded')\n"
                + "    todNative.draveVikShowCallback(function() test.got('shown') end)\n"
                + "    todNative.draveVikShow()\n"
                + "  end)\n"
                + "  todNative.draveVikDownload()\n"
                + "end)\n"
                + "todNative.draveVikIsAvailable()");
        // Waits for both the activity and its player's path, because player() cannot be called
        // while video is still null.
        CoronaHarness.await(() -> video != null && player().getVideoPath() != null);
        // The path must lie under the activity's cache directory, so the video plays from the
        // downloaded copy.
        assertTrue(player().getVideoPath().startsWith(video.getCacheDir().getPath()));
        // The shadow player's stored listeners are invoked by hand, with null in place of the
        // MediaPlayer argument.
        player().getOnPreparedListener().onPrepared(null);
        CoronaHarness.settle();
        // After the queued work settles, preparing alone must not have fired the show callback.
        assertFalse(CoronaHarness.received.contains("shown"));
        // Completion is the step that must reach the show callback.
        player().getOnCompletionListener().onCompletion(null);
        CoronaHarness.awaitReceived("shown");
        assertEquals(Arrays.asList("available,true", "downloaded", "shown"), CoronaHarness.received);
        // Ends the video screen, which frees the SDK's request lock for later runs.
        new Instrumentation().callActivityOnDestroy(video);
    }

    private ShadowVideoView player() {
        // The first child of the content view is the video screen's layout, and its first child is
        // the VideoView; both casts depend on that layout.
        ViewGroup screen = (ViewGroup) ((ViewGroup) video.findViewById(android.R.id.content)).getChildAt(0);
        return shadowOf((VideoView) screen.getChildAt(0));
    }
}
