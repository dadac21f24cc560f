package com.lorrevel.fruitcraft;

import com.ansca.corona.CoronaEnvironment;
import com.chartboost.sdk.Chartboost;

/**
 * Exposed to Lua as "onResume"; the game's Lua calls it on its application resume event, and it hands the
 * Corona activity on to Chartboost.onResume.
 */
public class OnResume extends ChartboostFunction {
    public OnResume() {
        super("onResume", () -> Chartboost.onResume(CoronaEnvironment.getCoronaActivity()));
    }
}
