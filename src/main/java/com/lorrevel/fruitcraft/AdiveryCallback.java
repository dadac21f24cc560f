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
 * Holds one Lua callback in the registry and calls it with three strings: the event name, the
 * placement id and one extra value.
 */
public class AdiveryCallback implements NamedJavaFunction
{
	private static final String TAG = "CoronaNative";
	static LuaState state = null;
	static int luaFunctionReferenceKey;
	static int luaArgReferenceKey;

	@Override
	public String getName()
	{
		return "adiverySetCallback";
	}

	@Override
	public int invoke(LuaState L)
	{
		Log.d(TAG, "AdiveryCallbackNative/setup: calling invoke function for Adivery callback !!!");

		state = L;

		try
		{
			L.checkType(1, LuaType.FUNCTION);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// A non-function argument only prints the error. Any callback stored earlier stays
			// registered.
			return 0;
		}

		// duplicate the callback function
		L.pushValue(1);
		// and store it in the registry
		luaFunctionReferenceKey = state.ref(LuaState.REGISTRYINDEX);

		return 0;
	}

	/**
	 * Hops to the UI thread, then queues a Corona runtime task so the Lua state is only touched
	 * from the runtime. Nothing is sent if there is no Corona activity.
	 */
	public static void call(final String nameOfEvent, final String placementId, final String otherParameter)
	{
		Log.d(TAG, "AdiveryCallbackNative/call: event " + nameOfEvent + " placement: " + placementId);

		CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		if (activity == null)
			return;

		activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				CoronaRuntimeTask task = new CoronaRuntimeTask()
				{
					public void executeUsing(CoronaRuntime runtime)
					{
						LuaState state = runtime.getLuaState();

						/*
						 * get the lua function to call by using the ref id. This was done with
						 * state.ref(LuaState.REGISTRYINDEX). Here we just retrieve it here from the registry and push to the top
						 * of the stack
						 */
						state.rawGet(LuaState.REGISTRYINDEX, luaFunctionReferenceKey);

						// push the string of the event name to the top of the stack.
						state.pushString(Toolbox.convertNullToEmpty(nameOfEvent));

						state.pushString(Toolbox.convertNullToEmpty(placementId));
						state.pushString(Toolbox.convertNullToEmpty(otherParameter));

						try
						{
							// Three arguments and no results. Lua errors are logged and not
							// rethrown.
							state.call(3, 0);
						}
						catch (LuaRuntimeException e)
						{
							// the Lua callback caused an error. Log the message returned.
							Log.e(TAG, "Exception while calling Adivery Callback: " + e.getMessage());
							e.printStackTrace();
						}
					}
				};
				activity.getRuntimeTaskDispatcher().send(task);
			}
		});
	}
}
