/*
 * Shows a Unity ad when Lua calls it with no arguments. The result arrives later through the
 * listener given to UnityAds.initialize, which passes UnityShowAdCallback 2 on finish and -1 on
 * error, and sends nothing when the ad is skipped.
 */
package com.lorrevel.fruitcraft;

import android.util.Log;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;
import com.unity3d.ads.UnityAds;

public class UnityShowAd implements NamedJavaFunction {
    CoronaActivity activity;
    
    @Override
    public int invoke(LuaState luaState) {
        try{
            activity = CoronaEnvironment.getCoronaActivity();
            

            Log.d("Corona", "!!! Try to show UNITY video ad !!!");
            
            // Exceptions from show are only printed; Lua gets no return value.
            UnityAds.show(activity);
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public String getName() {
        return "showUnityAd";
    }
    
}
