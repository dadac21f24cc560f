/*
 * Exposes a Lua-callable function that asks the video ad SDK whether an ad is available for the
 * given id. The answer is not returned to Lua. The SDK listener passes true on success, or false
 * on failure after logging the message, to DraveVikIsAvailableCallback.call.
 */
package com.lorrevel.fruitcraft;

import android.util.Log;

import com.dravevik.DraveVikCallBack;
import com.dravevik.VideoAdViewActivity;
import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

/**
 * Lua function "draveVikIsAvailable". The answer reaches Lua later through DraveVikIsAvailableCallback
 * rather than as a return value.
 */
public class DraveVikIsAvailable implements NamedJavaFunction {
    @Override
    public String getName() {
        return "draveVikIsAvailable";
    }

    @Override
    public int invoke(LuaState L) {
        CoronaActivity currentActivity = CoronaEnvironment.getCoronaActivity();
        // With no activity neither true nor false is delivered, so Lua code waiting on the
        // callback gets no answer.
        if(currentActivity == null){
            Log.d("DRAVEVIK","activity is null");
            return 0;
        }

        VideoAdViewActivity.isAvailable(currentActivity, "YOUR_DRAVEVIK_ID", new DraveVikCallBack() {
            @Override
            public void onSuccess() {

                DraveVikIsAvailableCallback.call(true);
            }

            @Override
            public void onFailure(String aMessage) {
                Log.d("DRAVEVIK", aMessage);
                DraveVikIsAvailableCallback.call(false);
            }
        });

        return 0;
    }
}
