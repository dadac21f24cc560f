/*
 * Lets Lua register one function to receive a purchase result, then delivers that result once.
 * invoke stores the function in the Lua registry and keeps the LuaState; the static call method
 * uses that state to build a runtime task dispatcher, hops to the UI thread, and sends a task that
 * fetches the function, calls it with the receipt and bundle id, and releases the reference
 * whether the call succeeds or throws. invoke must run before call, since the dispatcher depends
 * on the saved state.
 */
package com.lorrevel.fruitcraft;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeTask;
import com.ansca.corona.CoronaRuntimeTaskDispatcher;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;

public class PurchaseCallback implements NamedJavaFunction
{
    static LuaState state;
    static int luaFunctionReferenceKey = LuaState.REFNIL;
    static int luaArgReferenceKey;

    @Override
    public String getName() {
        return "purchaseCallback";
    }

    @Override
    public int invoke(LuaState L) {
        state = L;
        try {
            state.checkType(1, LuaType.FUNCTION);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }

        state.pushValue(1);
        // ref pops the copy pushed above and returns the key; a second registration overwrites the
        // key.
        luaFunctionReferenceKey = state.ref(LuaState.REGISTRYINDEX);

        return 0;
    }

    // Passes the purchase result to the registered Lua callback
    public static void call(final String receipt, final String bundleID) {
        // Built from the LuaState saved by invoke, and created even when the activity check below
        // then returns.
        CoronaRuntimeTaskDispatcher dispatcher = new CoronaRuntimeTaskDispatcher(state);
        CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        // With no activity the result is dropped.
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CoronaRuntimeTask task = new CoronaRuntimeTask() {
                    @Override
                    public void executeUsing(CoronaRuntime runtime) {
                        LuaState L = runtime.getLuaState();
                        try {
                            // Get the function from registry
                            L.rawGet(LuaState.REGISTRYINDEX, luaFunctionReferenceKey);

                            // Make sure what we retrieved is actually a function
                            if (!L.isFunction(-1)) {
                                System.out.println("PurchaseCallback.java: ERROR - Retrieved value is not a function, skipping callback");
                                L.pop(1); // Remove the non-function value from stack
                                // Leaves on this path without touching the reference, so
                                // luaFunctionReferenceKey keeps its value.
                                return;
                            }

                            // With a null receipt the function gets no arguments, so bundleID is
                            // not passed at all.
                            if (receipt == null) {
                                // Call with no parameters when receipt is null
                                System.out.println("PurchaseCallback.java: Calling purchase callback for 'null'!");
                                L.call(0, 0);
                            } else {
                                System.out.println("PurchaseCallback.java: Calling purchase callback for receipt!!!!");
                                // The receipt is pushed first, so the Lua function sees (receipt,
                                // bundleID).
                                L.pushString(receipt);
                                L.pushString(bundleID);
                                L.call(2, 0);
                            }

                            // Clean up the reference after successful call
                            L.unref(LuaState.REGISTRYINDEX, luaFunctionReferenceKey);
                            // Once reset, a further call finds no function and takes the
                            // non-function branch until Lua registers again.
                            luaFunctionReferenceKey = LuaState.REFNIL;

                        } catch (Exception e) {
                            System.out.println("PurchaseCallback.java: Exception in executeUsing: " + e.getMessage());
                            e.printStackTrace();

                            // Clean up the reference even if call fails
                            try {
                                // Doing this on failure too means a callback that raised an error
                                // is not called a second time.
                                L.unref(LuaState.REGISTRYINDEX, luaFunctionReferenceKey);
                                luaFunctionReferenceKey = LuaState.REFNIL;
                            } catch (Exception cleanupException) {
                                System.out.println("PurchaseCallback.java: Failed to cleanup registry reference: " + cleanupException.getMessage());
                            }
                        }
                    }
                };

                dispatcher.send(task);
            }
        });
    }
}
