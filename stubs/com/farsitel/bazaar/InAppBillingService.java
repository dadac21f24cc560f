// Stand-in for the store app's in-app billing service (API 3, bound by the action
// "ir.cafebazaar.pardakht.InAppBillingService.BIND") and its buy screen: the player owns nothing and
// leaves the buy screen unpaid (RESULT_CANCELED, user cancelled), unless a test's own call to
// putPurchase has put a purchase in. It makes no keys and signs nothing: a purchase carries the
// signature the test hands in. Its binder is the Stub of the API's AIDL interface.
package com.farsitel.bazaar;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.android.vending.billing.IInAppBillingService;

import static utils.BillingHelper.*;

public class InAppBillingService extends Service {
    private static final String EXTRA_SKU = "sku";
    private static final String EXTRA_TYPE = "type";

    /** The purchases tests have put in: item type, sku, purchase token, purchase JSON, signature. */
    private static final List<String[]> purchases = new CopyOnWriteArrayList<>();

    /**
     * For tests only: the store holds this purchase of the item type ("inapp" or "subs"), as if the
     * player had paid for it. Its sku and token are the JSON's "productId" and "purchaseToken".
     */
    public static void putPurchase(String itemType, String purchaseJson, String signature) throws JSONException {
        JSONObject o = new JSONObject(purchaseJson);
        purchases.add(new String[] {itemType, o.getString("productId"), o.optString("purchaseToken"), purchaseJson, signature});
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new Store();
    }

    private final class Store extends IInAppBillingService.Stub {
        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            return apiVersion == 3 ? RESPONSE_OK : RESPONSE_BILLING_UNAVAILABLE;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            ArrayList<String> data = new ArrayList<>();
            ArrayList<String> signatures = new ArrayList<>();
            for (String[] p : purchases) {
                if (p[0].equals(type)) {
                    data.add(p[3]);
                    signatures.add(p[4]);
                }
            }
            Bundle owned = new Bundle();
            owned.putInt(RESPONSE_CODE, RESPONSE_OK);
            owned.putStringArrayList(INAPP_PURCHASE_DATA_LIST, data);
            owned.putStringArrayList(INAPP_DATA_SIGNATURE_LIST, signatures);
            return owned;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            Intent screen = new Intent(InAppBillingService.this, BuyScreen.class)
                    .putExtra(EXTRA_SKU, sku).putExtra(EXTRA_TYPE, type);
            Bundle buy = new Bundle();
            buy.putInt(RESPONSE_CODE, RESPONSE_OK);
            buy.putParcelable(BUY_INTENT, PendingIntent.getActivity(InAppBillingService.this, 0, screen,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
            return buy;
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            return purchases.removeIf(p -> p[2].equals(purchaseToken)) ? RESPONSE_OK : RESPONSE_ITEM_NOT_OWNED;
        }
    }

    /** The buy screen: pays with a purchase a test put in for this sku, otherwise ends unpaid. */
    public static class BuyScreen extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            String sku = getIntent().getStringExtra(EXTRA_SKU);
            String type = getIntent().getStringExtra(EXTRA_TYPE);
            Intent result = new Intent().putExtra(RESPONSE_CODE, RESPONSE_USER_CANCELED);
            int resultCode = RESULT_CANCELED;
            for (String[] p : purchases) {
                if (p[0].equals(type) && p[1].equals(sku)) {
                    result.putExtra(RESPONSE_CODE, RESPONSE_OK)
                            .putExtra(INAPP_PURCHASE_DATA, p[3])
                            .putExtra(INAPP_DATA_SIGNATURE, p[4]);
                    resultCode = RESULT_OK;
                }
            }
            setResult(resultCode, result);
            finish();
        }
    }
}
