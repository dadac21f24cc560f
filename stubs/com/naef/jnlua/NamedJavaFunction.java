/*
 * Stand-in for JNLua's NamedJavaFunction: a Java function that Lua calls by name.
 */
package com.naef.jnlua;

public interface NamedJavaFunction {
    /** Reads its arguments from the stack (1..n) and returns how many values it pushed. */
    int invoke(LuaState luaState);

    String getName();
}
