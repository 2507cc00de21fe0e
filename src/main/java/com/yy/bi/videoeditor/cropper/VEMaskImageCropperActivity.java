/*
 * Lets the user position an input image under a mask and crop it to a PNG file, returning the
 * output path to the caller as an activity result. A caller launches it through a startCropper
 * overload, which packs the URIs, crop rect, output path and flag into intent extras. onCreate
 * wires the views and then readIntentExtras validates those extras, loads the image when segment
 * operation is off, and hands mask decoding to MaskDecodeTask. The static accessors expose fields
 * and helpers such as adjustLayoutSizes and dismissProgressDialog to other classes. On confirm,
 * cropImage crops and saves in an executor task, then sets the result and finishes through
 * postToMainThread.
 */
package com.yy.bi.videoeditor.cropper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import androidx.appcompat.app.AlertDialog;

import com.yy.bi.videoeditor.R;
import com.yy.bi.videoeditor.report.VESrvMgr;
import com.yy.bi.videoeditor.widget.GestureZoomImageView;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import app.clip.MaskDecodeTask;
import app.clip.MaskTouchListener;
import app.media2.ImageExifUtils;
import app.media2.PressAlphaTouchListener;

import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidParameterException;

public class VEMaskImageCropperActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Extra keys shared by startCropper, which writes them, and readIntentExtras, which reads
     * them; the output-path key is also put on the result intent.
     */
    private static final String EXT_KEY_CROP_RECT = "ext_key_crop_rect";
    private static final String EXT_KEY_INPUT_URI = "ext_key_input_uri";
    private static final String EXT_KEY_MASK_URI = "ext_key_mask_uri";
    private static final String EXT_KEY_MASK_BG_URI = "ext_key_mask_bg_uri";
    private static final String EXT_KEY_OUTPUT_PATH = "ext_key_output_path";

    private static final String EXT_KEY_SEGMENT_OPERATE_ENABLE = "key_enable_segment_operate";

    public Uri inputUri;
    public Uri maskUri;
    public Uri maskBgUri;
    public String outputPath;

    public ProgressDialog progressDialog;
    /**
     * Blocks repeated taps on confirm; it is reset only when the crop size is invalid, because the
     * success path finishes the activity.
     */
    public boolean isCropping = false;

    /**
     * Holds the crop rect in full-image pixels; imageWidth and imageHeight are not set by setRect
     * and must be filled before adjustLayoutSizes divides by them.
     */
    public class CropRegion {
        public int left = 0;
        public int top = 0;
        public int right = 0;
        public int bottom = 0;

        public int imageWidth = 0;
        public int imageHeight = 0;

        public void setRect(Rect rect) {
            this.left = rect.left;
            this.top = rect.top;
            this.right = rect.right;
            this.bottom = rect.bottom;
        }

        /**
         * Each edge is truncated on its own, so the scaled width can differ from width*scale by
         * one pixel.
         */
        public Rect scaledRect(float scale) {
            return new Rect(
                    (int) (left * scale),
                    (int) (top * scale),
                    (int) (right * scale),
                    (int) (bottom * scale));
        }

        public Rect toRect() {
            return new Rect(left, top, right, bottom);
        }
    }

    public CropRegion cropRegion = new CropRegion();
    public boolean segmentOperateEnabled;
    /**
     * Display-to-image factor; it stays 1.0 until adjustLayoutSizes runs, and cropImage scales the
     * crop rect with it.
     */
    public float scale = 1.0f;

    public ImageView maskImageView;
    public ImageView maskBgImageView;
    public GestureZoomImageView faceImageView;

    /**
     * Passes cropBitmap the crop rect in display coordinates plus the full-size width and height
     * as output size. With rect (100,100,600,600) and scale 0.54 it gets (54,54,324,324) and
     * 500x500.
     */
    public final void cropImage() {

        if (this.isCropping) {
            return;
        }

        this.isCropping = true;

        showProgressDialog();
        // The image stops taking clicks while the crop runs; only the invalid-size branch turns
        // this back on.
        faceImageView.setClickable(false);

        YYTaskExecutor.execute(() -> {
            Rect selectedRect = cropRegion.scaledRect(scale);
            Rect cropRect = cropRegion.toRect();

            // Rejects empty or inverted rects, including ones that collapse to zero width after
            // scaling.
            if (cropRect.width() > 0 && cropRect.height() > 0 && selectedRect.width() > 0 && selectedRect.height() > 0) {

                Bitmap bitmap = faceImageView.cropBitmap(selectedRect, cropRect.width(), cropRect.height());

                Intent intent = new Intent();
                intent.putExtra(EXT_KEY_OUTPUT_PATH, outputPath);

                // The output path goes on the intent even on failure, but the result code then
                // becomes RESULT_CANCELED.
                boolean success = saveBitmap(bitmap, outputPath);

                YYTaskExecutor.postToMainThread(() -> {
                    // success -> RESULT_OK, fail -> RESULT_CANCEL
                    setResult(success ? RESULT_OK : RESULT_CANCELED, intent);
                    dismissProgressDialog();
                    finish();
                });
            } else {
                // Undoes the state set before the task started so the user can adjust and confirm
                // again.
                YYTaskExecutor.postToMainThread(() -> {
                    isCropping = false;
                    dismissProgressDialog();
                    faceImageView.setClickable(true);
                    VESrvMgr.getInstance().getToastSrv().error(getBaseContext(), R.string.video_ex_image_size_no_confirm);
                });
            }
        });
    }

    public final void dismissProgressDialog() {

        // Skips dismissal when nothing is showing or once the activity is destroyed.
        if (progressDialog != null && progressDialog.isShowing() && !isDestroyed()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Needs faceImageView already found, which is why onCreate calls this last.
     */
    public void readIntentExtras() {

        Intent intent = getIntent();

        Rect cropRect = intent.getParcelableExtra(EXT_KEY_CROP_RECT);
        inputUri = intent.getParcelableExtra(EXT_KEY_INPUT_URI);
        maskUri = intent.getParcelableExtra(EXT_KEY_MASK_URI);
        maskBgUri = intent.getParcelableExtra(EXT_KEY_MASK_BG_URI);
        outputPath = intent.getStringExtra(EXT_KEY_OUTPUT_PATH);
        segmentOperateEnabled = intent.getBooleanExtra(EXT_KEY_SEGMENT_OPERATE_ENABLE, false);

        // Requires an input URI, an output path, a crop rect and at least one of the two mask
        // URIs; otherwise shows an error and finishes.
        if (inputUri == null || (maskUri == null && maskBgUri == null) || outputPath == null || cropRect == null) {

            VESrvMgr.getInstance().getToastSrv().error(this, R.string.video_ex_image_error_cancel_crop);
            finish();
            return;
        }

        cropRegion.setRect(cropRect);

        // Only in this mode is the input loaded here, with its EXIF rotation applied before
        // initDisplay; with segment operation on, faceImageView is not loaded in this method.
        if (!segmentOperateEnabled) {
            int rotation = ImageExifUtils.getInstance().getRotation(inputUri.getPath());
            faceImageView.setInitRotationDegree(rotation);
            faceImageView.setImageURI(inputUri);
            faceImageView.initDisplay();
        }

        // The dialog shown here stays up until dismissProgressDialog runs, which
        // invokeDismissProgress exposes to other classes.
        showProgressDialog();
        YYTaskExecutor.execute(new MaskDecodeTask(this));
    }

    /**
     * Only cancel and confirm get the press-alpha effect; the mirror button does not.
     */
    public final void setupTouchListeners() {

        PressAlphaTouchListener touchListener = new PressAlphaTouchListener();
        findViewById(R.id.tv_cancel).setOnTouchListener(touchListener);
        findViewById(R.id.tv_ok).setOnTouchListener(touchListener);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cancel) {
            showCancelConfirm();
        } else if (v.getId() == R.id.tv_h_mirror) {
            // Starts from a copy of the current matrix so earlier zoom and pan are kept.
            Matrix matrix = new Matrix();
            matrix.set(faceImageView.getImageMatrix());
            // The flip maps x to -x, moving the image left of the view; translating by the view
            // width brings it back, so x=100 in a 1080-wide view ends at 980.
            matrix.postScale(-1, 1);
            matrix.postTranslate(faceImageView.getWidth(), 0);
            faceImageView.setImageMatrix(matrix);
        } else if (v.getId() == R.id.tv_ok) {
            cropImage();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ve_mask_image_cropper_activity);

        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_ok).setOnClickListener(this);
        findViewById(R.id.tv_h_mirror).setOnClickListener(this);

        maskImageView = findViewById(R.id.mask_image_view);
        maskBgImageView = findViewById(R.id.mask_image_bg_view);

        faceImageView = findViewById(R.id.my_face_image_view);

        MaskTouchListener maskToucher = new MaskTouchListener(this);
        faceImageView.setOnTouchListener(maskToucher);

        setupTouchListeners();
        // Runs after all views and listeners are set, because it may finish early or start loading
        // into faceImageView.
        readIntentExtras();
    }


    /**
     * Fits the image inside the screen below a 45dp title bar, keeping aspect ratio.
     */
    public final void adjustLayoutSizes() {

        int titleBarHeight = (int) (45 * getResources().getDisplayMetrics().density);
        int realWidth = getResources().getDisplayMetrics().widthPixels;
        int realHeight = getResources().getDisplayMetrics().heightPixels - titleBarHeight;

        int outsideWidth = cropRegion.imageWidth;
        int outsideHeight = cropRegion.imageHeight;

        // Example: a 1080x1920 screen at density 3 gives a 135px bar and 1785px height; a
        // 2000x1000 image gives 0.54 and 1.785, so scale is 0.54 and the masks are 1080x540.
        float scaleWidth = 1f * realWidth / outsideWidth;
        float scaleHeight = 1f * realHeight / outsideHeight;

        scale = Math.min(scaleWidth, scaleHeight);

        int adjustedWidth = (int) (outsideWidth * scale);
        int adjustedHeight = (int) (outsideHeight * scale);

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) maskImageView.getLayoutParams();
        lp.width = adjustedWidth;
        lp.height = adjustedHeight;
        maskImageView.setLayoutParams(lp);
        maskBgImageView.setLayoutParams(lp);

        // faceImageView takes the full screen width but only the fitted height, so it can be
        // panned sideways under the mask.
        lp = (FrameLayout.LayoutParams) faceImageView.getLayoutParams();
        lp.width = realWidth;
        lp.height = adjustedHeight;
        faceImageView.setLayoutParams(lp);
    }

    /**
     * Exceptions from building or showing the dialog are printed and swallowed.
     */
    public final void showCancelConfirm() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.video_ex_image_crop_tips);
            builder.setNegativeButton(R.string.video_no, null);
            // Finishes without setResult, so the caller gets the default RESULT_CANCELED.
            builder.setPositiveButton(R.string.video_ok, (dialog, which) -> finish());
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void showProgressDialog() {
        // The dialog is created once and reused; it is only shown if not already showing.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage(getText(R.string.clip_please_wait));
        }

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Starts the cropper with startActivityForResult; the result intent carries ext_key_output_path.
     */
    public static void startCropper(final Object startFor,
                                    final Uri inputImage,
                                    final Uri maskImage,
                                    final Rect cropRect,
                                    final String outputPath,
                                    final int request) {

        // Without a background mask URI, this form still passes readIntentExtras because the mask
        // URI is enough.
        startCropper(startFor, inputImage, maskImage, null, cropRect, outputPath, request);
    }

    public static void startCropper(final Object startFor, final Uri inputImage, final Uri maskImage,
                                    @Nullable final Uri maskBgImage, final Rect cropRect, final String outputPath,
                                    final int request) {

        startCropper(startFor, inputImage, maskImage, maskBgImage, cropRect, outputPath, false, request);
    }

    /**
     * A Fragment without a context starts nothing, and a null target starts nothing and throws
     * nothing; any other type throws InvalidParameterException.
     */
    public static void startCropper(final Object startFor, final Uri inputImage, final Uri maskImage,
                                    @Nullable final Uri maskBgImage, final Rect cropRect, final String outputPath,
                                    final boolean segmentOperateEnabled, final int request) {

        final Intent crop = new Intent();
        crop.putExtra(EXT_KEY_INPUT_URI, inputImage);
        crop.putExtra(EXT_KEY_MASK_URI, maskImage);
        crop.putExtra(EXT_KEY_MASK_BG_URI, maskBgImage);
        crop.putExtra(EXT_KEY_CROP_RECT, cropRect);
        crop.putExtra(EXT_KEY_OUTPUT_PATH, outputPath);
        crop.putExtra(EXT_KEY_SEGMENT_OPERATE_ENABLE, segmentOperateEnabled);
        if (startFor instanceof Fragment) {
            final Fragment startFrag = (Fragment) startFor;
            if (null != startFrag.getContext()) {
                crop.setClass(startFrag.getContext(), VEMaskImageCropperActivity.class);
                startFrag.startActivityForResult(crop, request);
            }
        } else if (startFor instanceof Activity) {
            final Activity startAct = (Activity) startFor;
            crop.setClass(startAct, VEMaskImageCropperActivity.class);
            startAct.startActivityForResult(crop, request);
        } else if (null != startFor) {
            throw new InvalidParameterException("必须传递一个 Fragment 或 Activity");
        }
    }


    /**
     * A false return from compress is turned into an IOException so both failures share the toast
     * and the false return.
     */
    public final boolean saveBitmap(Bitmap bitmap, String path) {
        //保存到文件
        try (FileOutputStream stream = new FileOutputStream(path)) {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)) {
                throw new IOException("bitmap compress failed");
            }
            stream.flush();
        } catch (IOException e) {
            e.printStackTrace();

            VESrvMgr.getInstance().getToastSrv().error(getBaseContext(), "噢~无法保存裁剪图片~~");
            return false;
        }
        return true;
    }

    /**
     * Static accessors used by the mask decode and touch classes of app.clip.
     */
    public static Uri getInputUri(VEMaskImageCropperActivity activity) {
        return activity.inputUri;
    }

    public static Uri getMaskUri(VEMaskImageCropperActivity activity) {
        return activity.maskUri;
    }

    public static Uri getMaskBgUri(VEMaskImageCropperActivity activity) {
        return activity.maskBgUri;
    }

    public static CropRegion getCropRegion(VEMaskImageCropperActivity activity) {
        return activity.cropRegion;
    }

    public static GestureZoomImageView getFaceImageView(VEMaskImageCropperActivity activity) {
        return activity.faceImageView;
    }

    public static ImageView getMaskImageView(VEMaskImageCropperActivity activity) {
        return activity.maskImageView;
    }

    public static ImageView getMaskBgImageView(VEMaskImageCropperActivity activity) {
        return activity.maskBgImageView;
    }

    public static boolean isSegmentOperateEnabled(VEMaskImageCropperActivity activity) {
        return activity.segmentOperateEnabled;
    }

    public static void invokeDismissProgress(VEMaskImageCropperActivity activity) {
        activity.dismissProgressDialog();
    }

    public static void invokeAdjustLayoutSizes(VEMaskImageCropperActivity activity) {
        activity.adjustLayoutSizes();
    }
}
