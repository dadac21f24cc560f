package com.lorrevel.fruitcraft;

import com.chartboost.sdk.CBLocation;
import com.chartboost.sdk.Chartboost;

/**
 * Exposed to Lua as "chartboostShowAd"; shows the rewarded video that chartboostCacheAd cached.
 * Lua learns the outcome through chartboostShowAdCallback.
 */
public class ChartboostShowAd extends ChartboostFunction {
    public ChartboostShowAd() {
        super("chartboostShowAd", () -> Chartboost.showRewardedVideo(CBLocation.LOCATION_DEFAULT));
    }
}
