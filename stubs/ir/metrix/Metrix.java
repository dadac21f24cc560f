// Stand-in for Metrix (ir.metrix.Metrix): records the events and revenues it is sent, and tells the
// user id listener, on the main thread, the user id made once per install. Like the SDK, it needs
// no context from the app: it uses the running application's.
package ir.metrix;

import android.app.ActivityThread;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.InstallIds;

public final class Metrix {
    /** Sent events, oldest first: slug and revenue (null for a plain event). */
    public static final List<Pair<String, Double>> sentEvents = Collections.synchronizedList(new ArrayList<>());

    private Metrix() {
    }

    public static void newEvent(String slug) {
        sentEvents.add(Pair.create(slug, null));
    }

    public static void newRevenue(String slug, double revenue) {
        sentEvents.add(Pair.create(slug, revenue));
    }

    public static void setUserIdListener(UserIdListener listener) {
        final Application application = ActivityThread.currentApplication();
        new Handler(Looper.getMainLooper()).post(
                () -> listener.onUserIdReceived(InstallIds.get(application, "metrix_user_id")));
    }
}
