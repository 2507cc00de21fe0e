package com.ai.fly.base.repository;

import com.ai.fly.base.wup.VF.LoginRsp;
import com.ai.fly.base.wup.VF.LogoutRsp;
import com.ai.fly.base.wup.VF.UserId;
import com.ai.fly.base.wup.VF.UserProfile;

import app.model.LoginState;
import e.o.a.repository.Repo;

import io.reactivex.Observable;

/**
 * getUid returns a long, but setInitUserInfo takes uid as a String, so callers convert between the
 * two forms.
 */
public interface UserRepository extends Repo {
    /**
     * get current user id.
     */
    long getUid();

    /**
     * get current user's guid
     */
    String getGuid();

    /**
     * get current user's ua
     */
    String getUA();

    /**
     * get current user's country.
     */
    String getCountry();

    /**
     * get app's version
     *
     * @return app version
     */
    String getVersion();

    /**
     * get account token
     */
    String getToken();

    /**
     * get UserId info of current user
     */
    UserId getUserId();

    /**
     * get UserProfile info of current user
     */
    UserProfile getUserProfile();

    boolean isLogin();

    /**
     * check and try auto login if needed.
     */
    void tryAutoLogin();

    /**
     * The arguments parallel the LoginReq fields iLoginMethod, sOpenId, sIdToken and
     * sBusinessToken.
     */
    Observable<LoginState> login(int loginMethod, String openId, String idToken, String businessToken);


    /**
     * 初始化userId、uid、token信息
     */
    Observable<Boolean> setInitUserInfo(String uid, String token, int loginType, LoginRsp loginRsp);

    Observable<LogoutRsp> logout();
}
