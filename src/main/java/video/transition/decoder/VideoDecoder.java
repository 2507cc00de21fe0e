/*
 * Decodes one video track into a GL-backed surface, one frame per call. selectVideoTrack picks the
 * first video track from an extractor and records its format and size. createDecoder then builds a
 * compositor codec wrapper that renders into an InputSurface. decodeFrame feeds input buffers and
 * polls output until one frame is rendered to that surface. updateSurfaceTexture latches that
 * frame and copies its transform, and decodeToTexture does both. decodeFrame and seekTo return -1
 * until the caller sets initialized to true, and release tears everything down.
 */
package video.transition.decoder;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;

import com.zalsaza.svplayer.CodecBufferCompatWrapper;
import com.zalsaza.svplayer.ICodec;
import com.zalsaza.svplayer.MediaCodecWrapperCompositor;
import com.zalsaza.svplayer.MediaDecoder;
import com.zalsaza.svplayer.MediaExtractor;
import com.zalsaza.svplayer.MediaExtractorCompositor;
import com.zalsaza.svplayer.MediaExtractorCompositorListener;
import com.zalsaza.svplayer.surface.InputSurface;

import app.log.Logger;
import gl.framebuffer.FramebufferWrapper;
import gl.framebuffer.GLUtils2;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

public class VideoDecoder {

    private static final String TAG = "TransitionVideoDecoder";
    // media player
    public MediaExtractor extractor;
    /**
     * Format of the selected video track. initCodec returns false while it is null.
     */
    public MediaFormat format;
    public ICodec codec;
    /**
     * endOfInputStream is set once the extractor runs out of samples, and endOfOutputStream once
     * the codec emits its end flag. seekTo clears both.
     */
    public boolean endOfInputStream = false;
    public boolean endOfOutputStream = false;
    /**
     * Created in initCodec and filled by each dequeueOutputBuffer call.
     */
    public MediaCodec.BufferInfo bufferInfo;
    /**
     * Starts as a width*height*4 byte allocation, for example 8294400 bytes at 1920x1080. Each
     * decodeFrame pass replaces it with a codec input buffer.
     */
    public ByteBuffer buffer;
    /**
     * Rebuilt when the codec reports changed output buffers, and below Lollipop after a
     * decoder-switch sample.
     */
    public CodecBufferCompatWrapper bufferWrapper;
    public String mime;
    public long duration;
    public FramebufferWrapper texture;
    /**
     * Set from the track format, then replaced by the cropped size when the codec reports an
     * output format change.
     */
    public int width;
    public int height;
    // map surface outside-opengl into opengl
    public InputSurface inputSurface;
    /**
     * 4x4 texture-coordinate transform copied from the surface texture after each updateTexImage.
     */
    public float[] transformMatrix = new float[16];
    public AtomicBoolean initialized = new AtomicBoolean(false);
    public String name ="";

    public VideoDecoder()
    {
    }

   //get if decode output is end
    public boolean isDone() {
        // Also reports done when the decoder is not initialized, so an unstarted decoder looks
        // finished.
        return endOfOutputStream || !initialized.get();
    }

    //update surface texture image data
    public void updateSurfaceTexture() {
        // Needs the input surface from setupInputSurface and a frame already rendered to it. The
        // matrix is re-read after each update because it can change from frame to frame.
        inputSurface.getSurfaceTexture().updateTexImage();
        inputSurface.getSurfaceTexture().getTransformMatrix(transformMatrix);
    }

    public String getName()
    {
        return name;
    }

    //get surface texture id
    public int getTextureId2() {
        // -1 means there is no input surface; decodeFrame uses the same value for failure.
        if (inputSurface == null) {
            return -1;
        }
        return inputSurface.getTextureId();
    }

    // get texture after decode msg
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public int decodeToTexture() {
        // decodeFrame returns the texture id on success, so any non-negative value means a frame
        // reached the surface. That frame is latched before the id is returned.
        int frameCount = decodeFrame();
        if (frameCount >= 0) {
            updateSurfaceTexture();
            return getTextureId2();
        }
        return -1;
    }

    public void disableCacheCodec2(boolean disable){
        // Only the compositor wrapper supports this; any other codec ignores the call.
        if(codec instanceof MediaCodecWrapperCompositor)
            ((MediaCodecWrapperCompositor) codec).disableCacheCodec(disable);
    }

    public void setEndOfOutputStream(boolean b) {
        // Setting true makes decodeFrame return -1 at once until seekTo clears the flag.
        endOfOutputStream = b;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void release() {
        // clear resource for extractor
        if(extractor !=null) {
            // The extractor is released and dropped, so a later release skips it.
            extractor.release();
            extractor = null;
        }
        // If stop fails, the codec is still released before the exception is rethrown, and the
        // surface and texture are released as well.
        if (codec != null) {
            try {
                codec.stop();
                codec.release();
                codec = null;
            } catch (IllegalArgumentException e) {
                codec.release();
                Logger.error(TAG, "destroy: invalid surface or format:" + e.getMessage());
                throw e;
            } catch (IllegalStateException e) {
                codec.release();
                Logger.error(TAG, "destroy: illegal state:" + e.getMessage());
                throw e;
            } finally {
                codec = null;
                releaseInputSurface();
                buffer = null;
                releaseTexture();
            }
        }
        // These run even when there is no codec. After the finally block has already released
        // both, the null checks in the helpers make these repeats do nothing but log.
        releaseInputSurface();
        buffer = null;
        releaseTexture();
    }

    /**
     * select video track for video decode
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public  boolean selectVideoTrack(MediaExtractor extractor) {
        // The extractor is kept even when no video track is found.
        this.extractor = extractor;
        for (int i = 0; i < this.extractor.getTrackCount(); i++) {
            MediaFormat format = this.extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            // The first track whose MIME type starts with "video" is selected, and any later video
            // track is ignored.
            if (mime != null && mime.startsWith("video")) {
                // 让extractor选中该track
                this.extractor.selectTrack(i);
                this.format = format;
                width = this.format.getInteger(MediaFormat.KEY_WIDTH);
                height = this.format.getInteger(MediaFormat.KEY_HEIGHT);
                this.mime = mime;
                duration = this.format.getLong(MediaFormat.KEY_DURATION);
                int size = width * height * 4;
                buffer = ByteBuffer.allocate(size);
                return true;
            }
        }
        // Reached only when no video track was found. The listener is attached only if a
        // compositor codec already exists from an earlier createDecoder.
        if(extractor instanceof MediaExtractorCompositor && codec instanceof MediaExtractorCompositorListener)
            ((MediaExtractorCompositor)extractor).setListener((MediaExtractorCompositorListener)codec);
        return false;
    }

    /**
     * 解码到这个texture
     */
    public void initVideoTexture() {
        GLUtils2.checkGlError("initVideoTexture begin");
        // Uses width and height as they stand, which are 0 before selectVideoTrack.
        texture =new FramebufferWrapper(width, height);
        GLUtils2.checkGlError("initVideoTexture end");
    }

    //release texture
    public void releaseTexture() {
        if (texture != null) {
            texture.release();
            texture = null;
        }
    }

    /**
     * release surface
     */
    public final void releaseInputSurface() {
        // release calls this unconditionally, so a missing surface is skipped.
        if (inputSurface != null) {
            inputSurface.release();
        }
        // The field is cleared even when already null, so repeated calls only log.
        inputSurface = null;
        Logger.info("TransitionVideoDecoder","inputSurfaceRelease  ");
    }

    /**
     * set up surface
     */
    public final void setupInputSurface() {
        // Any existing surface is released before it is replaced, so a second setup does not keep
        // the old one.
        if (inputSurface != null) {
            inputSurface.release();
        }

        inputSurface = new InputSurface();
        inputSurface.setup();
    }

    /**
     * start decoder
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public boolean createDecoder() {
        try {
            // Returns true without doing anything when a codec already exists.
            if (codec == null) {
                MediaCodecWrapperCompositor mediaCode;
                // Without a MIME type the no-argument wrapper is built, and initCodec still
                // returns false whenever format is null.
                if(mime!=null){
                    mediaCode = new MediaCodecWrapperCompositor(mime, MediaDecoder.CodecType.VIDEO);
                }
                else{
                    mediaCode = new MediaCodecWrapperCompositor();
                }
                if (!initCodec(mediaCode)) {
                    return false;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return  false;
        }
        return true;
    }

    /**
     * init decoder
     */
    public boolean initCodec(MediaCodecWrapperCompositor mediaCode) {
        // The surface is created before the argument checks, so a call that returns false still
        // leaves a fresh surface.
        setupInputSurface();
        if (null == mediaCode || null == format) {
            return false;
        }
        codec = mediaCode;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Logger.info(TAG, "Create MIME " + mime + ", Decoder : " + codec.getName());
        } else {
            Logger.info(TAG, "Create MIME " + mime + ", Decoder : " + codec.toString());
        }
        // With a compositor extractor, the wrapper builds its codecs from that extractor and is
        // switched to the track's MIME type. It is then configured with the InputSurface object
        // and registered as the extractor's listener. Any other extractor configures the codec
        // with the plain Surface.
        if (extractor instanceof MediaExtractorCompositor
                && codec instanceof MediaCodecWrapperCompositor) {
            try {
                mediaCode.initCodecs((MediaExtractorCompositor)extractor);
            } catch (IOException e) {
                e.printStackTrace();
                // codec is cleared so that a later createDecoder builds a new wrapper.
                codec = null;
                return false;
            }
            MediaCodecWrapperCompositor mediaCodecWrapperCompositor = mediaCode;
            mediaCodecWrapperCompositor.makeCurrent((format.getString(MediaFormat.KEY_MIME)));
            mediaCodecWrapperCompositor.configure(format, inputSurface, null, 0);
            ((MediaExtractorCompositor) extractor).setListener((MediaExtractorCompositorListener) codec);
        } else {
            codec.configure(format, inputSurface.getSurface(), null, 0);
        }
        // The codec is started after configure. bufferInfo and bufferWrapper exist only from here
        // on, and decodeFrame depends on both.
        codec.start();
        bufferInfo = new MediaCodec.BufferInfo();
        bufferWrapper = new CodecBufferCompatWrapper(codec);
        return true;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public int decodeFrame() {
        if (initialized.get() && !endOfOutputStream) {
            // One counter covers both empty output polls and exceptions. Each dequeue waits up to
            // 100 microseconds, so 20 empty polls amount to about 2 ms of output timeouts.
            int tryAgainTime = 0;
            while (!endOfOutputStream) {
                try {
                    if (!endOfInputStream) {
                        // Input is skipped once the end buffer has been queued, but output is
                        // still polled on every pass.
                        int index = codec.dequeueInputBuffer(100);
                        if (index >= 0) {
                            // fill inputBuffers[inputBufferIndex] with valid data
                            buffer = bufferWrapper.getInputBuffer(index);
                            // readSampleData writes straight into the codec's own input buffer,
                            // which is why buffer is reassigned just before it.
                            int size = extractor.readSampleData(buffer, 0);
                            long pts = extractor.getSampleTime();
                            // Type 1 queues the sample as codec config data with pts 0, and type 2
                            // queues an empty end-of-stream buffer. Neither case advances the
                            // extractor.
                            switch(extractor.videoChangedType()){
                                case 1://媒资切换
                                    codec.queueInputBuffer(index, 0, size, 0,
                                            MediaCodec.BUFFER_FLAG_CODEC_CONFIG);
                                    break;
                                case 2: // 解码器切换
                                    codec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                        bufferWrapper = new CodecBufferCompatWrapper(codec);
                                    }
                                    break;
                                default:
                                    int flag = 0;
                                    // A negative size or a pts of -1 marks the extractor's end. An
                                    // empty end-of-stream buffer is then queued, and
                                    // endOfInputStream stops further input.
                                    if (size < 0 || pts == -1) {
                                        endOfInputStream = true;
                                        Logger.info("TransitionVideoDecoder", "TransitionVideoDecoder mEndOfInputStream true.");
                                        flag = MediaCodec.BUFFER_FLAG_END_OF_STREAM;
                                        size = 0;
                                    }
                                    codec.queueInputBuffer(index, 0, size, pts, flag);
                                    // Only this default path moves the extractor on, and it does
                                    // so even after the end buffer.
                                    extractor.advance();
                            }
                        }
                    }

                    int index = codec.dequeueOutputBuffer(bufferInfo, 100);
                    if (index >= 0) {
                        // The end flag is recorded, but the buffer is still rendered and its id
                        // returned. The last frame is therefore delivered, and the next call
                        // returns -1 at once.
                        if (0 != (bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM)) {
                            endOfOutputStream = true;
                            Logger.info("TransitionVideoDecoder", "TransitionVideoDecoder mEndOfOutputStream true. ");
                        }
                        // Passing true renders the buffer to the input surface.
                        // updateSurfaceTexture must follow to latch the frame.
                        codec.releaseOutputBuffer(index, true);
                        // The result is the surface texture id, not a frame count.
                        int returnValue = getTextureId2();

                        if (returnValue == -1) {
                            Logger.error(TAG, "TransitionVideoDecoder decodeFrame: getTextureId() -1 ");
                        }
                        return returnValue;
                    } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        MediaFormat format = codec.getOutputFormat();

                        // Crop bounds are inclusive, so crop-left 0 and crop-right 1919 give width
                        // 1920. The cropped size replaces the raw one when both keys are present.
                        width = format.getInteger(MediaFormat.KEY_WIDTH);
                        if (format.containsKey("crop-left") && format.containsKey("crop-right")) {
                            width = format.getInteger("crop-right") + 1 - format.getInteger("crop-left");
                        }

                        height = format.getInteger(MediaFormat.KEY_HEIGHT);
                        if (format.containsKey("crop-top") && format.containsKey("crop-bottom")) {
                            height = format.getInteger("crop-bottom") + 1 - format.getInteger("crop-top");
                        }

                        Logger.info(TAG, "TransitionVideoDecoder INFO_OUTPUT_FORMAT_CHANGED . width " + width + " height " + height);
                    } else if (index == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                        Logger.info(TAG, "TransitionVideoDecoder INFO_OUTPUT_BUFFERS_CHANGED .");
                        bufferWrapper = new CodecBufferCompatWrapper(codec);
                    } else if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                        tryAgainTime ++;
                        // Twenty empty polls in one call give up with -1.
                        if (tryAgainTime == 20) {
                            // 解码失败
                            return -1;
                        }

                        // Once input has ended, the first empty poll returns -1 instead of
                        // retrying.
                        if (endOfInputStream) {
                            return -1;
                        }
                        Logger.info(TAG, "TransitionVideoDecoder INFO_TRY_AGAIN_LATER .tryAgainTime ");
                    } else {
                        Logger.info(TAG, "TransitionVideoDecoder Unknown  outputIndex " + index);
                    }
                } catch (Exception e) {
					// Exceptions are logged and the loop continues. They count toward the
					// 20 retries.
					Logger.error(TAG,"error Exception: " + e + ", Message "+e.toString()); 
					tryAgainTime ++;
					if (tryAgainTime >= 20) {
						return -1;
					}
                }
            }
            Logger.error(TAG, "TransitionVideoDecoder decodeFrame: return -1 ");
            return -1;
        }

        Logger.error(TAG, "Not inited yet.mInited " + initialized + " mEndOfOutputStream " + endOfOutputStream);
        return -1;
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public int seekTo(long timeUs, int amount) {
        if (!initialized.get()) {
            Logger.error(TAG, "TransitionVideoDecoder seek To not init yet");
            return -1;
        }

        extractor.seekTo(timeUs, amount);
        // The codec is flushed right after the extractor seek. Both end flags are cleared so
        // decodeFrame runs again, and the id it returns belongs to the first frame decoded after
        // the seek.
        codec.flush();
        endOfInputStream = false;
        endOfOutputStream = false;


        return decodeFrame();
    }


    /**
     * Unlike isDone, this ignores initialized.
     */
    public boolean isEndOfStream() {
        return endOfOutputStream;
    }

    public int decodeNextFrame() {
        // Same result as decodeFrame: the texture id, or -1.
        return decodeFrame();
    }
}
