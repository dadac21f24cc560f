// Stand-in for Google sign-in's Auth entry point (com.google.android.gms.auth.api.Auth): the
// GoogleSignInApi that reads a sign-in result from the sign-in screen's result Intent.
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.SignInActivity;

public final class Auth {
    public static final GoogleSignInApi GoogleSignInApi = SignInActivity::resultFrom;

    private Auth() {
    }
}
