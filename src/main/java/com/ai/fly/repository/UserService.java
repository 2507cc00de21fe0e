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

import g.b.A;

import retrofit2.Service;

/**
 * All three calls go to the vfui servant. Only login keeps the WupResponse wrapper; the others
 * return the bare response.
 */
@ServantName("vfui")
@Service
public interface UserService {
    @FuncName("login")
    A<WupResponse<LoginRsp>> login(LoginReq req);

    @FuncName("setUserInfo")
    A<SetUserInfoRsp> setUserInfo(SetUserInfoReq setUserInfoReq);

    @FuncName("logout")
    A<LogoutRsp> logout(LogoutReq logoutReq);
}
