/*
 * Lua-callable function that reads "id" and "bundleID" from a table argument and starts a purchase
 * through a new StoreManager built with the current activity; it returns no values to Lua, and any
 * exception is printed.
 */
package com.lorrevel.fruitcraft;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;

public class PurchasePackageWithId implements NamedJavaFunction
{
	CoronaActivity activity;

	@Override
	public String getName()
	{
		return "purchasePackageWithId";
	}

	@Override
	public int invoke(LuaState L)
	{
		try
		{
			L.checkType(1, LuaType.TABLE);
			activity = CoronaEnvironment.getCoronaActivity();

			String id = Toolbox.getLuaTableEntryValueFrom(L, 1, "id");
			String bundleID = Toolbox.getLuaTableEntryValueFrom(L, 1, "bundleID");
			// A fresh StoreManager is made on each call.
			StoreManager storeManager = new StoreManager(activity, id, bundleID);
			storeManager.setOperationType("purchase");
			storeManager.setup();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return 0;
	}
}
