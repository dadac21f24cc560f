// Stand-in for Google sign-in's GoogleSignIn (com.google.android.gms.auth.api.signin): clients,
// the account a sign-in result Intent carries, and the account last signed in (kept by the real
// play-services-base Storage).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.Storage;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    /** Completed with the account, or failed with an ApiException carrying the result's status. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        GoogleSignInResult result = SignInActivity.resultFrom(data);
        if (result.isSuccess()) {
            return Tasks.forResult(result.getSignInAccount());
        }
        return Tasks.forException(new ApiException(result.getStatus()));
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return Storage.getInstance(context).getSavedDefaultGoogleSignInAccount();
    }
}
