package utils;

import java.util.HashMap;
import java.util.Map;

/** What a query of the store found: the owned purchases, by sku. */
public class Inventory {
    private final Map<String, Purchase> mPurchaseMap = new HashMap<>();

    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }

    /**
     * BillingHelper queries owned purchases only (the game asks for no product details), so an
     * inventory holds no details and this is always null.
     */
    public String getSkuDetails(String sku) {
        return null;
    }

    void addPurchase(Purchase purchase) {
        mPurchaseMap.put(purchase.getSku(), purchase);
    }
}
