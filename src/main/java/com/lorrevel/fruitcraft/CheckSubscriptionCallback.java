/*
 * Keeps a one-shot Lua listener for the result of a subscription check and hands it the outcome.
 * invoke stores the function as a registry reference; call later passes the result on through the
 * UI thread and a Corona runtime task. Unlike the ad callbacks, the reference is released as soon
 * as it has been fetched, so Lua must register again before each check.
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

public class CheckSubscriptionCallback implements NamedJavaFunction {
    static LuaState state;
    /**
     * Starts at REFNIL and is reset to REFNIL after each delivery, which marks that no listener is
     * held.
     */
    static int luaFunctionReferenceKey = LuaState.REFNIL;
    static int luaArgReferenceKey;

    @Override
    public String getName() {
        return "checkSubscriptionCallback";
    }

    @Override
    public int invoke(LuaState L) {
        state = L;
        try {
            // A non-function argument prints a stack trace and registers nothing.
            L.checkType(1, LuaType.FUNCTION);
        } catch (Exception e1) {
            e1.printStackTrace();
            return 0;
        }
        L.pushValue(1);
        luaFunctionReferenceKey = state.ref(LuaState.REGISTRYINDEX);
        return 0;
    }

    /**
     * isSubscribed is unboxed by pushBoolean, so it must not be null. data chooses the arity, and
     * a null data sends only the flag.
     */
    public static void call (final Boolean isSubscribed, final String data) {
        final CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();

        if (coronaActivity == null) {
            return;
        }
        coronaActivity.runOnUiThread ( new Runnable() {
            public void run() {
                CoronaRuntimeTask theTask = new CoronaRuntimeTask() {
                    public void executeUsing(CoronaRuntime runtime) {
                        // Get the Lua state from the CoronaRuntime directly instead of the NamedJavaFunction.getLuaState() function.
                        LuaState L = runtime.getLuaState();

                        // Push a reference of the Lua listener onto the stack.
                        L.rawGet(LuaState.REGISTRYINDEX, luaFunctionReferenceKey);

                        // Release the Lua listener reference.
                        L.unref(LuaState.REGISTRYINDEX, luaFunctionReferenceKey);
                        // Clearing the key makes the listener single-use: a later call without a
                        // new registration does not reach the old function.
                        luaFunctionReferenceKey = LuaState.REFNIL;

                        try {
                            if (data == null) {
                                // Call the Lua listener function to deliver a message.
                                L.pushBoolean(isSubscribed);
                                // With no data the listener gets one argument, for example (true).
                                L.call(1, 0);
                            } else {
                                // Call the Lua listener function to deliver a message.
                                L.pushBoolean(isSubscribed);
                                L.pushString(data);
                                // With data the listener gets two arguments, for example (false,
                                // data). Lua errors from either call are logged and not passed on.
                                L.call(2, 0);
                            }
                        } catch (LuaRuntimeException e) {
                            Log.e("Fruitcraft", "Exception while calling CheckSubscription Callback: " + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                };
                coronaActivity.getRuntimeTaskDispatcher().send(theTask);
            }
        });
    }

}
