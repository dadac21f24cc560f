package com.lorrevel.fruitcraft;

import static org.junit.Assert.assertEquals;

import android.util.Base64;

import com.ansca.corona.CoronaHarness;
import com.farsitel.bazaar.InAppBillingService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Set;

/** The store through todNative, and the purchase-result, signature and callback rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    private static final String VIP = "com.lorrevel.fruitcraft.vipsub";
    /** rec(tag) makes a callback handing its arguments to test.got after the tag; buy(id) buys, its result under the id. */
    private static final String LUA = "local function rec(tag) return function(...) test.got(tag, ...) end end\n"
            + "function buy(id) todNative.purchaseCallback(rec(id)) todNative.purchasePackageWithId{id=id, bundleID='com.lorrevel.fruitcraft'} end\n"
            + "todNative.subscriptionCallback(rec('vip')) todNative.checkSubscriptionCallback(rec('owned'))\n"
            + "todNative.checkSubscriptionWithId{id='" + VIP + "', bundleID='com.lorrevel.fruitcraft'}\n";
    private static final List<String> received = CoronaHarness.received;

    @After
    public void emptyTheStore() {
        ReflectionHelpers.<List<?>>getStaticField(InAppBillingService.class, "purchases").clear();
    }

    @Test
    public void storeFunctionsAnswerUnpaid() {
        // The purchase runs beside the later store calls; its result still comes back to it.
        CoronaHarness.run(LUA + "buy('coins')\n"
                + "todNative.getProductListCallback(rec('products')) todNative.getProductListWithPrice()\n"
                + "todNative.consumePurchaseCallback(rec('consumed')) todNative.consumePurchase()");
        CoronaHarness.awaitReceived("coins");
        CoronaHarness.lua("buy('" + VIP + "')");
        CoronaHarness.awaitReceived("vip");
        CoronaHarness.settle();
        assertEquals(5, received.size());
        assertEquals(Set.of("products,{}", "consumed,false", "owned,false", "coins", "vip"), Set.copyOf(received));
        // Both purchases reached the store's buy screen through its bound billing service.
        assertEquals(2, CoronaHarness.started.stream().filter(intent -> intent.getComponent() != null
                && intent.getComponent().getClassName().equals(InAppBillingService.BuyScreen.class.getName())).count());
    }

    @Test
    public void purchasesFailingTheSignatureCheckAreNeitherOwnedNorBought() throws Exception {
        String wrongSignature = Base64.encodeToString(new byte[128], Base64.NO_WRAP);
        InAppBillingService.putPurchase("subs", purchase(VIP), wrongSignature);
        CoronaHarness.run(LUA);
        CoronaHarness.awaitReceived("owned,false");
        // The owned subscriptions are queried too, so this query fails and StoreManager buys the VIP the in-app way.
        CoronaHarness.lua("buy('" + VIP + "')");
        CoronaHarness.awaitReceived(VIP);
        InAppBillingService.putPurchase("inapp", purchase("coins"), wrongSignature);
        // The buy screen pays, but the purchase it hands back fails the check: Lua gets no receipt.
        CoronaHarness.lua("buy('coins')");
        CoronaHarness.awaitReceived("coins");
        assertEquals(List.of("owned,false", VIP, "coins"), received);
    }

    @Test
    public void purchaseCallbackServesOneResultWhileTheChartboostCacheCallbackKeepsItsFunction() {
        CoronaHarness.run("todNative.purchaseCallback(function(...) test.got('bought', ...) end)\n"
                + "todNative.chartboostCacheAdCallback(function(s) test.got('cached', s) end)");
        for (int i = 1; i <= 2; i++) {
            PurchaseCallback.call("receipt" + i, "bundle");
            ChartboostCacheAdCallback.call(i);
        }
        CoronaHarness.awaitReceived("cached,2");
        assertEquals(List.of("bought,receipt1,bundle", "cached,1", "cached,2"), received);
    }

    private static String purchase(String sku) {
        return "{\"productId\":\"" + sku + "\",\"purchaseToken\":\"token-" + sku + "\"}";
    }
}
