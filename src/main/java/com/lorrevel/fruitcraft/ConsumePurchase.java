package com.lorrevel.fruitcraft;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

/**
 * Lua entry that asks StoreManager to consume the latest purchase. It returns nothing to Lua; the
 * outcome reaches the function registered with consumePurchaseCallback.
 */
public class ConsumePurchase implements NamedJavaFunction {
    CoronaActivity activity;

    @Override
    public String getName() {
        return "consumePurchase";
    }

    @Override
    public int invoke(LuaState L) {
        try {
            activity = CoronaEnvironment.getCoronaActivity();

            //CONSUME THE LATEST PURCHASE
            StoreManager storeManager = new StoreManager(activity, null, null);
            storeManager.setOperationType("consume");
            storeManager.setup();

        } catch (Exception e) {
            // Exceptions are printed and swallowed, and Lua still gets 0 results.
            e.printStackTrace();
        }

        return 0;
    }
}
