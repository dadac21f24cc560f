package com.lorrevel.fruitcraft;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.farsitel.bazaar.game.GameHub;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;

/**
 * Lua function "cafeGameHub". It takes one table argument and runs the GameHub operation whose
 * name matches its "operation" entry, compared ignoring case. Results come back asynchronously
 * through the separately registered callback functions, never as return values.
 */
public class CafeGameHub implements NamedJavaFunction {

    CoronaActivity activity;
    private final String TAG = "Fruitcraft";

    /**
     * This method is called from the Corona Runtime as a Runnable block and runs in a secondary thread.
     * <p/>
     * Warning! This method is not called on the main thread.
     *
     * @param luaState Reference to the Lua state that the Lua function was called from. Allows the Lua plugin to
     *                 read parameters passed in from Lua, and allows the Lua plugin to send values back to Lua.
     * @return Returns the number of values that the Lua plugin has pushed onto the stack. Returning
     * a 0 (zero) indicates that the Lua plugin is not returning any values to Lua. Returning a
     * negative value indicates that an error has occurred while running this Lua plugin.
     */
    @Override
    public int invoke(LuaState luaState) {
        // Any exception thrown here is printed and swallowed, including a first argument that is
        // not a table, a failed parse or a failed startActivity. Lua always gets 0 return values.
        try {
            luaState.checkType(1, LuaType.TABLE);

            activity = CoronaEnvironment.getCoronaActivity();

            String operation = Toolbox.getLuaTableEntryValueFrom(luaState, 1, "operation");
            GameHub gameHub = GameHub.getInstance();

            // CONNECT
            if (operation.equalsIgnoreCase("Connect")) {
                // Boolean.parseBoolean yields true only for "true" in any case. Every other value,
                // including null, gives false.
                boolean shouldShowPrompts = Boolean.parseBoolean(
                        Toolbox.getLuaTableEntryValueFrom(luaState, 1, "shouldShowPrompts"));
                Log.i(TAG, "CafeGameHub/Connect called");
                // The result is forwarded to the Lua function last registered through
                // cafeGamehubConnectCallback.
                gameHub.connect(activity, shouldShowPrompts, (status, msg, ex) -> {
                    Log.i(TAG, "CafeGameHub/Connect result: status = " + status + ", message = " + msg);
                    CafeGameHubConnectCallback.call(status, msg);
                });
            }

            // GET TOURNAMENTS
            if (operation.equalsIgnoreCase("GetTournaments")) {
                gameHub.getTournaments(activity, (status, msg, ex, tournaments) -> {
                    Log.i(TAG, "CafeGameHub/GetTournaments: " + tournaments.toString());
                });
            }

            // SHOW BAZAAR LOGIN DIALOG
            if (operation.equalsIgnoreCase("ShowBazaarLogin")) {
                // The intent is limited to the com.farsitel.bazaar package. If that app is not
                // installed, startActivity throws ActivityNotFoundException, which the catch below
                // absorbs.
                Intent bazaar = new Intent(Intent.ACTION_VIEW);
                bazaar.setData(Uri.parse("bazaar://login"));
                bazaar.setPackage("com.farsitel.bazaar");
                activity.startActivity(bazaar);
            }

            // START TOURNAMENT
            if (operation.equalsIgnoreCase("StartTournamentMatch")) {
                String tournamentId = Toolbox.getLuaTableEntryValueFrom(luaState, 1, "matchId");
                String metaData = Toolbox.getLuaTableEntryValueFrom(luaState, 1, "metadata");
                Log.i(TAG, "CafeGameHub/StartTournamentMatch: matchId = " + tournamentId + ", meta = " + metaData);
                // The result goes to the function registered through cafeGamehubMatchCallback.
                // That callback releases its registration after one result, so Lua must register
                // again before each start or end.
                gameHub.startTournamentMatch(activity, (status, sessionId, matchId, meta) -> {
                    CafeGameHubMatchCallback.call(status, sessionId, matchId, meta);
                }, tournamentId, metaData);
            }

            // END TOURNAMENT
            if (operation.equalsIgnoreCase("EndTournamentMatch")) {
                String tournamentSessionId = Toolbox.getLuaTableEntryValueFrom(luaState, 1, "sessionId");
                // A non-numeric score makes parseFloat throw before endTournamentMatch is reached,
                // so the match is not ended.
                float score = Float.parseFloat(Toolbox.getLuaTableEntryValueFrom(luaState, 1, "score"));
                Log.i(TAG, "CafeGameHub/EndTournamentMatch: sessionId = " + tournamentSessionId + ", score = " + score);
                gameHub.endTournamentMatch((status, sessionId, matchId, meta) -> {
                    CafeGameHubMatchCallback.call(status, sessionId, matchId, meta);
                }, tournamentSessionId, score);
            }

            // SHOW TOURNAMENT RANKING
            if (operation.equalsIgnoreCase("ShowTournamentRanking")) {
                String tournamentId = Toolbox.getLuaTableEntryValueFrom(luaState, 1, "tournamentId");
                gameHub.showTournamentRanking(activity.getApplicationContext(), tournamentId, (status, msg, ex) -> {
                });
            }

            // GET TOURNAMENT RANKING
            if (operation.equalsIgnoreCase("GetLastTournamentRanking")) {
                String tournamentId = Toolbox.getLuaTableEntryValueFrom(luaState, 1, "tournamentId");
                gameHub.getTournamentRanking(activity, tournamentId, (status, msg, ex, ranks) -> {
                });
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Gets the name of the Lua function as it would appear in the Lua script.
     *
     * @return Returns the name of the custom Lua function.
     */
    @Override
    public String getName() {
        return "cafeGameHub";
    }
}
