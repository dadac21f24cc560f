/*
 * Stand-in for the Corona engine's CoronaRuntime: one Lua state and the one thread that runs it.
 */
package com.ansca.corona;

import com.naef.jnlua.LuaState;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CoronaRuntime {
    private static final java.util.List<CoronaRuntime> running = new java.util.concurrent.CopyOnWriteArrayList<>();

    private final LuaState luaState = new LuaState();
    private final ExecutorService thread = Executors.newSingleThreadExecutor(r -> new Thread(r, "CoronaRuntime"));

    CoronaRuntime() {
        running.add(this);
    }

    public LuaState getLuaState() {
        return luaState;
    }

    static CoronaRuntime of(LuaState luaState) {
        for (CoronaRuntime runtime : running) {
            if (runtime.luaState == luaState) {
                return runtime;
            }
        }
        return null;
    }

    /** Runs the work on the runtime's thread; false once the runtime has exited. */
    boolean post(Runnable work) {
        if (thread.isShutdown()) {
            return false;
        }
        thread.execute(() -> {
            try {
                work.run();
            } catch (RuntimeException e) {
                System.err.println("Corona runtime: " + e);
                e.printStackTrace();
            }
        });
        return true;
    }

    void exit() {
        running.remove(this);
        thread.shutdown();
    }
}
