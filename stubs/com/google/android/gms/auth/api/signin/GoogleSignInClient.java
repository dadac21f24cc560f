// Stand-in for Google sign-in's GoogleSignInClient (com.google.android.gms.auth.api.signin): its
// sign-in Intent opens SignInActivity with the options asked for.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

public class GoogleSignInClient {
    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(context, SignInActivity.class).putExtra(SignInActivity.EXTRA_OPTIONS, options);
    }
}
