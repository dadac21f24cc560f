/*
 * Lets Lua register one function that receives the product list, and delivers the list to it.
 * invoke keeps the function in the Lua registry under a key held in a static field. call, usable
 * from any thread, moves to the UI thread and sends a task that runs with the Corona runtime's Lua
 * state. That task pushes the function, frees its key and calls the function with the list as
 * text. Each delivery needs a registration before it.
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
 * Holds the Lua listener for the product list; each registration is used for one result only.
 */
public class GetProductListCallback implements NamedJavaFunction {
    static LuaState state;
    static int luaFunctionReferenceKey = LuaState.REFNIL;

    @Override
    public String getName() {
        return "getProductListCallback";
    }

    @Override
    public int invoke(LuaState L) {
        state = L;
        try {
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
     * Passes the product list (JSON text) to the registered listener as its one argument.
     */
    public static void call (final String productList) {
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
                        // before the next product list.
                        L.rawGet(LuaState.REGISTRYINDEX, luaFunctionReferenceKey);
                        L.unref(LuaState.REGISTRYINDEX, luaFunctionReferenceKey);
                        luaFunctionReferenceKey = LuaState.REFNIL;

                        L.pushString(productList);
                        try {
                            // One argument, the list, is passed and no results are kept; an error
                            // raised inside the listener is logged here and not rethrown.
                            L.call(1, 0);
                        } catch (LuaRuntimeException e) {
                            Log.e("Fruitcraft", "Exception while calling GetProductList Callback: " + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                };
                coronaActivity.getRuntimeTaskDispatcher().send(theTask);
            }
        });
    }

}
