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
 * Lua function "cafeGamehubConnectCallback". It stores a Lua function in the registry so Java can
 * call it later with connect results. Only the latest key is kept, in a static field.
 */
public class CafeGameHubConnectCallback implements NamedJavaFunction {
    static int luaFunctionReferenceKey;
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
            // If the first argument is not a function, the error is printed and the key already
            // stored stays unchanged.
            luaState.checkType(1, LuaType.FUNCTION);

        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        // ref pops the top value, so the function is copied to the top first. The returned key is
        // what call() reads later.
        luaState.pushValue(1);
        luaFunctionReferenceKey = state.ref(LuaState.REGISTRYINDEX);
        return 0;

    }

    /**
     * Runs the registered function with (status, message) on the Corona runtime thread, reached
     * via the UI thread. With no activity, the result is dropped. The reference is kept, so every
     * connect result reaches the same function.
     */
    public static void call(final int status, final String message) {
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

                        // Stack order must be function, status, message to match call(2, 0): two
                        // arguments and no results.
                        state.rawGet(LuaState.REGISTRYINDEX, luaFunctionReferenceKey);
                        state.pushInteger(status);
                        state.pushString(message);

                        // Call the registered Lua function. Errors from it, or from a missing
                        // function, are logged here instead of leaving the runtime task.
                        try {
                            state.call(2, 0);
                        } catch (LuaRuntimeException e) {
                            Log.e("Fruitcraft", "Exception while calling CafeGameHub Callback: " + e.getMessage());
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
        return "cafeGamehubConnectCallback";
    }
}
