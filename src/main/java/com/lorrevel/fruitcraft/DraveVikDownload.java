/*
 * Exposes a Lua-callable function that asks the video ad SDK to download, passing the current
 * Corona activity and a listener. Only completion reaches Lua, through
 * DraveVikDownloadCallback.call, which runs the Lua function registered there. Failures are
 * logged, and start and progress are ignored.
 */
package com.lorrevel.fruitcraft;

import android.util.Log;

import com.dravevik.DraveVikDownloadCallBack;
import com.dravevik.VideoAdViewActivity;
import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

/**
 * Lua function "draveVikDownload". It starts the SDK download and returns no values to Lua.
 */
public class DraveVikDownload implements NamedJavaFunction {
    @Override
    public String getName(){
        return "draveVikDownload";
    }
    @Override
    public int invoke(LuaState L) {
        CoronaActivity currentActivity = CoronaEnvironment.getCoronaActivity();
        // Without an activity the SDK is never called and Lua hears nothing.
        if(currentActivity == null){
            Log.d("DRAVEVIK","activity is null");
            return 0;
        }

        VideoAdViewActivity.download(currentActivity, new DraveVikDownloadCallBack() {

            @Override
            public void onDownloadStart() {

            }

            @Override
            public void onDownloadProgress(int progress) {

            }

            @Override
            public void onDownloadFailed(String aMessage) {
                Log.d("DRAVEVIK", aMessage);
            }

            @Override
            public void onDownloadComplete() {
                DraveVikDownloadCallback.call();
            }
        });

        // Zero means nothing is pushed back to Lua, because the result arrives later through the
        // listener.
        return 0;
    }
}
