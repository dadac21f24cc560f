/*
 * Lua function initCon that launches the GPlus sign-in activity from the current Corona activity
 * on the UI thread. It returns true as soon as the launch is posted, before sign-in finishes; the
 * outcome reaches Lua only through the two registered callbacks. With no activity it returns zero
 * values.
 */
package com.lorrevel.fruitcraft;

import android.content.Intent;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class InitGPlus implements NamedJavaFunction {

    public String returnedJSON;

    @Override
    public String getName() {
        return "initCon";
    }

    @Override
    public int invoke(LuaState L) {
        final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        if (activity == null) {
            return 0;
        }

        // Execute on UI thread
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, GPlus.class);
                activity.startActivity(intent);
            }
        });

        L.pushBoolean(true);
        return 1;
    }
}
