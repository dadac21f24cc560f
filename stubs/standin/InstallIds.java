// Shared by the analytics stand-ins (Firebase, AppMetrica, Kochava, Metrix, Tenjin); not a stand-in
// itself: an id made once per install, kept in the app's SharedPreferences under its name.
package standin;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class InstallIds {
    private static final String PREFS = "standin.install_ids";

    private InstallIds() {
    }

    /** The id stored under name, made and stored on the first call of this install. */
    public static synchronized String get(Context context, String name) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(name, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(name, id).apply();
        }
        return id;
    }
}
