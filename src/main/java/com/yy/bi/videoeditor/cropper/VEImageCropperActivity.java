/*
 * Lets the user crop the image at an input URI and writes the result to a file at an output URI,
 * returning RESULT_OK with no data once it is written. An optional CropOption fixes the crop
 * aspect ratio, the output pixel size and the file format. Pressing done takes the cropped bitmap
 * on the UI thread, then a CropAsyncTask on a background executor scales, compresses and writes
 * it. The task posts its outcome back to the main thread, where the loading dialog is dismissed
 * and the activity finishes or shows an error toast. Cancellation is a flag the task checks
 * between steps; a new crop and onDestroy both set it on the running task.
 */
package com.yy.bi.videoeditor.cropper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.theartofdev.edmodo.cropper.CropImageView;
import com.yy.bi.videoeditor.R;
import com.yy.bi.videoeditor.report.VESrvMgr;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import app.dialog2.LoadingDialog2;
import app.util.FileUtils;
import app.media2.PressAlphaTouchListener;
import log.util.KLog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;

public class VEImageCropperActivity extends AppCompatActivity {
    public Uri inputUri;
    public Uri outputUri;
    public ImageView doneButton;
    public ImageView closeButton;
    public CropOption cropOption;
    public CropImageView cropImageView;
    public CropAsyncTask cropTask;
    public LoadingDialog2 progressDialog;

    public static void start(@NonNull Fragment fragment, @NonNull Uri inputUri, @NonNull Uri outputUri, CropOption cropOption, int requestCode) {
        KLog.info("VEImageCropperActivity", "start inputUri=%s,outputUri=%s", inputUri.toString(), outputUri.toString());
        Intent intent = new Intent(fragment.getContext(), VEImageCropperActivity.class);
        intent.putExtra("INPUT_URI", inputUri);
        intent.putExtra("OUTPUT_URI", outputUri);
        intent.putExtra("OPTION", cropOption);
        fragment.startActivityForResult(intent, requestCode);
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void initViews() {
        cropImageView = findViewById(R.id.cropImageView);
        cropImageView.setImageUriAsync(inputUri);
        cropImageView.setShowProgressBar(true);

        closeButton = findViewById(R.id.ve_image_crop_close);
        doneButton = findViewById(R.id.ve_image_crop_done);

        PressAlphaTouchListener pressAlphaTouchListener = new PressAlphaTouchListener();
        closeButton.setOnTouchListener(pressAlphaTouchListener);
        doneButton.setOnTouchListener(pressAlphaTouchListener);

        closeButton.setOnClickListener(view -> finish());
        doneButton.setOnClickListener(view -> doCrop());
        // Without options, the crop frame stays free-form.
        if (cropOption == null) {
            return;
        }
        // Both sides must be positive for a fixed ratio; the default -1 in either leaves it free.
        if (cropOption.aspectX > 0 && cropOption.aspectY > 0) {
            cropImageView.setAspectRatio(cropOption.aspectX, cropOption.aspectY);
        }
    }

    public final void doCrop() {
        Bitmap cropped = cropImageView.getCroppedImage();
        // A null crop ends the screen with an error toast and no result set, so the caller sees
        // RESULT_CANCELED.
        if (cropped == null) {
            KLog.info("VEImageCropperActivity", "preDoCrop cropped == null");
            VESrvMgr.getInstance().getToastSrv().error(this, R.string.video_ex_crop_image_fail);
            finish();
            return;
        }

        KLog.debug("VEImageCropperActivity", "preDoCrop begin");
        // Flags any earlier task so it stops at its next cancellation check and posts nothing from
        // that point.
        if (cropTask != null && !cropTask.isCancelled()) {
            cropTask.cancel();
        }
        // The callback receives null on success and the exception on failure. It runs on the main
        // thread, so it can touch the dialog and finish the activity.
        cropTask = new CropAsyncTask(cropped, cropOption, outputUri, exception -> {
            dismissProgressDialog();
            if (exception == null) {
                setResult(Activity.RESULT_OK);
                finish();
            } else {
                KLog.warn("VEImageCropperActivity", "CropAsyncTask error", "");
                VESrvMgr.getInstance().getToastSrv().error(this, "导出裁剪图片失败");
            }
        });
        showProgressDialog();
        YYTaskExecutor.execute(cropTask);
    }

    public final void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.getShowsDialog()) {
            progressDialog.dismiss();
        }
    }

    public final void showProgressDialog() {
        // No dialog is shown once the activity is finishing.
        if (isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new LoadingDialog2();
            progressDialog.setMessage(getString(R.string.video_progress_wait));
        }
        // Exceptions from showing the dialog are printed and ignored, and the crop still runs.
        try {
            progressDialog.show(this, "ve image loding progress");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ve_image_cropper_activity);
        inputUri = getIntent().getParcelableExtra("INPUT_URI");
        outputUri = getIntent().getParcelableExtra("OUTPUT_URI");
        cropOption = (CropOption) getIntent().getSerializableExtra("OPTION");
        KLog.debug("VEImageCropperActivity", "onCreate mInputUri=%s, mOutputUri=%s", inputUri.toString(), outputUri.toString());
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a running task at its next check so it posts no callback to a destroyed activity.
        if (cropTask != null && !cropTask.isCancelled()) {
            cropTask.cancel();
        }
    }

    private static class CropAsyncTask  implements Runnable {
        public Bitmap bitmap;
        public CropOption option;
        public ResultCallback callback;
        public Uri outputUri;
        public Handler mainHandler = new Handler(Looper.getMainLooper());
        public boolean cancelled = false;

        public CropAsyncTask(Bitmap bitmap, CropOption option, Uri outputUri, ResultCallback callback) {
            this.bitmap = bitmap;
            this.option = option;
            this.callback = callback;
            this.outputUri = outputUri;
        }

        public void cancel() {
            cancelled = true;
        }

        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public void run() {
            // Cancelled before it started, so no file is opened.
            if (cancelled) {
                return;
            }

            FileOutputStream fileOutputStream = null;
            try {
                // The URI's path is opened as a plain file, so the output URI must carry a
                // file-system path.
                fileOutputStream = new FileOutputStream(outputUri.getPath());
                long time = System.currentTimeMillis();

                // scale大小
                if (option != null && option.outputX > 0 && option.outputY > 0) {
                    // Scales to exactly outputX by outputY without keeping the ratio and without
                    // filtering, e.g. a 400x300 crop with 200/200 becomes 200x200.
                    bitmap = Bitmap.createScaledBitmap(bitmap, option.outputX, option.outputY, false);
                }
                if (cancelled) {
                    return;
                }

                // 目前只支持JPEG, PNG, WEBP
                Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
                // Any format value other than JPG or WEBP, including an unknown one, writes PNG.
                if (option != null) {
                    if (option.outputFormat == CropOption.OUTPUT_FORMAT_JPG) {
                        compressFormat = Bitmap.CompressFormat.JPEG;
                    } else if (option.outputFormat == CropOption.OUTPUT_FORMAT_WEBP) {
                        compressFormat = Bitmap.CompressFormat.WEBP;
                    }
                }
                if (cancelled) {
                    return;
                }

                // The quality of 95 applies to JPEG and WEBP; PNG is lossless and ignores it.
                if (!bitmap.compress(compressFormat, 95, fileOutputStream)) {
                    throw new IOException("bitmap compress failed");
                }
                long end = System.currentTimeMillis();
                // If the work took under 5 s, the thread sleeps for the same time again, e.g. 300
                // ms of work adds a 300 ms wait.
                if (end - time < 5000) {
                    // 再等待与处理耗时相同的时长
                    SystemClock.sleep(end - time);
                }

                if (cancelled) {
                    return;
                }
                notifyCallback(null);
            } catch (Exception e) {
                e.printStackTrace();
                notifyCallback(e);
            } finally {
                // Runs on every path, including the early returns after a cancel, so the stream is
                // always closed.
                FileUtils.closeQuietly(fileOutputStream);
            }
        }

        public void notifyCallback(Exception e) {
            this.mainHandler.post(() -> {
                if (callback != null) {
                    callback.onError(e);
                }
            });
        }

        interface ResultCallback {
            void onError(Exception exception);
        }
    }

    public static class CropOption implements Serializable {
        public static final int OUTPUT_FORMAT_PNG  = 1;
        public static final int OUTPUT_FORMAT_JPG  = 2;
        public static final int OUTPUT_FORMAT_WEBP = 3;

        /**
         * A value of -1 means unset; scaling and the aspect ratio apply only when both values of a
         * pair are positive.
         */
        public int outputX = -1;
        public int outputY = -1;
        public int outputFormat = OUTPUT_FORMAT_PNG;
        public int aspectX = -1;
        public int aspectY = -1;
    }
}
