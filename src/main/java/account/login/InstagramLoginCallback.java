/*
 * Maps Instagram OAuth outcomes to AccountLoginResult objects and dispatches them through
 * AccountManager. Success checks the token before filling fields, and error produces a FAIL result
 * with a detail message.
 */
package account.login;

import android.text.TextUtils;

import com.sydero.account.entity.AccountLoginResult;
import com.sydero.account.entity.InstagramOAuthToken;

import account.config.AccountConfigBase;
import app.account.login.listener.InstagramLoginListener;

public class InstagramLoginCallback implements InstagramLoginListener {

    public final AccountManager accountManager;

    public InstagramLoginCallback(AccountManager accountManager) {
        this.accountManager = accountManager;
    }

    @Override
    public void onSuccess(InstagramOAuthToken instagramOAuthToken) {
        AccountLoginResult result = new AccountLoginResult();
        result.setLoginType(AccountConfigBase.INSTAGRAM);
        result.setResult(AccountLoginResult.ResultCode.SUCCESS);
        // A null token, a null user, or an empty user id or access token counts as an error:
        // onError dispatches a FAIL result and the SUCCESS result built above is dropped.
        if(instagramOAuthToken == null || instagramOAuthToken.user ==null || TextUtils.isEmpty(instagramOAuthToken.user.id) || TextUtils.isEmpty(instagramOAuthToken.accessToken)){
            onError("InstagramOAuthToken is bad !!");
            return;
        }
        result.setNickName(instagramOAuthToken.user.userName);
        result.setAvatarUrl(instagramOAuthToken.user.profilePicUrl);
        result.setAccountId(instagramOAuthToken.user.id);
        result.setToken(instagramOAuthToken.user.fullName);
        // The access token goes in the message field, as the Facebook and Google callbacks do with
        // their tokens.
        result.setMessage(instagramOAuthToken.accessToken);
        AccountManager.dispatchLoginResult(accountManager,result);
    }

    @Override
    public void onError(String msg) {
        AccountLoginResult result = new AccountLoginResult();
        result.setLoginType(AccountConfigBase.INSTAGRAM);
        result.setResult(AccountLoginResult.ResultCode.FAIL);
        result.setDetail(TextUtils.isEmpty(msg)?"facebook login fail":msg);
        AccountManager.dispatchLoginResult(accountManager, result);
    }
}
