// Stand-in for the Tapsell mediation SDK's ad completion states (ir.tapsell.mediation.ad.show.AdShowCompletionState).
package ir.tapsell.mediation.ad.show;

public enum AdShowCompletionState {
    COMPLETED
}
