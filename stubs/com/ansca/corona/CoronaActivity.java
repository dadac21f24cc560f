/*
 * Stand-in for the Corona engine's CoronaActivity. It starts a CoronaRuntime on its own thread,
 * tells each CoronaRuntimeListener onLoaded, runs the Lua main script (the file named by the
 * system property "corona.main", "main.lua" by default), then onStarted; onResumed, onSuspended
 * and onExiting follow the activity. Lua's print goes to standard output.
 */
package com.ansca.corona;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BiConsumer;

/**
 * Each lifecycle event and the main script are queued on the runtime's single thread, so they run
 * after the activity callback returns and in the order they were posted: onLoaded, the script,
 * then onStarted. Once onDestroy has shut that thread down, later posts are dropped without any
 * error.
 */
public class CoronaActivity extends Activity {
    public interface OnActivityResultHandler {
        void onHandleActivityResult(CoronaActivity activity, int requestCode, int resultCode, Intent data);
    }

    private static final int FIRST_REQUEST_CODE = 1;

    private final SparseArray<OnActivityResultHandler> resultHandlers = new SparseArray<>();
    private int nextRequestCode = FIRST_REQUEST_CODE;
    private CoronaRuntime runtime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CoronaEnvironment.setCoronaActivity(this);
        runtime = new CoronaRuntime();
        tellListeners(CoronaRuntimeListener::onLoaded);
        runtime.post(this::runMainScript);
        tellListeners(CoronaRuntimeListener::onStarted);
    }

    private void runMainScript() {
        String path = System.getProperty("corona.main", "main.lua");
        try {
            String script = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
            runtime.getLuaState().load(script, "@" + path);
            runtime.getLuaState().call(0, 0);
        } catch (IOException e) {
            System.err.println("Corona: cannot read " + path + ": " + e);
        }
    }

    private void tellListeners(BiConsumer<CoronaRuntimeListener, CoronaRuntime> event) {
        final CoronaRuntime target = runtime;
        target.post(() -> {
            for (CoronaRuntimeListener listener : CoronaEnvironment.listeners) {
                event.accept(listener, target);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        tellListeners(CoronaRuntimeListener::onResumed);
    }

    @Override
    protected void onPause() {
        tellListeners(CoronaRuntimeListener::onSuspended);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        tellListeners(CoronaRuntimeListener::onExiting);
        runtime.exit();
        if (CoronaEnvironment.activity == this) {
            CoronaEnvironment.setCoronaActivity(null);
        }
        super.onDestroy();
    }

    public CoronaRuntimeTaskDispatcher getRuntimeTaskDispatcher() {
        return new CoronaRuntimeTaskDispatcher(runtime);
    }

    /** Hands out a request code whose activity results go to the handler (callable from any thread). */
    public int registerActivityResultHandler(OnActivityResultHandler handler) {
        synchronized (resultHandlers) {
            int requestCode = nextRequestCode++;
            resultHandlers.put(requestCode, handler);
            return requestCode;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        OnActivityResultHandler handler;
        synchronized (resultHandlers) {
            handler = resultHandlers.get(requestCode);
        }
        if (handler != null) {
            handler.onHandleActivityResult(this, requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
