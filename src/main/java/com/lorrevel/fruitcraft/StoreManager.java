/*
 * Drives in-app billing for a Corona game and reports every result to Lua through static callback
 * classes. A caller builds it with a product SKU and a bundle ID, picks an operation with
 * setOperationType, and then calls setup. Setup creates a BillingHelper, waits for it
 * asynchronously, and then checks the subscription, buys, reports details or consumes. Purchases
 * start with an inventory query, so an item the user already owns is reported instead of bought
 * again. The static latestPurchase links a purchase or inventory step to a later consume.
 */
package com.lorrevel.fruitcraft;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Spinner;

import com.ansca.corona.CoronaActivity;

import java.io.File;
import java.io.FileOutputStream;

import utils.BillingHelper;
import utils.IabResult;
import utils.Inventory;
import utils.Purchase;

public class StoreManager {

    public String SKU_ID = "";
    public String SKU_BundleID = "";
    /**
     * The constructor overwrites this with the request code returned by
     * registerActivityResultHandler, and both purchase flows launch with it so that their results
     * reach that handler.
     */
    int RC_REQUEST = 10001;
    /**
     * Static, so it outlives the instance: a consume run on a new StoreManager acts on the
     * purchase stored by an earlier purchase, subscription or inventory step, and it is null until
     * one is stored in this process.
     */
    static Purchase latestPurchase;
    private static final String ITEM_GROUP_ID = "YOUR_ITEM_GROUP_ID";
    /**
     * Created only in the non-samsung branch of setup, and dereferenced by the purchase,
     * subscription and consume methods and by the registered result handler.
     */
    BillingHelper mHelper;
    /**
     * Must be set through setOperationType before setup, because every branch of setup calls
     * equalsIgnoreCase on it. Other values than purchase, details, consume and checkSubscription
     * do nothing.
     */
    String operationType;
    private Spinner mItemTypeSpinner = null;

    /**
     * Only the value samsung skips BillingHelper; this value and any other go through it.
     */
    String storeType = "melderel";

    boolean mIsPremium = false;

    String TAG = "fruitcraft";

    String base64EncodedPublicKey =
            "MIGeMA0GCSqGSIb3DQEBAQUAA4GMADCBiAKBgJ9EFddjnCOD4KUuV5IWCZCRmQXAf" +
            "jBRBtmFnCLC+Bu4InzSLbIUICL8ADNaXEaLDw0QsguUr9WZtUXGo2kzSEttw0se4qJjh" +
            "83GKJyGuEYY91HvotDgkm9bS0OkB9zI4d9RET4NwJyz8Zwhxa9RDyJ7KGxiW2DSq4JQl" +
            "E8eBFfHAgMBAAE=";

    CoronaActivity activity;

    public StoreManager(CoronaActivity activity, String skuID , String skuBundleID) {
        this.activity = activity;

        // Forwards each activity result to mHelper; the boolean returned only chooses whether the
        // handled line is logged.
        RC_REQUEST = activity.registerActivityResultHandler(new CoronaActivity.OnActivityResultHandler() {
            public void onHandleActivityResult(CoronaActivity activity, int requestCode, int resultCode, Intent data) {
                Log.d(TAG, "StoreManager: ===========================================>>>>> CHECK register <<<<======================================");
                Log.d(TAG, "StoreManager: Check: onActivityResult(" + requestCode + "," + resultCode + "," + data);
                if (mHelper.handleActivityResult(requestCode, resultCode, data)) {
                    Log.d(TAG, "StoreManager: onActivityResult handled by IABUtil.");
                }
            }
        });
        SKU_ID = skuID;
        SKU_BundleID = skuBundleID;

        System.out.println("StoreManager: SKU ID IS " + SKU_ID);
        System.out.println("StoreManager: Bundle ID IS " + SKU_BundleID);
    }

    /**
     * Strips all whitespace from the signature, drops the final character of the JSON (the closing
     * brace), and appends a receipt field. For example, JSON {"sku":"a"} with signature "Ab c"
     * becomes {"sku":"a" , "receipt" : "Abc"}. An empty JSON string makes substring throw.
     */
    String getPurchaseJson(Purchase purchase) {
        String signature = purchase.getSignature().replaceAll("\\s+", "");
        String json = purchase.getOriginalJson();
        String result = json.substring(0, json.length() - 1) + " , \"receipt\" : \"" + signature + "\"}";
        return result;
    }

    boolean verifyDeveloperPayload(Purchase p) {
        p.getDeveloperPayload();

        return true;
    }

    void complain(String message) {
        Log.e(TAG, "**** TrivialDrive Error: " + message);
        alert("Error: " + message);
    }

    void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(activity);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        Log.d(TAG, "Showing alert dialog: " + message);
        bld.create().show();
    }


    // Checks whether the VIP subscription is owned and reports it to Lua
    BillingHelper.QueryInventoryFinishedListener cGotInventoryListener
            = new BillingHelper.QueryInventoryFinishedListener() {
        // Looks up the subscription by its fixed product id rather than SKU_ID. A failed query and
        // a missing subscription both report false with a null receipt.
        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {

            if (result.isFailure()) {
                CheckSubscriptionCallback.call(false , null);
                return;
            }

            Log.d(TAG, "StoreManager: Checking Subscription");

            Purchase p = inventory.getPurchase("com.lorrevel.fruitcraft.vipsub");

            if (p != null) {
                String json = getPurchaseJson(p);
                CheckSubscriptionCallback.call(true,json);
            } else {
                CheckSubscriptionCallback.call(false,null);
            }
        }
    };

    // Listener that's called when we finish querying the inventory
    BillingHelper.QueryInventoryFinishedListener mGotInventoryListener
            = new BillingHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {
            Log.d(TAG, "StoreManager: Query inventory finished.");

            // A failed query still goes on to the one-time purchase flow through startPurchase,
            // whatever SKU_ID is.
            if (result.isFailure()) {
                Log.d(TAG,"Failed to query inventory: " + result);
                startPurchase();
                return;
            }

            Log.d(TAG, "StoreManager: Query inventory was successful.");

            // An owned purchase is reported to Lua instead of starting a new purchase flow
            Purchase p = inventory.getPurchase(SKU_ID);
            // latestPurchase is set in both branches so that a following consume operation can act
            // on the owned item.
            if (p != null) {
                inventory.getSkuDetails(SKU_ID);
                // The subscription id goes to SubscriptionCallback with the receipt only; every
                // other SKU goes to PurchaseCallback together with SKU_BundleID.
                if (SKU_ID.equalsIgnoreCase("com.lorrevel.fruitcraft.vipsub")){
                    SubscriptionCallback.call(getPurchaseJson(p));
                    latestPurchase = p;
                }
                else{
                    Log.d(TAG, "StoreManager: There is an unconsumed purchase!!!!");
                    String signature = p.getSignature().replaceAll("\\s+", "");
                    String json = p.getOriginalJson();
                    String receipt = json.substring(0, json.length() - 1) + " , \"receipt\" : \"" + signature + "\"}";
                    PurchaseCallback.call(receipt, SKU_BundleID);
                    latestPurchase = p;
                }
                return;
            } else {
                // When nothing is owned, subscriptions take the subscription flow and everything
                // else takes the one-time flow; their outcomes arrive in the listeners below.
                if (SKU_ID.equalsIgnoreCase("com.lorrevel.fruitcraft.vipsub")){
                    Log.d(TAG,"p was  null.");
                    startPurchaseSubscription();
                }
                else {
                    Log.d(TAG, "StoreManager: There is no unconsumed purchase So start Purchase flow!!!!");
                    Log.d(TAG, "StoreManager: ===========================================>>>>> CHECK start <<<<======================================");
                    startPurchase();
                }
            }
        }
    };

    public void setup() {
        // The samsung path runs the operation at once without a helper and has no
        // checkSubscription case; the other path defers everything until helper setup reports
        // back.
        if (storeType.equalsIgnoreCase("samsung") )
        {
            if (operationType.equalsIgnoreCase("purchase")) {
                Log.d(TAG, "===========================================>>>>> CHECK start <<<<======================================");
                startPurchase();
            } else if (operationType.equalsIgnoreCase("details")) {
                GetProductListCallback.call("{}");
            } else if (operationType.equalsIgnoreCase("consume")) {
                consumePurchase();
            }
        }
        else{
            // Create the helper, passing it our context and the public key to verify signatures with
            mHelper = new BillingHelper(this.activity, base64EncodedPublicKey);

            Log.d(TAG, "------------------------------------- Starting setup. ---------------------------------");
            mHelper.startSetup(new BillingHelper.OnIabSetupFinishedListener() {

                public void onIabSetupFinished(IabResult result) {
                    Log.d(TAG, "------------------------------------- Setup finished. -----------------------------");

                    // If setup fails, checkSubscription reports false with the text Setup Error.
                    // Every other operation gets no callback, only the file written by
                    // createLogForCorona.
                    if (!result.isSuccess()) {
                        System.out.println("!!!"+result+"!!!!");

                        if (operationType.equalsIgnoreCase("checkSubscription"))
                        {
                            CheckSubscriptionCallback.call(false,"Setup Error");
                        }

                        else {
                            createLogForCorona();
                        }
                        return;
                    }

                    // The listener decides how the inventory is read: cGotInventoryListener only
                    // reports subscription status, while mGotInventoryListener may go on to launch
                    // a purchase.
                    if (operationType.equalsIgnoreCase("checkSubscription")) {
                        mHelper.queryInventoryAsync(false, null, cGotInventoryListener);
                    }

                    else if (operationType.equalsIgnoreCase("purchase")) {
                        Log.d(TAG, "Setup successful. Querying inventory.");
                        mHelper.queryInventoryAsync(false, null, mGotInventoryListener);
                    }

                    else if (operationType.equalsIgnoreCase("details")){
                        // No product details are queried; Lua always receives an empty JSON
                        // object.
                        GetProductListCallback.call("{}");
                    }

                    else if (operationType.equalsIgnoreCase("consume")){
                        // Acts on the static latestPurchase, so it only has a target after an
                        // earlier step in the same process stored one.
                        consumePurchase();
                    }
                }

            });
        }
    }

    public void setOperationType(String type){
        operationType = type;
    }

    /**
     * The result comes back through the registered activity result handler and then reaches
     * mPurchaseFinishedListener.
     */
    public void startPurchase(){
        Log.d(TAG, "StoreManager: ----------------------------- Starting purchase --------------------------.");
        mHelper.launchPurchaseFlow(activity, SKU_ID, RC_REQUEST,
                 mPurchaseFinishedListener);
    }

    /**
     * Subscription version of startPurchase; its outcome goes to subscriptionFinishedListener.
     */
    public void startPurchaseSubscription(){
        mHelper.launchSubscriptionPurchaseFlow(activity, SKU_ID, RC_REQUEST,
                subscriptionFinishedListener);
    }

    BillingHelper.OnIabPurchaseFinishedListener subscriptionFinishedListener
            = new BillingHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            // A failure or a rejected payload reports null, which SubscriptionCallback turns into
            // a call with no arguments. A purchase for a different SKU fires no callback at all.
            if (result.isFailure()) {
                SubscriptionCallback.call(null);
                return;
            }
            if (!verifyDeveloperPayload(purchase)) {
                SubscriptionCallback.call(null);
                return;
            }
            if (purchase.getSku().equals(SKU_ID)) {
                SubscriptionCallback.call(getPurchaseJson(purchase));
                latestPurchase = purchase;
            }
        }
    };

      // Callback for when a purchase is finished
    BillingHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new BillingHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(TAG, "StoreManager: ===========================================>>>>> CHECK listener <<<<======================================");
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            // Failures report two nulls to Lua; a successful purchase of some other SKU reports
            // nothing.
            if (result.isFailure()) {
                PurchaseCallback.call(null, null);
                return;
            }
            if (!verifyDeveloperPayload(purchase)) {
                PurchaseCallback.call(null,null);
                return;
            }

            Log.d(TAG, "Purchase successful.");

            if (purchase.getSku().equals(SKU_ID)) {
                Log.d(TAG, "Purchase is gas. Starting gas consumption.");
                System.out.println("----------------------------- orginal json : " + purchase.getOriginalJson() + "----------------------");
                System.out.println("----------------------------- signature : " + purchase.getSignature() + "----------------------");
                String signature = purchase.getSignature().replaceAll("\\s+", "");
                String json = purchase.getOriginalJson();
                // Uses the same receipt format as getPurchaseJson and sends it with SKU_BundleID;
                // the purchase is kept for a later consume.
                String result2 = json.substring(0, json.length() - 1) + " , \"receipt\" : \"" + signature + "\"}";
                PurchaseCallback.call(result2, SKU_BundleID);
                latestPurchase = purchase;
            }
        }
    };

    public void consumePurchase(){
        // Passes whatever latestPurchase holds, possibly stored by another instance, or null if
        // none was stored.
        mHelper.consumeAsync(latestPurchase, mConsumeFinishedListener);
    }

    // Called when consumption is complete
    BillingHelper.OnConsumeFinishedListener mConsumeFinishedListener = new BillingHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d(TAG, "StoreManager: Consumption finished. Purchase: " + purchase + ", result: " + result);

            // Both outcomes reach Lua through ConsumePurchaseCallback; a failure also shows an
            // error dialog through complain.
            if (result.isSuccess()) {
                Log.d(TAG, "StoreManager: Consumption successful. Provisioning.");
                 ConsumePurchaseCallback.call(true);
            }
            else {
                complain("Error while consuming: " + result);
                ConsumePurchaseCallback.call(false);
            }
            Log.d(TAG,"End consumption flow.");
        }
    };

    /**
     * Writes Market Issue into app_data/nativeCallback.txt under the app's data directory,
     * replacing earlier content. If the package lookup fails, s keeps the package name, so the
     * path becomes relative. Any I/O error, such as a missing app_data directory, is caught and
     * printed.
     */
    public void createLogForCorona() {
        PackageManager m = activity.getPackageManager();
        String s = activity.getPackageName();
        try {
            PackageInfo p = m.getPackageInfo(s, 0);
            s = p.applicationInfo.dataDir;
        } catch (PackageManager.NameNotFoundException e) {
            Log.w("yourtag", "Error Package name not found ", e);
        }
        System.out.println("create log file !!!");
        try {

            System.out.println("directory adress is :" + s);
            File myfile = new File(s + "/app_data/nativeCallback.txt");
            myfile.createNewFile();
            FileOutputStream fOut = new FileOutputStream(myfile);
            String str = "Market Issue";
            fOut.write(str.getBytes());
            fOut.close();


        } catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);

        // Pass on the activity result to the helper for handling
        if (mHelper == null || !mHelper.handleActivityResult(requestCode, resultCode, data)) {
            Log.d(TAG, "onActivityResult not handled by helper.");
        } else {
            Log.d(TAG, "onActivityResult handled by helper.");
        }
    }

}
