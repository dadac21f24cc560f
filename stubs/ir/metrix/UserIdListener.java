// Stand-in for Metrix's UserIdListener (ir.metrix.UserIdListener).
package ir.metrix;

public interface UserIdListener {
    void onUserIdReceived(String metrixUserId);
}
