/*
 * Retrofit service for the vfui servant's account calls: login, setUserInfo and logout. FuncName
 * picks the remote function. Only login keeps the WupResponse wrapper; the other two emit the bare
 * response.
 */
package com.ai.fly.repository;

import com.ai.fly.base.wup.VF.LoginReq;
import com.ai.fly.base.wup.VF.LoginRsp;
import com.ai.fly.base.wup.VF.LogoutReq;
import com.ai.fly.base.wup.VF.LogoutRsp;
import com.ai.fly.base.wup.VF.SetUserInfoReq;
import com.ai.fly.base.wup.VF.SetUserInfoRsp;

import net.branoto.rpc.FuncName;
import net.branoto.rpc.ServantName;
import net.branoto.rpc.WupResponse;

import io.reactivex.Observable;

import retrofit2.Service;

@ServantName("vfui")
@Service
public interface UserService {
    @FuncName("login")
    Observable<WupResponse<LoginRsp>> login(LoginReq req);

    @FuncName("setUserInfo")
    Observable<SetUserInfoRsp> setUserInfo(SetUserInfoReq setUserInfoReq);

    @FuncName("logout")
    Observable<LogoutRsp> logout(LogoutReq logoutReq);
}
