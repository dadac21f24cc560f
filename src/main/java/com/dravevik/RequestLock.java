package com.dravevik;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

/**
 * Named locks that let one ad request of a kind run at a time. They live in memory only, so a
 * lock that an ended process held never blocks the next run.
 */
final class RequestLock {
    private static final Set<String> locked = new HashSet<>();

    private RequestLock() {
    }

    static synchronized boolean isLocked(final Context context, final String name) {
        return locked.contains(name);
    }

    static synchronized void lock(final Context context, final String name) {
        locked.add(name);
    }

    static synchronized void unlock(final Context context, final String name) {
        locked.remove(name);
    }
}
