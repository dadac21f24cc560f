// Stand-in for Kochava's RetrievedInstallAttributionListener (com.kochava.tracker.attribution).
package com.kochava.tracker.attribution;

public interface RetrievedInstallAttributionListener {
    void onRetrievedInstallAttribution(InstallAttributionApi installAttribution);
}
