/*
 * An activity that starts the Google sign-in screen, asking for the email scope, as soon as it is
 * created, and turns the result into a call to one of two Lua callbacks. On success it builds a
 * small JSON object from the stored signed-in account and passes it to GetUserInformationCallback.
 * A missing result, a failed status or an ApiException calls GoogleCancelCallback instead. Both
 * callback paths also finish the activity, so control goes back to the activity that launched it.
 */
package com.lorrevel.fruitcraft;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import org.json.JSONObject;

public class GPlus extends Activity {
    private static final String TAG = "GPlus";
    GoogleSignInClient mGoogleSignInClient;
    /**
     * Filled in by getUserInformation; birth date and gender are always set to "".
     */
    public String jsonString;
    public String userName;
    public String userEmail;
    public String userGoogleID;
    public String userBirthDate;
    public String userGender;

    /**
     * Request code that links the sign-in launch in initCon to its result in onActivityResult.
     */
    private static final int RC_SIGN_IN = 9001;

    /**
     * Each creation of this activity starts a new sign-in flow.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("GPlus", "in onCreate");
        initCon();
    }

    @Override
    protected void onStart() {
        Log.d("GPlus", "in onStart");
        super.onStart();
    }

    /**
     * The result comes back through onActivityResult with RC_SIGN_IN.
     */
    public void initCon() {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Only RC_SIGN_IN is handled. The same intent is read twice: the GoogleSignInResult supplies
     * the status and success flag, and the Task supplies the account.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("GPlus", "ON ACT RES" + requestCode + " " + resultCode);
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(task, result);
        }
    }

    /**
     * No result data is treated as a cancel.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask, GoogleSignInResult result) {
        // No result data (the sign-in screen gave none) counts as a cancel.
        if (result == null) {
            this.finish();
            GoogleCancelCallback.call();
            return;
        }
        try {
            Log.d("GPlus", " GOOGLE RESULT " + result.getStatus().getStatusCode());
            int statusCode = result.getStatus().getStatusCode();
            if (result.isSuccess()) {
                // getResult rethrows the task's ApiException, which the catch below treats as a
                // cancel.
                GoogleSignInAccount account = completedTask.getResult(ApiException.class);
                getUserInformation(account);
            } else {
                // Whatever the status code, a failed result finishes the activity and reports a
                // cancel to Lua.
                if (statusCode == 12501) {
                    this.finish();
                    GoogleCancelCallback.call();
                } else {
                    this.finish();
                    GoogleCancelCallback.call();
                }
            }
        } catch (ApiException e) {
            this.finish();
            GoogleCancelCallback.call();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("GPlus", "in onStop Method.");
    }

    /**
     * Profile fields are read from the account GoogleSignIn stored as last signed in; when none is
     * stored the method does nothing.
     */
    public void getUserInformation(GoogleSignInAccount acct) {
        GoogleSignInAccount acctTemp = GoogleSignIn.getLastSignedInAccount(this);
        if (acctTemp != null) {
            try {
                userName = acctTemp.getDisplayName();
                userEmail = acctTemp.getEmail();
                userGoogleID = acctTemp.getId();
                userBirthDate = "";
                userGender = "";
                // String.valueOf turns a null field into the text "null" before JSONObject.quote
                // escapes it, so a missing name becomes "playerName" :"null". The Lua callback is
                // queued before the activity finishes.
                jsonString = "{\"playerName\" :" + JSONObject.quote(String.valueOf(userName)) + ",\"playerEmail\" :" + JSONObject.quote(String.valueOf(userEmail)) + ",\"playerGoogleID\" :" + JSONObject.quote(String.valueOf(userGoogleID)) + ",\"playerGender\" :" + JSONObject.quote(String.valueOf(userGender)) + ",\"playerBirthDate\" :" + JSONObject.quote(String.valueOf(userBirthDate)) + "}";

                System.out.println("JSON RESULT: " + jsonString);
                GetUserInformationCallback.call(jsonString);
                this.finish();
            } catch (Exception e) {
                e.printStackTrace();
                this.finish();
            }
        }
    }
}
