/*
 * Stand-in for the Corona engine's CoronaEnvironment: the runtime listeners and the running
 * CoronaActivity.
 */
package com.ansca.corona;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The activity fills these in from onCreate, so getApplicationContext returns null until then.
 */
public final class CoronaEnvironment {
    static final List<CoronaRuntimeListener> listeners = new CopyOnWriteArrayList<>();
    static volatile CoronaActivity activity;
    private static volatile Context applicationContext;

    private CoronaEnvironment() {
    }

    public static void addRuntimeListener(CoronaRuntimeListener listener) {
        listeners.add(listener);
    }

    public static CoronaActivity getCoronaActivity() {
        return activity;
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    static void setCoronaActivity(CoronaActivity coronaActivity) {
        activity = coronaActivity;
        if (coronaActivity != null) {
            applicationContext = coronaActivity.getApplicationContext();
        }
    }
}
