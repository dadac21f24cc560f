/*
 * Lets Lua register a function that receives a subscription receipt, and calls that function from
 * Java on the Corona runtime. invoke stores the function in the Lua registry. call fetches it,
 * releases the reference and calls it, so each registration serves exactly one call.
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

public class SubscriptionCallback implements NamedJavaFunction {

    static LuaState state;
    /**
     * Starts as REFNIL and is reset to it after every call, so a call without a new registration
     * fetches nil.
     */
    static int	luaFunctionReferenceKey = LuaState.REFNIL;
    static int	luaArgReferenceKey;

    @Override
    public String getName() {
        return "subscriptionCallback";
    }

    @Override
    public int invoke(LuaState L) {
        state = L;

        try {
            // If the first argument is not a function, the earlier registration stays in place and
            // no values are returned.
            L.checkType(1, LuaType.FUNCTION);
        } catch (Exception e1) {
            e1.printStackTrace();
            return 0;
        }

        L.pushValue(1);
        luaFunctionReferenceKey = state.ref(LuaState.REGISTRYINDEX);

        return 0;
    }

    public static void call(final String receipt)
    {
        final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        if (null == activity)
        {
            return;
        }
        // The UI thread only forwards the task to the runtime dispatcher, so the Lua state is
        // touched only inside executeUsing.
        activity.runOnUiThread(new Runnable () {
            public void run () {
                //event execution is dispatched to Corona's resource thread
                activity.getRuntimeTaskDispatcher().send(new CoronaRuntimeTask()
                {
                    @Override
                    public void executeUsing(CoronaRuntime runtime) {
                        LuaState L = runtime.getLuaState();
                        L.rawGet(LuaState.REGISTRYINDEX, luaFunctionReferenceKey);
                        L.unref(LuaState.REGISTRYINDEX, luaFunctionReferenceKey);
                        luaFunctionReferenceKey = LuaState.REFNIL;

                        try {
                            // A null receipt calls the function with no arguments, so Lua sees
                            // nil; StoreManager passes null for failed or rejected subscriptions.
                            if (receipt == null){
                                L.call(0,0);
                            } else{
                                L.pushString(receipt);
                                L.call(1, 0);
                            }
                        } catch (LuaRuntimeException e) {
                            Log.e("Fruitcraft", "Exception while calling Subscription Callback: " + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }
}
