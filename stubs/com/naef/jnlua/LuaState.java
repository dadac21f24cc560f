/*
 * Stand-in for JNLua's LuaState. It keeps JNLua's stack calls, and hands the Lua work on to LuaJ
 * (org.luaj:luaj-jse), so real Lua runs: each call of a Java function gets its own stack frame
 * holding its arguments at 1..n, and the registry is a table of references.
 */
package com.naef.jnlua;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.VarArgFunction;
import org.luaj.vm2.lib.jse.JsePlatform;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike JNLua, where REGISTRYINDEX names Lua's registry table, the registry here is a private
 * Java map that only ref, unref and rawGet with REGISTRYINDEX reach, so Lua code never sees it.
 */
public class LuaState {
    public static final int REGISTRYINDEX = -10000;
    public static final int REFNIL = -1;

    private final Globals globals = JsePlatform.standardGlobals();
    private final Deque<List<LuaValue>> frames = new ArrayDeque<>();
    private final Map<Integer, LuaValue> registry = new HashMap<>();
    private int nextRef = 1;

    public LuaState() {
        frames.push(new ArrayList<>());
    }

    private List<LuaValue> stack() {
        return frames.peek();
    }

    private int absIndex(int index) {
        return index < 0 ? stack().size() + index + 1 : index;
    }

    private LuaValue get(int index) {
        int i = absIndex(index);
        return i >= 1 && i <= stack().size() ? stack().get(i - 1) : null;
    }

    private void push(LuaValue value) {
        stack().add(value);
    }

    /** Loads a chunk of Lua and pushes it as a function; a syntax error comes out as LuaRuntimeException. */
    public void load(String chunk, String chunkName) {
        try {
            push(globals.load(chunk, chunkName));
        } catch (LuaError e) {
            throw new LuaRuntimeException(e);
        }
    }

    public void register(String moduleName, NamedJavaFunction[] functions) {
        LuaValue table = globals.get(moduleName);
        if (!table.istable()) {
            table = new LuaTable();
            globals.set(moduleName, table);
        }
        for (NamedJavaFunction function : functions) {
            table.set(function.getName(), wrap(function));
        }
        push(table);
    }

    private LuaValue wrap(final NamedJavaFunction function) {
        return new VarArgFunction() {
            @Override
            public Varargs invoke(Varargs args) {
                List<LuaValue> frame = new ArrayList<>();
                for (int i = 1; i <= args.narg(); i++) {
                    frame.add(args.arg(i));
                }
                frames.push(frame);
                try {
                    int count = function.invoke(LuaState.this);
                    int size = frame.size();
                    return LuaValue.varargsOf(frame.subList(size - count, size).toArray(new LuaValue[0]));
                } catch (LuaError e) {
                    throw e;
                } catch (RuntimeException e) {
                    throw new LuaError(e);
                } finally {
                    frames.pop();
                }
            }
        };
    }

    public void getField(int index, String key) {
        push(get(index).get(key));
    }

    public LuaType type(int index) {
        LuaValue value = get(index);
        if (value == null) {
            return LuaType.NONE;
        }
        switch (value.type()) {
            case LuaValue.TNIL: return LuaType.NIL;
            case LuaValue.TBOOLEAN: return LuaType.BOOLEAN;
            case LuaValue.TLIGHTUSERDATA: return LuaType.LIGHTUSERDATA;
            case LuaValue.TNUMBER: case LuaValue.TINT: return LuaType.NUMBER;
            case LuaValue.TSTRING: return LuaType.STRING;
            case LuaValue.TTABLE: return LuaType.TABLE;
            case LuaValue.TFUNCTION: return LuaType.FUNCTION;
            case LuaValue.TTHREAD: return LuaType.THREAD;
            default: return LuaType.USERDATA;
        }
    }

    public boolean isFunction(int index) {
        return type(index) == LuaType.FUNCTION;
    }

    public void checkType(int index, LuaType type) {
        LuaType actual = type(index);
        if (actual != type) {
            throw new LuaRuntimeException("bad argument #" + index + " (" + type.displayText()
                    + " expected, got " + actual.displayText() + ")");
        }
    }

    /** Like lua_tostring: strings and numbers give their text, anything else null. */
    public String toString(int index) {
        LuaValue value = get(index);
        return value != null && value.isstring() ? value.tojstring() : null;
    }

    public boolean toBoolean(int index) {
        LuaValue value = get(index);
        return value != null && value.toboolean();
    }

    public double toNumber(int index) {
        LuaValue value = get(index);
        return value != null && value.isnumber() ? value.todouble() : 0;
    }

    public void pushString(String s) {
        push(s == null ? LuaValue.NIL : LuaValue.valueOf(s));
    }

    public void pushInteger(int n) {
        push(LuaValue.valueOf(n));
    }

    public void pushBoolean(boolean b) {
        push(LuaValue.valueOf(b));
    }

    public void pushValue(int index) {
        LuaValue value = get(index);
        push(value == null ? LuaValue.NIL : value);
    }

    public void pop(int count) {
        List<LuaValue> stack = stack();
        for (int i = 0; i < count; i++) {
            stack.remove(stack.size() - 1);
        }
    }

    /** Pops the top value into the registry and returns its reference (REFNIL for nil). */
    public int ref(int index) {
        // The index argument is ignored: the top value always goes into the registry map, unlike
        // luaL_ref, which stores it in the table at that index.
        LuaValue value = get(-1);
        pop(1);
        if (value.isnil()) {
            return REFNIL;
        }
        // References only count up and are never handed out again after unref, unlike luaL_ref,
        // which reuses freed references.
        registry.put(nextRef, value);
        return nextRef++;
    }

    public void unref(int index, int reference) {
        // The index argument is ignored here too; only the registry map is changed.
        registry.remove(reference);
    }

    public void rawGet(int index, int key) {
        LuaValue value = index == REGISTRYINDEX ? registry.get(key) : get(index).rawget(key);
        push(value == null ? LuaValue.NIL : value);
    }

    /** Calls the function below the nargs arguments on top of the stack, like lua_call. */
    public void call(int nargs, int nresults) {
        List<LuaValue> stack = stack();
        int base = stack.size() - nargs - 1;
        LuaValue function = stack.get(base);
        LuaValue[] args = stack.subList(base + 1, stack.size()).toArray(new LuaValue[0]);
        stack.subList(base, stack.size()).clear();
        Varargs results;
        try {
            results = function.invoke(LuaValue.varargsOf(args));
        } catch (LuaError e) {
            throw new LuaRuntimeException(e);
        }
        int count = nresults < 0 ? results.narg() : nresults;
        for (int i = 1; i <= count; i++) {
            push(results.arg(i));
        }
    }
}
