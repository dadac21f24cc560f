package com.lorrevel.fruitcraft;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

/**
 * Forwards Unity Ads events as status codes: 1 ready, -1 error, 2 finished.
 */
public class UnityAdsListener implements IUnityAdsListener {

    private int counter = 0;

    public UnityAdsListener() {}

    @Override
    public void onUnityAdsReady(final String zoneId) {
        // Report readiness only for the first ready event.
        if (++counter == 1) {
            UnityInitAdCallback.call(1);
        }
    }

    @Override
    public void onUnityAdsStart(String zoneId) {
    }

    @Override
    public void onUnityAdsFinish(String zoneId, UnityAds.FinishState result) {
        // Skipped ads send no status at all; an ad that ended in error sends -1.
        if (result != UnityAds.FinishState.SKIPPED) {
            UnityShowAdCallback.call(result == UnityAds.FinishState.ERROR ? -1 : 2);
        } 
    }

    @Override
    public void onUnityAdsError(final UnityAds.UnityAdsError error, final String message) {
        // Errors go to the init callback.
        UnityInitAdCallback.call(-1);
    }
    
}
