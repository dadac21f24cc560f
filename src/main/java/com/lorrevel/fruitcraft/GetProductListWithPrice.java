/*
 * Lua function getProductListWithPrice that builds a StoreManager for the current Corona activity,
 * sets its operation type to "details" and calls setup. Nothing is returned to Lua directly, and
 * invoke always returns zero values. Exceptions are printed and swallowed.
 */
package com.lorrevel.fruitcraft;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class GetProductListWithPrice implements NamedJavaFunction {
    /**
     * Overwritten on each invoke with the current Corona activity, which may be null.
     */
    CoronaActivity activity;

    @Override
    public String getName() {
        return "getProductListWithPrice";
    }

    @Override
    public int invoke(LuaState L) {
        try {
            System.out.println("----------------------------------------- get product list INVOKE ---------------------------------");
            activity = CoronaEnvironment.getCoronaActivity();
            StoreManager storeManager;

            //GET PRODUCT LIST
            storeManager = new StoreManager(activity, null, null);
            storeManager.setOperationType("details");
            storeManager.setup();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }
}
