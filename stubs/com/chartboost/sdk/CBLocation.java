// Stand-in for the Chartboost SDK's location names (com.chartboost.sdk.CBLocation).
package com.chartboost.sdk;

public final class CBLocation {
    public static final String LOCATION_DEFAULT = "Default";

    private CBLocation() {
    }
}
