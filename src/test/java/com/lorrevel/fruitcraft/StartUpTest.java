/*
 * Checks what the app's start sets up once the Corona runtime is running: Firebase's default app,
 * a Metrix user ID, the Chartboost and OneSignal IDs, Kochava's attribution log, and the app's
 * crash handler staying on top of Tapsell's. The @Before step resets those static fields so that a
 * value left by an earlier test cannot satisfy the checks. The @After step restores the JVM's
 * default handler, which the test replaces.
 */
package com.lorrevel.fruitcraft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ansca.corona.CoronaHarness;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.google.firebase.FirebaseApp;
import com.onesignal.OneSignal;

import ir.tapsell.mediation.Tapsell;
import ir.tapsell.sdk.TapsellExceptionHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** What CoronaApplication's runtime listener starts. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
    private Thread.UncaughtExceptionHandler jvmHandler;

    @Before
    public void forgetEarlierStarts() {
        // Saved because the test replaces the process-wide default handler.
        jvmHandler = Thread.getDefaultUncaughtExceptionHandler();
        ReflectionHelpers.setStaticField(FirebaseApp.class, "defaultApp", null);
        // The dash marks "not set", so the later check proves the start assigned a real ID.
        MetrixSDK.metrixUserId = "-";
        Chartboost.appId = null;
        // A fresh delegate, so the cache callback can only reach Lua through what the start sets
        // up.
        Chartboost.setDelegate(new ChartboostDelegate());
        OneSignal.appContext = null;
        OneSignal.appId = null;
    }

    @After
    public void restoreTheJvmHandler() {
        Thread.setDefaultUncaughtExceptionHandler(jvmHandler);
    }

    @Test
    public void startSetsUpTheSdks() {
        // Tapsell has initialized and its crash handler sits over the app's when the game starts.
        Tapsell.setInitializationListener(() -> { });
        // Drains the main looper so queued initialization work finishes before the handlers are
        // set.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.UncaughtExceptionHandler appHandler = (thread, error) -> { };
        Thread.setDefaultUncaughtExceptionHandler(appHandler);
        // Tapsell's handler is installed over appHandler; the check below expects the game's start
        // to leave appHandler as the default again.
        TapsellExceptionHandler.install();

        CoronaHarness.run("todNative.chartboostCacheAdCallback(function(status) test.got('cached', status) end)");
        // Caching a rewarded video must reach the Lua cache callback with status 1.
        Chartboost.cacheRewardedVideo("Default");
        CoronaHarness.awaitReceived("cached,1");

        Application application = RuntimeEnvironment.getApplication();
        assertSame(application, FirebaseApp.getInstance().getApplicationContext());
        assertNotEquals("-", MetrixSDK.metrixUserId);
        assertSame(appHandler, Thread.getDefaultUncaughtExceptionHandler());
        // Chartboost and OneSignal must get the configured app IDs exactly as written.
        assertEquals("YOUR_CHARTBOOST_APP_ID", Chartboost.appId);
        assertSame(application, OneSignal.appContext);
        assertEquals("YOUR_ONESIGNAL_APP_ID", OneSignal.appId);
        // The start must log the Kochava attribution message under the Corona tag.
        assertTrue(ShadowLog.getLogsForTag("Corona").stream().anyMatch(log -> log.msg.equals("Kochava attribution received (initial fetch).")));
    }
}
