/*
 * Starts Unity Ads from Lua with a table holding "gameId", such as {gameId = id}. A fresh
 * UnityAdsListener is passed in. It later reports readiness (1) or errors (-1) through
 * UnityInitAdCallback, and ad results through UnityShowAdCallback.
 */
package com.lorrevel.fruitcraft;

import android.util.Log;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;
import com.unity3d.ads.UnityAds;

public class UnityInitAd implements NamedJavaFunction {
    CoronaActivity activity;
    
    @Override
    public int invoke(LuaState luaState) {
        try{
            activity = CoronaEnvironment.getCoronaActivity();
            
            UnityAdsListener unityAdsListener = new UnityAdsListener();

            // Any failure, including a non-table argument, is caught below and only printed, so
            // Lua never sees an error.
            luaState.checkType(1, LuaType.TABLE);
            String gameId = Toolbox.getLuaTableEntryValueFrom(luaState,1, "gameId");
            
            Log.d("Corona", "Init the unity ads");
            Log.d("Corona", gameId);

            
            UnityAds.initialize(activity, gameId, unityAdsListener);
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public String getName() {
        return "initUnityAd";
    }
    
}
