// Stand-in for the Bazaar GameHub (com.farsitel.bazaar.game.GameHub): connects where the Bazaar app
// is installed, and starts and ends tournament matches from what it is given; it has no
// tournaments or rankings to list.
package com.farsitel.bazaar.game;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class GameHub {
    private static final String BAZAAR_PACKAGE = "com.farsitel.bazaar";
    private static final int STATUS_SUCCESS = 0;
    private static final int STATUS_FAILURE = 1;
    private static final GameHub instance = new GameHub();

    /** Running matches by session id: tournament (match) id and metadata. */
    private final Map<String, String[]> matches = new ConcurrentHashMap<>();

    public interface Callback {
        void onFinish(int status, String message, Exception exception);
    }

    public interface ListCallback {
        void onFinish(int status, String message, Exception exception, List<String> items);
    }

    public interface MatchCallback {
        void onFinish(int status, String sessionId, String matchId, String metadata);
    }

    private GameHub() {
    }

    public static GameHub getInstance() {
        return instance;
    }

    public void connect(Activity activity, boolean showPrompts, Callback callback) {
        try {
            activity.getPackageManager().getPackageInfo(BAZAAR_PACKAGE, 0);
            callback.onFinish(STATUS_SUCCESS, "connected", null);
        } catch (PackageManager.NameNotFoundException e) {
            callback.onFinish(STATUS_FAILURE, "Bazaar is not installed", e);
        }
    }

    public void getTournaments(Activity activity, ListCallback callback) {
        callback.onFinish(STATUS_SUCCESS, null, null, new ArrayList<>());
    }

    /** Starts a match in the tournament under a new session id, keeping its metadata. */
    public void startTournamentMatch(Activity activity, MatchCallback callback, String tournamentId, String metadata) {
        String sessionId = UUID.randomUUID().toString();
        matches.put(sessionId, new String[]{tournamentId, metadata});
        callback.onFinish(STATUS_SUCCESS, sessionId, tournamentId, metadata);
    }

    /** Ends the session's match; an unknown session fails. */
    public void endTournamentMatch(MatchCallback callback, String sessionId, float score) {
        String[] match = matches.remove(sessionId);
        if (match == null) {
            callback.onFinish(STATUS_FAILURE, sessionId, null, null);
        } else {
            callback.onFinish(STATUS_SUCCESS, sessionId, match[0], match[1]);
        }
    }

    public void showTournamentRanking(Context context, String tournamentId, Callback callback) {
        callback.onFinish(STATUS_SUCCESS, null, null);
    }

    public void getTournamentRanking(Activity activity, String tournamentId, ListCallback callback) {
        callback.onFinish(STATUS_SUCCESS, null, null, new ArrayList<>());
    }
}
