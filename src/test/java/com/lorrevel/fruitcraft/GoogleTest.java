/*
 * Checks Google sign-in and the Play services probe as Lua sees them through todNative. SIGN_IN
 * registers the user and cancel callbacks before calling initCon, whose return value is recorded
 * first. With no Google account on the device the cancel callback fires. Once the shadow
 * AccountManager holds one, the user callback instead gets a JSON record naming that account.
 */
package com.lorrevel.fruitcraft;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;

import com.ansca.corona.CoronaHarness;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Google sign-in and the Play services check through todNative. */
@RunWith(RobolectricTestRunner.class)
public class GoogleTest {
    private static final String SIGN_IN = "todNative.getUserInformationCallback(function(json) test.got('user', json) end)\n"
            + "todNative.googleCancelCallback(function() test.got('cancel') end)\n"
            + "test.got('initCon', todNative.initCon())";
    /**
     * The harness's own list; each test.got call adds its arguments joined by commas.
     */
    private static final List<String> received = CoronaHarness.received;

    @Test
    public void initConSignsInTheDeviceGoogleAccountOrCancelsWithoutOne() throws Exception {
        CoronaHarness.run(SIGN_IN);
        CoronaHarness.awaitReceived("cancel");
        assertEquals(List.of("initCon,true", "cancel"), received);

        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("player@example.com", "com.google"));
        CoronaHarness.run(SIGN_IN);
        // run starts the list afresh, so a size of 2 means initCon's result plus one callback.
        CoronaHarness.await(() -> received.size() == 2);
        assertEquals("initCon,true", received.get(0));
        // Splits at the first comma only, because the JSON itself contains commas.
        String[] user = received.get(1).split(",", 2);
        assertEquals("user", user[0]);
        assertEquals("player@example.com", new JSONObject(user[1]).getString("playerEmail"));
    }

    @Test
    public void checkGPServiceIsFalseWithoutPlayServices() {
        // The test expects false because no Play services are present under Robolectric.
        CoronaHarness.run("test.got('services', todNative.checkGPService())");
        CoronaHarness.awaitReceived("services,false");
    }
}
