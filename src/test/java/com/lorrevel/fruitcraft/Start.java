package com.lorrevel.fruitcraft;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaHarness;
import com.dravevik.server.DraveVikServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: runs the program under Robolectric as Android would (the manifest's application,
 * then CoronaActivity) on the Lua main script named by -Dlua (example/main.lua by default), lets
 * the callbacks arrive for -Dseconds (5 by default), then exits. Lua's print goes to the output.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void run() throws Exception {
        DraveVikServer.start();
        ActivityController<CoronaActivity> controller =
                CoronaHarness.launch(System.getProperty("lua", "example/main.lua"), false);
        long end = System.currentTimeMillis() + 1000L * Integer.getInteger("seconds", 5);
        while (System.currentTimeMillis() < end) {
            CoronaHarness.settle();
            Thread.sleep(50);
        }
        controller.pause().stop().destroy();
    }
}
