/*
 * Checks that each todNative lifecycle function hands the Corona activity to Chartboost and leaves
 * the matching state. Both recorded fields are cleared before each event, so a value left by the
 * previous event cannot pass the checks.
 */
package com.lorrevel.fruitcraft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaHarness;
import com.chartboost.sdk.Chartboost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The game's lifecycle events reach Chartboost with the Corona activity. */
@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {
    @Test
    public void lifecycleFunctionsHandTheActivityOnToChartboost() {
        // An empty script only starts the runtime, so todNative exists for the calls below.
        CoronaHarness.run("");
        String[][] events = {{"onStart", "started"}, {"onPause", "paused"}, {"onResume", "resumed"}, {"onExit", "destroyed"}};
        for (String[] event : events) {
            Chartboost.hostActivity = null;
            Chartboost.hostState = null;
            // Builds the call from the event name, for example todNative.onPause(), which must
            // leave the state paused.
            CoronaHarness.lua("todNative." + event[0] + "()");
            assertEquals(event[1], Chartboost.hostState);
            assertSame(CoronaEnvironment.getCoronaActivity(), Chartboost.hostActivity);
        }
    }
}
