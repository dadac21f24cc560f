// Stand-in for AppMetrica (io.appmetrica.analytics.AppMetrica): activation, the events it is sent
// (recorded), and startup parameters answered on the main thread with a device id hash made once
// per install.
package io.appmetrica.analytics;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.InstallIds;

public final class AppMetrica {
    private static final String DEVICE_ID_HASH = "appmetrica_device_id_hash";

    /** The config of the last activation, null before. */
    public static volatile AppMetricaConfig activeConfig;
    /** Reported events, oldest first: name and JSON value (null when sent without one). */
    public static final List<Pair<String, String>> reportedEvents = Collections.synchronizedList(new ArrayList<>());

    private AppMetrica() {
    }

    public static void activate(Context context, AppMetricaConfig config) {
        activeConfig = config;
    }

    /** Sessions are not reported here, so there is nothing to track. */
    public static void enableActivityAutoTracking(Application application) {
    }

    public static void requestStartupParams(Context context, StartupParamsCallback callback, List<String> params) {
        final Context appContext = context.getApplicationContext();
        final boolean wantsHash = params.contains(DEVICE_ID_HASH);
        new Handler(Looper.getMainLooper()).post(() -> callback.onReceive(
                new StartupParamsCallback.Result(wantsHash ? InstallIds.get(appContext, DEVICE_ID_HASH) : null)));
    }

    public static void reportEvent(String eventName) {
        reportEvent(eventName, null);
    }

    public static void reportEvent(String eventName, String jsonValue) {
        reportedEvents.add(Pair.create(eventName, jsonValue));
    }
}
