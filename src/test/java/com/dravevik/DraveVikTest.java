/*
 * Robolectric tests that drive the DraveVik SDK's banners, full-screen ad, rewarded video and
 * install check against DraveVikServer, which is started once for the class. Before each test, the
 * SDK's static state is reset, the server's request log is cleared and a fresh host activity is
 * built. Each test then calls the SDK and plays the ad page through the DraveVikRawJSInterface
 * that the SDK registered on a WebView. It moves the main looper's clock with idle, then checks
 * visibility, started intents, the callback events and the feedback POSTs logged by the server.
 */
package com.dravevik;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.dravevik.server.DraveVikServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The SDK's library calls against the ad server stand-in; the tests play the ad page's part by
 * calling its DraveVik bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class DraveVikTest {
    /**
     * Report paths for the layout banner and the rewarded video, as awaitReports matches them; the
     * animated and full-screen paths are written inline in their tests.
     */
    private static final String BANNER = "banner-token/banner/android";
    private static final String VIDEO = "video-token/video/android";

    /**
     * Safe for concurrent reads and writes, since the test thread polls it in await while
     * callbacks add to it.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final Callbacks callbacks = new Callbacks();
    private Activity activity;

    /**
     * Turns each SDK callback into one string: success, the raw error text,
     * start/progress/complete, or "download " plus the error. A whole sequence is then checked
     * with one list compare.
     */
    private class Callbacks implements DraveVikCallBack, DraveVikDownloadCallBack {
        @Override public void onSuccess() { events.add("success"); }
        @Override public void onFailure(String error) { events.add(error); }
        @Override public void onDownloadStart() { events.add("start"); }
        @Override public void onDownloadProgress(int percent) { events.add("progress"); }
        @Override public void onDownloadComplete() { events.add("complete"); }
        @Override public void onDownloadFailed(String error) { events.add("download " + error); }
    }

    /**
     * Started once for the class. Only serverWithoutAdsOrUnreachableFails stops it, and it
     * restarts the server in a finally block.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        DraveVikServer.start();
    }

    /** Clears the SDK's static state that earlier runs (of any test class) may have left. */
    public static void resetSdk() {
        // The lock is keyed by the video activity's class name. If a lock were left over, the next
        // isAvailable would fail with ANOTHER_PROCESS_IS_RUNNING, as
        // rewardedVideoDownloadsPlaysAndCompletes shows.
        RequestLock.unlock(null, VideoAdViewActivity.class.getName());
        VideoAdState.token = "";
        VideoAdState.adData = null;
        VideoAdState.callBack = null;
        // disableAdvertising is static, so a test failing between disable and enable would
        // otherwise leave later banners hidden.
        AdView.enableAdvertising();
    }

    @Before
    public void setUp() {
        resetSdk();
        // awaitReports expects an exact list, so reports left from an earlier test would break it.
        DraveVikServer.requests().clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Checks the condition before the first sleep, so a true condition returns at once. Each later
     * round sleeps 10 ms and idles the main looper so work posted to the main thread runs. It
     * fails after 10 s of real time.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Runs the main-looper tasks due within millis and advances Robolectric's clock by that much.
     * The tests use 100 after a show and 0 after a click or close.
     */
    private static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, MILLISECONDS);
    }

    /**
     * Waits until the server has got exactly these reports ("type:id") for the ad at path, in any
     * order: each report goes out on its own thread.
     */
    private static void awaitReports(String path, String... expected) throws InterruptedException {
        // Group 1 is the report type and group 2 the ad id up to the end of the line. For example,
        // a request ending "&type=show&id=b1" becomes "show:b1".
        Pattern report = Pattern.compile("POST /v1/" + path + "/feedback .*&type=(\\w+)&id=(.*)");
        List<String> want = new ArrayList<>(Arrays.asList(expected));
        List<String> got = new ArrayList<>();
        await(() -> {
            got.clear();
            for (String request : DraveVikServer.requests()) {
                Matcher m = report.matcher(request);
                if (m.matches()) {
                    got.add(m.group(1) + ":" + m.group(2));
                }
            }
            // Returns as soon as enough reports arrived. A wrong report then fails the compare
            // below instead of waiting out the timeout.
            return got.size() >= want.size();
        });
        // Sorting makes the compare ignore order but keeps duplicates, so two click:i1 reports
        // must both be present.
        Collections.sort(want);
        Collections.sort(got);
        assertEquals(want, got);
    }

    private Intent awaitStarted() throws InterruptedException {
        Intent[] started = new Intent[1];
        // The array cell lets the lambda hand out the intent. getNextStartedActivity removes the
        // intent it returns, so each intent is read once.
        await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /**
     * Layout heights are in pixels, so the expected dp sizes (48, 144) are scaled by
     * Utils.getDensity for whatever density Robolectric reports.
     */
    private int px(int dp) {
        return (int) (dp * Utils.getDensity(activity));
    }

    /** The app's screen of src/test/res/layout/ads.xml, attached to the window. */
    private ViewGroup inflateAds() {
        String pkg = activity.getPackageName();
        View screen = LayoutInflater.from(activity).inflate(activity.getResources().getIdentifier("ads", "layout", pkg), null);
        // setContentView puts the views in the activity's window, and idling runs what that posted
        // before the test reads them.
        activity.setContentView(screen);
        ShadowLooper.idleMainLooper();
        return (ViewGroup) screen;
    }

    private <T extends View> T adView(String id) {
        // Inflates a new ads screen on each call, so every test gets fresh views.
        return inflateAds().findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    private static DraveVikRawJSInterface bridge(WebView webView) {
        // The cast fails the test if the object registered as DraveVik is another type; if nothing
        // is registered, the result is null.
        return (DraveVikRawJSInterface) shadowOf(webView).getJavascriptInterface("DraveVik");
    }

    private static String params(String id, String link, String more) {
        // Builds the ad-params JSON the page would send, with an empty packageName. more is
        // appended raw and must start with a comma, as in ",\"successTime\":500".
        return "{\"id\":\"" + id + "\",\"link\":\"" + link + "\",\"packageName\":\"\"" + more + "}";
    }

    /**
     * One page drives the whole banner lifecycle, and each awaitReports repeats all earlier
     * reports, since the server log is cumulative.
     */
    @Test
    public void bannerFromLayoutShowsClicksAndCloses() throws Exception {
        AdView banner = adView("banner");
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(px(48), banner.getLayoutParams().height);
        String link = "https://m.dravevik.com/v1/" + BANNER + "/link";
        DraveVikRawJSInterface page = bridge(banner.webView);
        // params comes before show, so the show report carries the id b1.
        page.params(params("b1", link, ""));
        page.show();
        idle(100);
        assertEquals(View.VISIBLE, banner.getVisibility());
        awaitReports(BANNER, "show:b1");

        page.click();
        idle(0);
        // The click's ACTION_VIEW intent is started from the host activity, and the banner hides.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(link, opened.getDataString());
        assertEquals(View.GONE, banner.getVisibility());
        awaitReports(BANNER, "show:b1", "click:b1");

        // While advertising is disabled, show leaves the banner GONE and sends no report: the
        // final list holds two show:b1, not three.
        AdView.disableAdvertising();
        page.show();
        idle(100);
        assertEquals(View.GONE, banner.getVisibility());
        AdView.enableAdvertising();
        page.show();
        idle(100);
        assertEquals(View.VISIBLE, banner.getVisibility());
        page.close(1);
        idle(0);
        assertEquals(View.GONE, banner.getVisibility());
        awaitReports(BANNER, "show:b1", "click:b1", "show:b1", "close:b1");

        // Views made in code have no id, and load their ad with the given token all the same.
        for (AdView made : new AdView[]{AdView.createNewAdView(activity, "t"), AnimatedAdView.createNewAnimatedAdView(activity, "t")}) {
            assertNotNull(bridge(made.webView));
            assertEquals(View.GONE, made.getVisibility());
        }
    }

    @Test
    public void animatedBannerHoldsThenShrinks() throws Exception {
        AnimatedAdView animated = adView("animated");
        // The animated banner starts at 144 dp and must end at 48 dp after show.
        assertEquals(px(144), animated.getLayoutParams().height);
        DraveVikRawJSInterface page = bridge(animated.webView);
        page.params(params("a1", "https://m.dravevik.com/", ",\"keepTime\":500,\"animationTime\":300"));
        long shown = SystemClock.uptimeMillis();
        page.show();
        idle(100);
        assertEquals(View.VISIBLE, animated.getVisibility());
        // Robolectric draws animation frames back to back, moving the clock on each time: the
        // banner was held for keepTime (not the default 2000 ms), then shrank over animationTime.
        assertEquals(px(48), animated.getLayoutParams().height);
        long took = SystemClock.uptimeMillis() - shown;
        // With keepTime 500 and animationTime 300 after 100 ms idled, the clock must move at least
        // 100+500+300 = 900 ms. It must stay under 100+2000 = 2100 ms, which the default hold
        // would have reached.
        assertTrue("took " + took, took >= 100 + 500 + 300 && took < 100 + 2000);
        page.close(1);
        idle(0);
        assertEquals(View.GONE, animated.getVisibility());
        awaitReports("animated-token/animated/android", "show:a1", "close:a1");
    }

    @Test
    public void fullScreenAdReportsSuccessAfterSuccessTime() throws Exception {
        // Robolectric does not launch started activities, so the test takes the intent and builds
        // AdViewActivity from it itself.
        AdViewActivity.run(activity, "full-token", callbacks);
        Intent intent = awaitStarted();
        assertTrue(intent.getStringExtra("html_content").contains("full ad of full-token"));
        AdViewActivity ad = Robolectric.buildActivity(AdViewActivity.class, intent).setup().get();
        // The content root's first child holds a progress view at index 0 and the WebView at index
        // 1. The WebView stays INVISIBLE until show.
        ViewGroup box = (ViewGroup) ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0);
        View progress = box.getChildAt(0);
        WebView web = (WebView) box.getChildAt(1);
        assertEquals(View.INVISIBLE, web.getVisibility());
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) web.getLayoutParams()).getRule(RelativeLayout.CENTER_IN_PARENT));
        DraveVikRawJSInterface page = bridge(web);
        page.params(params("f1", "https://m.dravevik.com/", ",\"successTime\":500"));
        page.show();
        idle(100);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, progress.getVisibility());
        // successTime is 500, so 100 ms after show no success has come. The next 400 ms reach 500,
        // and onSuccess fires exactly once.
        assertEquals(Arrays.asList(), events);
        idle(400);
        assertEquals(Arrays.asList("success"), events);

        page.click();
        // A click opens the link from the calling activity and finishes the ad activity. close(1)
        // afterwards still sends a close report.
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(ad.isFinishing());
        awaitReports("full-token/full/android", "show:f1", "click:f1");
        page.close(1);
        awaitReports("full-token/full/android", "show:f1", "click:f1", "close:f1");

        // Recreated in a new process, where the static token is gone.
        AdViewActivity.token = null;
        // Passes if setup completes without throwing when the static token is null.
        Robolectric.buildActivity(AdViewActivity.class, intent).setup();
    }

    /**
     * The tests need a successful isAvailable before download or show. Clearing events afterwards
     * leaves only what follows.
     */
    private void awaitAvailable() throws InterruptedException {
        VideoAdViewActivity.isAvailable(activity, "video-token", callbacks);
        await(() -> events.contains("success"));
        events.clear();
    }

    private ActivityController<VideoAdViewActivity> showVideo() throws InterruptedException {
        VideoAdViewActivity.show(activity, callbacks);
        ActivityController<VideoAdViewActivity> controller = Robolectric.buildActivity(VideoAdViewActivity.class, awaitStarted()).setup();
        // Waits because the VideoView may get its path after setup returns.
        await(() -> shadowOf(controller.get().videoView).getVideoPath() != null);
        return controller;
    }

    /**
     * Walks the full path: check, a blocked second check, download, then playback to completion,
     * with each step's callbacks asserted exactly.
     */
    @Test
    public void rewardedVideoDownloadsPlaysAndCompletes() throws Exception {
        awaitAvailable();
        // isAvailable holds its lock until the video activity ends.
        VideoAdViewActivity.isAvailable(activity, "video-token", callbacks);
        assertEquals(Arrays.asList(DraveVikServerResponseErrors.ANOTHER_PROCESS_IS_RUNNING), events);
        events.clear();

        VideoAdViewActivity.download(activity, callbacks);
        await(() -> events.contains("complete"));
        assertEquals("start", events.get(0));
        // With start first, complete last and more than three events, at least two events come
        // between them.
        assertTrue(events.size() > 3 && events.indexOf("complete") == events.size() - 1);
        String cached = VideoAdLoadTask.getCachedVideoPath(activity);
        // The cached video file must hold 64 * 1024 = 65536 bytes.
        assertEquals(64 * 1024, new File(cached).length());
        events.clear();

        List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();
        // Every MediaPlayer reports a 5000 ms length with no preparation delay, and each one's
        // shadow is collected so the first player's state can be checked.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ActivityController<VideoAdViewActivity> controller = showVideo();
        VideoAdViewActivity video = controller.get();
        assertEquals(cached, shadowOf(video.videoView).getVideoPath());
        // The player that read the video's length is released.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        assertEquals(View.GONE, video.closeButton.getVisibility());
        await(() -> video.closeButton.getDrawable() != null);
        // The VideoView shadow does not play, so the test sets its duration and calls its prepared
        // and completion listeners by hand.
        shadowOf(video.videoView).setDuration(5000);
        shadowOf(video.videoView).getOnPreparedListener().onPrepared(null);
        assertEquals(View.GONE, video.progressBar.getVisibility());
        // A 5000 ms video must show 5 on the countdown text.
        await(() -> video.infoText.getText().toString().equals("5"));
        awaitReports(VIDEO, "show:video-token-video");
        shadowOf(video.videoView).getOnCompletionListener().onCompletion(null);
        assertEquals(View.VISIBLE, video.closeButton.getVisibility());
        assertEquals(Arrays.asList("success"), events);
        video.closeButton.performClick();
        assertTrue(video.isFinishing());
        // Closing and destroying after completion must not add a USER_DID_NOT_WATCH_THE_AD
        // failure, so events stays [success].
        controller.pause().stop().destroy();
        assertEquals(Arrays.asList("success"), events);
        awaitReports(VIDEO, "show:video-token-video", "close:video-token-video");
    }

    @Test
    public void videoLeftEarlyOrFailingReportsItsError() throws Exception {
        awaitAvailable();
        // Destroying the activity before completion reports USER_DID_NOT_WATCH_THE_AD.
        showVideo().pause().stop().destroy();
        assertEquals(Arrays.asList(DraveVikServerResponseErrors.USER_DID_NOT_WATCH_THE_AD), events);
        events.clear();

        // The lock was released by onDestroy, so a new isAvailable runs.
        awaitAvailable();
        ActivityController<VideoAdViewActivity> controller = showVideo();
        // onError must return true, meaning handled, and must finish the activity with
        // ERROR_WHILE_PLAYING_VIDEO.
        assertTrue(shadowOf(controller.get().videoView).getOnErrorListener().onError(null, 1, 0));
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        assertEquals(Arrays.asList(DraveVikServerResponseErrors.ERROR_WHILE_PLAYING_VIDEO), events);
    }

    /**
     * checkInstallation reports nothing before any click. After a click it reports once, however
     * many checks follow: two checks give one USER_NOT_INSTALLED_APP. After the app is installed
     * and clicked again, it reports success and sends an install report.
     */
    @Test
    public void installIsCheckedOnceAfterAnAppAdClick() throws Exception {
        AdView banner = adView("banner");
        DraveVikRawJSInterface page = bridge(banner.webView);
        // Written out because params() always sends an empty packageName.
        page.params("{\"id\":\"i1\",\"link\":\"https://m.dravevik.com/\",\"packageName\":\"com.example.advertised\"}");
        ApplicationHandler.checkInstallation(activity, callbacks);
        assertEquals(Arrays.asList(), events);
        page.click();
        ApplicationHandler.checkInstallation(activity, callbacks);
        ApplicationHandler.checkInstallation(activity, callbacks);
        assertEquals(Arrays.asList(DraveVikServerResponseErrors.USER_NOT_INSTALLED_APP), events);

        PackageInfo advertised = new PackageInfo();
        advertised.packageName = "com.example.advertised";
        shadowOf(activity.getPackageManager()).installPackage(advertised);
        page.click();
        ApplicationHandler.checkInstallation(activity, callbacks);
        assertEquals(Arrays.asList(DraveVikServerResponseErrors.USER_NOT_INSTALLED_APP, "success"), events);
        awaitReports(BANNER, "click:i1", "click:i1", "install:i1");
    }

    /**
     * Not async: every failure must already be in events when the calls return.
     */
    @Test
    public void noTokenNoInternetOrShowBeforeIsAvailableFailAtOnce() {
        AdViewActivity.run(activity, "", callbacks);
        VideoAdViewActivity.isAvailable(activity, "", callbacks);
        VideoAdViewActivity.download(activity, callbacks);
        VideoAdViewActivity.show(activity, callbacks);
        String noToken = DraveVikServerResponseErrors.NO_TOKEN_ERROR;
        // download reports through onDownloadFailed, hence the "download " prefix. show without
        // isAvailable gives ERROR_CALLING_SHOW_METHOD.
        assertEquals(Arrays.asList(noToken, noToken, "download " + noToken, DraveVikServerResponseErrors.ERROR_CALLING_SHOW_METHOD), events);
        events.clear();

        // A null active network makes every call, show included, fail with
        // INTERNET_IS_NOT_AVAILABLE.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AdViewActivity.run(activity, "full-token", callbacks);
        VideoAdViewActivity.isAvailable(activity, "video-token", callbacks);
        VideoAdViewActivity.download(activity, callbacks);
        VideoAdViewActivity.show(activity, callbacks);
        String offline = DraveVikServerResponseErrors.INTERNET_IS_NOT_AVAILABLE;
        assertEquals(Arrays.asList(offline, offline, "download " + offline, offline), events);
    }

    @Test
    public void serverWithoutAdsOrUnreachableFails() throws Exception {
        DraveVikServer.setAdsAvailable(false);
        try {
            AdViewActivity.run(activity, "full-token", callbacks);
            await(() -> events.size() == 1);
            // A failed isAvailable releases its lock: the second one asks the server again.
            VideoAdViewActivity.isAvailable(activity, "video-token", callbacks);
            await(() -> events.size() == 2);
            VideoAdViewActivity.isAvailable(activity, "video-token", callbacks);
            await(() -> events.size() == 3);
            VideoAdViewActivity.download(activity, callbacks);
            // Four calls give five events, because download reports start before its failure.
            await(() -> events.size() == 5);
        } finally {
            // Restored in finally, so the next tests get ads even if this part fails.
            DraveVikServer.setAdsAvailable(true);
        }
        String noAds = DraveVikServerResponseErrors.NO_ADS_AVAILABLE;
        assertEquals(Arrays.asList(noAds, noAds, noAds, "start", "download " + noAds), events);
        events.clear();

        DraveVikServer.stop();
        try {
            AdViewActivity.run(activity, "full-token", callbacks);
            VideoAdViewActivity.isAvailable(activity, "video-token", callbacks);
            await(() -> events.size() == 2);
        } finally {
            DraveVikServer.start();
        }
        String unreachable = DraveVikServerResponseErrors.CAN_NOT_CONNECT_TO_SERVER;
        assertEquals(Arrays.asList(unreachable, unreachable), events);
        // None of the failed calls started an activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
