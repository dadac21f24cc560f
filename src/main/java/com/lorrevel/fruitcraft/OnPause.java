package com.lorrevel.fruitcraft;

import com.ansca.corona.CoronaEnvironment;
import com.chartboost.sdk.Chartboost;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class OnPause implements NamedJavaFunction {
    @Override
    public String getName() {
        return "onPause";
    }

    /**
     * The game's Lua calls this on its application suspend event; it hands the Corona activity
     * on to Chartboost.onPause. Lua arguments are ignored and nothing is returned.
     */
    @Override
    public int invoke(LuaState L) {
        Chartboost.onPause(CoronaEnvironment.getCoronaActivity());

        return 0;
    }
}
