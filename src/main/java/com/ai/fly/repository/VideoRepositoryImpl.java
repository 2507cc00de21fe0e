/*
 * Uploads a video and its cover, then publishes and lists moments through a remote moment service.
 * uploadFile feeds uploadVideoAndCover, which uploads the video first and the cover second into a
 * shared two-slot array and emits progress pairs. uploadAndPostMoment takes the last pair, reads
 * local video metadata and an MD5, and builds the VideoBase sent by postMoment.
 * postMoment(VideoPostParams) first runs createMediaSource and only then starts that upload chain.
 * Completed uploads are kept in uploadResults, so a path that was already uploaded is not sent
 * again.
 */
package com.ai.fly.repository;

import android.text.TextUtils;
import android.util.Pair;

import com.ai.fly.base.bean.UploadResult;
import com.ai.fly.base.bean.VideoPostParams;
import com.ai.fly.base.repository.CacheType;
import com.ai.fly.base.repository.OssRepository;
import com.ai.fly.base.repository.ServiceType;
import com.ai.fly.base.repository.VideoRepository;
import com.ai.fly.base.wup.VF.MomentDetailReq;
import com.ai.fly.base.wup.VF.MomentDetailRsp;
import com.ai.fly.base.wup.VF.MomentListReq;
import com.ai.fly.base.wup.VF.MomentListRsp;
import com.ai.fly.base.wup.VF.MusicInfo;
import com.ai.fly.base.wup.VF.PostMomentReq;
import com.ai.fly.base.wup.VF.PostMomentRsp;
import com.ai.fly.base.wup.VF.RemoveMomentReq;
import com.ai.fly.base.wup.VF.RemoveMomentRsp;
import com.ai.fly.base.wup.VF.VideoBase;
import com.alibaba.sdk.android.oss.common.utils.BinaryUtil;
import com.dralavo.arch.repository.FetchPolicy;

import app.cache.RepositoryAccess;
import app.files.VideoMediaHelper;
import app.files.VideoMediaInfo;
import app.repository.PostMomentConsumer;
import app.repository.ThumbnailGenerator;
import app.repository.UploadProgressMapper;
import app.repository.UploadResultCollector;

import e.o.a.repository.CacheEntry;
import e.o.a.repository.CacheFactory;
import e.o.a.repository.Repository;
import e.o.a.repository.Result;
import app.log.Logger;
import net.branoto.rpc.FuncName;
import net.branoto.rpc.WupResponse;

import io.reactivex.Single;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import retrofit2.Service;

@Repository
public class VideoRepositoryImpl extends RepositoryAccess implements VideoRepository {

    public MomentService momentService;
    public CacheFactory cache;
    /**
     * Completed uploads keyed by local file path; concurrent because upload callbacks can arrive
     * on io threads.
     */
    public Map<String, UploadResult> uploadResults = new ConcurrentHashMap<>();

    public VideoRepositoryImpl() {
        momentService = getRetrofit(ServiceType.WUP).create(MomentService.class);
        cache = getCacheFactory(CacheType.WUP);
    }

    private static final String TAG = "VideoRepositoryImpl";

    @Override
    public Observable<MomentDetailRsp> getMomentDetail(long lMomId) {
        MomentDetailReq req = new MomentDetailReq();
        req.lMomId = lMomId;
        return momentService.getMomentDetail(req);
    }

    @Override
    public Observable<Result<MomentListRsp>> getMomentList(int iType, long lNextId, long lExtId, boolean needCache) {
        MomentListReq req = new MomentListReq();
        req.iType = iType;
        req.lNextId = lNextId;
        req.lExtId = lExtId;
        if (req.lNextId == 0 && !needCache) {
            String excKey = String.format("moment_list_%d_%d", iType, lExtId);
            CacheEntry<MomentListRsp> cache = this.cache.createCache(MomentListRsp.class, excKey);
            return fetch(FetchPolicy.CACHE_NET, cache, momentService.getMomentList(req));
        }
        // The null is cast so the call resolves against the CacheEntry parameter type.
        return fetch(FetchPolicy.ONLY_NET, (CacheEntry<MomentListRsp>) null, momentService.getMomentList(req));
    }

    @Override
    public Observable<WupResponse<PostMomentRsp>> postMoment(String sMaterialId, VideoBase tVideo, MusicInfo tMusic) {
        PostMomentReq req = new PostMomentReq();
        req.sMaterialId = sMaterialId;
        // Fixed values for every post made through this method.
        req.iType = 0;
        req.iUploadSrc = 1;
        req.tVideo = tVideo;
        req.tMusic = tMusic;
        return momentService.postMoment(req);
    }

    @Override
    public Observable<WupResponse<RemoveMomentRsp>> removeMoment(long lMomId) {
        RemoveMomentReq req = new RemoveMomentReq();
        req.lMomId = lMomId;
        return momentService.removeMoment(req);
    }

    @Override
    public Observable<Pair<UploadResult[], Float>> uploadVideoAndCover(String videoPath, String coverFSUrl) {
        // Slot 0 receives the video result and slot 1 the cover result; the progress mapper reads
        // the same array.
        final UploadResult[] array = {null, null};
        // concat subscribes to the cover upload only after the video upload completes, so slot 0
        // is filled before slot 1.
        return Observable.concat(uploadFile(videoPath).doOnNext(uploadResult -> array[0] = uploadResult),
                uploadFile(coverFSUrl).doOnNext(new UploadResultCollector(this, array))).map(new UploadProgressMapper(this, array));
    }

    public final Observable<WupResponse<PostMomentRsp>> uploadAndPostMoment(String sMaterialId, String originVideo, String coverPath, MusicInfo musicInfo, Consumer<Float> progressListener) {
        // Progress callbacks run on the main thread, then work moves back to io before the post
        // request.
        return uploadVideoAndCover(originVideo, coverPath)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(pair -> {
                    if (progressListener != null) {
                        progressListener.accept(pair.second);
                    }
                })
                .observeOn(Schedulers.io())
                .lastElement()
                .toObservable()
                .flatMap(imageUrlPair -> {
                    VideoMediaInfo videoMediaInfo = VideoMediaHelper.INSTANCE.prepareLocalVideo(originVideo);
                    if (videoMediaInfo == null) {
                        // Missing media info ends the stream with an error, so no moment is
                        // posted.
                        throw new Exception("videoMediaInfo is null");
                    }
                    // If the MD5 cannot be computed the error is only logged, and the moment is
                    // posted with an empty MD5.
                    String md5 = "";
                    try {
                        md5 = BinaryUtil.calculateBase64Md5(originVideo);
                    } catch (IOException e) {
                        Logger.tag(TAG).d("get oss md5 error", e);
                    }

                    VideoBase tVideo = new VideoBase();
                    // Slot 1 (cover) fills both picture fields; slot 0 holds the video URL.
                    tVideo.sCoverUrl = imageUrlPair.first[1].url;
                    tVideo.sOrigPicUrl = imageUrlPair.first[1].url;
                    tVideo.sVideoUrl = imageUrlPair.first[0].url;
                    tVideo.iWidth = videoMediaInfo.getWidth();
                    tVideo.iHeight = videoMediaInfo.getHeight();
                    tVideo.iDuration = videoMediaInfo.getDuration();
                    tVideo.lSize = videoMediaInfo.getSize();
                    tVideo.sMD5 = md5;
                    return postMoment(sMaterialId, tVideo, musicInfo);
                }).doOnNext(new PostMomentConsumer(this));
    }

    @Override
    public Observable<WupResponse<PostMomentRsp>> postMoment(VideoPostParams videoPostParams, Consumer<Float> progressListener) {
        // coverPath is passed as the save path, and the upload that follows reads the cover from
        // that same path; the emitted value itself is not used.
        return createMediaSource(videoPostParams.videoPath, videoPostParams.coverPath, videoPostParams.firstImgPath, videoPostParams.firstVideoPath)
                .flatMap(coverFSUrl -> uploadAndPostMoment(videoPostParams.sMaterialId, videoPostParams.videoPath, videoPostParams.coverPath, videoPostParams.musicInfo, progressListener));
    }

    public final Observable<String> createMediaSource(String srcVideo, String savePath, String firstImgPath, String firstVideoPath) {
        return Observable.create(new ThumbnailGenerator(this, srcVideo, firstImgPath, firstVideoPath, savePath));
    }

    @Service
    private interface MomentService {
        @FuncName("getMomentDetail")
        Observable<MomentDetailRsp> getMomentDetail(MomentDetailReq req);

        @FuncName("getMomentList")
        Single<MomentListRsp> getMomentList(MomentListReq req);

        @FuncName("postMoment")
        Observable<WupResponse<PostMomentRsp>> postMoment(PostMomentReq req);

        @FuncName("removeMoment")
        Observable<WupResponse<RemoveMomentRsp>> removeMoment(RemoveMomentReq req);
    }

    public final Observable<UploadResult> uploadFile(String originUrl) {
        // Lookup uses the path passed in, while entries are stored under uploadFilePath, so hits
        // depend on those two strings matching.
        if (uploadResults.containsKey(originUrl)) {
            return Observable.just(uploadResults.get(originUrl));
        }
        return getRepository(OssRepository.class).uploadFileWithProgress(originUrl).map(uploadResult -> {
            // Progress emissions that are not complete, or that lack a path or URL, pass through
            // without being cached, which also keeps null keys out of the ConcurrentHashMap.
            if (uploadResult != null && uploadResult.complete && !TextUtils.isEmpty(uploadResult.uploadFilePath) && !TextUtils.isEmpty(uploadResult.url)) {
                uploadResults.put(uploadResult.uploadFilePath, uploadResult);
            }
            return uploadResult;
        });
    }
}
