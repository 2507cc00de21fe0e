/*
 * Listener that AccountManager notifies with the login request entity and its result.
 */
package account.login;

import app.account.login.entity.AccountLoginEntity;

import com.sydero.account.entity.AccountLoginResult;

public interface AccountLoginCallback {

  void onLoginResult(AccountLoginEntity loginEntity , AccountLoginResult loginResult);
}
