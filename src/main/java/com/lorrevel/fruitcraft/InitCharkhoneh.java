package com.lorrevel.fruitcraft;

import android.app.Activity;
import android.content.Context;

import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Lua function "initCharkhoneh". When the Charkhoneh SDK class is present, it initializes the SDK
 * with the string array resource R.array.secrets.
 */
public class InitCharkhoneh implements NamedJavaFunction {

    /**
     * Class.forName also initializes the class when it is found. Any lookup failure other than
     * ClassNotFoundException propagates to the caller.
     */
    public boolean hasClass(String className) {
        try {
            Class.forName(className);
        } catch (ClassNotFoundException e) {
            return false;
        }
        return true;
    }

    /**
     * This method is called from the Corona Runtime as a Runnable block and runs in a secondary thread.
     * <p/>
     * Warning! This method is not called on the main thread.
     *
     * @param luaState Reference to the Lua state that the Lua function was called from. Allows the Lua plugin to
     * read parameters passed in from Lua, and allows the Lua plugin to send values back to Lua.
     * @return Returns the number of values that the Lua plugin has pushed onto the stack. Returning
     * a 0 (zero) indicates that the Lua plugin is not returning any values to Lua. Returning a
     * negative value indicates that an error has occurred while running this Lua plugin.
     */
    @Override
    public int invoke(LuaState luaState) {
        Activity activity = CoronaEnvironment.getCoronaActivity();
        if(activity == null) {
            return 1;
        }

        // Reflection lets this file compile and run without the SDK on the classpath. If the class
        // is absent, nothing is initialized and true is still returned.
        if (hasClass("net.jhoobin.jhub.CharkhoneSdkApp")) {
            try {
                // Look up the Charkhoneh SDK class.
                Class jhub = Class.forName("net.jhoobin.jhub.CharkhoneSdkApp");
                if (jhub != null) {
                    try {
                        Method initSdk = jhub.getMethod("initSdk", jhub);
                        if (initSdk != null) {
                            try {
                                String[] secrets = getSecrets();
                                // Initialize the SDK with the secrets.
                                initSdk.invoke(CoronaEnvironment.getCoronaActivity(), secrets, true);
                            } catch (IllegalAccessException e) {
                                // Reflection failures are only printed, and Lua still receives
                                // true.
                                e.printStackTrace();
                            } catch (InvocationTargetException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    }
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

        }

        // Push a single return value back to Lua.
        luaState.pushBoolean(true);

        // Return 1 to indicate that there is 1 return to Lua.
        return 1;
    }

    /**
     * Reads the resource through the Corona activity, which must be non-null here.
     */
    public String[] getSecrets() {
        Context context = CoronaEnvironment.getCoronaActivity();
        return context.getResources().getStringArray(R.array.secrets);
    }

    /**
     * Gets the name of the Lua function as it would appear in the Lua script.
     * @return Returns the name of the custom Lua function.
     */
    @Override
    public String getName() {
        return "initCharkhoneh";
    }
}
