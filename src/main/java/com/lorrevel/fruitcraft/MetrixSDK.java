/*
 * Lua-callable bridge that reads the "operation" field of a table argument to send a named event,
 * send a revenue event, or return the cached user id. The id is filled in asynchronously by the
 * listener that initializeListener registers.
 */
package com.lorrevel.fruitcraft;

import android.util.Log;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;

import ir.metrix.Metrix;
import ir.metrix.UserIdListener;

public class MetrixSDK implements NamedJavaFunction
{
	CoronaActivity activity;
	/**
	 * Stays "-" until the listener receives an id, so GetMetrixUserId returns "-" before that.
	 */
	protected static String metrixUserId = "-";

	@Override
	public String getName()
	{
		return "metrixSDK";
	}

	@Override
	public int invoke(LuaState L)
	{
		try
		{
			L.checkType(1, LuaType.TABLE);
			activity = CoronaEnvironment.getCoronaActivity();

			String operation = Toolbox.getLuaTableEntryValueFrom(L, 1, "operation");

			if (operation.equalsIgnoreCase("NewEvent"))
			{
				String eventSlug = Toolbox.getLuaTableEntryValueFrom(L, 1, "eventSlug");
				Metrix.newEvent(eventSlug);
			}

			if (operation.equalsIgnoreCase("NewRevenue"))
			{
				String eventSlug = Toolbox.getLuaTableEntryValueFrom(L, 1, "eventSlug");
				// "2.5" becomes 2.5; a non-numeric string throws and is printed by the catch, so
				// no revenue is recorded.
				double eventRevenue = Double.parseDouble(Toolbox.getLuaTableEntryValueFrom(L, 1, "revenue"));
				Metrix.newRevenue(eventSlug, eventRevenue);
			}

			if (operation.equalsIgnoreCase("GetMetrixUserId"))
			{
				L.pushString(metrixUserId);
				return 1;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return 0;
	}

	public static void initializeListener()
	{
		Metrix.setUserIdListener(new UserIdListener()
		{
			@Override
			public void onUserIdReceived(String metrixId)
			{
				Log.i("Corona", "Metrix UID collected: " + metrixId);
				metrixUserId = metrixId;
			}
		});
	}
}
