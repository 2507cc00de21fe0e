/*
 * Contract for moments: list and detail queries, uploading a video with its cover, and posting and
 * removing moments. All calls return RxJava Observables. The list query wraps its payload in
 * Result, while the post and remove calls wrap theirs in WupResponse.
 */
package com.ai.fly.base.repository;

import android.util.Pair;

import com.ai.fly.base.bean.UploadResult;
import com.ai.fly.base.bean.VideoPostParams;
import com.ai.fly.base.wup.VF.MomentDetailRsp;
import com.ai.fly.base.wup.VF.MomentListRsp;
import com.ai.fly.base.wup.VF.MusicInfo;
import com.ai.fly.base.wup.VF.PostMomentRsp;
import com.ai.fly.base.wup.VF.RemoveMomentRsp;
import com.ai.fly.base.wup.VF.VideoBase;

import e.o.a.repository.Repo;
import e.o.a.repository.Result;
import net.branoto.rpc.WupResponse;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

public interface VideoRepository extends Repo {
    Observable<Result<MomentListRsp>> getMomentList(int iQueryType, long lMomId, long lTid, boolean loadMore);

    Observable<MomentDetailRsp> getMomentDetail(long lMomId);

    /**
     * Each emission pairs the UploadResult array with a Float.
     */
    Observable<Pair<UploadResult[], Float>> uploadVideoAndCover(String videoPath, String coverPath);

    Observable<WupResponse<PostMomentRsp>> postMoment(String sOriginBody,VideoBase osVideoBase
            ,MusicInfo musicInfo);
    /**
     * This overload takes bundled VideoPostParams plus a Consumer that is handed Float values,
     * instead of the separate body, VideoBase and MusicInfo arguments.
     */
    Observable<WupResponse<PostMomentRsp>> postMoment(VideoPostParams params, Consumer<Float> progress);

    Observable<WupResponse<RemoveMomentRsp>> removeMoment(long lMomId);
}
