/*
 * Internal Retrofit form of the same three vfui account calls. Each posts its request as the body
 * to "/", and FuncName picks the remote function. ServantName sits on each method instead of on
 * the interface. Only login keeps the WupResponse wrapper.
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

import retrofit2.InternalService;
import retrofit2.http.Body;
import retrofit2.http.POST;

@InternalService
public interface UserService_Internal {

    /**
     * vfui
     */
    @FuncName("login") @ServantName("vfui")
    @POST("/")
    Observable<WupResponse<LoginRsp>> login(@Body LoginReq req);


    /**
     * vfui
     */
    @FuncName("setUserInfo") @ServantName("vfui")
    @POST("/")
    Observable<SetUserInfoRsp> setUserInfo(@Body SetUserInfoReq req);

    @FuncName("logout") @ServantName("vfui")
    @POST("/")
    Observable<LogoutRsp> logout(@Body LogoutReq req);

}
