package com.lorrevel.fruitcraft;

import com.ansca.corona.CoronaEnvironment;
import com.chartboost.sdk.Chartboost;

/**
 * Exposed to Lua as "onExit"; the game's Lua calls it on its application exit event, and it hands the
 * Corona activity on to Chartboost.onDestroy.
 */
public class OnExit extends ChartboostFunction {
    public OnExit() {
        super("onExit", () -> Chartboost.onDestroy(CoronaEnvironment.getCoronaActivity()));
    }
}
