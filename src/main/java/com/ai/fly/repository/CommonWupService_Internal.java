package com.ai.fly.repository;

import com.ai.fly.base.wup.ZCOMM.PushBindReq;

import net.branoto.rpc.FuncName;
import net.branoto.rpc.Handler2;
import net.branoto.rpc.ServantName;

import io.reactivex.Observable;

import retrofit2.InternalService;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 通用wup接口
 */
@InternalService
public interface CommonWupService_Internal {

    /**
     * 推送绑定
     */
    @Handler2(LaunchRepositoryImpl.UserIdProvider.class)
    @ServantName("commui")
    @FuncName("pushBind")
    @POST("/")
    Observable<Integer> pushBind(@Body PushBindReq req);
}
