// Stand-in for Google sign-in's sign-in screen: signs in the device's Google account (the first
// AccountManager account of type "com.google") and finishes with RESULT_OK; where there is none,
// finishes with RESULT_CANCELED and the sign-in-cancelled status (12501).
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.internal.Storage;
import com.google.android.gms.common.api.Status;

public class SignInActivity extends Activity {
    static final String EXTRA_OPTIONS = "googleSignInOptions";
    private static final String EXTRA_ACCOUNT = "googleSignInAccount";
    private static final String EXTRA_STATUS = "googleSignInStatus";
    private static final String ACCOUNT_TYPE = "com.google";
    private static final int SIGN_IN_CANCELLED = 12501;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Account[] accounts = AccountManager.get(this).getAccountsByType(ACCOUNT_TYPE);
        Intent result = new Intent();
        if (accounts.length == 0) {
            setResult(RESULT_CANCELED, result.putExtra(EXTRA_STATUS, new Status(SIGN_IN_CANCELLED)));
        } else {
            GoogleSignInAccount account = GoogleSignInAccount.fromAccount(accounts[0]);
            GoogleSignInOptions options = getIntent().getParcelableExtra(EXTRA_OPTIONS);
            Storage.getInstance(this).saveDefaultGoogleSignInAccount(account,
                    options != null ? options : GoogleSignInOptions.DEFAULT_SIGN_IN);
            result.putExtra(EXTRA_ACCOUNT, account).putExtra(EXTRA_STATUS, Status.RESULT_SUCCESS);
            setResult(RESULT_OK, result);
        }
        finish();
    }

    /** Reads this screen's result; no result at all (the screen left early) counts as cancelled. */
    public static GoogleSignInResult resultFrom(Intent data) {
        Status status = data != null ? data.getParcelableExtra(EXTRA_STATUS) : null;
        if (status == null) {
            return new GoogleSignInResult(null, new Status(SIGN_IN_CANCELLED));
        }
        return new GoogleSignInResult(data.getParcelableExtra(EXTRA_ACCOUNT), status);
    }
}
