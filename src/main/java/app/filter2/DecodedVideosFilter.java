/*
 * Renders an OrangeFilter effect that takes the incoming frame plus frames of extra video clips as
 * inputs. Each clip has a DecodeVideoWrapper. Per sample, each clip is decoded or seeked to the
 * sample's time and drawn from its external texture into the wrapper's framebuffer. The sample
 * goes in slot 0 and the clips in slots 1 to n for applyFrame, which writes into mTexture;
 * drawToFrameBuffer then copies that into framebuffer 0. updateParams reads the parameter bitmask
 * to create or update the effect, rebuild the clip list, store face data and messages, and apply
 * UI settings. With no effect loaded, samples pass downstream unchanged.
 */
package app.filter2;

import android.annotation.TargetApi;
import android.content.Context;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Build;

import com.orangefilter.OrangeFilter;
import com.zalsaza.gpuimagefilter.param.BaseFilterParameter;
import com.zalsaza.gpuimagefilter.param.DecodedVideoFilterParameter;
import com.zalsaza.gpuimagefilter.utils.DecodeVideoWrapper;
import com.zalsaza.ymrmodel.YYMediaSample;

import app.camera.vision.model.DetectionPointInfo;
import app.gl.render.GLTextureRenderer;
import app.log.Logger;
import gl.framebuffer.GLConstants;
import gl.framebuffer.GLUtils2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DecodedVideosFilter extends BaseFilter {

    /**
     * Order matches input slots: the wrapper at position k feeds mInputTextures[k + 1].
     */
    public List<DecodeVideoWrapper> mWrappers;
    /**
     * Length is clip count + 1; slot 0 is always the incoming sample.
     */
    public OrangeFilter.OF_Texture[] mInputTextures = null;
    public OrangeFilter.OF_Texture[] mOutputTextures = null;

    /**
     * Uses the OES target because decoder output textures are external textures.
     */
    public GLTextureRenderer mExternalRenderer = null;
    /**
     * Set only by updateEffectPath; while false, processMediaSample skips all effect work.
     */
    public boolean mHasEffect = false;
    /**
     * faceFrameDataArr stays null until a bit-8 parameter brings point info, so prepareFrameData
     * is skipped until then.
     */
    public OrangeFilter.OF_FrameData mFrameData = null;

    @Override
    public void init(Context appContext, int width, int height, boolean isExternalTexture, int ofContext) {
        GLUtils2.trace("init start");
        super.init(appContext, width, height, isExternalTexture, ofContext);
        GLUtils2.trace("init end");
        Logger.debug("DecodedVideosFilter", "init outputWidth=" + width + " outputHeight=" + height);
        mWrappers = new ArrayList<>();
        // An empty list sizes the input array to 1, so slot 0 exists before any parameters arrive.
        initVideoPlayers(new ArrayList<DecodedVideoFilterParameter.VideoInfo>());
        mExternalRenderer = new GLTextureRenderer();
        mExternalRenderer.setTextureTarget(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);

        //填充FRAME DATA
        mFrameData = new OrangeFilter.OF_FrameData();
    }

    /**
     * Old wrappers are destroyed and the arrays reallocated for the new list. It stops at the
     * first clip that fails, returning false. Example: three clips where the second fails gives an
     * input array of length 4 but mWrappers holds only one wrapper, so slots 2 and 3 stay
     * unfilled.
     */
    public final boolean initVideoPlayers(List<DecodedVideoFilterParameter.VideoInfo> videoInfos) {
        for (DecodeVideoWrapper oldWrapper : mWrappers)
            oldWrapper.destroy();
        mWrappers.clear();
        mInputTextures = new OrangeFilter.OF_Texture[videoInfos.size() + 1];
        for (int i = 0; i < videoInfos.size() + 1; i++) {
            mInputTextures[i] = new OrangeFilter.OF_Texture();
        }
        mOutputTextures = new OrangeFilter.OF_Texture[1];
        mOutputTextures[0] = new OrangeFilter.OF_Texture();
        for (DecodedVideoFilterParameter.VideoInfo videoInfo : videoInfos) {
            boolean ret = addVideoPlayer(videoInfo);
            if (!ret)
                return false;
        }
        return true;
    }

    @Override
    public boolean processMediaSample(YYMediaSample mediaSample, Object config) {
        if (mHasEffect) {
            //发送特效消息
            processSendMessage(mediaSample.mTimestampMs);

            // Only runs once face data has been set by updateParams.
            if (mFrameData.faceFrameDataArr != null)
                OrangeFilter.prepareFrameData(mOFContext, mOutputWidth, mOutputHeight, mFrameData);

            // Slot 0 describes the sample's texture as 2D RGBA at the sample's size.
            mInputTextures[0].format = GLES20.GL_RGBA;
            mInputTextures[0].width = mediaSample.mWidth;
            mInputTextures[0].height = mediaSample.mHeight;
            mInputTextures[0].target = GLES20.GL_TEXTURE_2D;
            mInputTextures[0].textureID = mediaSample.mTextureId;

            // With no clips the animation is seeked here; with clips the seek happens only inside
            // the in-window branch below.
            if (mWrappers.isEmpty()) {
                OrangeFilter.seekEffectAnimation(mOFContext, mFilterId, (int) (mediaSample.mTimestampMs));
            }
            int index = 1;

            for (DecodeVideoWrapper decodeVideoWrapper : mWrappers) {
                mInputTextures[index].format = GLES20.GL_RGBA;
                mInputTextures[index].width = decodeVideoWrapper.mVideoWidth;
                mInputTextures[index].height = decodeVideoWrapper.mVideoHeight;
                mInputTextures[index].target = GLES20.GL_TEXTURE_2D;

                long videoMsTime = mediaSample.mTimestampMs;
                // The window is inclusive at both ends. Example: start 2000, end 8000, sample 5000
                // gives clip time 3000.
                if (videoMsTime >= decodeVideoWrapper.mStartTime2Background
                        && videoMsTime <= decodeVideoWrapper.mEndTime2Background
                ) {
                    videoMsTime -= decodeVideoWrapper.mStartTime2Background;
                    int backgroundTextureID = -1;
                    // Time of the last decoded frame, converted from microseconds to milliseconds.
                    long videoLastFrameMsTime = decodeVideoWrapper.mBufferInfo.presentationTimeUs / 1000;
                    // 一直解码到下一帧 即可
                    while (videoMsTime >= videoLastFrameMsTime) {
                        // Decodes forward until the last frame's time passes the clip time; -1
                        // ends the loop early. If the clip time is already behind the last frame,
                        // nothing is decoded, the id stays -1 and the slot keeps its previous
                        // texture id.
                        backgroundTextureID = decodeVideoWrapper.decodeVideoFrame();
                        if (backgroundTextureID == -1)
                            break;
                        videoLastFrameMsTime = decodeVideoWrapper.mBufferInfo.presentationTimeUs / 1000;
                    }
                    //按样本时间驱动特效动画
                    OrangeFilter.seekEffectAnimation(mOFContext, mFilterId, (int) (mediaSample.mTimestampMs));
                    // 相差超过1秒则直接 seek 到目标帧
                    if (Math.abs(videoMsTime - videoLastFrameMsTime) > 1000) {
                        // Handles large gaps either way. Example: after a rewind the clip time is
                        // 1000 and the last frame is 6000, a 5000 ms gap, so the wrapper seeks
                        // instead of decoding.
                        backgroundTextureID = decodeVideoWrapper.seekToVideoFrame(videoMsTime);
                    }
                    if (backgroundTextureID != -1) {
                        // render to frame buffer
                        decodeVideoWrapper.mVideoFrameBuffer.bind();
                        // Draws the decoder's external texture into the wrapper's framebuffer,
                        // using the wrapper's mMatrix as the texture transform.
                        mExternalRenderer.draw(backgroundTextureID, GLConstants.VERTEX_BUFFER, 2,
                                GLConstants.TEXTURE_COORD_BUFFER, 2,
                                GLConstants.IDENTITY_MATRIX, decodeVideoWrapper.mMatrix, false);
                        // Resets mMatrix to identity after it is used.
                        System.arraycopy(GLConstants.IDENTITY_MATRIX, 0, decodeVideoWrapper.mMatrix, 0, decodeVideoWrapper.mMatrix.length);
                        decodeVideoWrapper.mVideoFrameBuffer.unbind();
                        mInputTextures[index].textureID = decodeVideoWrapper.mVideoFrameBuffer.getTextureId();
                    }
                } else {
                    // Outside its window a clip is marked unavailable with -1.
                    mInputTextures[index].textureID = -1;//指定素材 不可用, -1为无效
                }
                index++;
            }
            mOutputTextures[0].format = GLES20.GL_RGBA;
            mOutputTextures[0].width = mOutputWidth;
            mOutputTextures[0].height = mOutputHeight;
            mOutputTextures[0].target = GLES20.GL_TEXTURE_2D;
            // The effect writes into mTexture, so under reuse setOutputTextures must have supplied
            // one.
            mOutputTextures[0].textureID = mTexture.getTextureId();//输出

            OrangeFilter.applyFrame(mOFContext, mFilterId, mInputTextures, mOutputTextures);

            // Copies mTexture into framebuffer 0 and repoints the sample there.
            super.drawToFrameBuffer(mediaSample);
        }
        // Runs whether or not an effect exists, so the sample always continues downstream.
        deliverToDownStream(mediaSample);
        return true;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void destroy() {
        // The base class releases shared GPU objects first; then each clip decoder, the external
        // renderer and the effect are freed. mFilterId is reset to -1 so a later registration or
        // update starts fresh.
        GLUtils2.trace("destroy start");
        super.destroy();
        GLUtils2.trace("destroy end");
        for (DecodeVideoWrapper decodeVideoWrapper : mWrappers)
            decodeVideoWrapper.destroy();

        if (mExternalRenderer != null) {
            mExternalRenderer.release();
        }
        if (mFilterId != -1) {
            OrangeFilter.destroyEffect(mOFContext, mFilterId);
            mFilterId = -1;
        }

        GLUtils2.trace("destroy end");
        Logger.debug("DecodedVideosFilter", "destroy");
    }

    @Override
    public void updateParams() {
        // Every parameter is cast to DecodedVideoFilterParameter, so any other type throws
        // ClassCastException here. The bits are checked in a fixed order, so a new effect path is
        // handled before the clip list and UI settings from the same parameter.
        Iterator<Map.Entry<Integer, BaseFilterParameter>> paramsIter = mFilterInfo.params.entrySet().iterator();
        while (paramsIter.hasNext()) {
            Map.Entry<Integer, BaseFilterParameter> paramEntry = paramsIter.next();
            DecodedVideoFilterParameter filterParameter = (DecodedVideoFilterParameter) paramEntry.getValue();
            mOPType = filterParameter.mOPType;
            // 特效消息回调
            if ((filterParameter.mOPType & 0x10) > 0) {
                // Bit 0x10 swaps in the caller's message callback reference.
                mFilterMessageCallbackRef = filterParameter.mFilterMessageCallbackRef;
            }
            // 特效文件路径
            if ((filterParameter.mOPType & 1) > 0) {
                updateEffectPath(filterParameter);
            }
            // 视频列表
            if ((filterParameter.mOPType & 0x40) > 0) {
                initVideoPlayers(filterParameter.mVideoInfoList);
            }
            if ((filterParameter.mOPType & 8) > 0) {
                //填充FRAME DATA, 补充面部数据
                DetectionPointInfo pointInfo = filterParameter.mDataDetectionPointInfo;
                if (pointInfo != null) {
                    // An empty array replaces any previous faces; it is filled only when faces
                    // were detected, so stale faces are dropped.
                    mFrameData.faceFrameDataArr = new OrangeFilter.OF_FaceFrameData[0];
                    if (pointInfo.frameData != null && pointInfo.faceCount > 0) {
                        mFrameData.faceFrameDataArr = pointInfo.frameData.faceFrameDataArr;
                    }
                }
                // An empty message map keeps the existing schedule instead of clearing it.
                if (filterParameter.mFilterMessages.size() > 0) {
                    cacheFilterMessageInfo(filterParameter.mFilterMessages);
                }
            }
            // UI 配置
            if ((filterParameter.mOPType & 2) > 0) {
                setFilterUIConf(filterParameter.mUIConf);
            }
            Logger.debug("DecodedVideosFilter", "updateParams mOPType:" + mOPType);
        }
    }

    /**
     * The decoder texture is set up before the success check. If either the extractor or the
     * decoder fails, the wrapper is destroyed and not added, and false stops initVideoPlayers.
     * startTime becomes the clip's window start on the sample timeline.
     */
    public final boolean addVideoPlayer(DecodedVideoFilterParameter.VideoInfo videoInfo) {
        Logger.debug("DecodedVideosFilter", "initVideoPlayer videoPath:" + videoInfo.videoPath);

        DecodeVideoWrapper decodeVideoWrapper = new DecodeVideoWrapper(mUseForPlayer);

        decodeVideoWrapper.mStartTime2Background = videoInfo.startTime;
        boolean initExtractor = decodeVideoWrapper.initVideoExtractor(videoInfo.videoPath);
        boolean initDecoder = decodeVideoWrapper.initVideoDecoder();
        decodeVideoWrapper.initVideoTexture();
        if (!initExtractor || !initDecoder) {
            Logger.error("DecodedVideosFilter", "initVideoPlayer error:" + videoInfo.videoPath);
            decodeVideoWrapper.mInited.set(false);
            decodeVideoWrapper.destroy();
            return false;
        }
        Logger.debug("DecodedVideosFilter", "initVideoPlayer success:" + videoInfo.videoPath);
        decodeVideoWrapper.mInited.set(true);
        mWrappers.add(decodeVideoWrapper);
        return true;
    }

    /**
     * The resource base is the path up to its last slash; for example "effects/rain/effect.json"
     * gives "effects/rain". A path with no slash returns early and leaves mHasEffect as it was.
     * With no effect yet, one is created; otherwise the existing one is updated in place. A null
     * path disables the effect without destroying it.
     */
    public final void updateEffectPath(DecodedVideoFilterParameter filterParam) {
        if (filterParam.mEffectPath != null) {
            Logger.debug("DecodedVideosFilter", "updateParamPath mEffectPath:" + filterParam.mEffectPath);
            int filterEndIndex = filterParam.mEffectPath.lastIndexOf("/");
            if (filterEndIndex < 0) {
                Logger.error("DecodedVideosFilter", "DecodedVideoFilter_backup param is invalid:" + filterParam.mEffectPath +",just return!!!");
                return;
            }
            String resBasePath = filterParam.mEffectPath.substring(0, filterEndIndex);
            if (mFilterId <= 0) {
                mFilterId = OrangeFilter.createEffectFromFile(mOFContext, filterParam.mEffectPath, resBasePath);
                if(mFilterId <= 0){
                    Logger.error("DecodedVideosFilter", "createEffectFromFile failed.just return" );
                    mHasEffect = false;
                    return;
                }
            } else {
                OrangeFilter.updateEffectFromFile(mOFContext, mFilterId, filterParam.mEffectPath, resBasePath);
            }

            //注册滤镜回调事件
            registerOFCallbackMsg();

            mHasEffect = true;
        }
        else{
            mHasEffect = false;
        }
    }
}
