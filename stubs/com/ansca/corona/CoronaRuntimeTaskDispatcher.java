/*
 * Stand-in for the Corona engine's CoronaRuntimeTaskDispatcher: sends tasks to the runtime that
 * owns a Lua state, to run on that runtime's thread.
 */
package com.ansca.corona;

import com.naef.jnlua.LuaState;

public class CoronaRuntimeTaskDispatcher {
    private final CoronaRuntime runtime;

    public CoronaRuntimeTaskDispatcher(LuaState luaState) {
        this(CoronaRuntime.of(luaState));
    }

    CoronaRuntimeTaskDispatcher(CoronaRuntime runtime) {
        this.runtime = runtime;
    }

    /** Queues the task; false when there is no running runtime to take it. */
    public boolean send(CoronaRuntimeTask task) {
        return runtime != null && runtime.post(() -> task.executeUsing(runtime));
    }
}
