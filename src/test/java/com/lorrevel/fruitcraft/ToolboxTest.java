/*
 * Checks how the Lua functions read their table argument. A string argument or an unknown
 * operation makes no call and returns nothing, while the script keeps running.
 * Toolbox.getLuaTableEntryValueFrom turns each entry into text and leaves the Lua stack as it
 * found it.
 */
package com.lorrevel.fruitcraft;

import static org.junit.Assert.assertEquals;

import com.ansca.corona.CoronaHarness;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/** How the Lua functions read their table argument. */
@RunWith(RobolectricTestRunner.class)
public class ToolboxTest {
    @Test
    public void aNonTableArgumentOrAnUnknownOperationMakesNoCallAndLuaGoesOn() {
        // A string passed to checkSubscriptionWithId must not reach the owned callback;
        // select('#') counts the return values, which must be zero for both metrixSDK calls.
        CoronaHarness.run("todNative.checkSubscriptionCallback(function(...) test.got('owned', ...) end)\n"
                + "todNative.checkSubscriptionWithId('x')\n"
                + "test.got(select('#', todNative.metrixSDK('x')), select('#', todNative.metrixSDK{operation='Nope'}))");
        CoronaHarness.awaitReceived("0,0");
        // Lets any late callback arrive, so the check below proves that only the counts were
        // recorded.
        CoronaHarness.settle();
        assertEquals(List.of("0,0"), CoronaHarness.received);
    }

    @Test
    public void tableEntriesComeBackAsTextAndTheStackAsFound() {
        LuaState L = new LuaState();
        // Registering no functions creates the global table t and leaves it at stack index 1.
        L.register("t", new NamedJavaFunction[0]);
        L.load("t.n, t.x, t.b, t.t, t.s = 5, 1.5, false, {}, 'id'", "=t");
        L.call(0, 0);
        // Numbers come back as double text (5 becomes 5.0), a table as table, and a missing entry
        // as nil.
        assertEquals(List.of("5.0", "1.5", "false", "table", "nil", "id"), Stream.of("n", "x", "b", "t", "missing", "s")
                .map(field -> Toolbox.getLuaTableEntryValueFrom(L, 1, field)).collect(Collectors.toList()));
        // The table is still the only stack entry after the six reads.
        assertEquals(LuaType.TABLE, L.type(-1));
        assertEquals(LuaType.NONE, L.type(2));
    }
}
