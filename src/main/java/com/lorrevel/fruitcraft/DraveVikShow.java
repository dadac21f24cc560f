package com.lorrevel.fruitcraft;

import android.util.Log;

import com.dravevik.DraveVikCallBack;
import com.dravevik.VideoAdViewActivity;
import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

/**
 * Lua function "draveVikShow". It shows the ad and returns no values to Lua.
 */
public class DraveVikShow implements NamedJavaFunction {
    @Override
    public String getName(){
        return "draveVikShow";
    }

    @Override
    public int invoke(LuaState L) {
        CoronaActivity currentActivity = CoronaEnvironment.getCoronaActivity();
        if(currentActivity == null){
            Log.d("DRAVEVIK","activity is null");
            return 0;
        }

        // Only success reaches Lua, through DraveVikShowCallback. A failure is logged and Lua is not
        // told.
        VideoAdViewActivity.show(currentActivity, new DraveVikCallBack() {
            @Override
            public void onSuccess() {
                Log.d("DRAVEVIK", " show onSucces callback");
                DraveVikShowCallback.call();
            }

            @Override
            public void onFailure(String aMessage) {
                Log.d("DRAVEVIK", aMessage);
            }
        });

        return 0;
    }
}
