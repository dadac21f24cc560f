// Stand-in for the Melderel developer plugin (com.melderel.MelderelDeveloperPlugin): answers each
// call through UnityPlayer.UnitySendMessage; the game id is the package of UnityPlayer.currentActivity.
package com.melderel;

import com.unity3d.player.UnityPlayer;

public final class MelderelDeveloperPlugin {
    private static final String GAME_OBJECT = "MelderelDeveloperPlugin";
    private static final MelderelDeveloperPlugin instance = new MelderelDeveloperPlugin();

    private MelderelDeveloperPlugin() {
    }

    public static MelderelDeveloperPlugin instance() {
        return instance;
    }

    public void init() {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, "OnInit", "true");
    }

    public void getGameId() {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, "OnGetGameId", UnityPlayer.currentActivity.getPackageName());
    }
}
