package com.lorrevel.fruitcraft;

import com.ansca.corona.CoronaEnvironment;
import com.chartboost.sdk.Chartboost;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class OnStart implements NamedJavaFunction {
    @Override
    public String getName() {
        return "onStart";
    }

    /**
     * The game's Lua calls this on its application start event; it hands the Corona activity
     * on to Chartboost.onStart. Lua arguments are ignored and nothing is returned.
     */
    @Override
    public int invoke(LuaState L) {
        Chartboost.onStart(CoronaEnvironment.getCoronaActivity());

        return 0;
    }
}
