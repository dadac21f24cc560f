// Stand-in for Kochava's install attribution (com.kochava.tracker.attribution.InstallAttributionApi):
// organic, so never attributed and with no network in its raw data.
package com.kochava.tracker.attribution;

import org.json.JSONObject;

public final class InstallAttributionApi {
    private final boolean retrieved;

    public InstallAttributionApi(boolean retrieved) {
        this.retrieved = retrieved;
    }

    public boolean isRetrieved() {
        return retrieved;
    }

    public boolean isAttributed() {
        return false;
    }

    public JSONObject getRaw() {
        return new JSONObject();
    }
}
