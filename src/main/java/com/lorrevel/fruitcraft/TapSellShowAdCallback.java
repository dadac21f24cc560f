/*
 * Keeps a one-shot Lua function that receives an integer status after an ad is shown. invoke
 * checks and stores the function in the registry and saves the caller's Lua state. call(status)
 * builds a dispatcher from that saved state, moves to the UI thread and queues a task. On the
 * Corona runtime thread the task fetches the function, frees its slot, resets the key and calls it
 * with the status. Lua must register again before the next show.
 */
package com.lorrevel.fruitcraft;

import android.util.Log;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeTask;
import com.ansca.corona.CoronaRuntimeTaskDispatcher;
import com.naef.jnlua.LuaRuntimeException;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;

public class TapSellShowAdCallback  implements NamedJavaFunction {

    static LuaState state;
    /**
     * Static registry key shared by every instance; REFNIL while no function is pending.
     */
    static int luaFunctionReferenceKey = LuaState.REFNIL;
    static int luaArgReferenceKey;

    @Override
    public int invoke(LuaState luaState) {

        Log.d("Corona"," calling invoke function for show ad callback !!!");
        
        state = luaState;
        try {
            // A non-function argument is only printed and leaves the previous key unchanged.
            luaState.checkType(1, LuaType.FUNCTION);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return 0;
        }

        // Copy first because ref pops the value it stores.
        luaState.pushValue(1);

        
        // A new registration replaces the key, so only the latest function is called.
        luaFunctionReferenceKey= state.ref(LuaState.REGISTRYINDEX);          
        return 0;
    }

    public static void call(final int status) {
        Log.d("Corona"," calling showAdCallback function !!!!");

        // Unlike the sibling callbacks, tasks go through a dispatcher built from the state saved
        // by the most recent invoke. It is created before the activity check, so it is built even
        // when the status is then dropped.
        final CoronaRuntimeTaskDispatcher dispatcher = new CoronaRuntimeTaskDispatcher(state);
        CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();
        // No activity means the status is silently discarded.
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
                        // Unref after rawGet: the function stays on the stack for this call while
                        // its registry slot is freed.
                        localLuaState.unref(LuaState.REGISTRYINDEX, luaFunctionReferenceKey);
                        luaFunctionReferenceKey = LuaState.REFNIL;

                        localLuaState.pushInteger(status);

                        try {
                            // One argument, zero results; a Lua error is logged and swallowed
                            // here.
                            localLuaState.call(1, 0);
                        } catch (LuaRuntimeException e) {
                            Log.e("Fruitcraft", "Exception while calling Tapsell ShowAd Callback: " + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                };
                dispatcher.send(functionTask);
            }
        });
            
    }

    @Override
    public String getName() {
        // Name under which Lua reaches invoke.
        return "showAdCallback";
    }
}
