package app.account.login.listener;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

/**
 * Google sign-in outcome: the account, or null and the error message.
 */
public interface GoogleSignInListener {

    void onGoogleSignIn(GoogleSignInAccount acct, String errorMsg);
}
