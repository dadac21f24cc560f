/*
 * Exposes one Lua function, firebaseSDK, that takes a table and picks a Firebase Analytics,
 * Crashlytics or Messaging action from its operation field. All state lives in static fields
 * shared by every instance: the two SDK handles, an initialized flag, and cached FCM token and app
 * instance ID strings. Most operations first call ensureInitialized with collection turned on, so
 * whichever initializing call comes first fixes the collection flags, and a later Init changes
 * nothing. GetToken and GetAppInstanceId return one string to Lua and the other operations return
 * nothing. Exceptions raised inside invoke are logged, not passed on to Lua.
 */
package com.lorrevel.fruitcraft;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;

import java.util.concurrent.TimeUnit;

/**
 * FirebaseSDK
 *
 * Provides Lua bindings for Firebase Analytics, Crashlytics and Messaging functionality.
 *
 * Supported Lua Operations:
 *  - {operation="Init", analyticsCollectionEnabled=true, crashlyticsCollectionEnabled=true}
 *  - {operation="GetToken"}  -> returns FCM token (if available) or empty string
 *  - {operation="LogEvent", eventName="event_name", paramKey="key", paramValue="value"}
 *  - {operation="SetUserId", userId="user123"}
 *  - {operation="SetUserProperty", key="propertyName", value="propertyValue"}
 *  - {operation="LogNonFatal", message="Description"}
 *  - {operation="SubscribeTopic", topic="marketing"}
 *  - {operation="TestCrash"}
 *  - {operation="GetAppInstanceId"}  -> returns the Firebase Analytics App Instance ID (waits briefly if not cached; empty string on failure)
 *  - {operation="RequestNotificationPermission"} -> (Android 13+) manually request POST_NOTIFICATIONS permission (called automatically on init if needed)
 */
public class FirebaseSDK implements NamedJavaFunction {

    private static final String TAG = "CoronaFirebase";

    /**
     * Set once by ensureInitialized; the helpers below skip their work while these are still null.
     */
    private static FirebaseAnalytics analytics;
    private static FirebaseCrashlytics crashlytics;

    /**
     * Never reset, so the collection flags are applied only on the first initializing call in the
     * process.
     */
    private static boolean isInitialized = false;
    private static String cachedFcmToken = ""; // non-empty after first successful fetch
    /**
     * Request code passed along with the POST_NOTIFICATIONS permission request.
     */
    private static final int NOTIFICATION_PERMISSION_REQUEST_CODE = 1001;
    // Cached Firebase Analytics App Instance ID
    private static String cachedAppInstanceId = ""; // non-empty after successful fetch

    @Override
    public String getName() {
        return "firebaseSDK";
    }

    /**
     * Operation names are matched case-insensitively, so "init" and "INIT" both run Init; an
     * unknown name falls through and returns zero values.
     */
    @Override
    public int invoke(LuaState L) {
        try {
            // A non-table argument makes checkType throw, which the catch below logs before
            // returning zero values.
            L.checkType(1, LuaType.TABLE);
            CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
            if (activity == null) {
                Log.w(TAG, "CoronaActivity is null, cannot run firebaseSDK operation");
                return 0;
            }
            String op = Toolbox.getLuaTableEntryValueFrom(L, 1, "operation");
            if (op == null) {
                Log.w(TAG, "firebaseSDK invoked without operation");
                return 0;
            }

            if (op.equalsIgnoreCase("Init")) {
                // A missing or empty flag defaults to true; any other text goes through
                // Boolean.parseBoolean, so "TRUE" enables collection but "yes" or "1" disables it.
                boolean analyticsEnabled = parseBoolean(Toolbox.getLuaTableEntryValueFrom(L, 1, "analyticsCollectionEnabled"), true);
                boolean crashlyticsEnabled = parseBoolean(Toolbox.getLuaTableEntryValueFrom(L, 1, "crashlyticsCollectionEnabled"), true);
                ensureInitialized(activity.getApplicationContext(), analyticsEnabled, crashlyticsEnabled);
                // Proactively fetch token asynchronously (Lua can poll via GetToken)
                fetchFcmTokenAsync();
                Log.d(TAG, "Firebase initialized (analytics=" + analyticsEnabled + ", crashlytics=" + crashlyticsEnabled + ")");
            } else if (op.equalsIgnoreCase("GetToken")) {
                // When no token is cached yet, this waits up to 5 seconds on the calling thread
                // inside getFcmTokenSync.
                ensureInitialized(activity.getApplicationContext(), true, true);
                String token = getFcmTokenSync();
                // getFcmTokenSync can hand back null when the await yields null, so null is turned
                // into "" for Lua.
                L.pushString(token != null ? token : "");
                return 1; // push result to Lua
            } else if (op.equalsIgnoreCase("LogEvent")) {
                ensureInitialized(activity.getApplicationContext(), true, true);
                String eventName = Toolbox.getLuaTableEntryValueFrom(L, 1, "eventName");
                String paramKey = Toolbox.getLuaTableEntryValueFrom(L, 1, "paramKey");
                String paramValue = Toolbox.getLuaTableEntryValueFrom(L, 1, "paramValue");
                // Only one optional parameter pair is sent with the event.
                logEvent(eventName, paramKey, paramValue);
            } else if (op.equalsIgnoreCase("SetUserId")) {
                ensureInitialized(activity.getApplicationContext(), true, true);
                String userId = Toolbox.getLuaTableEntryValueFrom(L, 1, "userId");
                setUserId(userId);
            } else if (op.equalsIgnoreCase("SetUserProperty")) {
                ensureInitialized(activity.getApplicationContext(), true, true);
                String k = Toolbox.getLuaTableEntryValueFrom(L, 1, "key");
                String v = Toolbox.getLuaTableEntryValueFrom(L, 1, "value");
                setUserProperty(k, v);
            } else if (op.equalsIgnoreCase("LogNonFatal")) {
                ensureInitialized(activity.getApplicationContext(), true, true);
                String msg = Toolbox.getLuaTableEntryValueFrom(L, 1, "message");
                logNonFatal(msg);
            } else if (op.equalsIgnoreCase("SubscribeTopic")) {
                ensureInitialized(activity.getApplicationContext(), true, true);
                String topic = Toolbox.getLuaTableEntryValueFrom(L, 1, "topic");
                subscribeToTopic(topic);
            } else if (op.equalsIgnoreCase("TestCrash")) {
                // Initializing first means Crashlytics is set up before the crash it should
                // record.
                ensureInitialized(activity.getApplicationContext(), true, true);
                // Thrown on the main thread, past the catch below, so the app really crashes.
                activity.runOnUiThread(() -> { throw new RuntimeException("Test Crash"); });
            } else if (op.equalsIgnoreCase("RequestNotificationPermission")) {
                // This does not call ensureInitialized, so it works before Init and creates no SDK
                // handles.
                requestNotificationPermission(activity);
            } else if (op.equalsIgnoreCase("GetAppInstanceId")) {
                // If not yet cached, trigger synchronous attempt (short)
                if (cachedAppInstanceId.equals("")) {
                    // This fetches straight from FirebaseAnalytics without ensureInitialized; an
                    // empty result leaves the cache empty, so the next call tries again.
                    getAppInstanceId(activity.getApplicationContext());
                }
                L.pushString(cachedAppInstanceId);
                return 1; // always pushes value (may be empty string)
            }
        } catch (Exception e) {
            Log.e(TAG, "Error in firebaseSDK: " + e.getMessage(), e);
        }
        return 0;
    }

    /**
     * Blocks the calling thread for up to 5 seconds; a timeout, interruption or failed task makes
     * Tasks.await throw, and the cache is set to "".
     */
    private void getAppInstanceId(Context context) {
        try {
            Task<String> task = FirebaseAnalytics.getInstance(context).getAppInstanceId();
            String result = Tasks.await(task, 5, TimeUnit.SECONDS);
            cachedAppInstanceId = (result != null) ? result : "";
        } catch (Exception e) {
            Log.e(TAG, "Failed to get AppInstanceId synchronously", e);
            cachedAppInstanceId = "";
        }
    }

    /**
     * Only the first call does anything; later calls return at once whatever flags they pass.
     * After creating both handles it waits up to 5 seconds for the app instance ID, then on API 33
     * and above asks for notification permission when a Corona activity exists.
     */
    private void ensureInitialized(Context context, boolean analyticsEnabled, boolean crashlyticsEnabled) {
        if (isInitialized) return;
        analytics = FirebaseAnalytics.getInstance(context);
        analytics.setAnalyticsCollectionEnabled(analyticsEnabled);
        crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.setCrashlyticsCollectionEnabled(crashlyticsEnabled);
        isInitialized = true;
        // Initialize cached Analytics App Instance ID (blocks for up to 5 seconds)
        getAppInstanceId(context);

        // Handle Android 13+ notification permission requests
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
            if (activity != null) {
                requestNotificationPermission(activity);
            }
        }
    }

    /**
     * Request notification permission for Android 13+ (API level 33+)
     */
    private void requestNotificationPermission(CoronaActivity activity) {
        // Below API 33 this only logs; at 33 and above it asks only when the permission is not yet
        // granted, so repeated calls after a grant do nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Check if permission is already granted
            if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.POST_NOTIFICATIONS) 
                    != PackageManager.PERMISSION_GRANTED) {
                // Request permission
                Log.d(TAG, "Requesting notification permission for Android 13+");
                // The dialog request is posted to the UI thread, so it runs after this method has
                // returned; the answer goes to the activity under request code 1001.
                activity.runOnUiThread(() -> {
                    ActivityCompat.requestPermissions(activity, 
                        new String[]{android.Manifest.permission.POST_NOTIFICATIONS}, 
                        NOTIFICATION_PERMISSION_REQUEST_CODE);
                });
            } else {
                Log.d(TAG, "Notification permission already granted");
            }
        } else {
            Log.d(TAG, "Notification permission not required for Android < 13");
        }
    }

    /**
     * Skips when there is no analytics handle or no event name. The bundle is built only when both
     * key and value are non-empty; for example paramKey="level" with paramValue="" logs the event
     * with a null bundle.
     */
    private void logEvent(String name, String key, String value) {
        if (analytics == null || TextUtils.isEmpty(name)) {
            Log.w(TAG, "logEvent skipped (analytics null or eventName empty)");
            return;
        }
        Bundle bundle = null;
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            bundle = new Bundle();
            bundle.putString(key, value);
        }
        analytics.logEvent(name, bundle);
        Log.d(TAG, "Logged Firebase event: " + name);
    }

    /**
     * Each SDK gets the ID on its own when its handle exists: analytics receives it as given,
     * including null, while Crashlytics receives "" in place of null.
     */
    private void setUserId(String userId) {
        if (analytics != null) {
            analytics.setUserId(userId);
        }
        if (crashlytics != null) {
            crashlytics.setUserId(userId != null ? userId : "");
        }
        Log.d(TAG, "Firebase user id set: " + userId);
    }

    /**
     * Only the key is checked; the value, null or empty included, goes to analytics as given.
     */
    private void setUserProperty(String key, String value) {
        if (analytics == null || TextUtils.isEmpty(key)) {
            Log.w(TAG, "setUserProperty skipped (analytics null or key empty)");
            return;
        }
        analytics.setUserProperty(key, value);
        Log.d(TAG, "Firebase user property set: " + key + "=" + value);
    }

    /**
     * Records a new Exception whose message is the Lua text, or "Non-fatal exception" when the
     * text is null, empty or the nil display text; its stack trace points at this method.
     */
    private void logNonFatal(String message) {
        if (crashlytics == null) {
            Log.w(TAG, "logNonFatal skipped (crashlytics null)");
            return;
        }
        Exception ex = new Exception(!isMissing(message) ? message : "Non-fatal exception");
        crashlytics.recordException(ex);
        Log.d(TAG, "Firebase non-fatal logged: " + message);
    }

    /**
     * Returns before the subscription finishes; the outcome only reaches the log through the
     * completion listener.
     */
    private void subscribeToTopic(String topic) {
        if (TextUtils.isEmpty(topic)) {
            Log.w(TAG, "subscribeToTopic skipped (topic empty)");
            return;
        }
        FirebaseMessaging.getInstance().subscribeToTopic(topic)
                .addOnCompleteListener(task -> Log.d(TAG, "Subscribe to topic '" + topic + "' success=" + task.isSuccessful()));
    }

    /**
     * On success the listener fills the cache, so a later GetToken returns at once; on failure it
     * only logs and leaves the cache as it was.
     */
    private void fetchFcmTokenAsync() {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                String token = task.getResult();
                updateCachedFcmToken(token);
                Log.d(TAG, "FCM token (async) received");
            } else {
                Log.w(TAG, "FCM token request failed", task.getException());
            }
        });
    }

    /**
     * A non-empty cache is returned without waiting. Otherwise it waits up to 5 seconds; on any
     * exception it returns "" and leaves the cache unchanged, and a null result is returned as
     * null.
     */
    private String getFcmTokenSync() {
        // Return cached if present
        if (!TextUtils.isEmpty(cachedFcmToken)) {
            Log.d(TAG, "Returning cached FCM token");
            return cachedFcmToken;
        }
        try {
            // Attempt quick synchronous retrieval (best-effort)
            Task<String> task = FirebaseMessaging.getInstance().getToken();
            String token = Tasks.await(task, 5, TimeUnit.SECONDS); // short wait
            updateCachedFcmToken(token);
            Log.d(TAG, "Fetched FCM token synchronously");
            return token;
        } catch (Exception e) {
            Log.w(TAG, "Failed to fetch FCM token synchronously", e);
            return "";
        }
    }

    /**
     * Example: null, "" or the nil display text return def; "True" returns true and "on" returns
     * false.
     */
    private boolean parseBoolean(String value, boolean def) {
        if (isMissing(value)) return def;
        return Boolean.parseBoolean(value);
    }

    /**
     * Toolbox hands a missing table field over as the nil display text, not as null.
     */
    private static boolean isMissing(String value) {
        return TextUtils.isEmpty(value) || value.equals(LuaType.NIL.displayText());
    }

    /**
     * Empty or null text gives null rather than a default; any other text follows
     * Boolean.parseBoolean.
     */
    private Boolean parseNullableBoolean(String value) {
        if (TextUtils.isEmpty(value)) return null;
        return Boolean.parseBoolean(value);
    }

    /**
     * Updates the cached FCM token; null values are ignored.
     */
    static void updateCachedFcmToken(String token) {
        if (token != null) {
            cachedFcmToken = token;
        }
    }
}
