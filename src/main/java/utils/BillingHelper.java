/*
 * Holds the bound billing service in mService, which onServiceConnected sets and
 * onServiceDisconnected clears. Every store call goes through it, so startSetup has to report
 * success before any query, buy or consume. Inventory queries and consumes run on their own
 * threads and post their results to the main thread through mMainHandler. A purchase spans two
 * calls: launchFlow records the request code and listener, and handleActivityResult later matches
 * that code, clears the listener and verifies the returned JSON. Store response codes and the
 * helper's own negative codes travel together in IabResult.
 */
package utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.List;

/**
 * The game's in-app billing helper (in-app billing API 3). startSetup binds the store's billing
 * service; the owned purchases come from its getPurchases, a new purchase from its buy screen,
 * started for result and handed back through handleActivityResult, and a consume from its
 * consumePurchase. A purchase counts only when its JSON carries the store's signature, checked
 * against the public key given to the constructor; one that fails is a failure result.
 * Listeners are called on the main thread.
 */
public class BillingHelper {
    private static final String TAG = "Fruitcraft";
    private static final String BIND_ACTION = "ir.cafebazaar.pardakht.InAppBillingService.BIND";
    private static final String STORE_PACKAGE = "com.farsitel.bazaar";
    /**
     * Passed as the API version to every store call.
     */
    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE_INAPP = "inapp";
    private static final String ITEM_TYPE_SUBS = "subs";

    // The store's response codes and the keys of its answers (in-app billing API 3)
    public static final int RESPONSE_OK = 0;
    public static final int RESPONSE_USER_CANCELED = 1;
    public static final int RESPONSE_BILLING_UNAVAILABLE = 3;
    public static final int RESPONSE_ITEM_NOT_OWNED = 8;

    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String BUY_INTENT = "BUY_INTENT";
    public static final String INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    public static final String INAPP_DATA_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    public static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";
    public static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";

    // The helper's own result codes, beside the store's
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    public static final int IABHELPER_MISSING_TOKEN = -1007;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    private final Context mContext;
    private final String mSignatureBase64;
    /**
     * Bound to the main looper, so results posted through it run on the main thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Null before the service connects and after it disconnects; the store calls below use it as
     * is, so they need a connected service.
     */
    private IInAppBillingService mService;
    /**
     * mRequestCode and mPurchaseListener describe the one pending buy screen; a new launch
     * overwrites both, and handleActivityResult clears the listener.
     */
    private int mRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public BillingHelper(Context ctx, String base64PublicKey) {
        // The application context outlives any activity and serves both the binding and
        // getPackageName.
        mContext = ctx.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    /** Binds the store's billing service and asks it whether in-app billing is supported. */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // The service itself when it runs in this process, otherwise a proxy to it; none without a binder.
                mService = IInAppBillingService.Stub.asInterface(binder);
                int response;
                try {
                    // A null binder gives RESPONSE_BILLING_UNAVAILABLE without a remote call;
                    // otherwise the store's answer is used, 0 when in-app billing is supported.
                    response = mService == null ? RESPONSE_BILLING_UNAVAILABLE
                            : mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
                } catch (RemoteException e) {
                    response = IABHELPER_REMOTE_EXCEPTION;
                }
                // ServiceConnection callbacks run on the main thread, so the listener does too.
                listener.onIabSetupFinished(new IabResult(response,
                        mService == null ? "Billing service not reachable." : "Billing service connected."));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            }
        };
        // setPackage makes the intent explicit, which bindService needs, and limits it to the
        // store app.
        Intent serviceIntent = new Intent(BIND_ACTION).setPackage(STORE_PACKAGE);
        if (!mContext.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE)) {
            // When binding cannot start, no connection callback will come, so the failure is
            // posted to run later on the main thread instead.
            mMainHandler.post(() -> listener.onIabSetupFinished(new IabResult(RESPONSE_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device.")));
        }
    }

    /**
     * Queries the owned in-app purchases and subscriptions on a background thread. The game asks
     * for no product details, so querySkuDetails and moreSkus are not used.
     */
    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
                                    final QueryInventoryFinishedListener listener) {
        new Thread(() -> {
            Inventory inventory = new Inventory();
            IabResult inapp = queryPurchases(inventory, ITEM_TYPE_INAPP);
            // Subscriptions are queried only after in-app items succeed. Example: in-app gives 0
            // and subs gives 3, so the result is 3 while the inventory keeps the in-app purchases.
            IabResult result = inapp.isSuccess() ? queryPurchases(inventory, ITEM_TYPE_SUBS) : inapp;
            mMainHandler.post(() -> listener.onQueryInventoryFinished(result, inventory));
        }).start();
    }

    /**
     * Adds each owned item of one type to inventory, page by page: the first request passes a null
     * token, and each page's continuation token asks for the next page until the token is empty or
     * absent. It stops at the first failing page or purchase, leaving what was already added.
     */
    private IabResult queryPurchases(Inventory inventory, String itemType) {
        String continuationToken = null;
        do {
            Bundle owned;
            try {
                owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), itemType, continuationToken);
            } catch (RemoteException e) {
                return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception querying owned " + itemType + " items.");
            }
            // getInt returns 0 for a missing key, so a bundle without RESPONSE_CODE counts as
            // RESPONSE_OK.
            int response = owned.getInt(RESPONSE_CODE);
            if (response != RESPONSE_OK) {
                return new IabResult(response, "Error querying owned " + itemType + " items.");
            }
            List<String> data = owned.getStringArrayList(INAPP_PURCHASE_DATA_LIST);
            List<String> signatures = owned.getStringArrayList(INAPP_DATA_SIGNATURE_LIST);
            // The data and signature lists run in parallel: signature i belongs to data entry i.
            for (int i = 0; i < data.size(); i++) {
                Purchase purchase = verifiedPurchase(data.get(i), signatures.get(i));
                if (purchase == null) {
                    // One bad signature fails the whole query for this type with
                    // IABHELPER_VERIFICATION_FAILED.
                    return new IabResult(IABHELPER_VERIFICATION_FAILED, "Owned purchase failed the signature check.");
                }
                inventory.addPurchase(purchase);
            }
            continuationToken = owned.getString(INAPP_CONTINUATION_TOKEN);
        } while (!TextUtils.isEmpty(continuationToken));
        return new IabResult(RESPONSE_OK, "Owned " + itemType + " items queried.");
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener) {
        // In-app items and subscriptions share launchFlow and differ only in the item type sent to
        // the store.
        launchFlow(act, sku, ITEM_TYPE_INAPP, requestCode, listener);
    }

    public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode,
                                               OnIabPurchaseFinishedListener listener) {
        launchFlow(act, sku, ITEM_TYPE_SUBS, requestCode, listener);
    }

    /** Starts the store's buy screen for result; its result is to be passed to handleActivityResult. */
    private void launchFlow(Activity act, String sku, String itemType, int requestCode,
                            OnIabPurchaseFinishedListener listener) {
        Bundle buyIntentBundle;
        try {
            // The last argument is the developer payload, left empty here.
            buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, itemType, "");
        } catch (RemoteException e) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception buying " + sku + "."), null);
            return;
        }
        // As in queryPurchases, an absent code reads as 0 and counts as success.
        int response = buyIntentBundle.getInt(RESPONSE_CODE);
        if (response != RESPONSE_OK) {
            listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy " + sku + "."), null);
            return;
        }
        PendingIntent pendingIntent = buyIntentBundle.getParcelable(BUY_INTENT);
        // Recorded before the buy screen starts, so handleActivityResult can match its result to
        // this flow.
        mRequestCode = requestCode;
        mPurchaseListener = listener;
        try {
            // The result comes to act's onActivityResult with this requestCode; that method has to
            // hand it to handleActivityResult.
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            // Cleared so no later result with the same request code is taken for this failed flow.
            mPurchaseListener = null;
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to start the buy screen."), null);
        }
    }

    /**
     * Takes the buy screen's result if requestCode is that of the running purchase flow, and tells
     * the flow's listener. Returns whether it was taken.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes, or with no flow pending, are left to the caller.
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // Cleared before the listener runs, so each flow's result is reported once.
        mPurchaseListener = null;

        // No data means a bad response; data without a RESPONSE_CODE extra reads as success.
        int response = data == null ? IABHELPER_BAD_RESPONSE
                : data.getIntExtra(RESPONSE_CODE, RESPONSE_OK);
        // A non-OK activity result wins over the data: RESULT_CANCELED gives
        // IABHELPER_USER_CANCELLED and any other code gives IABHELPER_UNKNOWN_PURCHASE_RESPONSE,
        // even if the data said 0.
        if (resultCode != Activity.RESULT_OK) {
            response = resultCode == Activity.RESULT_CANCELED ? IABHELPER_USER_CANCELLED : IABHELPER_UNKNOWN_PURCHASE_RESPONSE;
        }
        if (response != RESPONSE_OK) {
            listener.onIabPurchaseFinished(new IabResult(response, "Purchase not completed."), null);
            return true;
        }
        // data is not null here, since null data left response at IABHELPER_BAD_RESPONSE and
        // returned above.
        Purchase purchase = verifiedPurchase(data.getStringExtra(INAPP_PURCHASE_DATA),
                data.getStringExtra(INAPP_DATA_SIGNATURE));
        // A failed check still reports through the listener, with a null purchase.
        listener.onIabPurchaseFinished(purchase == null
                ? new IabResult(IABHELPER_VERIFICATION_FAILED, "Purchase failed the signature check.")
                : new IabResult(RESPONSE_OK, "Purchase successful."), purchase);
        return true;
    }

    /** Consumes the purchase on a background thread, so that it can be bought again. */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        new Thread(() -> {
            IabResult result;
            // A null purchase or an empty token fails with IABHELPER_MISSING_TOKEN and makes no
            // store call.
            if (purchase == null || TextUtils.isEmpty(purchase.getToken())) {
                result = new IabResult(IABHELPER_MISSING_TOKEN, "No purchase token to consume.");
            } else {
                int response;
                try {
                    response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
                } catch (RemoteException e) {
                    response = IABHELPER_REMOTE_EXCEPTION;
                }
                // The store's code passes through unchanged, such as 0 on success or 8 when the
                // item is not owned.
                result = new IabResult(response, "Consume of " + purchase.getSku() + " finished.");
            }
            // The listener gets back the purchase it was given, whether or not the consume worked.
            mMainHandler.post(() -> listener.onConsumeFinished(purchase, result));
        }).start();
    }

    /**
     * The purchase in json if signature is a valid SHA1withRSA signature of it by the key whose
     * public half (X.509, base64) this helper was given; otherwise null.
     */
    private Purchase verifiedPurchase(String json, String signature) {
        // Empty or null input is rejected without touching the crypto classes.
        if (TextUtils.isEmpty(json) || TextUtils.isEmpty(signature)) {
            return null;
        }
        try {
            Signature check = Signature.getInstance("SHA1withRSA");
            // The public key is decoded and built afresh on each check.
            check.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT))));
            // The signature covers the UTF-8 bytes of the JSON exactly as received, so any change
            // to the text fails the check.
            check.update(json.getBytes(StandardCharsets.UTF_8));
            // verify returns false for a wrong signature. Bad base64 throws
            // IllegalArgumentException, and JSON that the Purchase constructor cannot parse throws
            // JSONException; the catch turns both into null.
            return check.verify(Base64.decode(signature, Base64.DEFAULT)) ? new Purchase(json, signature) : null;
        } catch (GeneralSecurityException | IllegalArgumentException | JSONException e) {
            Log.e(TAG, "Purchase rejected: " + e);
            return null;
        }
    }
}
