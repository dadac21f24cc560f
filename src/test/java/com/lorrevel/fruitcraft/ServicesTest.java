/*
 * Calls each analytics and service library from Lua through todNative, and checks both what
 * reached the library's recorded state and what test.got sent back. Several tests first clear a
 * library's static recording lists, because those outlive a single test. CoronaHarness.run starts
 * the Lua side, and lua runs more code in that same state. Firebase tests call resetFirebase
 * before each run, since the wrapper initializes only once per process. IDs returned to Lua are
 * compared with InstallIds values or the library's own getters rather than with fixed text.
 */
package com.lorrevel.fruitcraft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;

import com.ansca.corona.CoronaHarness;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.kochava.tracker.Tracker;
import com.kochava.tracker.events.Event;
import com.kochava.tracker.events.EventType;
import com.onesignal.OneSignal;
import com.tenjin.android.TenjinSDK;

import im.crisp.client.ChatActivity;
import im.crisp.client.Crisp;
import io.appmetrica.analytics.AppMetrica;
import ir.metrix.Metrix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

import standin.InstallIds;

/** Analytics and services through todNative, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    /**
     * The harness's list of test.got calls, each entry holding one call's arguments joined by
     * commas.
     */
    private static final List<String> received = CoronaHarness.received;

    /**
     * Reads the per-install ID stored under this key, for comparison with what Lua got back.
     */
    private static String installId(String name) {
        return InstallIds.get(RuntimeEnvironment.getApplication(), name);
    }

    /** FirebaseSDK initializes once per process; tests start it over. */
    private static void resetFirebase() throws ReflectiveOperationException {
        // Puts the init flag back to false and both cached values back to empty strings, so the
        // next operation runs initialization again.
        for (String name : new String[]{"isInitialized", "cachedFcmToken", "cachedAppInstanceId"}) {
            Field field = FirebaseSDK.class.getDeclaredField(name);
            // These are private static fields, hence setAccessible and the null receiver.
            field.setAccessible(true);
            field.set(null, name.equals("isInitialized") ? (Object) false : "");
        }
    }

    @Test
    public void metrixSendsEventsAndRevenueAndReturnsItsUserId() {
        // The list is static and would otherwise still hold events sent by earlier tests.
        Metrix.sentEvents.clear();
        CoronaHarness.run("todNative.metrixSDK{operation='NewEvent', eventSlug='s'}\n"
                + "todNative.metrixSDK{operation='NewRevenue', eventSlug='r', revenue=2.5}");
        // Runs in the same Lua state after the events, so received holds only the user ID.
        CoronaHarness.lua("test.got(todNative.metrixSDK{operation='GetMetrixUserId'})");
        // A plain event is recorded with a null revenue, and the revenue event with 2.5.
        assertEquals(List.of(Pair.create("s", (Double) null), Pair.create("r", 2.5)), Metrix.sentEvents);
        assertEquals(List.of(installId("metrix_user_id")), received);
    }

    @Test
    public void kochavaStartsSendsEventsAndAnswersIdAndAttribution() {
        Tracker tracker = Tracker.getInstance();
        tracker.sentEvents.clear();
        // One script runs Init, a plain event and a revenue event, then asks for the ID and the
        // attribution.
        CoronaHarness.run("local k = todNative.kochavaSDK\n"
                + "k{operation='Init', appGUID='g'} k{operation='NewEvent', eventName='e'} k{operation='NewRevenue', packName='p', revenue=3}\n"
                + "test.got(k{operation='GetKochavaUserId'}) test.got(k{operation='GetKochavaAttribution'})");
        assertEquals("g", tracker.appGuid);
        // The revenue call becomes a PURCHASE event named after packName, priced at the revenue:
        // Lua's 3 reads back as 3.0.
        Event event = tracker.sentEvents.get(0), purchase = tracker.sentEvents.get(1);
        assertEquals("e", event.name);
        assertEquals(EventType.PURCHASE, purchase.eventType);
        assertEquals("p", purchase.name);
        assertEquals(3.0, purchase.price, 0);
        // The ID must equal the install ID stored under kochava_device_id, and the attribution
        // must be exactly the text false,, as received.
        assertEquals(List.of(installId("kochava_device_id"), "false,,"), received);
    }

    @Test
    public void tenjinConnectsSendsEventsAndReturnsItsInstallationId() {
        // The Lua table is spelled tenjingSDK; the eventValue '5' is Lua text but must reach
        // Tenjin as the integer 5.
        CoronaHarness.run("local t = todNative.tenjingSDK\n"
                + "t{operation='Init', apiKey='k'} t{operation='SendEvent', eventName='e', eventValue='5'}\n"
                + "test.got(t{operation='GetAnalyticsInstallationId'})");
        TenjinSDK tenjin = TenjingSDK.getInstance();
        assertTrue(tenjin.connected);
        assertEquals("k", tenjin.apiKey);
        // Only the last event is checked, since this list is not cleared and may hold events from
        // earlier tests.
        assertEquals(Pair.create("e", 5), tenjin.sentEvents.get(tenjin.sentEvents.size() - 1));
        assertEquals(List.of(tenjin.getAnalyticsInstallationId()), received);
    }

    @Test
    public void appMetricaActivatesSendsEventsAndReturnsTheDeviceIdHash() {
        AppMetrica.reportedEvents.clear();
        CoronaHarness.run("todNative.appMetricaSDK{operation='Init', apiKey='k'}\n"
                + "todNative.appMetricaSDK{operation='SendEvent', eventName='e', eventValue='5'}");
        CoronaHarness.lua("test.got(todNative.appMetricaSDK{operation='GetDeviceId'})");
        assertEquals("k", AppMetrica.activeConfig.apiKey);
        assertEquals(List.of(Pair.create("e", "{\"value\":5}")), AppMetrica.reportedEvents);
        assertEquals(List.of(installId("appmetrica_device_id_hash")), received);
    }

    @Test
    public void firebaseLogsEventsSetsTheUserAndReturnsTokenAndInstanceId() throws Exception {
        // Without the reset, a wrapper initialized by an earlier test would ignore this Init's
        // flags.
        resetFirebase();
        CoronaHarness.run("local f = todNative.firebaseSDK\n"
                + "f{operation='Init', analyticsCollectionEnabled=true, crashlyticsCollectionEnabled=true}\n"
                + "f{operation='LogEvent', eventName='e', paramKey='k', paramValue='v'} f{operation='SetUserId', userId='u'}\n"
                + "test.got(f{operation='GetToken'}) test.got(f{operation='GetAppInstanceId'})");
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication());
        Pair<String, Bundle> event = analytics.loggedEvents.get(analytics.loggedEvents.size() - 1);
        assertEquals("e", event.first);
        assertEquals("v", event.second.getString("k"));
        assertEquals("u", analytics.userId);
        assertEquals("u", FirebaseCrashlytics.getInstance().userId);
        // GetToken and GetAppInstanceId must return the results of the Messaging and Analytics
        // tasks, in that order.
        assertEquals(List.of(FirebaseMessaging.getInstance().getToken().getResult(),
                analytics.getAppInstanceId().getResult()), received);

        // TestCrash crashes the app on the main thread.
        RuntimeException crash = assertThrows(RuntimeException.class, () -> CoronaHarness.lua("todNative.firebaseSDK{operation='TestCrash'}"));
        // The exception thrown for TestCrash propagates out of the lua call to the test.
        assertEquals("Test Crash", crash.getMessage());
    }

    @Test
    public void firebaseInitializesOnceWithTheFirstFlagsOrDefaults() throws Exception {
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication());
        List<Throwable> nonFatals = FirebaseCrashlytics.getInstance().recordedExceptions;
        analytics.loggedEvents.clear();
        nonFatals.clear();
        // Starts Lua once; each run below reuses that state, and only the Firebase wrapper is
        // reset between runs.
        CoronaHarness.run("");
        String[] runs = {
                // An operation before Init initializes with both on; the later Init's flags change nothing.
                "f{operation='LogEvent', eventName='lazy'} f{operation='Init', analyticsCollectionEnabled=false} f{operation='LogEvent', eventName='later'}",
                // Both off: events and non-fatals are dropped.
                "f{operation='Init', analyticsCollectionEnabled=false, crashlyticsCollectionEnabled=false}"
                        + " f{operation='LogEvent', eventName='off'} f{operation='LogNonFatal', message='off'}",
                // Missing flags default to on; a missing message falls back to fixed text.
                "f{operation='Init'} f{operation='LogEvent', eventName='default'} f{operation='LogNonFatal'}"};
        // Expected: the first run logs lazy and later, the second logs nothing, and the third logs
        // default plus one non-fatal carrying the fallback message.
        for (String run : runs) {
            resetFirebase();
            CoronaHarness.lua("local f = todNative.firebaseSDK\n" + run);
        }
        assertEquals(List.of("lazy", "later", "default"),
                analytics.loggedEvents.stream().map(event -> event.first).collect(Collectors.toList()));
        // The only non-fatal comes from the third run, since the second run had Crashlytics
        // collection off.
        assertEquals(List.of("Non-fatal exception"),
                nonFatals.stream().map(Throwable::getMessage).collect(Collectors.toList()));
    }

    @Test
    public void crispConfiguresSetsTheSessionAndOpensTheChat() {
        CoronaHarness.run("todNative.crispSDK{operation='Init', websiteId='w'}\n"
                + "todNative.crispSDK{operation='SetProperties', playerId='p', nickName='n', market='m'}\n"
                + "todNative.crispSDK{operation='OpenChatBox'}");
        // Waits for the chat screen's intent, which comes from the last of the three calls.
        CoronaHarness.await(() -> !CoronaHarness.started.isEmpty());
        assertEquals("w", Crisp.websiteId);
        // SetProperties stores the player and market under FC-Player-Id and FC-Market, sets the
        // nickname, and the segment is the fixed text gamechat.
        assertEquals("p", Crisp.sessionStrings.get("FC-Player-Id"));
        assertEquals("m", Crisp.sessionStrings.get("FC-Market"));
        assertEquals("n", Crisp.userNickname);
        assertEquals("gamechat", Crisp.sessionSegment);
        assertEquals(ChatActivity.class.getName(), CoronaHarness.started.get(0).getComponent().getClassName());
    }

    @Test
    public void oneSignalSetsTheExternalIdAndSkipsAnEmptyOne() {
        OneSignal.externalUserId = null;
        // The empty ID comes second, so the ID must still read u afterwards.
        CoronaHarness.run("local set = todNative.onesignalSetExternalId\n set{externalUserId='u'} set{externalUserId=''}");
        assertEquals("u", OneSignal.externalUserId);
    }

    @Test
    public void melderelPluginRepliesReachLuaThroughUnityPlayer() {
        // cb registers itself again after each reply, so it still receives the GetGameId reply
        // after the Init reply.
        CoronaHarness.run("local function cb(method, result) test.got(method, result) todNative.melderelGamehubCallback(cb) end\n"
                + "todNative.melderelGamehubCallback(cb)\n"
                + "todNative.melderelGameHub{operation='Init'} todNative.melderelGameHub{operation='GetGameId'}");
        CoronaHarness.await(() -> received.size() >= 2);
        // Each reply arrives as the method name and its result, and GetGameId answers with the
        // app's package name.
        assertEquals(List.of("OnInit,true", "OnGetGameId," + RuntimeEnvironment.getApplication().getPackageName()), received);
    }

    @Test
    public void cafeGameHubConnectsAndStartsAndEndsATournamentMatch() {
        // The first match callback records the start, registers a second callback, then ends the
        // match with the session it was given; the end entry records whether that same session
        // came back.
        CoronaHarness.run("todNative.cafeGamehubConnectCallback(function(status, message) test.got('connect', status, message) end)\n"
                + "todNative.cafeGameHub{operation='Connect', shouldShowPrompts=true}\n"
                + "todNative.cafeGamehubMatchCallback(function(status, session, match, meta) test.got('start', status, match, meta)\n"
                + " todNative.cafeGamehubMatchCallback(function(s, ended, ...) test.got('end', s, ended == session, ...) end)\n"
                + " todNative.cafeGameHub{operation='EndTournamentMatch', sessionId=session, score=5} end)\n"
                + "todNative.cafeGameHub{operation='StartTournamentMatch', matchId='m', metadata='d'}");
        CoronaHarness.await(() -> received.size() >= 3);
        // The end reply repeats the match ID and metadata after the session check.
        assertEquals(List.of("connect,0,connected", "start,0,m,d", "end,0,true,m,d"), received);
    }

    @Test
    public void charkhonehReturnsTrueAndTheScreensStart() {
        // Only initCharkhoneh's result is recorded; the other two calls just start screens.
        CoronaHarness.run("test.got(todNative.initCharkhoneh()) todNative.EmptyActivityShow() todNative.cafeBaazaarRatingActivity()");
        // Expects at least two intents: EmptyActivity named by class, and the rating screen as an
        // intent with no component.
        CoronaHarness.await(() -> CoronaHarness.started.size() >= 2);
        assertEquals(List.of("true"), received);
        assertTrue(CoronaHarness.started.stream().anyMatch(intent -> intent.getComponent() != null
                && intent.getComponent().getClassName().equals(EmptyActivity.class.getName())));
        // The rating intent is picked as the one without a component: ACTION_EDIT on the Bazaar
        // details URI for this package, limited to the Bazaar package.
        Intent rating = CoronaHarness.started.stream().filter(intent -> intent.getComponent() == null).findFirst().get();
        assertEquals(Intent.ACTION_EDIT, rating.getAction());
        assertEquals("bazaar://details?id=" + RuntimeEnvironment.getApplication().getPackageName(), rating.getDataString());
        assertEquals("com.farsitel.bazaar", rating.getPackage());
    }
}
