/*
 * Keeps one Lua function registered as tapsellSetCallback and calls it with three strings (event
 * name, placement and parameter) whenever the ad connector reports something. invoke stores the
 * function in the Lua registry, and call schedules it on the Corona runtime through the UI thread.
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

public class TapsellCallback implements NamedJavaFunction {

    private static final String TAG = "Fruitcraft";
    static LuaState state;
	/**
	 * Unlike SubscriptionCallback, call never releases this reference, so one registration serves
	 * every event. A new registration overwrites the key.
	 */
	static int	luaFunctionReferenceKey;
	static int	luaArgReferenceKey;
	
	@Override
	public String getName() {
		
		return "tapsellSetCallback";
	}

	@Override
	public int invoke(LuaState L) {
		Log.d(TAG, "TapsellCallbackNative/setup: calling invoke function for Tapsell callback !!!");

		state = L;

		try {
			// If the argument is not a function, the earlier registration is kept and nothing is
			// returned to Lua.
			L.checkType(1, LuaType.FUNCTION);
		} catch (Exception e1) {
			
			e1.printStackTrace();
			return 0;
		}
	
		L.pushValue(1);
		luaFunctionReferenceKey = state.ref(LuaState.REGISTRYINDEX);
		 
		return 0;
	}

    public static void call(final String event, final String placement, final String param)
    {
        Log.d(TAG, "TapsellCallbackNative/call: event " + event + " placement: " + placement + " param: " + param);

        final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		if (null == activity) 
        {
			return;
		}
		activity.runOnUiThread(new Runnable () {
			public void run () {
			   	//event execution is dispatched to Corona's resource thread
				activity.getRuntimeTaskDispatcher().send( new CoronaRuntimeTask() {
		    		@Override
		    		public void executeUsing(CoronaRuntime runtime) {
		    			LuaState L = runtime.getLuaState();
		    			L.rawGet(LuaState.REGISTRYINDEX, luaFunctionReferenceKey);
                        // Each argument passes through Toolbox.convertNullToEmpty and is pushed in
                        // the order event, placement, param, which matches the three arguments of
                        // L.call below.
                        L.pushString(Toolbox.convertNullToEmpty(event));
                        L.pushString(Toolbox.convertNullToEmpty(placement));
                        L.pushString(Toolbox.convertNullToEmpty(param));

                        try {
                            // Errors raised inside the Lua function are logged here and never
                            // reach the caller of call.
                            L.call(3, 0);
                        } catch (LuaRuntimeException e) {
                            Log.e(TAG,"Exception while calling Tapsell Callback: " + e.getMessage());
                            e.printStackTrace();
                        }
		    			
		    		}
		    	} );
			}
		});
	}
}
