/*
 * Robolectric tests that run Lua scripts through CoronaHarness against the todNative ad functions.
 * Each test compares, in order, the strings Lua passed to test.got. Most tests wait with
 * awaitReceived for the last expected value, then settle once more, so a late extra value would
 * show up in the exact list compare.
 */
package com.lorrevel.fruitcraft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ansca.corona.CoronaHarness;

import ir.tapsell.sdk.TapsellExceptionHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Unity Ads, Chartboost, Adivery and Tapsell through todNative, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /** rec(tag) makes a Lua callback that hands its arguments to test.got after the tag. */
    private static final String REC = "local function rec(tag) return function(...) test.got(tag, ...) end end\n";
    /**
     * The same list the harness fills, cleared on each run or launch.
     */
    private static final List<String> received = CoronaHarness.received;

    @Test
    public void unityAdsDoInitializesLoadsAndShows() {
        // cb re-registers itself on each result and runs the next step, so Init, LoadAd and ShowAd
        // run in turn, and each code is recorded before the next step.
        CoronaHarness.run("local steps = {{operation='LoadAd', placementId='p'}, {operation='ShowAd', placementId='p'}}\n"
                + "local function cb(code) test.got('unity', code) todNative.unityAdsCallback(cb)\n"
                + " local step = table.remove(steps, 1) if step then todNative.unityAdsDo(step) end end\n"
                + "todNative.unityAdsCallback(cb) todNative.unityAdsDo{operation='Init', gameId='g'}");
        CoronaHarness.awaitReceived("unity,2");
        assertEquals(List.of("unity,3", "unity,1", "unity,2"), received);
    }

    @Test
    public void initUnityAdAndShowUnityAdReportToTheirCallbacks() {
        CoronaHarness.run(REC + "todNative.unityAdCallback(rec('init')) todNative.unityShowAdCallback(rec('show'))\n"
                + "todNative.initUnityAd{gameId='g'} todNative.showUnityAd()");
        CoronaHarness.awaitReceived("show,2");
        assertEquals(List.of("init,1", "show,2"), received);
    }

    @Test
    public void chartboostCachesAndShowsReportingOnlyTheFirstCachedVideoAndNothingForAnEmptyShow() {
        CoronaHarness.run(REC + "todNative.chartboostCacheAdCallback(rec('cache')) todNative.chartboostShowAdCallback(rec('show'))");
        // The second cache is real (the second show plays) but past maxAdCount; the third show has nothing cached.
        CoronaHarness.lua("local t = todNative\n t.chartboostCacheAd() t.chartboostShowAd() t.chartboostCacheAd() t.chartboostShowAd() t.chartboostShowAd()");
        CoronaHarness.await(() -> received.size() >= 5);
        // Lets any late callback land, so the exact list also proves there is a single cache
        // report.
        CoronaHarness.settle();
        assertEquals(List.of("cache,1", "show,1", "show,0", "show,1", "show,0"), received);
    }

    @Test
    public void adiveryPreparesAndShowsARewardedAdOnceEvenWhenInitializedTwice() {
        // Initialize runs twice, yet the list expects one loaded, shown and closed event each. The
        // callback shows the ad when it loads.
        CoronaHarness.run("todNative.adiverySetCallback(function(event, placement, extra) test.got(event, placement, extra)\n"
                + " if event == 'onRewardedAdLoaded' then todNative.adiveryConnector{operation='ShowAd', placementId=placement} end end)\n"
                + "for i = 1, 2 do todNative.adiveryConnector{operation='Initialize', appId='a'} end\n"
                + "todNative.adiveryConnector{operation='PrepareRewardedAd', placementId='r'}");
        CoronaHarness.awaitReceived("onRewardedAdClosed,r,true");
        CoronaHarness.settle();
        assertEquals(List.of("onRewardedAdLoaded,r,", "onRewardedAdShown,r,", "onRewardedAdClosed,r,true"), received);
    }

    @Test
    public void tapsellInitializesPreparesAndShowsARewardedAd() {
        // The id from onRewardedVideoResponse is stored and passed to ShowAd. Later events print
        // 'response' only when their extra equals it, so every event carries that same id.
        CoronaHarness.run("local response\n"
                + "todNative.tapsellSetCallback(function(event, placement, extra)\n"
                + " if event == 'onRewardedVideoResponse' then response = extra\n"
                + "  todNative.tapsellConnector{operation='ShowAd', type='Rewarded', preparedResponseId=extra} end\n"
                + " test.got(event, placement, extra == response and 'response' or extra) end)\n"
                + "todNative.tapsellConnector{operation='Initialize'}\n"
                + "todNative.tapsellConnector{operation='PrepareRewardedAd', placementId='z'}");
        CoronaHarness.awaitReceived("onClosed,z,response");
        assertEquals(List.of("onInitializeSuccess,Tapsell,", "onRewardedVideoResponse,z,response",
                "onOpened,z,response", "onRewarded,z,response", "onClosed,z,response"), received);
        // TapsellExceptionHandler must not be left as the default uncaught exception handler.
        assertFalse(Thread.getDefaultUncaughtExceptionHandler() instanceof TapsellExceptionHandler);
    }

    @Test
    public void oneShotCallbacksFailedShowsAndUnsupportedAds() {
        // unityAdsCallback serves one result: the failed show after Init reaches no function.
        CoronaHarness.run(REC + "todNative.unityAdsCallback(rec('first'))\n"
                + "todNative.unityAdsDo{operation='Init', gameId='g'} todNative.unityAdsDo{operation='ShowAd', placementId='none'}\n"
                + "todNative.tapsellSetCallback(rec('tapsell')) todNative.tapsellSetCallback(42)\n"
                + "todNative.tapsellConnector{operation='ShowAd', type='Interstitial', preparedResponseId='x'}\n"
                + "todNative.tapsellConnector{operation='ShowAd', type='Rewarded', preparedResponseId='x'}");
        // A new registration gets the next result: ShowAd on placement 'none' reaches 'second'
        // with -1.
        CoronaHarness.lua(REC + "todNative.unityAdsCallback(rec('second')) todNative.unityAdsDo{operation='ShowAd', placementId='none'}");
        CoronaHarness.awaitReceived("second,-1");
        CoronaHarness.settle();
        // The non-function registration kept 'tapsell'; the Interstitial show reported nothing.
        assertEquals(3, received.size());
        assertEquals("first,3", received.get(0));
        // Only the prefix is checked; the error text after the type is not fixed by the test.
        assertTrue(received.get(1), received.get(1).startsWith("tapsell,onShowError,Rewarded,"));
        assertEquals("second,-1", received.get(2));
    }
}
