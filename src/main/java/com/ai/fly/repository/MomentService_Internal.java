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

import g.b.A;
import g.b.J;

import retrofit2.InternalService;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Every call posts to "/", and FuncName selects the remote function. getMomentList returns J while
 * the others return A. postMoment and removeMoment keep the WupResponse wrapper.
 */
@InternalService
public interface MomentService_Internal {

    @FuncName("getMomentList")
    @POST("/")
    J<MomentListRsp> getMomentList(@Body MomentListReq req);

    @FuncName("postMoment")
    @POST("/")
    A<WupResponse<PostMomentRsp>> postMoment(@Body PostMomentReq req);

    @FuncName("getMomentDetail")
    @POST("/")
    A<MomentDetailRsp> getMomentDetail(@Body MomentDetailReq req);

    @FuncName("removeMoment")
    @POST("/")
    A<WupResponse<RemoveMomentRsp>> removeMoment(@Body RemoveMomentReq req);
}
