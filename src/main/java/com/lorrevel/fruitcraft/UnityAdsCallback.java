/*
 * Holds one Lua callback function for Unity Ads events and later calls it with an integer status.
 * invoke, called from Lua, pins the function in the Lua registry. call, used by the ad listeners
 * in UnityAdsDo, schedules a task on the Corona runtime that fetches that function, releases the
 * reference and calls it with the status. Because the reference is released on each call, Lua must
 * register the callback again before the next status can reach it.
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

public class UnityAdsCallback implements NamedJavaFunction {
    static LuaState state;
    /**
     * Registry key of the stored function; REFNIL means none is held.
     */
    static int luaFunctionReferenceKey = LuaState.REFNIL;
    static int luaArgReferenceKey;

    @Override
    public String getName() {
        return "unityAdsCallback";
    }

    @Override
    public int invoke(LuaState lState) {
        Log.d("Corona","Unity init ad call back is getting called.");
        state = lState;

        try{
            lState.checkType(1, LuaType.FUNCTION);
        } catch (Exception ex){
            ex.printStackTrace();
            return 0;
        }

        // ref pops the top value, so the argument is copied first and the original stays at index
        // 1.
        lState.pushValue(1); // duplicates the function on top of the stack.
        luaFunctionReferenceKey = lState.ref(LuaState.REGISTRYINDEX);

        // do not send anything.
        return 0;
    }

    public static void call(final int status) {

        CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();
        if (coronaActivity == null) {
            return;
        }

        coronaActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                CoronaRuntimeTask task = new CoronaRuntimeTask() {
                    @Override
                    public void executeUsing(CoronaRuntime runtime) {
                        // Uses the LuaState the runtime hands to the task, not the one saved in
                        // invoke.
                        LuaState L = runtime.getLuaState();

                        // get the callback function on the top of the stack
                        L.rawGet(LuaState.REGISTRYINDEX, luaFunctionReferenceKey);

                        //clear the reference to the function
                        L.unref(LuaState.REGISTRYINDEX, luaFunctionReferenceKey);
                        luaFunctionReferenceKey = LuaState.REFNIL;

                        // push the return code on to the stack.
                        L.pushInteger(status);

                        // A Lua error raised inside the callback is logged here instead of
                        // escaping the task.
                        try {
                            // call lua function, 1 param, no returns.
                            L.call(1, 0);
                        }catch (LuaRuntimeException e) {
                            Log.e("Fruitcraft", "Exception while calling UnityAds Callback: " + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                };

                coronaActivity.getRuntimeTaskDispatcher().send(task);

            }
        });
    }
}
