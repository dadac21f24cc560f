/*
 * Lets Lua register one listener function and later delivers an integer status to it from Java.
 * invoke stores the function in the Lua registry and keeps its reference key in a static field, so
 * registration must come before any call. call moves to the UI thread and from there queues a
 * Corona runtime task that pushes the listener and the status and runs it. CoronaApplication calls
 * it with 1 when a rewarded video has been cached.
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

public class ChartboostCacheAdCallback implements NamedJavaFunction {
    private static final String TAG = "CoronaNative";
    static LuaState state;
    /**
     * Registry key of the listener. It is replaced on each successful invoke and kept after
     * deliveries, so one registration serves every later call.
     */
    static int luaFunctionReferenceKey;
    static int luaArgReferenceKey;

    @Override
    public String getName() {
        return "chartboostCacheAdCallback";
    }

    @Override
    public int invoke(LuaState L) {
        Log.d("Corona", "calling invoke function for cache ad callback !!!");
        state = L;
        try {
            // If the first argument is not a function, this throws, the stack trace is printed,
            // and the previously registered listener stays in place.
            L.checkType(1, LuaType.FUNCTION);
        } catch (Exception e1) {
            e1.printStackTrace();
            return 0;
        }
        // ref pops the value on top of the stack, so the argument is copied to the top first and
        // slot 1 keeps the original.
        L.pushValue(1);
        luaFunctionReferenceKey = state.ref(LuaState.REGISTRYINDEX);
        return 0;
    }

    public static void call (final int status) {
        final CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();

        // Without a Corona activity there is no dispatcher to queue the task on, so the status is
        // dropped without notice.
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
                        try {
                            // The listener gets one integer argument and no results are kept. Only
                            // a LuaRuntimeException is caught here, and it is logged.
                            L.pushInteger(status);

                            // Call the Lua listener function to deliver a message.
                            L.call(1, 0);
                        } catch (LuaRuntimeException e) {
                            Log.e(TAG, "Exception while calling Chartboost CacheAd Callback: " + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                };
                coronaActivity.getRuntimeTaskDispatcher().send(theTask);
            }
        });
    }
}
