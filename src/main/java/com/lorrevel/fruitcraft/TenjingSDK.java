/*
 * Lua-callable function named tenjingSDK that takes one table argument and acts on its "operation"
 * entry to set up, query and drive a Tenjin SDK instance. Init creates and connects the instance
 * and stores it in a static field. Every other operation reads that field and only logs a warning
 * while it is still null, so Init must run first. Only GetAnalyticsInstallationId returns a value
 * to Lua; every other path, including unknown operations and caught exceptions, returns nothing.
 */
package com.lorrevel.fruitcraft;

import android.util.Log;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;
import com.tenjin.android.TenjinSDK;

public class TenjingSDK implements NamedJavaFunction {
    CoronaActivity activity;
    /**
     * Static so it outlives this function object and is shared with getInstance; only the Init
     * branch sets it.
     */
    private static TenjinSDK tenjinInstance;

    @Override
    public String getName() {
        return "tenjingSDK";
    }

    @Override
    public int invoke(LuaState lState) {
        try {
            lState.checkType(1, LuaType.TABLE);
            activity = CoronaEnvironment.getCoronaActivity();

            // Toolbox never returns null, so a missing entry yields the nil type's display text
            // and matches no operation instead of throwing.
            String lOperation = Toolbox.getLuaTableEntryValueFrom(lState, 1, "operation");

            // Init Tenjing SDK
            if (lOperation.equalsIgnoreCase("Init")) {
                String lTenjingApiKey = Toolbox.getLuaTableEntryValueFrom(lState, 1, "apiKey");
                Log.d("Corona", "Tenjing SDK init");

                // Each Init call fetches and connects again, overwriting the stored reference.
                tenjinInstance = TenjinSDK.getInstance(activity, lTenjingApiKey);
                tenjinInstance.connect();

                Log.d("Corona", "Tenjing SDK initialized successfully");
            }

            // Get Analytics Installation ID
            if (lOperation.equalsIgnoreCase("GetAnalyticsInstallationId")) {
                if (tenjinInstance != null) {
                    String lInstallationId = tenjinInstance.getAnalyticsInstallationId();
                    Log.d("Corona", "Tenjing Analytics Installation ID: " + lInstallationId);
                    // Exactly one string is pushed on both branches, empty when there is no ID or
                    // no instance, so Lua can always count on one result.
                    lState.pushString(lInstallationId != null ? lInstallationId : "");
                    return 1;
                } else {
                    Log.w("Corona", "Tenjing SDK not initialized when getting analytics ID");
                    lState.pushString("");
                    return 1;
                }
            }

            // Send event, with a value when one is given
            if (lOperation.equalsIgnoreCase("SendEvent")) {
                if (tenjinInstance != null) {
                    String lEventName = Toolbox.getLuaTableEntryValueFrom(lState, 1, "eventName");
                    // The value arrives as text from Toolbox. A Lua string "5" parses to 5, but a
                    // Lua number 5 arrives as "5.0" and an absent entry as the nil type's text;
                    // both fail parseInt and take the no-value path below.
                    String lEventValueStr = Toolbox.getLuaTableEntryValueFrom(lState, 1, "eventValue");

                    if (lEventValueStr != null && !lEventValueStr.isEmpty()) {
                        try {
                            int lEventValue = Integer.parseInt(lEventValueStr);
                            tenjinInstance.eventWithNameAndValue(lEventName, lEventValue);
                            Log.d("Corona", "Tenjing event sent with value: " + lEventName + " = " + lEventValue);
                        } catch (NumberFormatException e) {
                            // If parsing fails, send without value
                            tenjinInstance.eventWithName(lEventName);
                            Log.d("Corona", "Tenjing event sent (value parse failed, sent without value): " + lEventName);
                        }
                    } else {
                        tenjinInstance.eventWithName(lEventName);
                        Log.d("Corona", "Tenjing event sent: " + lEventName);
                    }
                } else {
                    Log.w("Corona", "Tenjing SDK not initialized when sending event");
                }
            }

            // Opt-in to data collection
            if (lOperation.equalsIgnoreCase("OptIn")) {
                if (tenjinInstance != null) {
                    tenjinInstance.optIn();
                    Log.d("Corona", "Tenjing SDK opted in for data collection");
                } else {
                    Log.w("Corona", "Tenjing SDK not initialized when opting in");
                }
            }

            // Opt-out of data collection
            if (lOperation.equalsIgnoreCase("OptOut")) {
                if (tenjinInstance != null) {
                    tenjinInstance.optOut();
                    Log.d("Corona", "Tenjing SDK opted out of data collection");
                } else {
                    Log.w("Corona", "Tenjing SDK not initialized when opting out");
                }
            }

        } catch (Exception ex) {
            Log.e("Corona", "Error in TenjingSDK: " + ex.getMessage());
            ex.printStackTrace();
        }

        // Zero results for every operation except GetAnalyticsInstallationId, which returns early
        // above.
        return 0;
    }

    /**
     * Get the Tenjing SDK instance
     * @return TenjinSDK instance or null if not initialized
     */
    public static TenjinSDK getInstance() {
        return tenjinInstance;
    }
}
