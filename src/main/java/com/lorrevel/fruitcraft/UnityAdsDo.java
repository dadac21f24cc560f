/*
 * Lua-callable function named unityAdsDo that takes one table and, by its "operation" entry,
 * initializes Unity Ads with a game ID, loads a placement, or shows one. Results come back later
 * through UnityAdsCallback.call as integer codes: 3 for finished initialization, 1 for a loaded
 * ad, 2 for a shown ad that was not skipped, and -1 for a failed load or show. A failed
 * initialization is only logged, so Lua gets no status for it. Nothing is returned to Lua
 * directly.
 */
package com.lorrevel.fruitcraft;

import android.util.Log;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

public class UnityAdsDo implements NamedJavaFunction {
    CoronaActivity activity;

    @Override
    public String getName() {
        return "unityAdsDo";
    }

    @Override
    public int invoke(LuaState lState) {
        try {
            // Fetched on every call so Init and ShowAd use the current Corona activity.
            activity = CoronaEnvironment.getCoronaActivity();
            lState.checkType(1, LuaType.TABLE);
            // A missing operation yields the nil type's text from Toolbox and matches none of the
            // branches.
            String lOperation = Toolbox.getLuaTableEntryValueFrom(lState, 1, "operation");


            if (lOperation.equalsIgnoreCase("Init")) {
                String lGameID = Toolbox.getLuaTableEntryValueFrom(lState, 1, "gameId");
                Log.d("Corona", "Init the unity ads, GameID: " + lGameID);

                UnityAds.initialize(activity, lGameID, new IUnityAdsInitializationListener() {
                    @Override
                    public void onInitializationComplete() {
                        Log.v("Corona", "Unity Ads initialization complete");
                        // 3 is the code Lua sees once the SDK is ready; LoadAd and ShowAd do not
                        // check for it here.
                        UnityAdsCallback.call(3);
                    }

                    @Override
                    public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
                        Log.e("Corona", "Unity Ads initialization failed: [" + error + "] " + message);
                    }
                });
            }

            if (lOperation.equalsIgnoreCase("LoadAd")) {
                String lPlacementId = Toolbox.getLuaTableEntryValueFrom(lState, 1, "placementId");
                Log.d("Corona", "UnityAds: Load the ad, placementId: " + lPlacementId);

                // The placement ID is passed as Toolbox returns it, so a missing entry becomes the
                // nil type's text.
                UnityAds.load(lPlacementId, new IUnityAdsLoadListener() {
                    @Override
                    public void onUnityAdsAdLoaded(String placementId) {
                        Log.v("Corona", "Unity Ads load complete: " + placementId);
                        UnityAdsCallback.call(1);
                    }

                    @Override
                    public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
                        Log.e("Corona", "Unity Ads load failed: [" + error + "] " + message + " - " + placementId);
                        UnityAdsCallback.call(-1);
                    }
                });
            }

            if (lOperation.equalsIgnoreCase("ShowAd")) {
                String lPlacementId = Toolbox.getLuaTableEntryValueFrom(lState, 1, "placementId");
                Log.d("Corona", "UnityAds: Load the ad, placementId: " + lPlacementId);

                // show takes the activity to display over. Start and click events send nothing, so
                // Lua hears only the final outcome.
                UnityAds.show(activity, lPlacementId, new IUnityAdsShowListener() {
                    @Override
                    public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
                        UnityAdsCallback.call(-1);
                    }

                    @Override
                    public void onUnityAdsShowStart(String placementId) {
                        // Nothing to do here..
                    }

                    @Override
                    public void onUnityAdsShowClick(String placementId) {
                        // Nothing to do here..
                    }

                    @Override
                    public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
                        // A skipped video gets no callback.
                        if (state != UnityAds.UnityAdsShowCompletionState.SKIPPED) {
                            UnityAdsCallback.call(2);
                        }
                    }
                });
            }

        // watch out for the null pointers!
        } catch (Exception ex){
            // An exception thrown before a listener is registered is only printed, and Lua gets no
            // status for that request.
            ex.printStackTrace();
        }
        return 0;
    }
}
