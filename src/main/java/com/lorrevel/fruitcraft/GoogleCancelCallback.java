/*
 * Holds one Lua callback for a cancelled or failed Google sign-in. Lua registers a function
 * through googleCancelCallback, and invoke stores it in the Lua registry with the key and LuaState
 * in static fields. GPlus calls call on a missing result, a failed status or an ApiException. That
 * hops to the UI thread and sends a task to the Corona runtime, which fetches the function,
 * releases its reference and calls it with no arguments, so each registration serves one delivery.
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

public class GoogleCancelCallback implements NamedJavaFunction {
static int luaArgReferenceKey;
/**
 * REFNIL means no function is held; it is set back to REFNIL after each delivery.
 */
static int luaFunctionReferenceKey = LuaState.REFNIL;
static LuaState state;
    @Override
    public String getName() {
        return "googleCancelCallback";
    }

    /**
     * When argument 1 is not a function, zero values are returned and any earlier registration is
     * kept.
     */
    @Override
    public int invoke(LuaState L) {
    Log.d("java", " in Invoke method of googleCancelCallback file");
        state=L;
        try {
            L.checkType(1, LuaType.FUNCTION);
        }catch (Exception e) {
            e.printStackTrace();
            return 0;
        }

        // ref pops the top value, so the function is copied to the top first.
        L.pushValue(1);
        luaFunctionReferenceKey=state.ref(LuaState.REGISTRYINDEX);
        return 0;
    }

    public static void call() {

        Log.d("java", " in call method of googleCancelCallback file");

        final CoronaRuntimeTaskDispatcher dispatcher = new CoronaRuntimeTaskDispatcher(state);
        CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        // With no activity the result is dropped.
        if (activity == null) {
            return;
        }


        // The callback runs later on the Corona runtime thread, after call has returned.
        activity.runOnUiThread(new Runnable(){
            public void run() {
                CoronaRuntimeTask task = new CoronaRuntimeTask(){

                    @Override
                    public void executeUsing(CoronaRuntime runtime) {


                        LuaState L = runtime.getLuaState();

                        // The function is already on the stack, so releasing its registry slot
                        // right away is harmless.
                        L.rawGet(LuaState.REGISTRYINDEX, luaFunctionReferenceKey);
                        L.unref(LuaState.REGISTRYINDEX, luaFunctionReferenceKey);
                        luaFunctionReferenceKey = LuaState.REFNIL;
                        try {
                            L.call(0, 0);
                        } catch (LuaRuntimeException e) {
                            Log.e("Fruitcraft", "Exception while calling GoogleCancel Callback: " + e.getMessage());
                            e.printStackTrace();
                        }




                    }
                };

                dispatcher.send(task);
            }
        });


    }
}
