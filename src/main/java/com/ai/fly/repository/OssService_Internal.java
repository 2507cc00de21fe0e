/*
 * Retrofit form of the getSTS call: it posts an STSReq to "/" on the commui servant, with identity
 * from LaunchRepositoryImpl.UserIdProvider, and emits the STSRsp.
 */
package com.ai.fly.repository;

import com.ai.fly.base.wup.ZCOMM.STSReq;
import com.ai.fly.base.wup.ZCOMM.STSRsp;

import net.branoto.rpc.FuncName;
import net.branoto.rpc.Handler2;
import net.branoto.rpc.ServantName;

import io.reactivex.Observable;

import retrofit2.InternalService;
import retrofit2.http.Body;
import retrofit2.http.POST;

@InternalService
public interface OssService_Internal {
    @FuncName("getSTS")
    @Handler2(LaunchRepositoryImpl.UserIdProvider.class)
    @ServantName("commui")
    @POST("/")
    Observable<STSRsp> getSTS(@Body STSReq req);
}
