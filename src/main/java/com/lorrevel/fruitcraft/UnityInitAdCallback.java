/*
 * Keeps a one-shot Lua function that receives the Unity Ads setup status. UnityAdsListener calls
 * call(1) on its first ready event and call(-1) on each error. call moves to the UI thread and
 * queues a task for the Corona runtime thread. That task fetches the function from the registry,
 * frees its slot and calls it with the status. Lua registers again to receive a later status.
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

public class UnityInitAdCallback implements NamedJavaFunction{

    static LuaState state;
    /**
     * Static, so all instances share one pending function; REFNIL means nothing is registered.
     */
    static int luaFunctionReferenceKey = LuaState.REFNIL;
    static int luaArgReferenceKey;

    @Override
    public int invoke(LuaState luaState) {
        Log.d("Corona", "Unity init ad call back is getting called.");
        
        state = luaState;
        try {
            // If argument 1 is not a function the exception is printed and the previous key is
            // kept.
            luaState.checkType(1, LuaType.FUNCTION);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return 0;
        }

        // ref pops its value, so a copy is pushed to leave argument 1 intact.
        luaState.pushValue(1);
        // Overwrites any earlier key, so only the last registered function runs.
        luaFunctionReferenceKey = state.ref(LuaState.REGISTRYINDEX);
        
        return 0;
    }
    
    public static void call(final int status) {
        CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();
        // Status is dropped without logging when there is no activity.
        if (coronaActivity == null) {
            return;
        }
        coronaActivity.runOnUiThread(new Runnable() {
            public void run() {
                // All coroutine calls much be done on the Corona dispatch
                // thread.
                CoronaRuntimeTask functionTask = new CoronaRuntimeTask() {
                    @Override
                    public void executeUsing(CoronaRuntime runtime) {
                        // All calls to Lua must be done using the runtime's
                        // Lua state.
                        LuaState localLuaState = runtime.getLuaState();
                        // Push the registered callback function and release its reference.
                        localLuaState.rawGet(LuaState.REGISTRYINDEX, luaFunctionReferenceKey);
                        // Freeing the slot after the fetch makes the callback one-shot while the
                        // function stays on the stack.
                        localLuaState.unref(LuaState.REGISTRYINDEX, luaFunctionReferenceKey);
                        luaFunctionReferenceKey = LuaState.REFNIL;

                        // Sole argument: 1 for ready or -1 for error, as sent by UnityAdsListener.
                        localLuaState.pushInteger(status);
                        
                        try {
                            // One argument, no results; Lua errors are logged and not rethrown.
                            localLuaState.call(1, 0);
                        } catch (LuaRuntimeException e) {
                            Log.e(
                                    "Fruitcraft",
                                    "Exception while calling UnityAds Callback: " + e.getMessage()
                            );
                            e.printStackTrace();
                        }
                    }
                };
                coronaActivity.getRuntimeTaskDispatcher().send(functionTask);
            }
        });                   
    }

    @Override
    public String getName() {
        // Lua registers its setup callback under this name.
        return "unityAdCallback";
    }
    
}
