/*
 * Internal Retrofit form of the vfui doLaunch call: it posts a LaunchReq to "/" and emits the
 * LaunchRsp, with no Handler2 identity attached.
 */
package com.ai.fly.repository;

import com.ai.fly.base.wup.VF.LaunchReq;
import com.ai.fly.base.wup.VF.LaunchRsp;

import net.branoto.rpc.FuncName;
import net.branoto.rpc.ServantName;

import io.reactivex.Observable;

import retrofit2.InternalService;
import retrofit2.http.Body;
import retrofit2.http.POST;

@InternalService
public interface VflyWupService_Internal {

    /**
     * vflyWupService
     */
    @FuncName("doLaunch") @ServantName("vfui")
    @POST("/")
    Observable<LaunchRsp> doLaunch(@Body LaunchReq req);
}
