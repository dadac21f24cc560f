package com.lorrevel.fruitcraft;

import com.ansca.corona.CoronaEnvironment;
import com.chartboost.sdk.Chartboost;

/**
 * Exposed to Lua as "onStart"; the game's Lua calls it on its application start event, and it hands the
 * Corona activity on to Chartboost.onStart.
 */
public class OnStart extends ChartboostFunction {
    public OnStart() {
        super("onStart", () -> Chartboost.onStart(CoronaEnvironment.getCoronaActivity()));
    }
}
