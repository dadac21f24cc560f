package com.ansca.corona;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.farsitel.bazaar.InAppBillingService;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Runs a Lua main script the way the program does: the application's runtime listener registers
 * todNative, then CoronaActivity runs the script. Lua hands results to the test with
 * test.got(...), which records its arguments joined by ",".
 */
public final class CoronaHarness {
    public static final List<String> received = new CopyOnWriteArrayList<>();
    /** Every activity intent the code started (those started together, newest first). */
    public static final List<Intent> started = new ArrayList<>();

    private static final Deque<Activity> screens = new ArrayDeque<>();
    private static ShadowActivity.IntentSenderRequest answered;

    private static final CoronaRuntimeListener recorder = new CoronaRuntimeListener() {
        @Override
        public void onLoaded(CoronaRuntime runtime) {
            runtime.getLuaState().register("test", new NamedJavaFunction[]{new NamedJavaFunction() {
                @Override
                public int invoke(LuaState L) {
                    StringBuilder got = new StringBuilder();
                    for (int i = 1; L.type(i) != LuaType.NONE; i++) {
                        String value = L.type(i) == LuaType.BOOLEAN ? Boolean.toString(L.toBoolean(i)) : L.toString(i);
                        got.append(i > 1 ? "," : "").append(value != null ? value : L.type(i).displayText());
                    }
                    received.add(got.toString());
                    return 0;
                }

                @Override
                public String getName() {
                    return "got";
                }
            }});
            runtime.getLuaState().pop(1);
        }

        @Override public void onStarted(CoronaRuntime runtime) { }
        @Override public void onSuspended(CoronaRuntime runtime) { }
        @Override public void onResumed(CoronaRuntime runtime) { }
        @Override public void onExiting(CoronaRuntime runtime) { }
    };

    private CoronaHarness() {
    }

    /** Starts CoronaActivity on the script file; only the current application's listener stays. */
    public static ActivityController<CoronaActivity> launch(String mainLua, boolean record) {
        List<CoronaRuntimeListener> listeners = CoronaEnvironment.listeners;
        listeners.remove(recorder);
        while (listeners.size() > 1) {
            listeners.remove(0);
        }
        if (record) {
            listeners.add(recorder);
        }
        received.clear();
        started.clear();
        screens.clear();
        installStore();
        System.setProperty("corona.main", mainLua);
        ActivityController<CoronaActivity> controller = Robolectric.buildActivity(CoronaActivity.class).setup();
        settle();
        return controller;
    }

    /**
     * Installs the store app, com.farsitel.bazaar, with the billing service stand-in answering its
     * bind intent, as on a device where the store is installed.
     */
    private static void installStore() {
        PackageInfo store = new PackageInfo();
        store.packageName = "com.farsitel.bazaar";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(store);
        Intent bind = new Intent("ir.cafebazaar.pardakht.InAppBillingService.BIND").setPackage(store.packageName);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(store.packageName, InAppBillingService.class.getName()),
                Robolectric.setupService(InAppBillingService.class).onBind(bind));
    }

    /** Starts CoronaActivity on the given Lua source, with test.got(...) available to it. */
    public static ActivityController<CoronaActivity> run(String lua) {
        try {
            File main = File.createTempFile("main", ".lua");
            main.deleteOnExit();
            Files.write(main.toPath(), lua.getBytes(StandardCharsets.UTF_8));
            return launch(main.getPath(), true);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Plays Android's part for each activity the code started: creates it, and when it finishes,
     * hands its result to the activity that started it for a result (the newest one still open).
     * Intents no activity of this app answers are only kept in {@link #started}.
     */
    private static void runStartedActivities() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            started.add(intent);
            screens.removeIf(Activity::isFinishing);
            Activity requester = screens.isEmpty() ? CoronaEnvironment.getCoronaActivity() : screens.peek();
            ShadowActivity.IntentForResult forResult = shadowOf(requester).getNextStartedActivityForResult();
            int requestCode = forResult == null ? -1 : forResult.requestCode;
            ShadowActivity.IntentSenderRequest sender = shadowOf(requester).getLastIntentSenderRequest();
            if (sender != null && sender != answered) {
                answered = sender;
                requestCode = sender.requestCode;
            }
            if (intent.getComponent() == null) {
                continue;
            }
            try {
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                Activity screen = Robolectric.buildActivity(type, intent).setup().get();
                screens.push(screen);
                if (screen.isFinishing() && requestCode >= 0) {
                    shadowOf(requester).callOnActivityResult(requestCode, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
                }
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper, the started activities and the runtime's queue until each has nothing left. */
    public static void settle() {
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            runStartedActivities();
            CountDownLatch done = new CountDownLatch(1);
            CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
            if (activity == null || !activity.getRuntimeTaskDispatcher().send(runtime -> done.countDown())) {
                return;
            }
            try {
                done.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs more Lua on the runtime's thread, after the main script and onStarted, then settles. */
    public static void lua(String source) {
        CoronaEnvironment.getCoronaActivity().getRuntimeTaskDispatcher().send(runtime -> {
            runtime.getLuaState().load(source, "=test");
            runtime.getLuaState().call(0, 0);
        });
        settle();
    }

    /** Settles until the condition holds, for at most ten seconds. */
    public static void await(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            settle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out; Lua received " + received, System.currentTimeMillis() < deadline);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Settles until Lua has received the value. */
    public static void awaitReceived(String value) {
        await(() -> received.contains(value));
    }
}
