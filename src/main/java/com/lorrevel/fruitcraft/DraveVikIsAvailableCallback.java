package com.lorrevel.fruitcraft;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeTask;
import com.ansca.corona.CoronaRuntimeTaskDispatcher;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;

/**
 * Holds one Lua function that gets the answer of "draveVikIsAvailable": true when a video ad is
 * ready to show, false otherwise. Registering again replaces the stored key.
 */
public class DraveVikIsAvailableCallback implements NamedJavaFunction {
    static LuaState state;
    static int luaFunctionReferenceKey = LuaState.REFNIL;

    @Override
    public String getName() {
        return "draveVikIsAvailableCallback";
    }

    @Override
    public int invoke(LuaState L) {
        // The state is replaced even when the argument check below fails.
        state = L;
        try {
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

    /**
     * invoke must have run first, because the dispatcher is built from the saved state.
     */
    public static void call(final boolean available) {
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
                        // One-shot like its neighbours: Lua registers again before the next
                        // isAvailable.
                        try {
                            LuaState L = runtime.getLuaState();

                            //access luaFunction
                            L.rawGet(LuaState.REGISTRYINDEX, luaFunctionReferenceKey);

                            //destroy luaFunction
                            L.unref(LuaState.REGISTRYINDEX, luaFunctionReferenceKey);
                            luaFunctionReferenceKey = LuaState.REFNIL;

                            //call the function with the answer
                            L.pushBoolean(available);
                            L.call(1, 0);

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
