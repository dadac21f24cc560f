/*
 * Reads one named entry of a Lua table on the stack and turns it into a Java string, plus two
 * small helpers that replace null.
 */
package com.lorrevel.fruitcraft;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;

public class Toolbox {
    /**
     * Leaves the stack as it found it. Strings come back unchanged, booleans as "true" or "false",
     * and numbers through Double.toString, so 3 becomes "3.0". Any other type, nil included, comes
     * back as its type's display text, so the result is never null.
     */
    public static String getLuaTableEntryValueFrom(LuaState lState, int lIndexOfLuaTable, String lField_name) {
        lState.getField(lIndexOfLuaTable, lField_name);
        LuaType lLuaType = lState.type(-1);
        String entryString = null;

        switch(lLuaType) {
            case FUNCTION:
            case LIGHTUSERDATA:
            case USERDATA:
            case NIL:
            case TABLE:
            case NONE:
            case THREAD:
                entryString = lLuaType.displayText();
                break;

            case STRING:
                entryString = lState.toString(-1);
                break;

            case BOOLEAN:
                entryString = Boolean.toString(lState.toBoolean(-1));
                break;

            case NUMBER:
                entryString = Double.toString(lState.toNumber(-1));
                break;

            default:
                entryString = lLuaType.displayText();
                break;
        }

        if (entryString == null) {
            entryString = LuaType.NIL.displayText();
        }

        // pop the value from the stack
        lState.pop(1);
        return entryString;
    }

    static String convertNullToEmpty(String inputString) {
        return (inputString == null?"":inputString);
    }

    static String convertNullToNil(String inputString){
        return (inputString == null?LuaType.NIL.displayText():inputString);
    }
}
