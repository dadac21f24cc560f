// Stand-in for Kochava's tracker (com.kochava.tracker.Tracker): start-up, the events it is sent
// (recorded), a device id made once per install, and install attribution, which is not retrieved
// until asked for and then comes back organic on the main thread.
package com.kochava.tracker;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.kochava.tracker.attribution.InstallAttributionApi;
import com.kochava.tracker.attribution.RetrievedInstallAttributionListener;
import com.kochava.tracker.events.Event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.InstallIds;

public final class Tracker {
    private static final Tracker instance = new Tracker();

    private volatile Context context;
    /** The app GUID started with, null before start. */
    public volatile String appGuid;
    /** Sent events, oldest first. */
    public final List<Event> sentEvents = Collections.synchronizedList(new ArrayList<>());
    private volatile InstallAttributionApi installAttribution = new InstallAttributionApi(false);

    private Tracker() {
    }

    public static Tracker getInstance() {
        return instance;
    }

    public void startWithAppGuid(Context context, String appGuid) {
        this.context = context.getApplicationContext();
        this.appGuid = appGuid;
    }

    /** Empty before start. */
    public String getDeviceId() {
        return context == null ? "" : InstallIds.get(context, "kochava_device_id");
    }

    public InstallAttributionApi getInstallAttribution() {
        return installAttribution;
    }

    public void retrieveInstallAttribution(RetrievedInstallAttributionListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            installAttribution = new InstallAttributionApi(true);
            listener.onRetrievedInstallAttribution(installAttribution);
        });
    }
}
