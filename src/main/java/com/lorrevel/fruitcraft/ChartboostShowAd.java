package com.lorrevel.fruitcraft;

import com.chartboost.sdk.CBLocation;
import com.chartboost.sdk.Chartboost;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class ChartboostShowAd implements NamedJavaFunction {
    @Override
    public String getName() {
        return "chartboostShowAd";
    }

    /**
     * Shows the rewarded video that chartboostCacheAd cached. Lua learns the outcome through
     * chartboostShowAdCallback.
     */
    @Override
    public int invoke(LuaState L) {
        Chartboost.showRewardedVideo(CBLocation.LOCATION_DEFAULT);

        return 0;
    }
}
