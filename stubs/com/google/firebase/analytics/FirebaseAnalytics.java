// Stand-in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics): records the
// events it collects and the user id; the app instance id is made once per install.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.InstallIds;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    private final Context applicationContext;
    /** Events logged while collection is enabled, oldest first: name and parameters (may be null). */
    public final List<Pair<String, Bundle>> loggedEvents = Collections.synchronizedList(new ArrayList<>());
    public volatile String userId;
    private volatile boolean collectionEnabled = true;

    private FirebaseAnalytics(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics(context.getApplicationContext());
        }
        return instance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    /** With collection disabled the event is dropped, as the SDK collects nothing then. */
    public void logEvent(String name, Bundle params) {
        if (collectionEnabled) {
            loggedEvents.add(Pair.create(name, params));
        }
    }

    public void setUserId(String id) {
        userId = id;
    }

    public void setUserProperty(String name, String value) {
    }

    public Task<String> getAppInstanceId() {
        return Tasks.forResult(InstallIds.get(applicationContext, "firebase_app_instance_id"));
    }
}
