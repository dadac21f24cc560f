// Stand-in for the Adivery SDK's global listener (com.adivery.sdk.AdiveryListener): the events the
// app overrides; each does nothing here.
package com.adivery.sdk;

public abstract class AdiveryListener {
    public void onAppOpenAdLoaded(String placementId) {
    }

    public void onInterstitialAdLoaded(String placementId) {
    }

    public void onInterstitialAdShown(String placementId) {
    }

    public void onInterstitialAdClicked(String placementId) {
    }

    public void onInterstitialAdClosed(String placementId) {
    }

    public void onRewardedAdLoaded(String placementId) {
    }

    public void onRewardedAdShown(String placementId) {
    }

    public void onRewardedAdClicked(String placementId) {
    }

    public void onRewardedAdClosed(String placementId, boolean rewarded) {
    }

    public void log(String placementId, String message) {
    }
}
