/*
 * Stand-in for JNLua's LuaType: the Lua value types, with Lua's own type names.
 */
package com.naef.jnlua;

public enum LuaType {
    NONE("no value"), NIL("nil"), BOOLEAN("boolean"), LIGHTUSERDATA("userdata"), NUMBER("number"),
    STRING("string"), TABLE("table"), FUNCTION("function"), USERDATA("userdata"), THREAD("thread");

    private final String displayText;

    LuaType(String displayText) {
        this.displayText = displayText;
    }

    public String displayText() {
        return displayText;
    }
}
