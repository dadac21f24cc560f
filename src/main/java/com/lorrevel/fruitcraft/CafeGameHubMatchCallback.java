package com.lorrevel.fruitcraft;

import android.util.Log;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeTask;
import com.naef.jnlua.LuaRuntimeException;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;

/**
 * Lua function "cafeGamehubMatchCallback". It stores the Lua function that receives one tournament
 * match start or end result.
 */
public class CafeGameHubMatchCallback implements NamedJavaFunction {
    static int luaFunctionReferenceKey = LuaState.REFNIL;
    static int luaArgReferenceKey;
    static LuaState state;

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
        Log.d("Corona", " calling invoke function for cafe gamehub callback !!!");
        state = luaState;
        try {
            luaState.checkType(1, LuaType.FUNCTION);

        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        luaState.pushValue(1);
        // ref pops the top value, so the function is pushed first. The key is used once by call().
        luaFunctionReferenceKey = state.ref(LuaState.REGISTRYINDEX);
        return 0;

    }

    /**
     * Calls the registered function with (status, sessionId, matchId, meta) on the Corona runtime
     * thread. If there is no activity, nothing is called and the registration stays in place.
     */
    public static void call(final int status, final String sessionId, final String matchId, final String meta) {
        CoronaActivity a = CoronaEnvironment.getCoronaActivity();
        if (a == null) {
            return;
        }
        a.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CoronaRuntimeTask task = new CoronaRuntimeTask() {
                    @Override
                    public void executeUsing(CoronaRuntime runtime) {
                        LuaState state = runtime.getLuaState();

                        state.rawGet(LuaState.REGISTRYINDEX, luaFunctionReferenceKey);
                        // The function is already on the stack, so releasing its key here still
                        // lets it be called below. Each registration serves exactly one result.
                        state.unref(LuaState.REGISTRYINDEX, luaFunctionReferenceKey);
                        luaFunctionReferenceKey = LuaState.REFNIL;
                        state.pushInteger(status);
                        // Four arguments follow the function, matching call(4, 0). Null strings
                        // reach Lua as empty strings.
                        state.pushString(Toolbox.convertNullToEmpty(sessionId));
                        state.pushString(Toolbox.convertNullToEmpty(matchId));
                        state.pushString(Toolbox.convertNullToEmpty(meta));

                        // Call Lua function and remove the function.
                        try {
                            // Errors raised inside the Lua function are logged here instead of
                            // leaving the runtime task.
                            state.call(4, 0);
                        } catch (LuaRuntimeException e) {
                            Log.e("Fruitcraft","Exception while calling CafeGameHub Callback: " + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                };
                /// Send will only work if the lua state referenced
                /// in the Corona runtime has not been closed or cleaned up.
                a.getRuntimeTaskDispatcher().send(task);
            }
        });

    }


    /**
     * Gets the name of the Lua function as it would appear in the Lua script.
     *
     * @return Returns the name of the custom Lua function.
     */
    @Override
    public String getName() {
        return "cafeGamehubMatchCallback";
    }
}
