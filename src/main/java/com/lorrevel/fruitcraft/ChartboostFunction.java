package com.lorrevel.fruitcraft;

import android.util.Log;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

/**
 * Base of the Lua functions that only hand one call on to Chartboost: "chartboostCacheAd",
 * "chartboostShowAd" and the lifecycle events "onStart", "onPause", "onResume" and "onExit". Lua
 * gets no results; ad outcomes reach it later through CoronaApplication's delegate.
 */
abstract class ChartboostFunction implements NamedJavaFunction {
    private final String name;
    private final Runnable chartboostCall;

    ChartboostFunction(String name, Runnable chartboostCall) {
        this.name = name;
        this.chartboostCall = chartboostCall;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int invoke(LuaState L) {
        Log.d("Corona", "Chartboost call from Lua: " + name);
        chartboostCall.run();
        return 0;
    }
}
