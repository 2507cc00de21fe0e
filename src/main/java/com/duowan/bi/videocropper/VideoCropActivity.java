/*
 * Lets the user pick a time range, and for non-zero crop types a frame rectangle, from a video
 * file, then either returns the range to the caller or runs a crop into the configured output
 * path. initView reads a CropConfig from the launching intent, and the first onResume starts an
 * async metadata load that lands in onMetaLoaded, which sizes the views, configures the slice seek
 * bar and starts playback. Seek bar drags update startTimeMs and endTimeMs, and a handler message
 * (what = 3) repeatedly seeks back to startTimeMs so only the selected range loops. startCrop maps
 * the on-screen clip rectangle to video pixels and hands the work to VideoCropper, whose callbacks
 * are posted back to the UI thread.
 */
package com.duowan.bi.videocropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.duowan.bi.videocropper.view.ClipView;
import com.yy.bi.videoeditor.widget.HorizontalListView;
import com.duowan.bi.videocropper.view.VideoSliceSeekBar;
import com.yy.bi.videocropper.R;

import app.dialog2.LoadingDialog2;
import app.tailor.ui.CropDismissListener;
import app.tailor.ui.CropFailureTask;
import app.tailor.ui.CropFinishTask;
import app.tailor.ui.CropResultListener;
import app.tailor.ui.ProgressEventListener;
import lib.video.crop.core.StorageUtils;
import app.tailor.ui.ThumbnailAdapter;
import app.tailor.ui.VideoCompletionListener;
import app.tailor.ui.VideoCropper;
import app.tailor.ui.VideoErrorListener;
import app.tailor.ui.VideoPreparedListener;
import app.tailor.frames.VideoFrameExtractor;
import app.tailor.metadata.MetadataLoader;
import app.tailor.metadata.ProgressTicker;
import app.tailor.metadata.VideoMetadata;
import app.log.Logger;
import log.util.KLog;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.SoftReference;

/**
 * The activity is its own click, seek bar, cropper and progress listener, so every callback below
 * mutates the same shared fields.
 */
public class VideoCropActivity extends VCBaseActivity implements View.OnClickListener, VideoSliceSeekBar.OnSeekBarChangeListener, VideoCropper.CropListener, ProgressTicker.ProgressListener {
    private static final String TAG = "VideoCropActivity";

    public ClipView clipView;
    public VideoView videoView;
    public TextView trimTextView;
    public TextView sliderTimeView;
    public VideoSliceSeekBar seekBar;
    public VideoCropper cropper;
    public AlertDialog exitDialog;
    public LoadingDialog2 loadingHelper;
    public HorizontalListView thumbList;
    public View backView;

    public VideoFrameExtractor videoMetaLoader;
    public MetadataLoader metaTask;
    public ThumbnailAdapter thumbAdapter;
    public Handler handler;
    public CropConfig cropConfig;

    /**
     * Selected range in milliseconds; the same pair drives the looping playback and the range
     * passed to the cropper.
     */
    public String inputPath;
    public int startTimeMs;
    public int endTimeMs;
    /**
     * Maximum output length from the config; after metadata loads it is clamped to the video
     * duration and caps the seek bar selection.
     */
    public long outputDurationMs;

    /**
     * needCrop is true for any non-zero crop type; limitDuration is true when outputDurationMs is
     * positive, and initView finishes the activity otherwise.
     */
    public boolean needCrop;
    public boolean limitDuration;
    public int cropType;
    public String outputPath;
    public int outputWidth;
    public int outputHeight;
    public int outputBitrate;
    public boolean fixProgress;
    /**
     * Set in startCrop before the cropper runs; while true, startCrop only shows a toast and
     * startPlayback does nothing.
     */
    public boolean isCropping;

    /**
     * Display size taken from metadata; both stay zero until onMetaLoaded runs, and startCrop
     * refuses to run while either is zero.
     */
    public float videoWidth;
    public float videoHeight;
    public int videoDurationMs;

    /**
     * Static bridges let helper listener classes reach this activity; the two setters return the
     * value they stored.
     */
    public static VideoView getVideoView(VideoCropActivity activity) {
        return activity.videoView;
    }

    public static int getStartTimeMs(VideoCropActivity activity) {
        return activity.startTimeMs;
    }

    public static VideoCropper getCropper(VideoCropActivity activity) {
        return activity.cropper;
    }

    public static void seekToStartPositionOf(VideoCropActivity activity) {
        activity.seekToStartPosition();
    }

    public static int getEndTimeMs(VideoCropActivity activity) {
        return activity.endTimeMs;
    }

    public static void dismissExitDialogOf(VideoCropActivity activity) {
        activity.dismissExitDialog();
    }

    public static void hideLoadingOf(VideoCropActivity activity) {
        activity.hideLoading();
    }

    public static void resumePlaybackOf(VideoCropActivity activity) {
        activity.resumePlayback();
    }

    public static String getOutputPath(VideoCropActivity activity) {
        return activity.outputPath;
    }

    public static void scheduleSeekOf(VideoCropActivity activity, long delayMs) {
        activity.scheduleSeek(delayMs);
    }

    public static MetadataLoader setMetaTask(VideoCropActivity activity, MetadataLoader task) {
        activity.metaTask = task;
        return task;
    }

    public static boolean setCropping(VideoCropActivity activity, boolean cropping) {
        activity.isCropping = cropping;
        return cropping;
    }

    @Override
    public void onBackPressed() {
        showExitConfirm();
    }

    @Override
    public void onClick(View v) {
        // Confirm runs a crop or trim when there is a frame or duration limit; otherwise the
        // activity closes without setting a result.
        if (trimTextView == v) {
            if (needCrop || limitDuration) {
                cancelSeekMessage();
                startCrop();
            } else {
                finish();
            }
        } else if (backView == v) {
            showExitConfirm();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending loop messages are removed before videoView is nulled.
        cancelSeekMessage();
        if (this.videoView != null) {
            this.videoView.stopPlayback();
            this.videoView = null;
        }

        if (this.cropper != null) {
            this.cropper.cancel();
            this.cropper.destroy();
        }

        // Cancelling with true allows the metadata loader to be interrupted if it is still
        // running.
        if (this.metaTask != null && !this.metaTask.isCancelled()) {
            this.metaTask.cancel(true);
        }

        if (this.videoMetaLoader != null) {
            this.videoMetaLoader.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        pausePlayback();
    }

    @Override
    public void onProgress(float progress) {
        Log.e(TAG, "Cropper progress: " + progress);
    }

    @Override
    public void onResume() {
        super.onResume();
        startPlayback();
        // Metadata loads on the first resume only; later resumes skip it because metaTask or
        // thumbAdapter is already set, unless metaTask has been reset to null before an adapter
        // exists.
        if (this.metaTask == null && this.thumbAdapter == null) {
            loadVideoMeta(inputPath);
        }
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // The handler holds the activity through a SoftReference and binds to the looper of the
        // thread running initData; this method relies on checkArguments having already assigned
        // trimTextView, backView and videoView.
        this.handler = new ActivityHandler(new SoftReference<>(this));
        this.trimTextView.setOnClickListener(this);
        this.backView.setOnClickListener(this);
        this.videoView.setOnCompletionListener(new VideoCompletionListener(this));
        this.videoView.setOnErrorListener(new VideoErrorListener(this));
        this.videoView.setOnPreparedListener(new VideoPreparedListener(this));
    }

    @Override
    public boolean checkArguments(@Nullable Bundle savedInstanceState) {
        // Inflates the layout and binds every view used later; always returns true.
        setContentView(R.layout.vc_activity_video_crop);
        this.clipView = (ClipView) findViewById(R.id.clip_view);
        this.videoView = (VideoView) findViewById(R.id.video_player);
        this.trimTextView = (TextView) findViewById(R.id.trim_tv);
        this.sliderTimeView = (TextView) findViewById(R.id.slider_time);
        this.thumbList = (HorizontalListView) findViewById(R.id.video_tailor_image_list);
        this.seekBar = (VideoSliceSeekBar) findViewById(R.id.slice_seek_bar);
        this.seekBar.setSeekBarChangeListener(this);
        this.backView = findViewById(R.id.back_iv);

        this.clipView.setClipStrokeColor(Color.WHITE);

        return true;
    }

    public static void start(Activity activity, CropConfig config, int requestCode) {
        Intent intent = new Intent(activity, VideoCropActivity.class);
        // The config travels as a Serializable extra under "CONFIG", the key initView reads back.
        intent.putExtra("CONFIG", config);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void start(Fragment fragment, CropConfig config, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), VideoCropActivity.class);
        intent.putExtra("CONFIG", config);
        fragment.startActivityForResult(intent, requestCode);
    }
    
    public final void cancelSeekMessage() {
        // Message 3 is the only message this handler uses: the pending loop-back to the range
        // start.
        this.handler.removeMessages(3);
    }

    public final void dismissExitDialog() {
        if (this.exitDialog != null && this.exitDialog.isShowing()) {
            this.exitDialog.dismiss();
        }
    }

    public final void hideLoading() {
        if (this.loadingHelper != null && this.loadingHelper.isShowing()) {
            this.loadingHelper.dismissDialog();
        }
    }

    public final void loadVideoMeta(String videoPath) {
        // The loader runs asynchronously on videoPath; its result reaches onMetaLoaded through
        // CropResultListener.
        metaTask = new MetadataLoader(new CropResultListener(this));
        metaTask.execute(videoPath);
    }

    /**
     * Unlike pausePlayback, the loop message is removed even when videoView is null.
     */
    public final void pauseAndCancelSeek() {
        cancelSeekMessage();
        if (this.videoView != null) {
            this.videoView.pause();
        }
    }

    public final void pausePlayback() {
        if (this.videoView != null) {
            this.videoView.pause();
            cancelSeekMessage();
        }
    }

    public final void playVideo() {
        try {
            this.videoView.setVideoPath(this.inputPath);
            this.videoView.start();
        } catch (Exception ex) {
            KLog.errorWithCause(TAG, "playVideo error", ex, new Object[0]);
            showToastResource(R.string.video_crop_ex_video_player_error);
        }
    }

    public final void resumePlayback() {
        if (this.videoView != null) {
            this.videoView.resume();
            // The next loop-back fires when playback reaches endTimeMs, e.g. end 25000 at position
            // 20000 gives a 5000 ms delay; a position past the end gives a negative delay, which
            // Handler treats as zero.
            scheduleSeek((long)(this.endTimeMs - this.videoView.getCurrentPosition()));
        }
    }

    public final void scheduleSeek(long seekTimeMs) {
        this.handler.removeMessages(3);
        this.handler.sendEmptyMessageDelayed(3, seekTimeMs);
    }

    /**
     * Runs from the handler: restarts at startTimeMs and reschedules itself for the range length,
     * so playback loops; a paused video breaks the loop because the isPlaying check fails.
     */
    public final void seekToStartPosition() {
        if (this.videoView != null && this.videoView.isPlaying()) {
            Logger.tag("HHHH").d("shouldSeekToStartPosition.mStartPositionMs" + this.startTimeMs);
            this.videoView.seekTo(this.startTimeMs);
            this.videoView.start();
            scheduleSeek((long) (endTimeMs - startTimeMs));
        }
    }

    public final void showCropProgress() {
        if (this.loadingHelper == null) {
            this.loadingHelper = new LoadingDialog2();
            this.loadingHelper.setListener(new ProgressEventListener(this));
        }

        // The dialog is created once and reused; playback is paused and the loop cancelled so
        // seeking does not run during the crop.
        this.loadingHelper.show(this, "crop video loading progress");
        pauseAndCancelSeek();
    }

    public final void showExitConfirm() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.video_crop_exit_tips)
                .setPositiveButton(R.string.video_crop_confirm, new CropDismissListener(this))
                .setNegativeButton(R.string.video_crop_exit_cancel, null)
                .show();
    }

    public final void showNotEnoughSpace() {
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setMessage(this.getString(R.string.video_crop_not_enough_space_tips))
                .setPositiveButton(R.string.video_crop_permission_ok, null)
                .show();
    }

    public final void showSelectedDuration(int durationMs) {
        // The value is capped at the video duration and truncated to whole seconds, e.g. 75500
        // becomes 75, shown as 1 minute 15 seconds; 60000 shows only the minute part, and anything
        // under one second shows 0 seconds so the text is never empty.
        int ms = durationMs > this.videoDurationMs ? this.videoDurationMs : durationMs;
        ms = ms / 1000;

        int minute = ms / 60;
        int second = ms % 60;
        String displayText = getString(R.string.video_crop_ex_had_select) +
                (minute > 0 ? minute + getString(R.string.video_crop_ex_min) : "") +
                ((second > 0 || (minute == 0 && second == 0)) ? second + getString(R.string.video_crop_ex_second) : "");
        sliderTimeView.setText(displayText);
    }

    /**
     * Checks run in order, and each failure returns before isCropping is set, so the user can
     * retry.
     */
    public final void startCrop() {
        // 正在裁剪
        if (isCropping) {
            showToastResource(R.string.video_crop_ing_tips);
            return;
        }

        // 不需要裁剪
        if (!needCrop) {
            Intent successIntent = new Intent();
            successIntent.putExtra("clip_start_time", startTimeMs);
            successIntent.putExtra("clip_end_time", endTimeMs);
            // The caller receives the range in milliseconds under
            // clip_start_time and clip_end_time.
            setResult(Activity.RESULT_OK, successIntent);
            finish();
            return;
        }

        // 存储空间不足
        if (StorageUtils.getAvailableSpace(this) < 50L) {
            showNotEnoughSpace();
            return;
        }

        // 无法获取视频文件的 width 和 height
        if (videoWidth == 0 || videoHeight == 0 || this.videoView.getWidth() == 0 || this.videoView.getHeight() == 0) {
            showToastResource(R.string.video_crop_param_error);
            return;
        }

        // The parent directory of outputPath is created if missing; a directory that still cannot
        // be written aborts the crop.
        File outputFile = new File(this.outputPath);
        if (!outputFile.getParentFile().exists()) {
            outputFile.getParentFile().mkdirs();
        }

        if (!outputFile.getParentFile().canWrite()) {
            showToastResource(R.string.video_crop_ex_video_path_invalid);
            return;
        }

        isCropping = true;

        if (this.cropper == null) {
            this.cropper = new VideoCropper();
            this.cropper.setListener(this);
        }

        KLog.info(TAG, "ffmpeg startTime: " + startTimeMs + ", endTime:" + endTimeMs);

        if (needCrop) {
            Rect rect = this.clipView.getClipRect();
            // The scale is from view pixels to video pixels along the width and is reused for the
            // height, e.g. a 1920-wide video in a 1080-wide view gives about 1.778, so rect.left
            // 100 maps to x 177.
            float ratio = videoWidth / this.videoView.getWidth();

            // 转换成实际的区域
            int x = (int) (rect.left * ratio);
            int y = (int) (rect.top * ratio);
            int w = (int) (rect.width() * ratio);
            int h = (int) (rect.height() * ratio);

            // 裁剪的矩形区域
            Rect cropRect = new Rect(x, y, x + w, y + h);

            // 输出的高和宽
            int outputWidth = cropType == 1 || cropType == 3 ? this.outputWidth : (w % 2 == 1 ? w - 1 : w);
            int outputHeight = cropType == 1 || cropType == 3 ? this.outputHeight : (h % 2 == 1 ? h - 1 : h);

            if (limitDuration) {
                // Start and length are passed in seconds as floats, e.g. 15000 to 25000 ms gives
                // 15.0 and 10.0.
                cropper.trimAndCrop(inputPath, startTimeMs / 1000f, (endTimeMs - startTimeMs) / 1000f, cropRect, outputWidth, outputHeight, outputBitrate, outputPath);
            } else {
                cropper.crop(inputPath, cropRect, this.outputWidth, this.outputHeight, outputBitrate, outputPath);
            }
        } else {
            cropper.trim(inputPath, startTimeMs / 1000, (endTimeMs - startTimeMs) / 1000, outputBitrate, outputPath);
        }

        // Progress is shown after the crop call is issued; completion and failure arrive through
        // onFinish and onFailure.
        showCropProgress();
    }

    public final void startPlayback() {
        if (!this.isCropping && this.videoView != null) {
            this.videoView.start();
            // The resume point is usually inside the range, so the loop-back is scheduled for the
            // time left until endTimeMs.
            scheduleSeek((long) (endTimeMs - videoView.getCurrentPosition()));
        }
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        Intent intent = getIntent();
        // A missing intent or config closes the activity with a toast.
        CropConfig config = intent == null ? null : (CropConfig) intent.getSerializableExtra("CONFIG");
        if (config == null) {
            showToastResource(R.string.video_crop_ex_param_error);
            finish();
            return;
        }

        cropConfig = config;

        this.inputPath = config.getInputVideoPath();
        this.outputDurationMs = config.getOutputVideoDurationMs();
        this.outputWidth = config.getOutputVideoWidth();
        this.outputHeight = config.getOutputVideoHeight();
        this.cropType = config.getCropType();
        this.outputBitrate = config.getOutputBitrate();
        this.outputPath = config.getOutputVideoPath();
        this.fixProgress = config.isFixProgress();

        // The input file must exist before anything else is set up; the frame extractor at the end
        // depends on this path.
        if (this.inputPath == null || !new File(this.inputPath).exists()) {
            showToast(String.format(getString(R.string.video_crop_ex_video_no_find), this.inputPath));
            finish();
            return;
        }

        this.limitDuration = this.outputDurationMs > 0;

        if (!this.limitDuration) {
            showToastResource(R.string.video_crop_ex_all_params_error);
            finish();
            return;
        }

        // Crop type 0 means time-only trimming, so the clip frame is hidden.
        this.needCrop = cropType != 0;
        if (!this.needCrop) {
            clipView.setVisibility(View.GONE);
        }

        videoMetaLoader = new VideoFrameExtractor();
        videoMetaLoader.setDataSource(this.inputPath);
    }

    @Override
    public void onFailure(int failureCode, String errorMsg) {
        // Cropper callbacks may come from a worker thread, so UI work is posted with
        // runOnUiThread.
        runOnUiThread(new CropFailureTask(this, failureCode, errorMsg));
    }

    @Override
    public void onFinish() {
        runOnUiThread(new CropFinishTask(this));
    }

    public void onMetaLoaded(VideoMetadata metadata) {
        KLog.info(TAG, "onGetVideoMetaSuccess videoMeta=" + metadata.toString());
        // Dimensions are stored first because updateLayout and startCrop both depend on them.
        this.videoWidth = metadata.getDisplayWidth();
        this.videoHeight = metadata.getDisplayHeight();

        if (this.limitDuration) {
            // The requested output length is clamped to the video's duration, so the fixed window
            // never exceeds the whole video.
            if (this.outputDurationMs > metadata.durationUs) {
                this.outputDurationMs = (int) metadata.durationUs;
            }

            videoDurationMs = (int) metadata.durationUs;
            showSelectedDuration((int) this.outputDurationMs);

            if (fixProgress) {
                this.startTimeMs = (int) cropConfig.getOutputStartTimeMs();
                // With fixProgress the window length is fixed, and its minimum difference is the
                // output length as a fraction of the video, e.g. 10000 of 60000 gives 0.1667.
                this.endTimeMs = (int) this.outputDurationMs + this.startTimeMs;
                this.seekBar.setProgressMinDiff((float)outputDurationMs/videoDurationMs);
                this.seekBar.setFixProgress(true);
            } else {
                this.startTimeMs = (int) cropConfig.getOutputStartTimeMs();
                this.endTimeMs = (int) (this.outputDurationMs + this.startTimeMs);
                // Without fixProgress the thumbs may be dragged freely but stay at least one
                // second apart, e.g. 1000 / 60000 is about 0.0167; the selection starts as the
                // whole bar.
                this.seekBar.setProgressMinDiff(1000.0F / videoDurationMs);
                this.seekBar.setSelectedProgress(0f, 1f);
                this.seekBar.setFixProgress(false);
            }

            if (startTimeMs != 0) {
                // A configured non-zero start moves the thumbs to fractions of the duration, e.g.
                // 5000 to 15000 of 60000 gives 0.083 to 0.25.
                this.seekBar.setSelectedProgress(startTimeMs*1.0f/metadata.durationUs, endTimeMs*1.0f/metadata.durationUs);
            }
        } else {
            this.seekBar.setVisibility(View.INVISIBLE);
        }

        // A non-positive configured bitrate falls back to the source video's bitrate.
        if (outputBitrate <= 0) {
            outputBitrate = (int)metadata.bitrate;
        }

        this.thumbAdapter = new ThumbnailAdapter(this, (int) metadata.durationUs, videoMetaLoader);
        this.thumbList.setAdapter(this.thumbAdapter);
        // Layout must follow the size fields set above, and playback starts only once the view has
        // its final size.
        updateLayout();
        playVideo();
    }

    public final void updateLayout() {
        RelativeLayout.LayoutParams videoLayoutParams = (RelativeLayout.LayoutParams)this.videoView.getLayoutParams();
        RelativeLayout.LayoutParams clipLayoutParams = new RelativeLayout.LayoutParams(videoLayoutParams.width, videoLayoutParams.height);

        // The longer side fills the parent and the other is scaled to keep the aspect ratio, e.g.
        // 1920x1080 in a 1080-wide parent gives height 607, and 720x1280 in a 1500-high parent
        // gives width 843; the clip view copies the video view's size and centring.
        boolean horizontal = videoWidth > videoHeight;
        if (horizontal) {
            videoLayoutParams.width = ((ViewGroup)this.videoView.getParent()).getWidth();
            videoLayoutParams.height = (int) (videoLayoutParams.width * videoHeight / videoWidth);

            clipLayoutParams.width = videoLayoutParams.width;
            clipLayoutParams.height = videoLayoutParams.height;
            clipLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            videoLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        } else {
            videoLayoutParams.height = ((ViewGroup)this.videoView.getParent()).getHeight();
            videoLayoutParams.width = (int) (videoLayoutParams.height * videoWidth / videoHeight);

            clipLayoutParams.width = videoLayoutParams.width;
            clipLayoutParams.height = videoLayoutParams.height;
            clipLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            videoLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }

        this.videoView.setLayoutParams(videoLayoutParams);
        this.clipView.setLayoutParams(clipLayoutParams);

        if (!this.needCrop) {
            this.clipView.setVisibility(View.GONE);
        } else {
            if (cropType == 1) {
                // 裁剪出固定尺寸大小的视频
                if (outputWidth <= 0 || outputHeight <= 0) {
                    outputWidth = (int) videoWidth;
                    outputHeight = (int) videoHeight;
                }
                // 裁剪出来的视频在原视频上的呈现的框宽高
                outputWidth = outputWidth % 2 == 1 ? outputWidth-1 : outputWidth;
                outputHeight = outputHeight % 2 == 1 ? outputHeight-1 : outputHeight;

                // The output size is scaled into view pixels for the frame, e.g. view width 1080
                // over video width 1920 gives 0.5625, so 720 becomes 405.
                float ratio = clipLayoutParams.width / videoWidth;
                int w = (int) (outputWidth * ratio);
                int h =  (int) (outputHeight * ratio);
                clipView.setClipSize(w, h);
                clipView.setRatioMode(0);
            } else if (cropType == 2 || cropType == 3) {
                // Types 2 and 3 pass the configured output size straight to the clip view under
                // ratio mode 1; any other non-zero type uses ratio mode 2.
                clipView.setClipSize(outputWidth, outputHeight);
                clipView.setRatioMode(1);
            } else {
                clipView.setRatioMode(2);
            }
        }
    }

    // 拖动条的位置变更
    @Override
    public void onSeekBarValueChanged(float leftThumb, float rightThumb, int thumb) {
        // Thumb positions are fractions of the bar's maximum scaled by the duration, e.g. max 100,
        // thumbs 25 and 75, 60000 ms gives 15000 and 45000.
        startTimeMs = (int) ((leftThumb / seekBar.getMaxProgress()) * videoDurationMs);
        endTimeMs = (int) ((rightThumb / seekBar.getMaxProgress()) * videoDurationMs);

        Log.e("HHHH", "onSeekBarValueChanged.mStartPositionMs" + startTimeMs);

        // 保证输出视频的时长一直
        if ((endTimeMs - startTimeMs) > outputDurationMs) {
            Log.e(TAG, "ffmpeg onSeekBarValueChanged 调整 startTime: " + startTimeMs + ", endTime:" + endTimeMs + ", output:" + outputDurationMs);
            endTimeMs = (int)(startTimeMs + outputDurationMs);
        }

        showSelectedDuration(Math.round(endTimeMs - startTimeMs));
    }

    @Override
    public void onSeekBarThumbTouchUp(VideoSliceSeekBar.DraggingStatus draggingStatus) {
        // Playback restarts from the new start only when the touch ends with no thumb still being
        // dragged.
        if (draggingStatus == VideoSliceSeekBar.DraggingStatus.NONE) {
            Log.e("HHHH", "onSeekBarThumbTouchUp.mStartPositionMs" + startTimeMs);
            this.videoView.seekTo(startTimeMs);
            this.videoView.start();
            scheduleSeek((long) (endTimeMs - startTimeMs));
        }
    }

    @Override
    public void onSuccess(int code, String message) {
        runOnUiThread(new CropFailureTask(this, code, message));
    }

    @Override
    public void onProgress2(int runningId, int outTimeMs, int totalDurationMs) {
        // Callers reach onProgress here with runningId as the logged value; the time arguments are
        // not used.
        onProgress(runningId);
    }

    private static class ActivityHandler extends Handler {
        public SoftReference<VideoCropActivity> activityRef;

        public ActivityHandler(SoftReference<VideoCropActivity> activityReference) {
            this.activityRef = activityReference;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages arriving after the activity is collected or finishing are dropped.
            if (this.activityRef != null) {
                VideoCropActivity activity = activityRef.get();
                if (activity != null && !activity.isFinishing()) {
                    VideoCropActivity.seekToStartPositionOf(activity);
                }
            }
        }
    }

    /**
     * Source-retention marker, discarded at compile time, so it is not available at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SourceOnlyMarker {
    }
}
