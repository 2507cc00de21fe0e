/*
 * Lets the user crop one image and writes the chosen region to a file. onCreate reads the input
 * Uri, output Uri and an optional CropOption written by launch, and setupCropView loads the image
 * and fixes the aspect ratio. cropAndSave, reached through the static trigger methods, crops on
 * the main thread and hands the bitmap to a CropTask. The task scales, compresses and writes the
 * bitmap in the background while a progress dialog shows. Its callback receives null on success or
 * the exception.
 */
package com.yy.bimodule.resourceselector.resource;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.theartofdev.edmodo.cropper.CropImageView;
import com.yy.bimodule.resourceselector.R;

import app.resourceselector.ui.CropCancelListener;
import app.resourceselector.ui.CropConfirmListener;
import app.resourceselector.ui.CropResultCallback;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;

public class ResourceImageCropActivity extends AppCompatActivity {
    public Uri inputUri;
    public Uri outputUri;

    public CropOption cropOption;

    public CropImageView cropImageView;
    public CropTask cropTask;
    public ProgressDialog progressDialog;

    public final void cropAndSave() {

        final Bitmap cropped;
        // The requested output size is used only when both sides are positive; otherwise the crop
        // keeps the source resolution.
        if (cropOption != null && cropOption.outputX > 0 && cropOption.outputY > 0) {
            cropped = cropImageView.getCroppedImage(cropOption.outputX, cropOption.outputY);
        } else {
            cropped = cropImageView.getCroppedImage();
        }

        // A null crop shows a retry toast and closes the screen without starting any task.
        if (cropped == null) {
            Toast.makeText(ResourceImageCropActivity.this, getString(R.string.clip_image_fail_retry), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // A task still running from an earlier press is cancelled without interruption. AsyncTask
        // then skips its onPostExecute, so only the newest task reports a result.
        if (cropTask != null && !cropTask.isCancelled()) {
            cropTask.cancel(false);
        }

        cropTask = new CropTask(cropped, cropOption, outputUri, new CropResultCallback(ResourceImageCropActivity.this));
        showProgress();
        cropTask.execute();
    }

    public final void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public final void setupCropView() {
        cropImageView = findViewById(R.id.cropImageView);
        cropImageView.setImageUriAsync(inputUri);
        cropImageView.setShowProgressBar(true);

        // Both ratio values must be positive, so the default -1 leaves the crop frame
        // unconstrained.
        if (cropOption != null && cropOption.aspectX > 0 && cropOption.aspectY > 0) {
            cropImageView.setAspectRatio(cropOption.aspectX, cropOption.aspectY);
        }
    }

    public final void showProgress() {
        // The dialog is created once and reused, and show() is skipped while it is visible, so
        // repeated presses don't stack dialogs.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.clip_please_wait));
        }

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.brs_activity_crop_image);

        // These keys must match the ones written by launch. A missing OPTION leaves cropOption
        // null, which every later check treats as no size, ratio or format request.
        inputUri = getIntent().getParcelableExtra("INPUT_URI");
        outputUri = getIntent().getParcelableExtra("OUTPUT_URI");
        cropOption = (CropOption) getIntent().getSerializableExtra("OPTION");

        setupCropView();

        findViewById(R.id.btn_cancel).setOnClickListener(new CropCancelListener(this));
        findViewById(R.id.btn_done).setOnClickListener(new CropConfirmListener(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing the dialog keeps it from outliving its window, and cancelling the task keeps
        // its callback from running after the screen is gone.
        hideProgress();

        if (cropTask != null && !cropTask.isCancelled()) {
            cropTask.cancel(false);
        }
    }

    /**
     * 启动图片裁剪
     *
     * @param fragment  使用的Fragment
     * @param uri       输入图片
     * @param cropUri   裁剪图片
     * @param option    裁剪参数
     * @param resultId  回调指标
     */
    public static void launch(@NonNull Fragment fragment, @NonNull Uri uri, @NonNull Uri cropUri, CropOption option, int resultId) {
        Intent intent = new Intent(fragment.getContext(), ResourceImageCropActivity.class);
        intent.putExtra("INPUT_URI", uri);
        intent.putExtra("OUTPUT_URI", cropUri);
        intent.putExtra("OPTION", option);

        fragment.startActivityForResult(intent, resultId);
    }

    public static class CropTask extends AsyncTask<Void, Void, Exception> {
        public Bitmap bitmap;
        public CropOption cropOption;
        public Uri uri;
        public CropCallback callback;

        public CropTask(Bitmap bitmap, CropOption cropOption, Uri outputUri, CropCallback callback) {
            this.bitmap = bitmap;
            this.cropOption = cropOption;
            this.callback = callback;
            this.uri = outputUri;
        }

        @Override
        public Exception doInBackground(Void... params) {
            try {
                // flush the bitmap to persistent storage
                System.currentTimeMillis();

                // Forces exactly outputX by outputY without preserving aspect. For example, a
                // 400x300 crop with output 200x200 is squashed to 200x200.
                if (cropOption != null && cropOption.outputX > 0 && cropOption.outputY > 0) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, cropOption.outputX, cropOption.outputY, false);
                }
                // PNG remains for a null option and for any format other than JPG or WEBP,
                // including OUTPUT_FORMAT_MP4.
                Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;

                if (cropOption != null) {
                    if (cropOption.outputFormat == CropOption.OUTPUT_FORMAT_JPG) {
                        format = Bitmap.CompressFormat.JPEG;
                    } else if (cropOption.outputFormat == CropOption.OUTPUT_FORMAT_WEBP) {
                        format = Bitmap.CompressFormat.WEBP;
                    }
                }
                // The output Uri is opened by its path, so it must point to a file. Quality 100 is
                // the highest setting, and PNG ignores it.
                FileOutputStream out = new FileOutputStream(this.uri.getPath());
                boolean compressed = bitmap.compress(format, 100, out);

                out.flush();
                out.close();
                // A false return from compress becomes an IOException, so the callback sees it
                // like any thrown failure.
                if (!compressed) {
                    return new IOException("bitmap compress failed");
                }

                return null;
            } catch (Exception e) {
                e.printStackTrace();

                return e;
            }
        }

        @Override
        public void onPostExecute(Exception ex) {
            if(callback != null) {
                callback.onResult(ex);
            }
        }

        public interface CropCallback {

            void onResult(Exception ex);
        }
    }

    public static class CropOption implements Serializable {

        public static final int OUTPUT_FORMAT_PNG = 1;
        public static final int OUTPUT_FORMAT_JPG = 2;
        public static final int OUTPUT_FORMAT_WEBP = 3;
        public static final int OUTPUT_FORMAT_MP4 = 4;

        public int aspectX = -1;
        public int aspectY = -1;
        public int outputX = -1;
        public int outputY = -1;
        public int outputFormat = OUTPUT_FORMAT_PNG;
    }

    /**
     * Static entry points used by the listener classes of app.resourceselector.ui.
     */
    public static void triggerCropAndSave(ResourceImageCropActivity activity) {
        activity.cropAndSave();
    }

    public static void triggerHideProgress(ResourceImageCropActivity activity) {
        activity.hideProgress();
    }
}
