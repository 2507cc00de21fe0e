/*
 * Turns Facebook SDK login outcomes into AccountLoginResult objects for AccountManager. Cancel and
 * error are reported at once through dispatchLoginResult. A successful login is checked, filled
 * with the user id and token, and handed to FacebookProfileCallback, which adds profile fields
 * from a Graph request and then dispatches it.
 */
package account.login;

import android.text.TextUtils;

import com.sydero.account.entity.AccountLoginResult;
import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

import account.config.AccountConfigBase;

public class FacebookLoginCallback implements FacebookCallback<LoginResult> {

  public final AccountManager accountManager;

  public FacebookLoginCallback(AccountManager accountManager) {
    this.accountManager = accountManager;
  }


  @Override
  public void onSuccess(LoginResult loginResult) {
    // The result is prepared before validation, but on any failed check onError builds and
    // dispatches its own FAIL result, and this one is dropped.
    AccountLoginResult result = new AccountLoginResult();
    result.setLoginType(AccountConfigBase.FACEBOOK);
    AccessToken accessToken = loginResult.getAccessToken();
    if (accessToken == null || TextUtils.isEmpty(accessToken.getToken())) {
      this.onError(new FacebookException("token is null !!"));
      return;
    }
    String userId = accessToken.getUserId();
    String token = accessToken.getToken();
    if(TextUtils.isEmpty(userId)){
      this.onError(new FacebookException("id is null !!"));
      return;
    }
    if(TextUtils.isEmpty(token)){
      this.onError(new FacebookException("token is null !!"));
      return;
    }
    // The user id becomes the account id and the access token goes in the message field; the
    // result is marked SUCCESS before the profile is fetched.
    result.setAccountId(userId);
    result.setMessage(token);
    result.setResult(AccountLoginResult.ResultCode.SUCCESS);
    if (AccountManager.getFacebookPerformer(accountManager) != null) {
      AccountManager.getFacebookPerformer(accountManager).requestProfile(AccessToken.getCurrentAccessToken(), new FacebookProfileCallback(this, result));
    }
  }

  @Override public void onCancel() {
    AccountLoginResult result = new AccountLoginResult();
    result.setLoginType(AccountConfigBase.FACEBOOK);
    result.setResult(AccountLoginResult.ResultCode.CANCEL);
    AccountManager.dispatchLoginResult(accountManager, result);
  }

  @Override public void onError(FacebookException e) {
    AccountLoginResult result = new AccountLoginResult();
    result.setLoginType(AccountConfigBase.FACEBOOK);
    result.setResult(AccountLoginResult.ResultCode.FAIL);
    // A null exception or an empty message falls back to a generic detail text.
    result.setDetail((e == null || TextUtils.isEmpty(e.getMessage()))?"facebook login fail":e.getMessage());
    AccountManager.dispatchLoginResult(accountManager,result);
  }
}
