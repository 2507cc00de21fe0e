/*
 * Composites a decoded video with the camera frame by feeding several textures to one OrangeFilter
 * effect. updateParams passes parameters to applyParameter, which reads uiinfo.conf next to the
 * effect to get the slot rectangles, the camera slot and the video path, then creates or updates
 * the effect, builds one framebuffer per slot and opens the decoder. On each frame,
 * processMediaSample advances the decoder by wall-clock time since startTime and crops each
 * non-camera slot out of the video frame. It then runs the effect on all slots and delivers the
 * sample downstream. Effect messages in doOFCallbackMsg play sounds and seek or pause the video
 * through the shared videoPlaying and startTime fields.
 */
package app.filter2;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaPlayer;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Build;
import android.text.TextUtils;

import com.orangefilter.OrangeFilter;
import com.zalsaza.gpuimagefilter.param.BaseFilterParameter;
import com.zalsaza.gpuimagefilter.param.MaskVideoFilterParameter;
import com.zalsaza.gpuimagefilter.utils.DecodeVideoWrapper;
import com.zalsaza.ymrmodel.YYMediaSample;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.FloatBuffer;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.media.effect.resource.EffectKeys;
import gl.framebuffer.FramebufferWrapper;
import gl.framebuffer.GLConstants;
import gl.framebuffer.GLUtils2;
import app.gl.render.GLTextureRenderer;
import app.log.Logger;

/**
 * mask视频过滤器特效
 */
public class MaskVideoFilter extends BaseFilter {
    public MediaPlayer mediaPlayer = null;
    /**
     * Set true only after the effect was created or updated and the framebuffers were built, and
     * false when no effect path is given or creation fails; it gates the multi-texture path.
     */
    public boolean effectReady = false;
    public OrangeFilter.OF_FrameData frameData = null;
    public int outputWidth = 0;
    public int outputHeight = 0;
    public OrangeFilter.OF_Texture[] textures = null;
    public OrangeFilter.OF_Texture[] outputTextures = null;
    /**
     * One entry per input slot, filled by parseUiInfoConf; the camera slot spans the whole output
     * size.
     */
    public Rect2[] rects = null;
    public FramebufferWrapper[] frameBuffers = null;
    public FloatBuffer[] texCoordBuffers = null;
    public String effectPath;
    public String videoPath;
    /**
     * Zero-based slot that takes the sample's own texture; the config value is one-based, so a
     * config value of 0 gives -1 and no camera slot.
     */
    public int cameraIndex;
    public DecodeVideoWrapper videoDecoder = null;
    public String videoDecoderPath;
    /**
     * Last texture the decoder returned, reused on frames where no newer video frame is due; -1
     * when none.
     */
    public int decodedTextureId = -1;
    public boolean videoPlaying = false;
    /**
     * Wall-clock millisecond at which video time zero lies, so video time is now minus startTime.
     */
    public long startTime = 0;
    public PreparedCallback preparedCallback = null;

    public interface PreparedCallback {
        void onPrepared();
    }

    public GLTextureRenderer oesRenderer = null;

    public static class Rect2 {
        public int x;
        public int y;
        public int width;
        public int height;

        public Rect2(int x, int y, int w, int h) {
            this.x = x;
            this.y = y;
            this.width = w;
            this.height = h;
        }
    }

    /**
     * Scratch corners as (u,v) pairs, overwritten by updateTexCoords before each slot is drawn.
     */
    public float[] texCoords = new float[]{
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f,
    };

    /**
     * Attached to mediaPlayer when doOFCallbackMsg creates the player.
     */
    public MediaPlayer.OnPreparedListener preparedListener = new MaskVideoPreparedListener(this);

    /**
     * Static accessor so code outside the instance, such as the prepared listener, can reach the
     * player.
     */
    public static MediaPlayer accessMediaPlayer(MaskVideoFilter filter) {
        return filter.mediaPlayer;
    }

    @Override
    public void init(Context context, int width, int height, boolean flipTexture, int ofContext) {
        GLUtils2.trace("init start");
        super.init(context, width, height, flipTexture, ofContext);
        outputWidth = width;
        outputHeight = height;
        GLUtils2.trace("init end");
        Logger.d("MaskVideoFilter", "init outputWidth=" + width + " outputHeight=" + height);

        frameData = new OrangeFilter.OF_FrameData();
        oesRenderer = new GLTextureRenderer();
        oesRenderer.setTextureTarget(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void destroy() {
        GLUtils2.trace("destroy start");
        super.destroy();
        GLUtils2.trace("destroy end");

        destroyConfigFrameBuffer();
        if (null != oesRenderer)
        {
            oesRenderer.release();
            oesRenderer = null;
        }

        if (mFilterId != -1) {
            OrangeFilter.destroyEffect(mOFContext, mFilterId);
            mFilterId = -1;
        }
        GLUtils2.trace("destroy end");
        Logger.d("MaskVideoFilter", "destroy");
    }

    public void destroyConfigFrameBuffer() {
        if (frameBuffers != null) {
            for (int i = 0; i < frameBuffers.length; ++i) {
                frameBuffers[i].release();
            }
            frameBuffers = null;
            GLUtils2.trace("destroyConfigFrameBuffer end");
        }
    }

    public void initVideoConfigFrameBuffer() {
        // With no parsed rects nothing is built, frameBuffers stays null, and processMediaSample
        // falls back to the single-texture path.
        if (rects == null || rects.length == 0 || rects[0] == null) return;
        // Every slot's framebuffer takes the size of rects[0]. Existing ones are kept when that
        // size and the slot count are unchanged.
        int textureWidth = rects[0].width;
        int textureHeight = rects[0].height;
        if (frameBuffers != null && frameBuffers[0] != null) {
            if (frameBuffers[0].getWidth() == textureWidth && frameBuffers[0].getHeight() == textureHeight
                    && frameBuffers.length == rects.length) {
                return;
            }
            destroyConfigFrameBuffer();
        }

        frameBuffers = new FramebufferWrapper[rects.length];
        for (int i = 0; i < rects.length; ++i) {
            frameBuffers[i] = new FramebufferWrapper(textureWidth, textureHeight);
        }
        GLUtils2.trace("initVideoConfigFrameBuffer end");
    }

    /**
     * Rebuilds the base filter only when the size changes; parseUiInfoConf calls this with
     * rects[0]'s size, so the filter's output takes the first slot's size.
     */
    public final void updateTargetOutputSize(int width, int height) {
        if (width != outputWidth || height != outputHeight) {
            setFrameBufferReuse(false);
            super.destroy();
            init(mContext, width, height, false, mOFContext);
            setFrameBufferReuse(true);
        }
    }

    @Override
    public boolean processMediaSample(YYMediaSample sample, Object render) {
        frameData.audioFrameData = sample.mAudioFrameData;
        frameData.audioFrameData.microphoneVolume = sample.mRecordAudioVolume;

        // Face data is prepared only when it has been set on frameData.
        if (frameData.faceFrameDataArr != null) {
            OrangeFilter.prepareFrameData(mOFContext, mOutputWidth, mOutputHeight, frameData);
        }

        boolean needRestart = false;

        // Video sync: timeOffset is the elapsed wall time; frames are decoded until their
        // presentation time passes it. Example: startTime 10000, now 10500 gives 500; with the
        // current frame at 466 ms, frames at 500 and 533 are decoded and the 533 one is kept.
        if (videoPlaying) {
            long time = System.currentTimeMillis();
            long timeOffset = time - startTime;
            long videoTimeMs = videoDecoder.mBufferInfo.presentationTimeUs / 1000;
            int textureId = decodedTextureId;
            // Duration is divided by 1000 like the presentation time, so both compare in
            // milliseconds.
            if (timeOffset <= videoDecoder.mVideoDuration/1000) {
                while (timeOffset >= videoTimeMs) {
                    textureId = videoDecoder.decodeVideoFrame();
                    // A -1 from the decoder ends the catch-up; the check below then leaves the
                    // sample's extra-texture fields as they came in.
                    if (textureId == -1) {
                        break;
                    }
                    videoTimeMs = videoDecoder.mBufferInfo.presentationTimeUs / 1000;
                }
                // 时间偏差过大时做seek
                if (Math.abs(timeOffset - videoTimeMs) > 1000) {
                    // Example: elapsed 5000 ms but decoder at 3500 ms differs by 1500, over the
                    // 1000 ms limit, so the decoder jumps straight to 5000.
                    textureId = videoDecoder.seekToVideoFrame(timeOffset);
                }
            } else {
                //循环播放
                needRestart = true;
            }

            // Kept so frames with no new video frame due still show the last one.
            decodedTextureId = textureId;

            if (decodedTextureId != -1) {
                sample.mExtraTextureId = decodedTextureId;
                sample.mExtraTextureWidth = videoDecoder.mVideoWidth;
                sample.mExtraTextureHeight = videoDecoder.mVideoHeight;
            }
        } else {
            // Clearing the extra texture makes the check below take the single-input path.
            sample.mExtraTextureId = -1;
            sample.mExtraTextureWidth = 0;
            sample.mExtraTextureHeight = 0;
        }

        OrangeFilter.OF_Texture[] inputTextures;
        // The multi-slot path needs a ready effect, parsed rects, built framebuffers and a valid
        // video texture with positive size; otherwise the sample's texture alone is passed.
        if (effectReady && rects != null && frameBuffers != null
                && sample.mExtraTextureId != -1 && sample.mExtraTextureWidth > 0 && sample.mExtraTextureHeight > 0) {
            for (int i = 0; i < rects.length; i++) {
                // Non-camera slot: the slot's rectangle of the video frame is drawn into its
                // framebuffer, whose texture becomes the slot input.
                if (cameraIndex != i) {
                    textures[i].format = GLES20.GL_RGBA;
                    textures[i].width = rects[i].width;
                    textures[i].height = rects[i].height;
                    textures[i].target = GLES20.GL_TEXTURE_2D;

                    frameBuffers[i].bind();
                    updateTexCoords(i, rects[i], sample.mExtraTextureWidth, sample.mExtraTextureHeight);
                    oesRenderer.draw(sample.mExtraTextureId,
                            GLConstants.defaultVertexBuffer,
                            2,
                            texCoordBuffers[i],
                            2,
                            GLConstants.defaultVertexCoords,
                            GLConstants.defaultVertexCoords,
                            false);
                    frameBuffers[i].unbind();

                    textures[i].textureID = frameBuffers[i].getTextureId();
                } else {
                    // Camera slot: the sample's own texture at full output size.
                    textures[i].format = GLES20.GL_RGBA;
                    textures[i].textureID = sample.mTextureId;
                    textures[i].width = mOutputWidth;
                    textures[i].height = mOutputHeight;
                    textures[i].target = GLES20.GL_TEXTURE_2D;
                }
            }

            inputTextures = textures;
        } else {
            inputTextures = new OrangeFilter.OF_Texture[1];
            inputTextures[0] = new OrangeFilter.OF_Texture();
            inputTextures[0].format = GLES20.GL_RGBA;
            inputTextures[0].textureID = sample.mTextureId;
            inputTextures[0].width = mOutputWidth;
            inputTextures[0].height = mOutputHeight;
            inputTextures[0].target = GLES20.GL_TEXTURE_2D;
        }

        // The output takes the first input's dimensions and is written into this filter's own
        // texture before drawing.
        outputTextures[0].format = GLES20.GL_RGBA;
        outputTextures[0].width = inputTextures[0].width;
        outputTextures[0].height = inputTextures[0].height;
        outputTextures[0].target = GLES20.GL_TEXTURE_2D;
        outputTextures[0].textureID = mTexture.getTextureId();
        OrangeFilter.applyFrame(mOFContext, mFilterId, inputTextures, outputTextures);
        super.drawToFrameBuffer(sample);

        // 因为自己已经合并成了一个textId ,所以删除此纹理id
        sample.mExtraTextureId = -1;
        sample.mWidth = mOutputWidth;
        sample.mHeight = mOutputHeight;

        deliverToDownStream(sample);
        // Restart happens after delivery so the current frame still goes out; restart also clears
        // videoPlaying.
        if (needRestart) {
            restart();
        }
        return true;
    }

    @Override
    public void clearAction() {
        if (null != mediaPlayer) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        videoPlaying = false;
        if (videoDecoder != null) {
            videoDecoder.destroy();
            videoDecoder = null;
        }
    }

    @Override
    public void restart() {
        super.restart();
        videoPlaying = false;
    }

    @Override
    public void restoreAction() {
        super.restoreAction();
        if (videoDecoder == null && mFilterId != -1) {
            openVideo(effectPath);
        }
    }

    @Override
    public void updateParams() {
        // Each entry's mOPType bits are checked independently; mOPType keeps the value of the last
        // entry processed. Bit 1 loads the effect, bit 0x10 takes the message callback, bit 0x100
        // the prepared callback, bit 0x40 seeks the effect animation.
        Map<Integer, BaseFilterParameter> filterParams = mFilterInfo.params;
        for (Map.Entry<Integer, BaseFilterParameter> entry : filterParams.entrySet()) {
            MaskVideoFilterParameter effectParameter = (MaskVideoFilterParameter) entry.getValue();
            mOPType = effectParameter.mOPType;
            if ((mOPType & 0x10) > 0) {
                mFilterMessageCallbackRef = effectParameter.mFilterMessageCallbackRef;
            }
            if ((mOPType & 1) > 0) {
                applyParameter(effectParameter);
            }
            if ((mOPType & 0x100) != 0) {
                setPreparedCallback(effectParameter.mCallBack);
            }
            if ((mOPType & 0x40) != 0) {
                OrangeFilter.seekEffectAnimation(mOFContext, mFilterId, effectParameter.mSeekTimeOffset);
            }
        }
    }

    /**
     * Order matters: the config is parsed first so rects and textures exist, then the effect is
     * created, then framebuffers are sized from rects and the video opened. A null path only
     * clears effectReady.
     */
    public void applyParameter(MaskVideoFilterParameter param) {
        if (param.mEffectPath != null) {
            effectPath = param.mEffectPath;
            Logger.d("MaskVideoFilter", "updateParamPath mEffectPath:" + param.mEffectPath);
            // The path must contain a slash; its directory holds uiinfo.conf and the assets.
            // Example: "a/b/effect.json" gives effectDir "a/b".
            int index = param.mEffectPath.lastIndexOf("/");
            if (index < 0) {
                Logger.e("MaskVideoFilter", "MergedVideoFilter_backup param is invalid:" + param.mEffectPath + ",just return!!!");
                return;
            }
            String effectDir = param.mEffectPath.substring(0, index);
            parseUiInfoConf(effectDir);

            // An id of 0 or less means no effect yet, since destroy resets it to -1; failed
            // creation leaves effectReady false and skips opening the video.
            if (mFilterId <= 0) {
                mFilterId = OrangeFilter.createEffectFromFile(mOFContext, param.mEffectPath, effectDir);
                if (mFilterId <= 0) {
                    Logger.e("MaskVideoFilter", "createEffectFromFile failed.just return");
                    effectReady = false;
                    return;
                }
            } else {
                OrangeFilter.updateEffectFromFile(mOFContext, mFilterId, param.mEffectPath, effectDir);
            }

            initVideoConfigFrameBuffer();
            effectReady = true;
            registerOFCallbackMsg();

            openVideo(effectPath);
        } else {
            effectReady = false;
        }
    }

    public final void updateTexCoords(int i, Rect2 rect, int width, int height) {
        // The buffer array is created with one entry per slot, and again when the slot count
        // changes, so rects must already be parsed.
        if (texCoordBuffers == null || texCoordBuffers.length != rects.length) {
            texCoordBuffers = new FloatBuffer[rects.length];
        }

        // Maps the rect from video pixels to 0..1 coordinates. Example: rect (100,50,200,100) in a
        // 400x200 frame gives u 0.25 to 0.75 and v 0.25 to 0.75.
        texCoords[0] = (float)rect.x/(float)width;
        texCoords[1] = (float)rect.y/(float)height;
        texCoords[2] = (float)(rect.x+rect.width)/(float)width;
        texCoords[3] = texCoords[1];
        texCoords[4] = texCoords[0];
        texCoords[5] = (float)(rect.y+rect.height)/(float)height;
        texCoords[6] = texCoords[2];
        texCoords[7] = texCoords[5];
        // A new buffer is built for the slot on every call, that is once per slot per frame.
        texCoordBuffers[i] = GLConstants.createFloatBuffer(texCoords);
    }

    @Override
    public void doOFCallbackMsg(int what, String msg) {
        try {
            JSONObject jsonObject = new JSONObject(msg);
            int sound = jsonObject.getInt("id");
            switch (sound) {
                case 1: {
                    //播放声音
                    String soundName = jsonObject.getString(EffectKeys.FILE_NAME);
                    int index = effectPath.lastIndexOf("/");
                    if (index < 0) {
                        return;
                    }
                    // Sound files resolve relative to the effect's directory.
                    String filePath = effectPath.substring(0, index) + "/" + soundName;

                    if (null == mediaPlayer) {
                        // The player is created once and reused; reset before each new source lets
                        // the same player replay sounds.
                        mediaPlayer = new MediaPlayer();
                        mediaPlayer.setOnPreparedListener(preparedListener);
                    }

                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(filePath);
                    mediaPlayer.prepareAsync();
                    break;
                }
                case 2: {
                    //重启视频
                    seekVideo(0);

                    break;
                }
                case 3: {
                    //停止视频
                    pauseVideo();

                    break;
                }
                case 4: {
                    //跳转到时间点
                    int timestamp = jsonObject.getInt("timestamp");
                    // A negative timestamp pauses, otherwise it seeks in milliseconds; the
                    // prepared callback fires in both cases.
                    if (timestamp < 0) {
                        pauseVideo();
                    } else {
                        seekVideo(timestamp);
                    }
                    if (preparedCallback != null) {
                        preparedCallback.onPrepared();
                    }

                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The argument is only logged; the decoder opens videoPath from the config. Playback is left
     * stopped until a seek message starts it.
     */
    public final void openVideo(String effectPath) {
        videoPlaying = false;
        Logger.d("MaskVideoFilter", "OpenMaskVideo:" + effectPath);
        if (!TextUtils.isEmpty(videoPath)) {
            initVideoPlayer(videoPath);
        }
        restart();
    }

    /**
     * Makes sure the decoder exists, seeks it, and backdates startTime so elapsed time equals the
     * offset. Example: offset 2000 at time T gives startTime T-2000, so the next frame computes
     * about 2000.
     */
    public final void seekVideo(long timeOffset) {
        if (!TextUtils.isEmpty(videoPath)) {
            initVideoPlayer(videoPath);
        }
        if (videoDecoder != null) {
            videoDecoder.seekToVideoFrame(timeOffset);
        }
        startTime = System.currentTimeMillis() - timeOffset;
        videoPlaying = true;
    }

    public final void pauseVideo() {
        videoPlaying = false;
    }

    public final boolean initVideoPlayer(String path) {
        // An existing decoder is kept while its path is unchanged; another path replaces it.
        mUseForPlayer = true;
        // An existing decoder is kept while its path is unchanged; another path replaces it.
        if (videoDecoder != null) {
            if (path.equals(videoDecoderPath)) return true;
            videoDecoder.destroy();
        }
        videoDecoderPath = path;
        Logger.d("MaskVideoFilter", "initVideoPlayer videoPath:" + path);
        videoDecoder = new DecodeVideoWrapper(mUseForPlayer);
        boolean ok1 = videoDecoder.initVideoExtractor(path);
        boolean ok2 = videoDecoder.initVideoDecoder();
        // The texture is set up even when extractor or decoder setup failed; mInited records which
        // case happened.
        videoDecoder.initVideoTexture();
        if (ok1 && ok2) {
            Logger.d("MaskVideoFilter", "initVideoPlayer success:" + path);
            videoDecoder.mInited.set(true);
            return true;
        }
        Logger.e("MaskVideoFilter", "initVideoPlayer error:" + path);
        videoDecoder.mInited.set(false);
        return false;
    }

    /**
     * Reads dir/uiinfo.conf as JSON: videoConfig.cameraIndex (one-based),
     * videoConfig.mergedVideo.url for the video, and videoConfig.mergedVideo.videoConfig.rect for
     * the slot rectangles. Parse errors are logged, not thrown.
     */
    public final void parseUiInfoConf(String effectDir) {
        String filePath = effectDir + "/uiinfo.conf";
        try {
            FileInputStream fis = new FileInputStream(filePath);

            InputStreamReader isr = new InputStreamReader(fis, "UTF-8");
            BufferedReader br = new BufferedReader(isr);
            try {
                String line = "";
                StringBuilder builder = new StringBuilder();
                while ((line = br.readLine()) != null) {
                    builder.append(line);
                }
                JSONObject config = new JSONObject(builder.toString());
                JSONObject videoConfig = config.getJSONObject("videoConfig");

                JSONObject mergedVideo = videoConfig.getJSONObject("mergedVideo");

                JSONObject maskConfig = mergedVideo.getJSONObject("videoConfig");
                JSONArray rectArray = maskConfig.getJSONArray("rect");
                cameraIndex = videoConfig.getInt("cameraIndex") - 1;
                videoPath = effectDir + "/" + mergedVideo.getString("url");

                // The camera slot is added on top of the rect entries. Example: 2 rects with
                // config cameraIndex 1 gives cameraIndex 0 and 3 slots, slot 0 for the camera and
                // slots 1 and 2 reading rects 0 and 1.
                int count = rectArray.length() + (cameraIndex >= 0 ? 1 : 0);
                rects = new Rect2[count];
                for (int i = 0; i < count; ++i) {
                    if (i != cameraIndex) {
                        // Slots after the camera slot read the rect one position earlier, because
                        // the camera slot has no entry in the array. Without a camera slot each
                        // slot reads its own rect.
                        JSONObject rect = rectArray.getJSONObject(cameraIndex >= 0 && i > cameraIndex ? i - 1 : i);
                        int x = rect.getInt("x");
                        int y = rect.getInt("y");
                        int width = rect.getInt("width");
                        int height = rect.getInt("height");
                        rects[i] = new Rect2(x, y, width, height);
                    } else {
                        // The camera slot covers the full output size rather than a rect from the
                        // array.
                        JSONObject rect = rectArray.getJSONObject(0);
                        rect.getInt("width");
                        rect.getInt("height");
                        rects[i] = new Rect2(0, 0, mOutputWidth , mOutputHeight);
                    }
                    Logger.d("MaskVideoFilter", "i:" + i + ", rect:(" + rects[i].x + "," + rects[i].y + "," + rects[i].width + "," + rects[i].height + ")");
                }
            } catch (Exception e) {
                Logger.e("MaskVideoFilter", "parse filter config exception:" + e.getMessage());
            }
            // One input texture per slot and a single output texture are allocated, and the filter
            // output is resized to the first slot's size.
            if (rects.length > 0 && rects[0] != null) {
                textures = new OrangeFilter.OF_Texture[rects.length];
                for (int i = 0; i < rects.length; ++i) {
                    textures[i] = new OrangeFilter.OF_Texture();
                }

                outputTextures = new OrangeFilter.OF_Texture[1];
                outputTextures[0] = new OrangeFilter.OF_Texture();

                updateTargetOutputSize(rects[0].width, rects[0].height);
            }

            // Streams are closed only when no exception escaped the block above.
            fis.close();
            isr.close();
            br.close();
        } catch (Exception e) {
            Logger.e("MaskVideoFilter", "parse filter config exception:" + e.getMessage());
        }
    }

    public void setPreparedCallback(PreparedCallback cb) {
        preparedCallback = cb;
    }
}
