package com.lorrevel.fruitcraft;

import com.chartboost.sdk.CBLocation;
import com.chartboost.sdk.Chartboost;

/**
 * Exposed to Lua as "chartboostCacheAd"; asks Chartboost to cache a rewarded video. Lua learns
 * the outcome through chartboostCacheAdCallback.
 */
public class ChartboostCacheAd extends ChartboostFunction {
    public ChartboostCacheAd() {
        super("chartboostCacheAd", () -> Chartboost.cacheRewardedVideo(CBLocation.LOCATION_DEFAULT));
    }
}
