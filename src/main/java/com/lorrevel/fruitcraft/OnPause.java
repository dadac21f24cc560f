package com.lorrevel.fruitcraft;

import com.ansca.corona.CoronaEnvironment;
import com.chartboost.sdk.Chartboost;

/**
 * Exposed to Lua as "onPause"; the game's Lua calls it on its application suspend event, and it hands the
 * Corona activity on to Chartboost.onPause.
 */
public class OnPause extends ChartboostFunction {
    public OnPause() {
        super("onPause", () -> Chartboost.onPause(CoronaEnvironment.getCoronaActivity()));
    }
}
