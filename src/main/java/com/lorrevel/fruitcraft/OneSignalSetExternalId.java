/*
 * Lua-callable function that reads "externalUserId" from a table argument and passes it to the
 * push-notification SDK; it returns no values and prints any exception.
 */
package com.lorrevel.fruitcraft;

import android.util.Log;

import com.ansca.corona.CoronaActivity;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;
import com.onesignal.OneSignal;

public class OneSignalSetExternalId implements NamedJavaFunction
{
	CoronaActivity activity;

	@Override
	public String getName()
	{
		return "onesignalSetExternalId";
	}

	@Override
	public int invoke(LuaState L)
	{
		try
		{
			L.checkType(1, LuaType.TABLE);

			String externalUserId = Toolbox.getLuaTableEntryValueFrom(L, 1, "externalUserId");

			// A null or empty id skips the SDK call entirely.
			if (externalUserId != null && !externalUserId.isEmpty())
			{
				Log.d("CoronaNative", "OneSignal external user id being set to " + externalUserId);
				OneSignal.setExternalUserId(externalUserId);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return 0;
	}
}
