// Stand-in for the Tapsell mediation SDK's ad state listeners (ir.tapsell.mediation.ad.AdStateListener).
package ir.tapsell.mediation.ad;

import ir.tapsell.mediation.ad.show.AdShowCompletionState;

public interface AdStateListener {
    void onAdImpression();

    void onAdClicked();

    void onAdClosed(AdShowCompletionState state);

    void onAdFailed(String errorMessage);

    interface Rewarded extends AdStateListener {
        void onRewarded();
    }
}
