/*
 * Stand-in for the Corona engine's CoronaRuntimeListener. Each method is called on the runtime's
 * own thread.
 */
package com.ansca.corona;

public interface CoronaRuntimeListener {
    /** The runtime and its Lua state exist; the main Lua script runs right after this. */
    void onLoaded(CoronaRuntime runtime);

    /** The main Lua script has run. */
    void onStarted(CoronaRuntime runtime);

    void onSuspended(CoronaRuntime runtime);

    void onResumed(CoronaRuntime runtime);

    void onExiting(CoronaRuntime runtime);
}
