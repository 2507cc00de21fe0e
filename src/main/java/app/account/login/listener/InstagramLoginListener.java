/*
 * onError gets the message of the exception that stopped the authorize page opening.
 */
package app.account.login.listener;

import com.sydero.account.entity.InstagramOAuthToken;

/**
 * Instagram login outcome.
 */
public interface InstagramLoginListener {

    void onSuccess(InstagramOAuthToken instagramOAuthToken);

    void onError(String msg);
}
