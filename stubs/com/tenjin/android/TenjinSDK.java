// Stand-in for Tenjin (com.tenjin.android.TenjinSDK): records that it connected and the events it
// is sent while opted in; the analytics installation id is made once per install.
package com.tenjin.android;

import android.content.Context;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.InstallIds;

public final class TenjinSDK {
    private static TenjinSDK instance;

    private final Context context;
    public volatile String apiKey;
    public volatile boolean connected;
    private volatile boolean optedOut;
    /** Events sent while opted in, oldest first: name and value (null when sent without one). */
    public final List<Pair<String, Integer>> sentEvents = Collections.synchronizedList(new ArrayList<>());

    private TenjinSDK(Context context) {
        this.context = context;
    }

    /** One instance per process; the latest API key applies. */
    public static synchronized TenjinSDK getInstance(Context context, String apiKey) {
        if (instance == null) {
            instance = new TenjinSDK(context.getApplicationContext());
        }
        instance.apiKey = apiKey;
        return instance;
    }

    public void connect() {
        connected = true;
    }

    public String getAnalyticsInstallationId() {
        return InstallIds.get(context, "tenjin_analytics_installation_id");
    }

    public void eventWithName(String name) {
        send(name, null);
    }

    public void eventWithNameAndValue(String name, int value) {
        send(name, value);
    }

    private void send(String name, Integer value) {
        if (!optedOut) {
            sentEvents.add(Pair.create(name, value));
        }
    }

    public void optIn() {
        optedOut = false;
    }

    public void optOut() {
        optedOut = true;
    }
}
