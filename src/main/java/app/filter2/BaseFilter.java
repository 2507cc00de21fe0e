/*
 * Runs GPU effects through the OrangeFilter library and blits textures for a media-sample
 * pipeline. It holds the OF context handle, one effect id, an output Texture, two
 * FramebufferWrapper slots and an MvpRenderer. init creates the renderer and, unless framebuffer
 * reuse is on, its own texture and framebuffers; destroy releases them. Because of this,
 * setFrameBufferReuse must be called before init, and setCacheFBO and setOutputTextures only take
 * effect once reuse is on. setFilterInfo hands parameters to the updateParams hook that subclasses
 * override. Timed effect messages stored by cacheFilterMessageInfo are sent by processSendMessage
 * as each frame's pts passes them.
 */
package app.filter2;

import android.content.Context;
import android.opengl.GLES11Ext;

import com.orangefilter.OrangeFilter;
import com.zalsaza.gpuimagefilter.param.BaseFilterParameter;
import com.zalsaza.mediafilters.AbstractYYMediaFilter;
import com.zalsaza.toolbox.video.VideoModeUtils;
import com.zalsaza.ymrmodel.YYMediaSample;

import media.sdk.api.callback.FilterMessageCallback;
import app.log.Logger;
import app.gl.render.MvpRenderer;
import gl.framebuffer.FramebufferWrapper;
import gl.framebuffer.GLConstants;
import gl.framebuffer.Texture;
import video.transition.decoder.Duplicable;
import video.transition.decoder.FilterInfo;
import video.transition.decoder.FilterParamKeys;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 *
 * 提供OF基础接口设置
 *
 */
public  class BaseFilter extends AbstractYYMediaFilter implements Duplicable<BaseFilter> {
    public static final String TAG = "BaseFilter";

    /**
     * Set by setFilterInfo; subclasses read its params map in updateParams.
     */
    public FilterInfo mFilterInfo;

    // GPU resources:
    public Texture mTexture = null;
    // filter framebuffers
    public static final int FRAMEBUFFER_NUM = 2;
    /**
     * Only slot 0 is drawn into by the methods here. Under reuse the whole array is swapped in by
     * setCacheFBO, and destroy leaves it alone.
     */
    public FramebufferWrapper[] mFrameBuffers = new FramebufferWrapper[FRAMEBUFFER_NUM];
    public MvpRenderer mBaseMvpTextureRenderer = null;

    public boolean mIsInit = false;
    public Context mContext = null;

    /**
     * Stays -1 until init stores the handle the caller passes in; every OrangeFilter call here
     * passes it.
     */
    public int mOFContext = -1; // 上下文
    /**
     * -1 means no effect exists yet; registerOFCallbackMsg tests for -1, while setFilterInfo only
     * sends messages when it is above 0.
     */
    public int mFilterId = -1; // OF 滤镜编号
    /**
     * Operation bitmask copied from a parameter by subclasses; when several parameters are applied
     * in turn, it ends up holding the last one's value.
     */
    public int mOPType = 0;

    /**
     * When true this filter neither allocates nor releases mTexture and mFrameBuffers; the caller
     * supplies them.
     */
    public boolean mFBOReuse = false;
    public boolean mUseForPlayer = false;

    // 注册的消息和触发的时间点、发送的标记信息
    public Map<Long, FilterMessage> mCacheFilterMessagesInfo = new HashMap<>();
    /**
     * pts of the previous processSendMessage call; a smaller incoming pts is treated as a rewind.
     */
    public long mLastFilterMessagePts = 0;
    // 回调指定的特效事件和特效消息到外部
    public WeakReference<FilterMessageCallback> mFilterMessageCallbackRef = new WeakReference<>(null);

    /**
     * One scheduled message; sent keeps it from being sent twice until a rewind resets the flag.
     */
    public static class FilterMessage {
        public long pts;
        public String message;
        public boolean sent;

        public FilterMessage(long pts, String message){
            this.pts = pts;
            this.message = message;
            this.sent = false;
        }
    }

    /**
     * Replaces the whole schedule, so all flags start unsent; an empty map clears every pending
     * message.
     */
    public void cacheFilterMessageInfo(Map<Long, String> filterMessageInfoMap){
        mCacheFilterMessagesInfo.clear();

        for(Map.Entry<Long, String> filterMessageInfo: filterMessageInfoMap.entrySet()){
            long pts = filterMessageInfo.getKey();
            String message = filterMessageInfo.getValue();
            FilterMessage filterMessage = new FilterMessage(pts, message);

            mCacheFilterMessagesInfo.put(filterMessageInfo.getKey(), filterMessage);
        }
    }

    /**
     * A zero width or height, or an unchanged size, returns without touching GPU objects. The
     * texture is rebuilt only if one already exists, so under reuse with no output set it stays
     * null. Both framebuffer slots are always rebuilt at the new size.
     */
    public void changeSize(int newOutputWidth, int newOutputHeight) {
        if (newOutputWidth == 0 || newOutputHeight == 0) {
            return;
        }
        if (mOutputWidth == newOutputWidth && mOutputHeight == newOutputHeight) {
            return;
        }
        Logger.info(this, "BaseFilter change size: newWidth=" + newOutputWidth
                + " newHeight=" + newOutputHeight + "origWidth=" + mOutputWidth + " origHeight="
                + mOutputHeight);
        mOutputWidth = newOutputWidth;
        mOutputHeight = newOutputHeight;
        if (mTexture != null) {
            mTexture.release();
            mTexture = new Texture(mOutputWidth, mOutputHeight);
        }
        for (int i = 0; i < FRAMEBUFFER_NUM; i++) {
            if (mFrameBuffers[i] != null) {
                mFrameBuffers[i].release();
                mFrameBuffers[i] = null;
            }
            mFrameBuffers[i] = new FramebufferWrapper(mOutputWidth, mOutputHeight);
        }
    }

    /**
     * Needs init to have run, since the renderer is created there.
     */
    public void changeTextureTarget(int target) {
        mBaseMvpTextureRenderer.setTextureTarget(target);
    }

    // 清除特效状态
    public void clearAction() {}

    public void restoreAction() {}

    /**
     * Under reuse the texture and framebuffers belong to the caller and are kept. The renderer is
     * always released, and mIsInit drops so a later init can rebuild everything. clearAction runs
     * last so a subclass can reset effect state.
     */
    public void destroy() {
        if (!mFBOReuse) {
            if (mTexture != null) {
                mTexture.release();
                mTexture = null;
            }

            for (int i = 0; i < FRAMEBUFFER_NUM; i++) {
                if (mFrameBuffers[i] != null) {
                    mFrameBuffers[i].release();
                    mFrameBuffers[i] = null;
                }
            }
        }
        if (mBaseMvpTextureRenderer != null) {
            mBaseMvpTextureRenderer.release();
            mBaseMvpTextureRenderer = null;
        }

        mIsInit = false;
        Logger.debug(TAG, "destroy");

        clearAction();
    }


    /**
     * Rewinds the current effect's animation; needs a valid context and effect id.
     */
    public void restart(){
        OrangeFilter.restartEffectAnimation(mOFContext, mFilterId);
    }

    /**
     * Sizes are the output size; for example 720x1280 gives a 720x1280 texture and two 720x1280
     * framebuffers. The application context is stored, so no shorter-lived context is held.
     */
    public void init(Context appContext, int width, int height, boolean isExternalTexture, int ofContext) {
        mContext = appContext.getApplicationContext();

        mOutputWidth = width;
        mOutputHeight = height;
        mOFContext = ofContext;

        mBaseMvpTextureRenderer = new MvpRenderer();
        // AspectFill is applied when the source and view aspect ratios differ.
        mBaseMvpTextureRenderer.setVideoMode(VideoModeUtils.VideoMode.AspectFill);
        // With reuse on, allocation is left to setCacheFBO and setOutputTextures.
        if(!mFBOReuse) {
            mTexture = new Texture(mOutputWidth, mOutputHeight);
            for (int i = 0; i < FRAMEBUFFER_NUM; i++) {
                mFrameBuffers[i] = new FramebufferWrapper(mOutputWidth, mOutputHeight);
            }
        }

        // External textures from a camera or decoder need the OES target; otherwise the renderer
        // keeps its default.
        if (isExternalTexture) {
            mBaseMvpTextureRenderer.setTextureTarget(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        }

        mIsInit = true;
        Logger.debug(TAG, "init outputWidth=" + width +" outputHeight=" + height + " isExtTexture" +isExternalTexture);

    }

    /**
     * Ignored unless setFrameBufferReuse(true) came first; the array is kept by reference, not
     * copied.
     */
    public void setCacheFBO(FramebufferWrapper[] framebufferWrappers) {
        if (mFBOReuse)
            mFrameBuffers = framebufferWrappers;
    }

    /**
     * Same rule: only takes effect after reuse is enabled.
     */
    public void setOutputTextures(Texture outputTexture){
        if (mFBOReuse)
            mTexture = outputTexture;
    }

    public String getFilterName() {
        return TAG;
    }

    /**
     * Sets the rotation and then draws; the rotation stays on the renderer for later draws too.
     */
    public void drawSquare(int textureId, float[] textureMatrix, int rotateAngle,
                            int textureWidth, int textureHeight, int viewWidth, int viewHeight) {
        mBaseMvpTextureRenderer.setRotateAngle((float) rotateAngle);
        mBaseMvpTextureRenderer.draw(textureId, textureMatrix, textureWidth, textureHeight, viewWidth, viewHeight);
    }

    public void drawSquare(int textureId, float[] textureMatrix, int textureWidth, int textureHeight,
            int viewWidth, int viewHeight) {
        mBaseMvpTextureRenderer.draw(textureId, textureMatrix, textureWidth, textureHeight, viewWidth, viewHeight);
    }

    /**
     * clearBuffer is passed to the renderer to decide whether the target is cleared before
     * drawing.
     */
    public void drawSquare(int textureId, float[] textureMatrix, int textureWidth, int textureHeight,
                           int viewWidth, int viewHeight,boolean clearBuffer) {
        mBaseMvpTextureRenderer.drawClearing(textureId, textureMatrix, textureWidth, textureHeight, viewWidth, viewHeight,clearBuffer);
    }



    @Override
    public BaseFilter duplicate() {
        return null;
    }

    /**
     * Draws the given texture into framebuffer 0, scaling from the sample's size to the output
     * size with an identity matrix. It then points the sample at that framebuffer's texture and
     * id, so downstream filters read the result.
     */
    public void drawTextureToFrameBuffer(YYMediaSample mediaSample, int textureId) {
        mFrameBuffers[0].bind();
        mBaseMvpTextureRenderer.draw(textureId, GLConstants.IDENTITY_MATRIX, mediaSample.mWidth,
                mediaSample.mHeight, mOutputWidth, mOutputHeight);
        mediaSample.mTextureId = mFrameBuffers[0].getTextureId();
        mediaSample.mFrameBufferId = mFrameBuffers[0].getFramebufferId();
        mFrameBuffers[0].unbind();
    }

    /**
     * Same as drawTextureToFrameBuffer, but the source is mTexture, where the effect wrote its
     * output; mTexture must be non-null.
     */
    public void drawToFrameBuffer(YYMediaSample mediaSample) {
        mFrameBuffers[0].bind();
        mBaseMvpTextureRenderer.draw(mTexture.getTextureId(), GLConstants.IDENTITY_MATRIX, mediaSample.mWidth,
                mediaSample.mHeight, mOutputWidth, mOutputHeight);
        mediaSample.mTextureId = mFrameBuffers[0].getTextureId();
        mediaSample.mFrameBufferId = mFrameBuffers[0].getFramebufferId();
        mFrameBuffers[0].unbind();
    }

    @Override
    public boolean isDupable() {
        return false;
    }

    /**
     * updateParams runs first, so an effect created there already has an id when messages are
     * checked below. A FILTER_MESSAGE found before an effect exists is not sent from here. A null
     * info or null params only logs.
     */
    public void setFilterInfo(FilterInfo filterInfo) {
        mFilterInfo = filterInfo;
        if (mFilterInfo != null && mFilterInfo.params != null) {
            updateParams();
            for (Map.Entry<Integer, BaseFilterParameter> paramEntry : mFilterInfo.params.entrySet()) {
                BaseFilterParameter paramInfo = paramEntry.getValue();
                Logger.debug(TAG, "param type: " + paramInfo.getClass().getSimpleName());
                // Bit 8 marks a parameter carrying private settings in mPrivateConf.
                if ((paramInfo.mOPType & 8) > 0) {
                    //向滤镜传递私有化消息
                    Map<String, Object> privateConf = paramInfo.mPrivateConf;
                    for (Map.Entry<String, Object> setting : privateConf.entrySet()) {
                        if (setting.getKey().equalsIgnoreCase(FilterParamKeys.FILTER_MESSAGE)) {
                            String filterMessage = (String) setting.getValue();
                            if (mFilterId > 0) {
                                //如果已经创建滤镜，就立即发送消息
                                OrangeFilter.sendMessage(mOFContext, mFilterId, filterMessage);
                            }
                        }
                    }
                }
            }
        } else {
            Logger.error(TAG, "setFilterInfo:filterInfo is valid!");
        }
    }

    public FilterInfo getFilterInfo() {
        return mFilterInfo;
    }
    public int getTextureTarget() {
        return mBaseMvpTextureRenderer.getTextureTarget();
    }
    public void setFlipY(boolean isFlip) {
        mBaseMvpTextureRenderer.setFlipY(isFlip);
    }
    public void setRotateAngle(float rotateAngle) {
        mBaseMvpTextureRenderer.setRotateAngle(rotateAngle);
    }
    /**
     * Exchanges texture ids: the sample takes mTexture's id and mTexture takes the sample's old
     * id.
     */
    public void swapTexture(YYMediaSample mediaSample) {
        int tmp = mediaSample.mTextureId;
        mediaSample.mTextureId = mTexture.getTextureId();
        mTexture.setTextureId(tmp);
    }
    public void setClearColor(float red, float green, float blue, float alpha) {
        mBaseMvpTextureRenderer.setClearColor(red, green, blue, alpha);
    }

    public void setUseForPlayer(boolean bUseForPlayer) {
        mUseForPlayer = bUseForPlayer;
    }

    public void setFrameBufferReuse(boolean bReuse) {
        mFBOReuse = bReuse;
    }

    /**
     * Hook called by setFilterInfo; empty here.
     */
    public void updateParams() {}

    // uiConf 的 key 格式为 "滤镜索引:参数名"
    public void setFilterUIConf(Map<String, Object> uiConf) {
        // Targets the current effect, so an effect should exist first.
        setFilterUIConf(uiConf, mFilterId);
    }

    /**
     * Each key is "index:name", and index selects a handle in the effect's filterList. For
     * example, "0:Intensity" reads parameter Intensity of filterList[0], sets its value and writes
     * it back. A missing colon, a non-numeric index or an index out of range throws. That is
     * caught below and ends the loop, so the remaining entries are skipped.
     */
    public void setFilterUIConf(Map<String, Object> uiConf, int filterId) {
        OrangeFilter.OF_EffectInfo effectInfo = new OrangeFilter.OF_EffectInfo();
        OrangeFilter.getEffectInfo(mOFContext,filterId,effectInfo);
        if(uiConf == null){
            return;
        }
        try {
            for (Map.Entry<String,Object> entry : uiConf.entrySet()) {
                String keyIndexStr = entry.getKey();
                String[] splitStrings_keyIndex = keyIndexStr.split(":");
                int key_index = Integer.parseInt(splitStrings_keyIndex[0]);
                int filterHandler = effectInfo.filterList[key_index];

                String key = splitStrings_keyIndex[1];

                OrangeFilter.OF_Param byType =
                        OrangeFilter.getFilterParamData(mOFContext, filterHandler, key);
                if(byType!=null){
                    int type = byType.getType();
                    switch (type)
                    {
                        // Type 7 takes only String values; any other value type leaves the read
                        // value as is.
                        case 7: // 字符串参数
                            if(entry.getValue() instanceof String){
                                OrangeFilter.OF_ParamString paramString = (OrangeFilter.OF_ParamString) byType;
                                paramString.val = (String)entry.getValue();
                            }
                            break;
                        case 0: // 浮点参数
                            if(entry.getValue() instanceof Double)
                            {
                                OrangeFilter.OF_Paramf parami = (OrangeFilter.OF_Paramf) byType;
                                // A Double is narrowed to float, for example 0.5 becomes 0.5f.
                                parami.val = (float)((double)((Double) entry.getValue()));
                            }
                            else if(entry.getValue() instanceof Float)
                            {
                                OrangeFilter.OF_Paramf parami = (OrangeFilter.OF_Paramf) byType;
                                parami.val = ((Float) entry.getValue());
                            }
                            else if(entry.getValue() instanceof Integer)
                            {
                                OrangeFilter.OF_Paramf paramf = (OrangeFilter.OF_Paramf)byType;
                                paramf.val = ((Integer) entry.getValue());
                            }
                            break;
                        case 1: // 整型参数
                            if(entry.getValue() instanceof Double)
                            {
                                OrangeFilter.OF_Parami paramf = (OrangeFilter.OF_Parami) byType;
                                // Casting truncates toward zero, for example 2.7 becomes 2 and
                                // -1.9 becomes -1.
                                paramf.val = (int)((double)((Double) entry.getValue()));
                            }
                            else if(entry.getValue() instanceof Float){
                                OrangeFilter.OF_Parami paramf = (OrangeFilter.OF_Parami) byType;
                                paramf.val = (int)((float)((Float) entry.getValue()));
                            }
                            else if(entry.getValue() instanceof Integer)
                            {
                                OrangeFilter.OF_Parami paramf = (OrangeFilter.OF_Parami) byType;
                                paramf.val = (Integer)entry.getValue();
                            }
                            break;
                    }

                    // Runs for every type, including ones not handled above. An unmatched value
                    // writes back the value that was read.
                    OrangeFilter.setFilterParamData(mOFContext,filterHandler,key,byType);
                }
            }
        }
        catch (Exception e)
        {
            // Failing casts also land here; one bad entry stops the whole batch.
            Logger.debug(TAG, "setFilterUIConf cast: " + e.getMessage());
        }
    }


    // 注册OF消息回调
    public void registerOFCallbackMsg() {
        // The previous listener is freed first, so a second call leaves only one forwarder for
        // this filter.
        if (mFilterId != -1) {
            OrangeFilter.freeMessageCallbackListener(mOFContext, mFilterId);
            OrangeFilter.setMessageCallbackListener(mOFContext, mFilterId, new FilterMessageForwarder(this));
        }
    }

    // 执行OF消息回调
    public void doOFCallbackMsg(int msgType, String messageValue){
    }

    // 按照序列发送特效消息
    public void processSendMessage(long pts){
        // Example: last pts 5000, now 1000; every flag is cleared, so a message at 2000 fires
        // again when playback reaches it.
        if(pts < mLastFilterMessagePts){
            // pts 回退时重置发送标记
            for(Map.Entry<Long, FilterMessage> filterMessageInfo: mCacheFilterMessagesInfo.entrySet()){
                FilterMessage filterMessage = filterMessageInfo.getValue();
                filterMessage.sent = false;
            }
        }

        // Sends each unsent message whose pts is at or below the current pts. A jump from 0 to
        // 3500 sends messages at 1000 and 3000 together, in HashMap order, which is unspecified.
        for(Map.Entry<Long, FilterMessage> filterMessageInfo: mCacheFilterMessagesInfo.entrySet()){
            if(pts < filterMessageInfo.getKey()){
                continue;
            }

            FilterMessage filterMessage = filterMessageInfo.getValue();
            if(!filterMessage.sent){
                OrangeFilter.sendMessage(mOFContext, mFilterId, filterMessage.message);

                filterMessage.sent = true;
            }
        }

        // Stored after sending, so the next call can spot a rewind.
        mLastFilterMessagePts = pts;
    }
}
