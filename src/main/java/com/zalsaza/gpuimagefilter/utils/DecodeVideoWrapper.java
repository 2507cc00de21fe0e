/*
 * Decodes the first video track of a media file into an OpenGL external (OES) texture, one frame
 * per call, and can seek by milliseconds. initVideoExtractor picks the track and sizes the
 * buffers, initVideoDecoder sets up the output surface and starts MediaCodec, then
 * decodeVideoFrame or seekToVideoFrame feed samples from MediaExtractor into the codec until a
 * frame is rendered. In player mode the SurfaceTexture and Surface are built here; otherwise
 * surface setup and teardown are requested from a HandlerThread through DecodeHandler messages.
 * Those waits, and the wait for each new frame in onFrameAvailable, are coordinated through two
 * lock objects and their flags. destroy releases everything in reverse.
 */
package com.zalsaza.gpuimagefilter.utils;

import android.annotation.TargetApi;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import gl.framebuffer.FramebufferWrapper;
import gl.framebuffer.GLUtils2;
import gl.framebuffer.Texture;
import video.transition.decoder.DecodeHandler;
import app.log.Logger;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

public class DecodeVideoWrapper implements SurfaceTexture.OnFrameAvailableListener {

    public static final String TAG = "DecodeVideoWrapper";

    /**
     * Message codes sent to mFrameAvailableHandler so surface creation and teardown run on the
     * handler thread instead of the caller's thread.
     */
    public static final int MESSAGE_SETUP_SURFACE = 100;
    public static final int MESSAGE_DESTROY_SURFACE = 101;

    /**
     * Each input and output dequeue in decodeVideoFrame waits at most this long, which is 1 ms,
     * before the loop moves on.
     */
    public static final long timeout = 1000; // codec dequeue timeout in microseconds

    public Surface mInputSurface;

    public MediaCodec mVideoDecoder;
    public MediaExtractor mVideoExtractor;

    public MediaCodec.BufferInfo mBufferInfo;

    public String mCodecMime;

    public ByteBuffer[] mInputBuffers;
    /**
     * Heap buffer that each extractor sample is read into before it is copied into the codec's
     * input buffer; its capacity is fixed in initVideoExtractor.
     */
    public ByteBuffer mSampleBuffer;

    public boolean mEndOfInputStream = false;
    public boolean mEndOfOutputStream = false;

    public MediaFormat mVideoFormat;

    public long mVideoDuration;

    public int mVideoWidth;
    public int mVideoHeight;

    public Texture mOESTexture;
    public SurfaceTexture mSurfaceTexture;

    public FramebufferWrapper mVideoFrameBuffer;
    /**
     * 4x4 texture transform refreshed from the SurfaceTexture after every new frame; use it when
     * sampling the OES texture.
     */
    public float[] mMatrix = new float[16];

    /**
     * decodeVideoFrame and seekToVideoFrame return -1 while this is false.
     */
    public AtomicBoolean mInited = new AtomicBoolean(false);
    public Object mFrameSyncObject = new Object(); // guards mFrameAvailable
    public boolean mFrameAvailable = false;
    /**
     * Lock for mSurfaceAvailable, which inputSurfaceSetup waits to become true and
     * inputSurfaceRelease waits to become false.
     */
    public Object mSurfaceSyncObject = new Object();
    public boolean mSurfaceAvailable = false;
    /**
     * mEndTime2Background is this start value plus the track duration converted from microseconds
     * to milliseconds.
     */
    public long mStartTime2Background;
    public long mEndTime2Background;
    /**
     * True selects the in-process SurfaceTexture and skips all handler-thread waits; false uses
     * the handler thread and the frame and surface waits.
     */
    public boolean mUseForPlayer = false;
    public HandlerThread mFrameAvailableThread;
    public Handler mFrameAvailableHandler;

    public DecodeVideoWrapper(boolean useForPlayer) {
        mUseForPlayer = useForPlayer;
    }

    private void inputSurfaceSetup() {

        mOESTexture = new Texture(true);
        if (!mUseForPlayer) {
            if (mFrameAvailableHandler != null) {
                mFrameAvailableHandler.sendEmptyMessage(MESSAGE_SETUP_SURFACE);
            }
            synchronized (mSurfaceSyncObject) {
                while (!mSurfaceAvailable) {
                    try {
                        // Wait for the handler thread to set up the surface.  Use a timeout to avoid
                        // stalling if it doesn't arrive.
                        mSurfaceSyncObject.wait(2500);
                        // After a 2500 ms timeout the flag is forced true so the loop ends rather
                        // than blocking forever; the error log is then the only sign that setup
                        // did not finish.
                        if (!mSurfaceAvailable) {
                            mSurfaceAvailable = true;
                            Logger.error(TAG, "frame wait timed out");
                        }
                    } catch (InterruptedException e) {
                        // An interrupt also forces the flag true, so setup returns instead of
                        // looping again.
                        mSurfaceAvailable = true;
                        Logger.error(TAG, "inputSurfaceSetup failed");
                    }
                }
            }
        } else {
            // The decoder renders into this Surface, and each frame lands in mOESTexture through
            // the SurfaceTexture.
            mSurfaceTexture = new SurfaceTexture(mOESTexture.getTextureId());
            mInputSurface = new Surface(mSurfaceTexture);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void inputSurfaceRelease() {

        if (mOESTexture != null) {
            mOESTexture.release();
            mOESTexture = null;
        }

        if (!mUseForPlayer) {
            if (mFrameAvailableHandler != null) {
                mFrameAvailableHandler.sendEmptyMessage(MESSAGE_DESTROY_SURFACE);
            }
            synchronized (mSurfaceSyncObject) {
                // Mirror of the setup wait: it loops until the handler thread clears the flag, or
                // forces it false after a 2500 ms timeout or an interrupt.
                while (mSurfaceAvailable) {
                    try {
                        mSurfaceSyncObject.wait(2500);
                        if (mSurfaceAvailable) {
                            mSurfaceAvailable = false;
                            Logger.error(TAG, "frame wait timed out");
                        }
                    } catch (InterruptedException e) {
                        mSurfaceAvailable = false;
                        Logger.error(TAG, "inputSurfaceRelease failed");
                    }
                }
            }
            if (mFrameAvailableHandler != null) {
                // Pending messages are dropped first, then quitSafely and join wait for the thread
                // to end before both references are cleared.
                mFrameAvailableHandler.removeCallbacksAndMessages(null);
                // quitSafely needs API 18, which matches the @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2) on this method.
                mFrameAvailableThread.quitSafely();
                try {
                    mFrameAvailableThread.join();
                } catch (InterruptedException e) {
                    Logger.error(TAG, "inputSurfaceRelease:" + e.toString());
                    e.printStackTrace();
                }
                mFrameAvailableHandler = null;
                mFrameAvailableThread = null;
            }
        } else {
            if (mInputSurface != null) {
                mInputSurface.release();
                mInputSurface = null;
            }

            if (mSurfaceTexture != null) {
                mSurfaceTexture.release();
                mSurfaceTexture = null;
            }
        }

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public boolean initVideoExtractor(String path) {
        mVideoExtractor = new MediaExtractor();
        try {
            mVideoExtractor.setDataSource(path);
        } catch (IOException ex) {
            Logger.error(TAG, "Exception: " + ex.getMessage());
            return false;
        }

        boolean init = false;
        try {
            // Only the first track whose MIME starts with "video" is selected; every other track
            // is ignored.
            for (int index = 0; index < mVideoExtractor.getTrackCount(); ++index) {

                MediaFormat format = mVideoExtractor.getTrackFormat(index);
                String mime = format.getString(MediaFormat.KEY_MIME);

                if (mime != null && mime.startsWith("video")) {

                    mVideoExtractor.selectTrack(index);

                    mVideoFormat = format;
                    mVideoWidth = format.getInteger(MediaFormat.KEY_WIDTH);
                    mVideoHeight = format.getInteger(MediaFormat.KEY_HEIGHT);
                    mCodecMime = mime;

                    mVideoDuration = format.getLong(MediaFormat.KEY_DURATION);
                    // Example: start 500 and duration 3,000,000 µs give 500 + 3000 = 3500.
                    mEndTime2Background = mStartTime2Background + mVideoDuration / 1000;
                    // Four bytes per pixel: a 1920x1080 track gives 8,294,400 bytes.
                    int maxInputSize = mVideoWidth * mVideoHeight * 4;
                    mSampleBuffer = ByteBuffer.allocate(maxInputSize);

                    init = true;
                    Logger.debug(TAG, "initVideoExtractor videoWidth:" + mVideoWidth + ", videoHeight:" + mVideoHeight);
                    init = true;
                    break;
                }
            }
        } catch (IllegalArgumentException e) {
            Logger.debug(TAG, "initVideoExtractor path:" + path + ", ex:" + e.getMessage());
        }
        // The handler thread is started even when no video track was found, so destroy is still
        // needed to stop it.
        if (!mUseForPlayer) {
            mFrameAvailableThread = new HandlerThread("FrameAvailableThread");
            mFrameAvailableThread.start();
            mFrameAvailableHandler = new DecodeHandler(this, mFrameAvailableThread.getLooper());
        }
        return init;
    }

    public void initVideoTexture() {
        GLUtils2.checkGlError("initVideoTexture begin");
        // Uses the width and height set by initVideoExtractor, so it must run after that method;
        // it allocates through GLUtils2, so it needs the GL context that later reads the frames.
        mVideoFrameBuffer = new FramebufferWrapper(mVideoWidth, mVideoHeight);
        GLUtils2.checkGlError("initVideoTexture end");
    }

    public void destroyVideoTexture() {
        if (mVideoFrameBuffer != null) {
            mVideoFrameBuffer.release();
            mVideoFrameBuffer = null;
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public boolean initVideoDecoder() {
        // The surface is set up first because configure receives mInputSurface as the render
        // target.
        inputSurfaceSetup();

        // When a decoder already exists, this returns false, although surface setup above has
        // still run.
        if (mVideoDecoder == null) {

            try {
                mVideoDecoder = MediaCodec.createDecoderByType(mCodecMime);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    // Jelly_Bean_MR2
                    Logger.debug(TAG, "Create MIME " + mCodecMime + ", Decoder : " + mVideoDecoder.getName());
                } else {
                    Logger.debug(TAG, "Create MIME " + mCodecMime + ", Decoder : " + mVideoDecoder.toString());
                }

                mVideoDecoder.configure(mVideoFormat, mInputSurface, null, 0);
                mVideoDecoder.start();

                // The indices returned by dequeueInputBuffer point into this array.
                mInputBuffers = mVideoDecoder.getInputBuffers();
                mBufferInfo = new MediaCodec.BufferInfo();

                return true;

            } catch (Exception e) {
                Logger.error(TAG, "Exception :" + e.getMessage());
                // On any failure the partly built codec is released and cleared, so a later call
                // can try again.
                if (mVideoDecoder != null) {
                    mVideoDecoder.release();
                    mVideoDecoder = null;
                }

                return false;
            }
        }
        return false;
    }

    public void awaitNewImage() {
        if (!mUseForPlayer) {
            // Blocks until onFrameAvailable reports the frame just released to the surface, or
            // until 2000 ms pass.
            synchronized (mFrameSyncObject) {
                while (!mFrameAvailable) {
                    try {
                        // Wait for onFrameAvailable() to signal us.  Use a timeout to avoid
                        // stalling if it doesn't arrive.
                        mFrameSyncObject.wait(2000);
                        if (!mFrameAvailable) {
                            mFrameAvailable = true;
                            Logger.error(TAG, "frame wait timed out");
                        }
                    } catch (InterruptedException e) {
                        mFrameAvailable = true;
                        Logger.error(TAG, "awaitNewImage failed");
                    }
                }
                // The flag is cleared under the lock so the next call waits for the next frame,
                // not this one.
                mFrameAvailable = false;
            }
        }
        // updateTexImage latches the newest frame into the OES texture, so it has to run on the
        // thread whose GL context owns that texture.
        mSurfaceTexture.updateTexImage();
        mSurfaceTexture.getTransformMatrix(mMatrix);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public int decodeVideoFrame() {

        // Once end of stream has been output, every later call returns -1 here until
        // seekToVideoFrame resets the flags.
        if (!mInited.get() || mEndOfOutputStream || mSampleBuffer == null) {
            Logger.error(TAG, "Not inited yet.");
            return -1;
        }

        // Each turn queues at most one sample and drains at most one output, and the loop returns
        // as soon as one frame is rendered.
        while (!mEndOfOutputStream) {
            try {
                if (!mEndOfInputStream) {

                    // Input
                    int inputIndex = mVideoDecoder.dequeueInputBuffer(timeout);
                    if (inputIndex >= 0) {

                        // A negative size means the extractor has no more samples.
                        int readSampleSize = mVideoExtractor.readSampleData(mSampleBuffer, 0);

                        long sampleTime = mVideoExtractor.getSampleTime();

                        int flags = 0;
                        // At the end of input, an empty buffer flagged END_OF_STREAM is queued so
                        // the codec can drain what it still holds.
                        if (readSampleSize < 0) {
                            mEndOfInputStream = true;
                            flags = MediaCodec.BUFFER_FLAG_END_OF_STREAM;
                            readSampleSize = 0;
                            Logger.debug(TAG, " mEndOfInputStream true.");
                        } else {

                            mInputBuffers[inputIndex].clear();
                            // array() works because mSampleBuffer was created by allocate and is
                            // heap backed.
                            mInputBuffers[inputIndex].put(mSampleBuffer.array(), 0, readSampleSize);
                        }

                        mVideoDecoder.queueInputBuffer(inputIndex, 0, readSampleSize, sampleTime, flags);

                        mVideoExtractor.advance();
                    }
                }

                // Output
                int outputIndex = mVideoDecoder.dequeueOutputBuffer(mBufferInfo, timeout);
                if (outputIndex >= 0) {

                    // The end-of-stream buffer is still rendered and its texture returned; only
                    // the next call reports -1.
                    if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        mEndOfOutputStream = true;
                        Logger.debug(TAG, " mEndOfOutputStream true. ");
                    }

                    // Passing true renders the buffer to the surface; awaitNewImage then waits for
                    // it to reach the texture.
                    mVideoDecoder.releaseOutputBuffer(outputIndex, true);

                    awaitNewImage();


                    return mOESTexture.getTextureId();

                } else if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // Subsequent data will conform to new format.
                    MediaFormat format_output = mVideoDecoder.getOutputFormat();
                    mVideoWidth = format_output.getInteger(MediaFormat.KEY_WIDTH);
                    //同解码成PCM处理一样，宽和高需要考虑裁剪信息
                    if (format_output.containsKey("crop-left") && format_output.containsKey("crop-right")) {
                        // Crop bounds are inclusive: crop-left 0 and crop-right 1919 give a width
                        // of 1919 + 1 - 0 = 1920.
                        mVideoWidth = format_output.getInteger("crop-right") + 1 - format_output.getInteger("crop-left");
                    }
                    mVideoHeight = format_output.getInteger(MediaFormat.KEY_HEIGHT);
                    if (format_output.containsKey("crop-top") && format_output.containsKey("crop-bottom")) {
                        // Same rule for height: crop-top 0 and crop-bottom 1079 give 1080.
                        mVideoHeight = format_output.getInteger("crop-bottom") + 1 - format_output.getInteger("crop-top");
                    }
                    Logger.debug(TAG, "INFO_OUTPUT_FORMAT_CHANGED . width " + mVideoWidth + " height " + mVideoHeight);
                } else if (outputIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    Logger.debug(TAG, "INFO_OUTPUT_BUFFERS_CHANGED .");
                } else if (outputIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    // No output available yet; try again.
                } else {
                    Logger.debug(TAG, "outputIndex info:" + outputIndex);
                }

            } catch (Exception ex) {
                Logger.error(TAG, "Exception: " + ex + ", Message " + ex.getMessage());
                // Any exception ends the loop, and the method returns -1.
                break;
            }
        }

        return -1;
    }

    public int getSampleSize() {
        // Reads the current sample without advancing, so repeated calls return the same sample
        // until nextFrame.
        return mVideoExtractor.readSampleData(mSampleBuffer, 0);
    }

    public long getSampleTime() {
        return mVideoExtractor.getSampleTime();
    }

    public boolean isOutputEnded() {
        return mEndOfOutputStream;
    }

    public boolean nextFrame() {
        // Returns false once there is no next sample.
        return mVideoExtractor.advance();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public int seekToVideoFrame(long time) {

        if (!mInited.get()) {
            Logger.error(TAG, "seek To not init yet");
            return -1;
        }

        try {
            // time is in milliseconds and is scaled to microseconds: 2500 ms seeks to 2,500,000
            // µs, landing on the nearest sync frame at or before it.
            mVideoExtractor.seekTo(time * 1000, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            // flush discards queued buffers; the end flags are reset so decodeVideoFrame's loop
            // runs again and returns the first frame after the seek point.
            mVideoDecoder.flush();
            mEndOfInputStream = false;
            mEndOfOutputStream = false;
        } catch (IllegalStateException ex) {
            Logger.error(TAG, "seek To failed ex:" + ex.getMessage());
            return -1;
        }

        return decodeVideoFrame();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void destroy() {
        Logger.error(TAG, "DecodeVideoWrapper destroy");
        // initVideoExtractor must have run first, because the extractor is released here without a
        // null check.
        mVideoExtractor.release();
        mVideoExtractor = null;

        try {
            // The decoder is stopped before the surface it renders into is released below. It is
            // null when its creation failed.
            if (mVideoDecoder != null) {
                mVideoDecoder.stop();
                mVideoDecoder.release();
                mVideoDecoder = null;
            }
        } catch (IllegalStateException e) {
            Logger.error(TAG, "Decode video wrapper ex:" + e.getMessage());
        }

        // The surface is torn down after the decoder stops, and the framebuffer is released last.
        inputSurfaceRelease();
        mSampleBuffer = null;
        mInputBuffers = null;
        destroyVideoTexture();
    }

    @Override
    public void onFrameAvailable(SurfaceTexture st) {
        if (!mUseForPlayer) {
            synchronized (mFrameSyncObject) {
                // If the flag is still set, the previous frame has not been consumed by
                // awaitNewImage yet.
                if (mFrameAvailable) {
                    Logger.error(TAG, "mFrameAvailable already set, frame could be dropped");
                }
                mFrameAvailable = true;
                // Wakes awaitNewImage, which is waiting on the same lock.
                mFrameSyncObject.notifyAll();
            }
        }
    }

    public void start() {
        // Any IllegalStateException from the codec is printed and swallowed, so the caller gets no
        // result to check.
        if (mVideoDecoder != null) {
            try {
                mVideoDecoder.start();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    public void stop() {
        // Like start, this does nothing without a decoder and swallows an IllegalStateException.
        if (mVideoDecoder != null) {
            try {
                mVideoDecoder.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }
}
