// Stand-in for Firebase Crashlytics (com.google.firebase.crashlytics.FirebaseCrashlytics): records
// the non-fatal exceptions it collects and the user id.
package com.google.firebase.crashlytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FirebaseCrashlytics {
    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

    /** Exceptions recorded while collection is enabled, oldest first. */
    public final List<Throwable> recordedExceptions = Collections.synchronizedList(new ArrayList<>());
    public volatile String userId;
    private volatile boolean collectionEnabled = true;

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public void setUserId(String id) {
        userId = id;
    }

    /** With collection disabled the exception is dropped. */
    public void recordException(Throwable throwable) {
        if (collectionEnabled) {
            recordedExceptions.add(throwable);
        }
    }
}
