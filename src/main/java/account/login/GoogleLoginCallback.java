/*
 * Converts a Google sign-in account, or its absence, into an AccountLoginResult and always
 * dispatches it through AccountManager, so listeners hear about both success and failure.
 */
package account.login;

import android.text.TextUtils;

import account.config.AccountConfigBase;
import app.account.login.entity.GoogleLoginEntity;
import app.account.login.listener.GoogleSignInListener;

import com.sydero.account.entity.AccountLoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public class GoogleLoginCallback implements GoogleSignInListener {

    public final AccountManager accountManager;

    public GoogleLoginCallback(AccountManager accountManager) {
        this.accountManager = accountManager;
    }

    @Override
    public void onGoogleSignIn(GoogleSignInAccount acct, String errorMsg) {
        AccountLoginResult accountLoginResult = new AccountLoginResult();
        accountLoginResult.setLoginType(AccountConfigBase.GOOGLE);
        // A null account means sign-in failed, and only the supplied error text is reported, with
        // no profile fields.
        if (acct == null) {
            accountLoginResult.setDetail(errorMsg);
            accountLoginResult.setResult(AccountLoginResult.ResultCode.FAIL);
        } else {
            String idToken = acct.getId();
            String idKey = acct.getIdToken();
            accountLoginResult.setResult(AccountLoginResult.ResultCode.SUCCESS);
            // Starts as SUCCESS but drops to FAIL if the account id or the ID token is empty; the
            // profile fields below are filled either way.
            if (TextUtils.isEmpty(idToken) || TextUtils.isEmpty(idKey))
                accountLoginResult.setResult(AccountLoginResult.ResultCode.FAIL);

            accountLoginResult.setNickName(acct.getDisplayName());
            // A missing photo URL is stored as an empty string, so the avatar field is never null.
            accountLoginResult.setAvatarUrl(acct.getPhotoUrl() == null ? "" : acct.getPhotoUrl().toString());
            accountLoginResult.setAccountId(idToken);
            accountLoginResult.setMessage(idKey);

            GoogleLoginEntity googleLoginEntity = new GoogleLoginEntity(acct.getServerAuthCode());
            accountLoginResult.setPlatformUser(googleLoginEntity);

        }
        AccountManager.dispatchLoginResult(accountManager, accountLoginResult);
    }
}
