/*
 * Lua-callable entry that forwards "Init" or "GetGameId" to the developer plugin singleton after
 * redirecting the plugin's Unity-style message callback into MelderelGameHubCallback. Each invoke
 * reinstalls that redirect before running the operation, and it always returns zero values to Lua.
 */
package com.lorrevel.fruitcraft;

import android.util.Log;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.melderel.MelderelDeveloperPlugin;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;
import com.unity3d.player.UnityPlayer;

/**
 * Lua function "melderelGameHub". Results never come back as return values here; they arrive later
 * through MelderelGameHubCallback.
 */
public class MelderelGameHub implements NamedJavaFunction
{
    CoronaActivity activity;

    @Override
    public String getName()
    {
        return "melderelGameHub";
    }

    @Override
    public int invoke(LuaState L)
    {
        try
        {
            L.checkType(1, LuaType.TABLE);
            activity = CoronaEnvironment.getCoronaActivity();

            //below implementation is for unity calling java method. but we invoke corona callback for the same
            UnityPlayer.currentActivity = activity;
            // Only methodName and methodResult are forwarded; the gameObject argument is dropped.
            // Installing this before the plugin call means a reply produced during that call
            // already has somewhere to go.
            UnityPlayer.sendMessageCallback = (gameObject, methodName, methodResult) -> MelderelGameHubCallback.call(methodName, methodResult);

            String operation = Toolbox.getLuaTableEntryValueFrom(L, 1, "operation");
            // The singleton is fetched even for an unrecognized operation, which then does
            // nothing.
            MelderelDeveloperPlugin developerPlugin = MelderelDeveloperPlugin.instance();

            if (operation.equalsIgnoreCase("Init"))
            {
                Log.i("Fruitcraft", "MelderelGameHub/Init called");
                developerPlugin.init();
            }

            if (operation.equalsIgnoreCase("GetGameId"))
            {
                Log.i("Fruitcraft", "MelderelGameHub/GetGameId called");
                developerPlugin.getGameId();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return 0;
    }
}
