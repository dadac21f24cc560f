package com.lorrevel.fruitcraft;

import android.content.Intent;
import android.net.Uri;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

/**
 * Lua function "cafeBaazaarRatingActivity". It opens Bazaar's rating page for this app, the way
 * CafeGameHub opens the Bazaar login. Lua arguments are ignored and nothing is returned.
 */
public class CafeBaazaarRatingActivity implements NamedJavaFunction {

    @Override
    public String getName() {
        return "cafeBaazaarRatingActivity";
    }

    @Override
    public int invoke(LuaState luaState) {
        // As in CafeGameHub, a missing Corona activity or a missing Bazaar app
        // (ActivityNotFoundException) is printed and swallowed.
        try {
            CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
            Intent bazaar = new Intent(Intent.ACTION_EDIT);
            bazaar.setData(Uri.parse("bazaar://details?id=" + activity.getPackageName()));
            bazaar.setPackage("com.farsitel.bazaar");
            activity.startActivity(bazaar);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }
}
