/*
 * Reports to Lua whether Google Play services can be used on the device, as one boolean that is
 * true only when the availability check returns SUCCESS.
 */
package com.lorrevel.fruitcraft;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class CheckGPService implements NamedJavaFunction {
    @Override
    public String getName() {
        return "checkGPService";
    }

    @Override
    public int invoke(LuaState L) {
        CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        if (activity == null) {
            // One result is reported to Lua on this path even though nothing has been pushed.
            return 1;
        }

        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        // Any status other than SUCCESS, such as missing, disabled or needing an update, yields
        // false.
        int status = googleApiAvailability.isGooglePlayServicesAvailable(CoronaEnvironment.getApplicationContext());

        if (status == ConnectionResult.SUCCESS) {
            L.pushBoolean(true);
        } else {
            L.pushBoolean(false);
        }

        return 1;
    }
}
