// Stand-in for AppMetrica's StartupParamsCallback (io.appmetrica.analytics.StartupParamsCallback):
// the answer to AppMetrica.requestStartupParams.
package io.appmetrica.analytics;

public interface StartupParamsCallback {
    void onReceive(Result result);

    void onRequestError(Reason reason, Result result);

    class Result {
        /** Null unless the device id hash was asked for. */
        public final String deviceIdHash;

        Result(String deviceIdHash) {
            this.deviceIdHash = deviceIdHash;
        }
    }

    /** Why a request failed; the stand-in has no failing request. */
    class Reason {
        private Reason() {
        }
    }
}
