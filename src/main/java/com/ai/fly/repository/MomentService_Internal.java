package com.ai.fly.repository;

import com.ai.fly.base.wup.VF.MomentDetailReq;
import com.ai.fly.base.wup.VF.MomentDetailRsp;
import com.ai.fly.base.wup.VF.MomentListReq;
import com.ai.fly.base.wup.VF.MomentListRsp;
import com.ai.fly.base.wup.VF.PostMomentReq;
import com.ai.fly.base.wup.VF.PostMomentRsp;
import com.ai.fly.base.wup.VF.RemoveMomentReq;
import com.ai.fly.base.wup.VF.RemoveMomentRsp;

import net.branoto.rpc.FuncName;
import net.branoto.rpc.WupResponse;

import io.reactivex.Observable;
import io.reactivex.Single;

import retrofit2.InternalService;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Every call posts to "/", and FuncName selects the remote function. getMomentList returns Single while
 * the others return Observable. postMoment and removeMoment keep the WupResponse wrapper.
 */
@InternalService
public interface MomentService_Internal {

    @FuncName("getMomentList")
    @POST("/")
    Single<MomentListRsp> getMomentList(@Body MomentListReq req);

    @FuncName("postMoment")
    @POST("/")
    Observable<WupResponse<PostMomentRsp>> postMoment(@Body PostMomentReq req);

    @FuncName("getMomentDetail")
    @POST("/")
    Observable<MomentDetailRsp> getMomentDetail(@Body MomentDetailReq req);

    @FuncName("removeMoment")
    @POST("/")
    Observable<WupResponse<RemoveMomentRsp>> removeMoment(@Body RemoveMomentReq req);
}
