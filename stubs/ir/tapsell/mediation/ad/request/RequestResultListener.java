// Stand-in for the Tapsell mediation SDK's ad request listener (ir.tapsell.mediation.ad.request.RequestResultListener).
package ir.tapsell.mediation.ad.request;

public interface RequestResultListener {
    void onSuccess(String responseId);

    void onFailure(String error);
}
