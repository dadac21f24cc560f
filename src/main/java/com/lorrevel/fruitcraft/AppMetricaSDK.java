/*
 * Exposes a Lua-callable function that dispatches on an "operation" table field to the AppMetrica
 * analytics SDK. "Init" activates the SDK with an API key, turns on activity auto-tracking and
 * asks asynchronously for the device id hash. "GetDeviceId" returns that hash once cached, or an
 * empty string while it is unknown. "SendEvent" reports a named event, with an optional integer
 * value. The static flag and the cached hash are shared by all instances and the async callbacks.
 * Before Init, GetDeviceId returns "" and SendEvent only logs.
 */
package com.lorrevel.fruitcraft;

import android.util.Log;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;

import io.appmetrica.analytics.AppMetrica;
import io.appmetrica.analytics.AppMetricaConfig;
import io.appmetrica.analytics.StartupParamsCallback;

import java.util.Arrays;

public class AppMetricaSDK implements NamedJavaFunction {
    CoronaActivity activity;
    /**
     * Static so the state outlives the instance that ran Init. It is read through
     * isAppMetricaInitialized.
     */
    private static boolean isInitialized = false;
    /**
     * An empty string means the hash is not known yet. Only the startup-params callbacks fill it
     * in.
     */
    private static String cachedDeviceHashId = "";

    @Override
    public String getName() {
        return "appMetricaSDK";
    }

    @Override
    public int invoke(LuaState L) {
        try {
            // A non-table argument throws, and the outer catch then returns 0 values. So even
            // GetDeviceId gives Lua nothing rather than "" in that case.
            L.checkType(1, LuaType.TABLE);
            activity = CoronaEnvironment.getCoronaActivity();
            String operation = Toolbox.getLuaTableEntryValueFrom(L, 1, "operation");
            
            if (operation.equalsIgnoreCase("Init")) {
                String apiKey = Toolbox.getLuaTableEntryValueFrom(L, 1, "apiKey");
                Log.d("Corona", "AppMetrica SDK init with API key: " + apiKey);
                
                AppMetricaConfig config = AppMetricaConfig.newConfigBuilder(apiKey)
                    .withLogs()
                    .withCrashReporting(true)
                    .build();
                
                AppMetrica.activate(activity, config);
                AppMetrica.enableActivityAutoTracking(activity.getApplication());
                // Set only after activate returns. If activate throws, the flag stays false and
                // later operations take their not-initialized paths.
                isInitialized = true;
                
                // Cache device ID in background after init
                StartupParamsCallback callback = new StartupParamsCallback() {
                    @Override
                    public void onReceive(StartupParamsCallback.Result result) {
                        // Only a non-null hash overwrites the cache, so a failed or empty result
                        // leaves the earlier value in place.
                        if (result != null && result.deviceIdHash != null) {
                            cachedDeviceHashId = result.deviceIdHash;
                            Log.d("Corona", "AppMetrica Device ID cached during init: " + cachedDeviceHashId);
                        }
                    }
                    
                    @Override
                    public void onRequestError(StartupParamsCallback.Reason reason, StartupParamsCallback.Result result) {
                        Log.w("Corona", "AppMetrica Device ID init request error: " + reason);
                    }
                };
                // Only the device id hash key is requested. The answer arrives later through the
                // callback, so Init returns before the cache is filled.
                AppMetrica.requestStartupParams(activity, callback, 
                    Arrays.asList("appmetrica_device_id_hash"));
                
                Log.d("Corona", "AppMetrica SDK initialized successfully");
            }

            if (operation.equalsIgnoreCase("GetDeviceId")) {
                // Right after Init the request may not have answered yet, so the first call can
                // yield "". Lua has to call again later to get the cached hash.
                if (isInitialized) {
                    // If cached, return immediately
                    if (!cachedDeviceHashId.isEmpty()) {
                        Log.d("Corona", "AppMetrica Device ID (cached): " + cachedDeviceHashId);
                        L.pushString(cachedDeviceHashId);
                        return 1;
                    }
                    
                    // Not cached yet - request it asynchronously and return empty for now
                    StartupParamsCallback callback = new StartupParamsCallback() {
                        @Override
                        public void onReceive(StartupParamsCallback.Result result) {
                            if (result != null && result.deviceIdHash != null) {
                                cachedDeviceHashId = result.deviceIdHash;
                                Log.d("Corona", "AppMetrica Device ID received and cached: " + cachedDeviceHashId);
                            } else {
                                Log.w("Corona", "AppMetrica Device ID result was null");
                            }
                        }
                        
                        @Override
                        public void onRequestError(StartupParamsCallback.Reason reason, StartupParamsCallback.Result result) {
                            Log.w("Corona", "AppMetrica Device ID request error: " + reason);
                        }
                    };
                    
                    AppMetrica.requestStartupParams(activity, callback, 
                        Arrays.asList("appmetrica_device_id_hash"));
                    
                    Log.d("Corona", "AppMetrica Device ID not cached, requested async, returning empty string");
                    // Returning 1 tells Lua that one value, the empty string, was pushed.
                    L.pushString("");
                    return 1;
                } else {
                    Log.w("Corona", "AppMetrica SDK not initialized when getting device ID");
                    L.pushString("");
                    return 1;
                }
            }

            if (operation.equalsIgnoreCase("SendEvent")) {
                if (isInitialized) {
                    String eventName = Toolbox.getLuaTableEntryValueFrom(L, 1, "eventName");
                    String eventValue = Toolbox.getLuaTableEntryValueFrom(L, 1, "eventValue");
                    
                    // For example, "42" is sent as the parameters {"value":42}. "4.5", "abc" or
                    // "3000000000" (beyond the int range) fail the parse and are sent without
                    // parameters.
                    if (eventValue != null && !eventValue.isEmpty()) {
                        try {
                            int value = Integer.parseInt(eventValue);
                            AppMetrica.reportEvent(eventName, "{\"value\":" + value + "}");
                            Log.d("Corona", "AppMetrica event sent with value: " + eventName + " = " + value);
                        } catch (NumberFormatException e) {
                            // If value is not integer, send event without value
                            AppMetrica.reportEvent(eventName);
                            Log.d("Corona", "AppMetrica event sent (value parse failed, sent without value): " + eventName);
                        }
                    } else {
                        // No value provided, send event without value
                        AppMetrica.reportEvent(eventName);
                        Log.d("Corona", "AppMetrica event sent: " + eventName);
                    }
                } else {
                    // Events sent before Init are dropped; only this warning records them.
                    Log.w("Corona", "AppMetrica SDK not initialized when sending event");
                }
            }
        } catch (Exception e) {
            // getMessage can be null, in which case the log shows "null".
            Log.e("Corona", "Error in AppMetricaSDK: " + e.getMessage());
            e.printStackTrace();
        }
        // Init, SendEvent, unknown operations and caught errors all return no values to Lua.
        return 0;
    }
    
    /**
     * Lets Java code outside this class check whether Init has succeeded.
     */
    public static boolean isAppMetricaInitialized() {
        return isInitialized;
    }
}
