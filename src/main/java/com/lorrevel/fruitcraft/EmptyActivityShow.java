/*
 * Lets Lua open EmptyActivity on top of the current Corona activity, and it returns no values.
 */
package com.lorrevel.fruitcraft;

import android.content.Intent;

import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class EmptyActivityShow implements NamedJavaFunction {
    static LuaState state;
    static int luaFunctionReferenceKey;

    @Override
    public String getName() {
        return "EmptyActivityShow";
    }

    @Override
    public int invoke(LuaState L) {
        Intent intent = new Intent(CoronaEnvironment.getCoronaActivity(),
                EmptyActivity.class);
        // The activity is fetched twice and is assumed to exist. A null here would throw, because
        // nothing catches it.
        CoronaEnvironment.getCoronaActivity().startActivity(intent);

        return 0;
    }
}
