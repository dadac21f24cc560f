/*
 * Starts a store subscription check from Lua. It reads the product "id" and the "bundleID" from
 * the table argument, then sets up a StoreManager in "checkSubscription" mode, and returns nothing
 * to Lua.
 */
package com.lorrevel.fruitcraft;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;

public class CheckSubscriptionWithId implements NamedJavaFunction {
    CoronaActivity activity;

    @Override
    public String getName() {
        return "checkSubscriptionWithId";
    }

    @Override
    public int invoke(LuaState L) {
        try {
            // A missing table, or any failure while reading fields or setting up the manager,
            // lands in the catch below, where it is printed and swallowed.
            L.checkType(1, LuaType.TABLE);
            activity = CoronaEnvironment.getCoronaActivity();
            String gotId = Toolbox.getLuaTableEntryValueFrom(L, 1, "id");
            String packageName = Toolbox.getLuaTableEntryValueFrom(L, 1, "bundleID");
            StoreManager storeManager = new StoreManager(activity, gotId, packageName);
            // The operation type is set before setup so that the manager knows which flow setup
            // starts.
            storeManager.setOperationType("checkSubscription");
            storeManager.setup();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
