/*
 * Parses one store purchase from its JSON text: the constructor reads productId, purchaseToken and
 * developerPayload into final fields, and the getters return them along with the untouched text
 * and signature.
 */
package utils;

import org.json.JSONException;
import org.json.JSONObject;

/** One purchase as the store sent it: its JSON, kept as it came, and the store's signature of it. */
public class Purchase {
    private final String mSku;
    private final String mToken;
    private final String mDeveloperPayload;
    private final String mOriginalJson;
    private final String mSignature;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        // optString gives an empty string for a missing key, so only malformed JSON makes the
        // constructor throw.
        mSku = o.optString("productId");
        mToken = o.optString("purchaseToken");
        mDeveloperPayload = o.optString("developerPayload");
        // The text is kept as given, not re-serialized from o, whose key order and escaping could
        // differ.
        mOriginalJson = jsonPurchaseInfo;
        mSignature = signature;
    }

    public String getSku() {
        return mSku;
    }

    public String getToken() {
        return mToken;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }
}
