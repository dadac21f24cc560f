package com.lorrevel.fruitcraft;

import com.ansca.corona.CoronaEnvironment;
import com.chartboost.sdk.Chartboost;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class OnExit implements NamedJavaFunction {
    @Override
    public String getName() {
        return "onExit";
    }

    /**
     * The game's Lua calls this on its application exit event; it hands the Corona activity
     * on to Chartboost.onDestroy. Lua arguments are ignored and nothing is returned.
     */
    @Override
    public int invoke(LuaState L) {
        Chartboost.onDestroy(CoronaEnvironment.getCoronaActivity());

        return 0;
    }
}
