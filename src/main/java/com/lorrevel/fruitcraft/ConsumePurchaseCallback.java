/*
 * Lets Lua register one function that learns whether a consume succeeded, and delivers that result
 * to it. invoke keeps the function alive as a registry reference whose key sits in a static field.
 * call, which Java may run from any thread, moves to the UI thread and sends a task that runs with
 * the Corona runtime's Lua state. That task fetches the function, frees the key and calls the
 * function with the boolean. invoke therefore has to run before each call.
 */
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
 * Holds the Lua listener for consume results; each registration is used for one result only.
 */
public class ConsumePurchaseCallback implements NamedJavaFunction {
    static LuaState state;
    /**
     * REFNIL stands for no registered listener, and call resets the key to it after each use.
     */
    static int luaFunctionReferenceKey = LuaState.REFNIL;

    @Override
    public String getName() {
        return "consumePurchaseCallback";
    }

    @Override
    public int invoke(LuaState L) {
        state = L;
        try {
            // A non-function argument throws here; the error is printed and the earlier key, if
            // any, stays.
            L.checkType(1, LuaType.FUNCTION);
        } catch (Exception e1) {
            e1.printStackTrace();
            return 0;
        }
        L.pushValue(1);
        // ref pops the copied function and returns the key that keeps it in the registry.
        luaFunctionReferenceKey = state.ref(LuaState.REGISTRYINDEX);
        return 0;
    }

    /**
     * Tells the registered listener whether the purchase was consumed, as its one argument.
     */
    public static void call (final boolean consumed) {
        final CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();

        if (coronaActivity == null) {
            return;
        }
        coronaActivity.runOnUiThread ( new Runnable() {
            public void run() {
                CoronaRuntimeTask theTask = new CoronaRuntimeTask() {
                    public void executeUsing(CoronaRuntime runtime) {
                        LuaState L = runtime.getLuaState();

                        // Push the Lua listener, then release its reference: Lua registers again
                        // before the next consume.
                        L.rawGet(LuaState.REGISTRYINDEX, luaFunctionReferenceKey);
                        L.unref(LuaState.REGISTRYINDEX, luaFunctionReferenceKey);
                        luaFunctionReferenceKey = LuaState.REFNIL;

                        // The boolean is the listener's one argument; call(1, 0) passes that one
                        // value and keeps no results.
                        L.pushBoolean(consumed);
                        try {
                            L.call(1, 0);
                        } catch (LuaRuntimeException e) {
                            Log.e("Fruitcraft", "Exception while calling ConsumePurchase Callback: " + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                };
                coronaActivity.getRuntimeTaskDispatcher().send(theTask);
            }
        });
    }

}
