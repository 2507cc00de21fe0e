/*
 * Central entry point for social login. setConfig builds one performer per configured platform,
 * login stores the request entity and starts that platform's flow, and onActivityResult routes
 * activity results back to the matching performer. The platform callbacks created in the
 * constructor turn SDK outcomes into AccountLoginResult objects and pass them to
 * dispatchLoginResult, which notifies every live listener along with the stored entity. Because
 * currentLoginEntity is shared, a new login replaces the entity paired with any result that
 * arrives later.
 */
package account.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.sydero.account.entity.AccountLoginResult;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

import account.config.AccountConfig;
import account.config.AccountConfigBase;
import account.config.FacebookConfig;
import account.config.GoogleConfig;
import account.config.InstagramConfig;
import app.account.login.entity.AccountLoginEntity;
import app.account.login.listener.GoogleSignInListener;
import app.account.login.listener.InstagramLoginListener;
import app.account.login.performer.FacebookAccountPerformer;
import app.account.login.performer.GoogleAccountPerformer;
import app.account.login.performer.InstagramAccountPerformer;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

public class AccountManager {

  /**
   * Lazily created singleton; volatile lets the double-checked lock in getInstance publish a fully
   * built instance to other threads.
   */
  public static volatile AccountManager instance;

  /**
   * Null until setConfig receives the matching config; until then login throws and the result
   * handlers log and return.
   */
  public FacebookAccountPerformer facebookPerformer;

  public GoogleAccountPerformer googlePerformer;

  public InstagramAccountPerformer instagramPerformer;

  public FacebookCallback<LoginResult> facebookCallback;

  public GoogleSignInListener googleCallback;

  public InstagramLoginListener instagramCallback;

  /**
   * Entity of the most recent login; while it is null, onActivityResult does nothing.
   */
  public AccountLoginEntity currentLoginEntity;

  /**
   * Keyed by the listener's hashCode, so a second listener with an equal hash replaces the first;
   * values are weak, so an otherwise unreachable listener stops getting results without being
   * removed.
   */
  public ConcurrentHashMap<Integer,WeakReference<AccountLoginCallback>> listeners =new ConcurrentHashMap<>();

  public static AccountManager getInstance() {
    if (instance == null) {
      synchronized (AccountManager.class) {
        if (instance == null) {
          instance = new AccountManager();
        }
      }
    }
    return instance;
  }

  public AccountManager() {
    initFacebookCallback();
    initInstagramCallback();
    initGoogleCallback();
  }

  public final void initFacebookCallback() {
    this.facebookCallback = new FacebookLoginCallback(this);
  }

  public final void initInstagramCallback() {
    this.instagramCallback = new InstagramLoginCallback(this);
  }

  public final void initGoogleCallback() {
    this.googleCallback = new GoogleLoginCallback(this);
  }

  public static FacebookAccountPerformer getFacebookPerformer(AccountManager accountManager) {
    return accountManager.facebookPerformer;
  }

  /**
   * Replaces a performer only when the matching config is non-null, so a later call with a null
   * slot keeps the earlier performer.
   */
  public void setConfig(AccountConfig accountConfig) {
    if (accountConfig == null) {
      throw new RuntimeException("AccountConfig实例不能为空！");
    }
    FacebookConfig facebookConfig = accountConfig.getFacebookConfig();
    if (facebookConfig != null) {
      facebookPerformer = FacebookAccountPerformer.create(facebookConfig);
    }
    InstagramConfig instagramConfig = accountConfig.getInstagramConfig();
    if (instagramConfig != null) {
      instagramPerformer = InstagramAccountPerformer.create(instagramConfig);
    }

    GoogleConfig googleConfig = accountConfig.getGoogleConfig();
    if (googleConfig != null) {
      googlePerformer = GoogleAccountPerformer.create(googleConfig);
    }
  }

  public void login(Context context, AccountLoginEntity loginEntity) {
    if(loginEntity == null){
      Log.i("AccountManager","loginEntity is null !!");
      return;
    }
    this.currentLoginEntity = loginEntity;
    // A type other than the three constants matches no case, so nothing starts, though the entity
    // has already been stored.
    int loginType = loginEntity.getLoginType();
    switch (loginType) {
      case AccountConfigBase.FACEBOOK:
        checkNotNull(facebookPerformer, "FacebookAccountPerformer 不能为null ！");
        // The context is cast to Activity, so a non-Activity context throws ClassCastException.
        facebookPerformer.login((Activity) context, facebookCallback);
        break;
      case AccountConfigBase.INSTAGRAM:
        checkNotNull(instagramPerformer, "FacebookAccountPerformer 不能为null ！");
        instagramPerformer.login((Activity) context, instagramCallback);
        break;
      case AccountConfigBase.GOOGLE:
        checkNotNull(googlePerformer, "GoogleAccountPerformer 不能为null ！");
        // Google login takes no callback here; its result comes back through onActivityResult,
        // which hands googleCallback to the performer.
        googlePerformer.login((Activity) context);
        break;
    }
  }

  public final void checkNotNull(Object obj, String msg) {
    if (obj == null) {
      throw new RuntimeException(msg);
    }
  }

  /**
   * Handles only Facebook and Google, and skips a type whose performer was never configured.
   */
  public void logout(int loginType) {
    switch (loginType) {
      case AccountConfigBase.FACEBOOK:
        if (facebookPerformer != null) {
          facebookPerformer.logout();
        }
        break;
      case AccountConfigBase.GOOGLE:
        if (googlePerformer != null) {
          googlePerformer.logout();
        }
        break;
    }
  }

  public void addListener(AccountLoginCallback listener){
    if(listener != null){
      listeners.put(listener.hashCode(),new WeakReference<>(listener));
    }
  }

  public void removeListener(AccountLoginCallback listener){
    if(listener != null){
      listeners.remove(listener.hashCode());
    }
  }

  public final void notifyListeners(AccountLoginResult result){
    // Iterates a live view of the concurrent map, so adding or removing listeners during
    // notification does not throw; cleared references are skipped.
    for (WeakReference<AccountLoginCallback> callbackWeakReference : listeners.values()){
      AccountLoginCallback callback = callbackWeakReference.get();
      if(callback != null){
        callback.onLoginResult(currentLoginEntity,result);
      }
    }
  }

  public static void dispatchLoginResult(AccountManager accountManager,AccountLoginResult loginResult) {
    accountManager.notifyListeners(loginResult);
  }

  public final void handleFacebookResult(int requestCode, int resultCode, Intent data) {
    if (facebookPerformer == null) {
      Log.i("AccountManager", "FacebookAccountPerformer 为空！");
      return;
    }
    facebookPerformer.handleActivityResult(requestCode, resultCode, data);
  }

  public final void handleGoogleResult(int requestCode, int resultCode, Intent data) {
    if (googlePerformer == null) {
      Log.i("AccountManager", "mGoogleAccountPerformer 为空！");
      return;
    }
    googlePerformer.handleActivityResult(requestCode, resultCode, data, googleCallback);
  }

  /**
   * Chooses the handler by the stored entity's login type, not by requestCode; only Facebook and
   * Google logins are routed.
   */
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (currentLoginEntity ==null) {
      Log.i("AccountManager", "current AccountLoginEntity is null !");
      return;
    }
    switch (currentLoginEntity.getLoginType()) {
      case AccountConfigBase.FACEBOOK:
        handleFacebookResult(requestCode, resultCode, data);
        break;
      case AccountConfigBase.GOOGLE:
        handleGoogleResult(requestCode, resultCode, data);
        break;
    }
  }

}
