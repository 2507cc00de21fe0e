/*
 * The sign-in options are built once from GoogleConfig. login starts Play services' sign-in
 * screen, and handleActivityResult turns the activity's result into one GoogleSignInListener call.
 * The activity must forward its onActivityResult to handleActivityResult. The client is made at
 * login, so logout signs out only after a login has run on this instance.
 */
package app.account.login.performer;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;

import account.config.GoogleConfig;
import app.account.login.listener.GoogleSignInListener;

/**
 * Google sign-in through Google Play services: the sign-in screen, its result and the sign-out.
 */
public class GoogleAccountPerformer {

    public static final int REQUEST_CODE_SIGN_IN = 9001;

    private final GoogleSignInOptions options;

    private GoogleSignInClient client;

    private GoogleAccountPerformer(GoogleConfig config) {
        // The same client id serves both the ID token request and the server auth code request.
        options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(config.getClientId())
                .requestServerAuthCode(config.getClientId())
                .requestEmail()
                .build();
    }

    public static GoogleAccountPerformer create(GoogleConfig config) {
        return new GoogleAccountPerformer(config);
    }

    public void login(Activity activity) {
        client = GoogleSignIn.getClient(activity, options);
        activity.startActivityForResult(client.getSignInIntent(), REQUEST_CODE_SIGN_IN);
    }

    /**
     * Reads the signed-in account from the sign-in screen's answer; other request codes are not
     * ours.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data, GoogleSignInListener listener) {
        if (requestCode != REQUEST_CODE_SIGN_IN) {
            return;
        }
        try {
            // getResult throws ApiException when sign-in failed; its status code goes into the
            // error message and the account is null.
            GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
            listener.onGoogleSignIn(account, null);
        } catch (ApiException e) {
            listener.onGoogleSignIn(null, "google sign in fail: " + e.getStatusCode());
        }
    }

    public void logout() {
        // client stays null until login has run, so a logout before any login does nothing.
        if (client != null) {
            client.signOut();
        }
    }
}
