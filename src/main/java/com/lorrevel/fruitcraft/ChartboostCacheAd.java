package com.lorrevel.fruitcraft;

import com.chartboost.sdk.CBLocation;
import com.chartboost.sdk.Chartboost;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class ChartboostCacheAd implements NamedJavaFunction {
    @Override
    public String getName() {
        return "chartboostCacheAd";
    }

    /**
     * Asks Chartboost to cache a rewarded video. Lua learns the outcome through
     * chartboostCacheAdCallback.
     */
    @Override
    public int invoke(LuaState L) {
        Chartboost.cacheRewardedVideo(CBLocation.LOCATION_DEFAULT);

        return 0;
    }
}
