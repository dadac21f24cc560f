/*
 * Gives Lua one entry point to the Crisp chat SDK, chosen by the table's "operation" field,
 * compared without regard to case. "Init" sets up Crisp with a website id. "SetProperties" tags
 * the session with player details and a segment, and can switch the app's language. "OpenChatBox"
 * can switch the language and then opens the chat screen. Each check is separate, and every
 * exception is printed and swallowed, so Lua never sees a failure.
 */
package com.lorrevel.fruitcraft;

import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;

import im.crisp.client.ChatActivity;
import im.crisp.client.Crisp;

import java.util.Locale;

public class CrispSDK implements NamedJavaFunction {
    CoronaActivity activity;
    protected static String kochavaUserId = "-";
    @Override
    public String getName() {
        return "crispSDK";
    }

    @Override
    public int invoke(LuaState L) {
        try {
            // A non-table argument throws here and ends the call in the catch.
            L.checkType(1, LuaType.TABLE);
            activity = CoronaEnvironment.getCoronaActivity();

            String key = Toolbox.getLuaTableEntryValueFrom(L, 1, "operation");

            // If the operation lookup yields null, this comparison throws and the catch below
            // absorbs it, so nothing runs.
            if(key.equalsIgnoreCase("Init")){
                String websiteId = Toolbox.getLuaTableEntryValueFrom(L, 1, "websiteId");
                Log.d("Corona", "Crisp init: "+websiteId);
                Crisp.configure(activity, websiteId);

            }

            if(key.equalsIgnoreCase("SetProperties")){
                String playerId = Toolbox.getLuaTableEntryValueFrom(L, 1, "playerId");
                String nickName = Toolbox.getLuaTableEntryValueFrom(L, 1, "nickName");
                String appVersion = Toolbox.getLuaTableEntryValueFrom(L, 1, "appVersion");
                String platform = Toolbox.getLuaTableEntryValueFrom(L, 1, "platform");
                String deviceModel = Toolbox.getLuaTableEntryValueFrom(L, 1, "deviceModel");
                String market = Toolbox.getLuaTableEntryValueFrom(L, 1, "market");
                String level = Toolbox.getLuaTableEntryValueFrom(L, 1, "level");
                String locale = Toolbox.getLuaTableEntryValueFrom(L, 1, "locale");

                Log.d("Corona", "Crisp set properties: "+" nickname: "+nickName+" playerId: "+playerId+" locale: "+locale);

                // Each value is stored as a session string under a fixed "FC-" key, so the chat
                // side sees the player's id, name, version, platform, device, market and level.
                Crisp.setSessionString("FC-Player-Id", playerId);
                Crisp.setSessionString("FC-Name", nickName);
                Crisp.setSessionString("FC-App-Ver", appVersion);
                Crisp.setSessionString("FC-Platform", platform);
                Crisp.setSessionString("FC-Device", deviceModel);
                Crisp.setSessionString("FC-Market", market);
                Crisp.setSessionString("FC-Level", level);

                Crisp.setSessionSegment("gamechat");
                Crisp.setUserNickname(nickName);


                // Only a two-letter code is applied: "fa" sets the JVM default locale and the base
                // context's resources, while "fa-IR" or an empty string is ignored.
                if (locale != null && locale.length() == 2) {
                    Locale loc = new Locale(locale);
                    Locale.setDefault(loc);
                    Configuration config = activity.getBaseContext().getResources().getConfiguration();
                    config.setLocale(loc);
                    // updateConfiguration changes the shared resources of the base context, so
                    // later string lookups in the app follow the new language, not only the chat.
                    activity.getBaseContext().getResources().updateConfiguration(config,
                            activity.getBaseContext().getResources().getDisplayMetrics());
                }
            }

            if(key.equalsIgnoreCase("OpenChatBox")){
                String locale = Toolbox.getLuaTableEntryValueFrom(L, 1, "locale");

                // The language is applied before the chat screen starts, so the screen inflates
                // with the chosen locale.
                if (locale != null && locale.length() == 2) {
                    Locale loc = new Locale(locale);
                    Locale.setDefault(loc);
                    Configuration config = activity.getBaseContext().getResources().getConfiguration();
                    config.setLocale(loc);
                    activity.getBaseContext().getResources().updateConfiguration(config,
                            activity.getBaseContext().getResources().getDisplayMetrics());
                }
                Intent intent = new Intent(activity, ChatActivity.class);
                // The chat opens as a new activity on top of the Corona activity.
                activity.startActivity(intent);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
