/*
 * Builds Instagram's authorize URL from the config's client id and redirect URL, asking for a code
 * response, and opens it in a viewing activity. The listener hears from this class only when
 * opening fails.
 */
package app.account.login.performer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import account.config.InstagramConfig;
import app.account.login.listener.InstagramLoginListener;

/**
 * Instagram login: opens Instagram's OAuth authorize page; the app given as redirect receives the
 * code.
 */
public class InstagramAccountPerformer {

    private final InstagramConfig config;

    private InstagramAccountPerformer(InstagramConfig config) {
        this.config = config;
    }

    public static InstagramAccountPerformer create(InstagramConfig config) {
        return new InstagramAccountPerformer(config);
    }

    public void login(Activity activity, InstagramLoginListener listener) {
        // appendQueryParameter encodes each value, so a redirect URL with its own query characters
        // arrives intact.
        Uri uri = Uri.parse("https://api.instagram.com/oauth/authorize").buildUpon()
                .appendQueryParameter("client_id", config.getClientId())
                .appendQueryParameter("redirect_uri", config.getRedirectUrl())
                .appendQueryParameter("response_type", "code")
                .build();
        // Any exception from startActivity, such as no app being able to view the URL, goes to
        // onError with its message, which may be null.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception e) {
            listener.onError(e.getMessage());
        }
    }
}
