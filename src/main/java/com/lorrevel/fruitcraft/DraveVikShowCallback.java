/*
 * Keeps one Lua function registered from Lua and runs it once when an ad show succeeds, through
 * the static call that DraveVikShow uses. invoke checks that argument 1 is a function and stores
 * it in the registry under a static key. call reads that key and the saved Lua state, so
 * registration must come first. call posts to the UI thread, which queues a Corona runtime task
 * that fetches, releases and calls the function.
 */
package com.lorrevel.fruitcraft;

import android.util.Log;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeTask;
import com.ansca.corona.CoronaRuntimeTaskDispatcher;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;

public class DraveVikShowCallback implements NamedJavaFunction {
    static LuaState state;
    static int luaFunctionReferenceKey = LuaState.REFNIL, luaArgReferenceKey;
    @Override
    public String getName() {
        return "draveVikShowCallback";
    }
    @Override
    public int invoke(LuaState L) {
        state = L;
        try {
            Log.d("DRAVEVIK","in Invoke method of dravevik show callback");
            // A non-function argument throws here; the error is printed and nothing is stored.
            L.checkType(1, LuaType.FUNCTION);
        } catch (Exception ex) {
            ex.printStackTrace();
            return 0;
        }

        //access and store the callback function
        L.pushValue(1);
        luaFunctionReferenceKey = state.ref(LuaState.REGISTRYINDEX);

        return 0;
    }

    public static void call() {
        // call the function.
        final CoronaRuntimeTaskDispatcher dispatcher = new CoronaRuntimeTaskDispatcher(state);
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
                        // The whole task body sits inside the try, so a missing function or a Lua
                        // error is printed and goes no further than this task.
                        try {
                            LuaState L = runtime.getLuaState();

                            //access luaFunction
                            L.rawGet(LuaState.REGISTRYINDEX, luaFunctionReferenceKey);

                            //destroy luaFunction
                            L.unref(LuaState.REGISTRYINDEX, luaFunctionReferenceKey);
                            luaFunctionReferenceKey = LuaState.REFNIL;

                            //call the function without arguments
                            L.call(0, 0);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                };

                dispatcher.send(task);
            }
        });


    }
}
