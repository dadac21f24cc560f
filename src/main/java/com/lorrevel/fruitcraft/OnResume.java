package com.lorrevel.fruitcraft;

import com.ansca.corona.CoronaEnvironment;
import com.chartboost.sdk.Chartboost;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class OnResume implements NamedJavaFunction {
    @Override
    public String getName() {
        return "onResume";
    }

    /**
     * The game's Lua calls this on its application resume event; it hands the Corona activity
     * on to Chartboost.onResume. Lua arguments are ignored and nothing is returned.
     */
    @Override
    public int invoke(LuaState L) {
        Chartboost.onResume(CoronaEnvironment.getCoronaActivity());

        return 0;
    }
}
