package app.account.login.performer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import account.config.FacebookConfig;

/**
 * Facebook login through the Facebook SDK's LoginManager: the login screen, its result, the
 * profile request and the logout.
 */
public class FacebookAccountPerformer {

    private final FacebookConfig config;

    private final CallbackManager callbackManager = CallbackManager.Factory.create();

    private FacebookAccountPerformer(FacebookConfig config) {
        this.config = config;
    }

    public static FacebookAccountPerformer create(FacebookConfig config) {
        return new FacebookAccountPerformer(config);
    }

    /**
     * Starts the Facebook login screen from the activity; the outcome reaches callback once the
     * activity hands its result to handleActivityResult.
     */
    public void login(Activity activity, FacebookCallback<LoginResult> callback) {
        LoginManager.getInstance().registerCallback(callbackManager, callback);
        LoginManager.getInstance().logInWithReadPermissions(activity, config.getPermissions());
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Asks the Graph API for the user's profile fields.
     */
    public void requestProfile(AccessToken accessToken, GraphRequest.GraphJSONObjectCallback callback) {
        GraphRequest request = GraphRequest.newMeRequest(accessToken, callback);
        Bundle parameters = new Bundle();
        parameters.putString("fields", config.getProfileFields());
        request.setParameters(parameters);
        request.executeAsync();
    }

    public void logout() {
        LoginManager.getInstance().logOut();
    }
}
