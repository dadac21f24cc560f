/*
 * Holds one Lua function registered from Lua and runs it once when Java code signals that the
 * download finished. invoke stores the function in the Lua registry and keeps its reference key in
 * a static field that call later reads, so invoke must run before call. The saved Lua state and
 * the key are shared by both methods. call moves to the UI thread, then queues a task on the
 * Corona runtime that fetches the function, releases the reference and calls it.
 */
package com.lorrevel.fruitcraft;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeTask;
import com.ansca.corona.CoronaRuntimeTaskDispatcher;
import com.naef.jnlua.LuaRuntimeException;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;

public class DraveVikDownloadCallback implements NamedJavaFunction {
    static LuaState state;
    static int luaFunctionReferenceKey = LuaState.REFNIL, luaArgReferenceKey;

    @Override
    public String getName() {
        return "draveVikDownloadCallback";
    }

    @Override
    public int invoke(LuaState L) {
        state = L;
        try {
            L.checkType(1, LuaType.FUNCTION);
        } catch (Exception ex) {
            ex.printStackTrace();
            return 0;
        }

        //access and store the callback function
        L.pushValue(1);
        // ref pops the pushed copy and returns its registry key; a later registration replaces the
        // stored key.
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
                        LuaState L = runtime.getLuaState();

                        //access luaFunction
                        L.rawGet(LuaState.REGISTRYINDEX, luaFunctionReferenceKey);

                        //destroy luaFunction
                        L.unref(LuaState.REGISTRYINDEX, luaFunctionReferenceKey);
                        // Resetting to REFNIL means a second call without a fresh registration
                        // looks up nil rather than a released slot, so the function runs at most
                        // once per registration.
                        luaFunctionReferenceKey = LuaState.REFNIL;

                        //call the function without arguments; errors from it, or from a
                        // missing function, are printed and go no further than this task.
                        try {
                            L.call(0, 0);
                        } catch (LuaRuntimeException ex) {
                            ex.printStackTrace();
                        }
                    }
                };

                dispatcher.send(task);
            }
        });


    }
}
