package com.bi.baseapi.service.login;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.bi.baseapi.user.Account;

/**
 * The login service, found through ServiceLocator: who is logged in, and the login screens.
 */
public interface ILoginService {

    long getUid();

    String getWebToken();

    boolean isLogin();

    Account getCurrentAccount();

    void showLoginDialog(FragmentActivity activity, int source);

    /**
     * Tells the user, on the given screen, that logging in failed.
     */
    void doLoginFail(Activity activity, int errorCode, String errorMessage);
}
