/*
 * Keeps one Lua function in the Lua registry and later calls it with a method name and a result
 * string. invoke stores the function; call hops to the UI thread and from there to the Corona
 * runtime thread, where the function is fetched, released and run.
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

/**
 * Holds one Lua function for Melderel plugin replies. Register it with "melderelGamehubCallback" before
 * calling Init or GetGameId.
 */
public class MelderelGameHubCallback implements NamedJavaFunction
{
	static LuaState state;
	static int luaFunctionReferenceKey = LuaState.REFNIL;
	static int luaArgReferenceKey;
	
	@Override
	public String getName()
	{
		return "melderelGamehubCallback";
	}

	@Override
	public int invoke(LuaState L)
	{
		Log.d("Corona", " calling invoke function for melderel gamehub callback !!!");
		state = L;
		try
		{
			state.checkType(1, LuaType.FUNCTION);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return 0;
		}

		state.pushValue(1);
		// ref pops the copy pushed above and returns a registry key; registering again replaces
		// the stored key.
		luaFunctionReferenceKey = state.ref(LuaState.REGISTRYINDEX);
				
		return 0;
	}
	
	public static void call(final String methodName, final String methodResult)
	{
		CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();
		// Without an activity the reply is dropped and the stored function stays registered.
		if (coronaActivity == null)
			return;
		coronaActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				CoronaRuntimeTask task = new CoronaRuntimeTask()
				{
					public void executeUsing(CoronaRuntime runtime)
					{
						LuaState L = runtime.getLuaState();
						L.rawGet(LuaState.REGISTRYINDEX, luaFunctionReferenceKey);
						// The reference is released before the call, so each registration serves
						// one reply; a later reply without re-registering looks up REFNIL, finds
						// no function, and the failed call is logged below.
						L.unref(LuaState.REGISTRYINDEX, luaFunctionReferenceKey);
						luaFunctionReferenceKey = LuaState.REFNIL;
						L.pushString(Toolbox.convertNullToEmpty(methodName));
						L.pushString(Toolbox.convertNullToEmpty(methodResult));
						try
						{
							L.call(2, 0);
						}
						catch (LuaRuntimeException e)
						{
							Log.e("Fruitcraft", "Exception while calling Melderel Callback: " + e.getMessage());
							e.printStackTrace();
						}
					}
				};
				coronaActivity.getRuntimeTaskDispatcher().send(task);
			}
		});
	}
}
