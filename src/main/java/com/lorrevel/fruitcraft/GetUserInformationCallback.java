/*
 * Holds one Lua callback and later hands it a user-info string. Lua registers a function through
 * getUserInformationCallback; invoke stores it in the Lua registry and keeps the reference key and
 * LuaState in static fields. GPlus calls call after a successful sign-in. That hops to the UI
 * thread and sends a task to the Corona runtime, which fetches the function, releases its
 * reference and calls it. Because the reference is released on delivery, each registration serves
 * one delivery.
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

public class GetUserInformationCallback implements NamedJavaFunction {
static int luaArgReferenceKey;
/**
 * REFNIL means no function is held; it is set back to REFNIL after each delivery.
 */
static int luaFunctionReferenceKey = LuaState.REFNIL;
/**
 * The LuaState from the latest registration, used only to build the dispatcher in call.
 */
static LuaState state;
    @Override
    public String getName() {
        return "getUserInformationCallback";
    }

    /**
     * When argument 1 is not a function, the stack trace is printed, zero values are returned and
     * any earlier registration stays in place.
     */
    @Override
    public int invoke(LuaState L) {
    Log.d("java", " in Invoke method of getUserInformationCallback file");
        state=L;
        try {
            L.checkType(1, LuaType.FUNCTION);
        }catch (Exception e) {
            e.printStackTrace();
            return 0;
        }

        // ref pops the top value, so the function is copied to the top first, leaving argument 1
        // in place.
        L.pushValue(1);
        luaFunctionReferenceKey=state.ref(LuaState.REGISTRYINDEX);
        return 0;
    }

    public static void call(String userInfo) {

        Log.d("java", " in call method of getUserInformationCallback file");

        final CoronaRuntimeTaskDispatcher dispatcher = new CoronaRuntimeTaskDispatcher(state);
        CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        // With no activity the result is dropped.
        if (activity == null) {
            return;
        }


        // The Lua callback runs later on the Corona runtime, so call returns before the callback
        // does.
        activity.runOnUiThread(new Runnable(){
            public void run() {
                CoronaRuntimeTask task = new CoronaRuntimeTask(){

                    @Override
                    public void executeUsing(CoronaRuntime runtime) {


                        LuaState L = runtime.getLuaState();

                        // The function is pushed before unref, so releasing the registry slot does
                        // not lose it.
                        L.rawGet(LuaState.REGISTRYINDEX, luaFunctionReferenceKey);
                        L.unref(LuaState.REGISTRYINDEX, luaFunctionReferenceKey);
                        luaFunctionReferenceKey = LuaState.REFNIL;

                        try {
                            // A null userInfo calls the function with no arguments, so its
                            // parameter is nil in Lua.
                            if(userInfo == null){
                                Log.d("java", " user info is null");
                                L.call(0, 0);
                            } else {
                                Log.d("java", "user info is not null");

                                L.pushString(userInfo);

                                L.call(1, 0);
                            }
                        } catch (LuaRuntimeException e) {
                            Log.e("Fruitcraft", "Exception while calling GetUserInformation Callback: " + e.getMessage());
                            e.printStackTrace();
                        }


                    }
                };

                dispatcher.send(task);
            }
        });


    }
}
