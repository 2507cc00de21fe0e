/*
 * Shows a user image under a template mask, lets the user move and mirror it, then writes the
 * chosen region to a PNG file. The launch intent supplies the input URI, mask URI, output path and
 * crop rectangle; if any is missing the screen closes at once. findViews must run before initData
 * and initListeners, because both use the two view fields. relayoutImages sizes both views and
 * sets imageScale, which the OK handler uses to map the crop rectangle onto the image on screen.
 */
package com.ai.fly.biz.material.edit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.ai.fly.R;
import com.ai.fly.biz.base.BizBaseActivity;
import com.ai.fly.view.BiZoomImageView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;

import app.dialog.AlertDialogHelper;
import app.material.edit.CropExitDialogListener;
import app.material.edit.CropImageListener;
import app.material.edit.CropTouchListener;
import app.util.DisplayUtils;
import app.util.ToastUtils;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 底图裁剪
 *
 */
public class MaterialImageCropActivity extends BizBaseActivity implements View.OnClickListener {

    public SimpleDraweeView maskImageView;  // 模板 mask
    public BiZoomImageView myFaceImageView;  // 用户脸部
    /**
     * Crop rectangle and base image size, both in base-image pixels. initData fills only the
     * rectangle, and relayoutImages divides by imageWidth and imageHeight, so both must be set
     * before it runs.
     */
    public CropRegion cropRegion = new CropRegion();
    /**
     * Factor from base-image pixels to on-screen pixels. It stays 1.0 until relayoutImages runs,
     * so an OK tap before then crops with the unscaled rectangle.
     */
    public float imageScale = 1.0f;
    public Uri inputUri;
    public Uri maskUri;
    public String outputPath;

    public class CropRegion {
        public int left = 0;
        public int top = 0;
        public int right = 0;
        public int bottom = 0;

        public int imageWidth = 0;
        public int imageHeight = 0;

        public void setCropRect(Rect rect) {
            this.left = rect.left;
            this.top = rect.top;
            this.right = rect.right;
            this.bottom = rect.bottom;
        }

        /**
         * Multiplies each edge and truncates toward zero: left 100 at scale 0.5 gives 50. Small
         * rectangles can collapse: left 0 and right 1 at scale 0.4 both give 0, an empty width
         * that onClick rejects.
         */
        public Rect getScaledRect(float scale) {
            return new Rect((int) (left * scale), (int) (top * scale), (int) (right * scale), (int) (bottom * scale));
        }

        public Rect getRect() {
            return new Rect(left, top, right, bottom);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                showDiscardDialog();
                break;
            case R.id.tv_ok:
                // mask is the crop area in the zoom view's screen coordinates. output stays in
                // base-image pixels, and only its width and height are used, as the size of the
                // cropped bitmap.
                Rect mask = cropRegion.getScaledRect(imageScale);
                Rect output = cropRegion.getRect();
                // Rejects a rectangle that is empty or inverted in either space, since such a size
                // cannot make a bitmap. The screen stays open so the user can try again.
                if (output.width() <= 0 || output.height() <= 0 || mask.width() <= 0 || mask.height() <= 0) {
                    ToastUtils.showToastText("裁剪尺寸不正确，请试试其它的吧~");
                    return;
                }
                Bitmap bitmap = myFaceImageView.cropBitmap(mask, output.width(), output.height());
                Intent intent = new Intent();
                intent.putExtra("ext_key_output_path", outputPath);
                int resultCode = RESULT_OK;
                // A failed save still closes the screen, but with RESULT_CANCELED. The output path
                // extra is sent either way.
                if (!saveBitmap(bitmap, outputPath)) {
                    resultCode = RESULT_CANCELED;
                }
                setResult(resultCode, intent);
                finish();
                break;
            case R.id.tv_h_mirror:
                // postScale(-1, 1) flips the image around x = 0, which pushes it to negative x.
                // postTranslate by the view width brings it back, so in a 1080-wide view x 10
                // lands at 1070. Copying the current matrix first keeps any earlier zoom and pan.
                Matrix matrix = new Matrix();
                matrix.set(myFaceImageView.getImageMatrix());
                matrix.postScale(-1, 1);
                matrix.postTranslate(myFaceImageView.getWidth(), 0);
                myFaceImageView.setImageMatrix(matrix);
                break;
            default:
                break;
        }
    }


    @Override
    public void initListeners() {
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_ok).setOnClickListener(this);
        findViewById(R.id.tv_h_mirror).setOnClickListener(this);
        myFaceImageView.setOnTouchListener(new CropTouchListener(this));
        super.initListeners();
    }

    @Override
    public int getLayoutId() {
        return R.layout.material_crop_activity;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Rect cropRect = getIntent().getParcelableExtra("ext_key_crop_rect");
        inputUri = getIntent().getParcelableExtra("ext_key_input_uri");
        maskUri = getIntent().getParcelableExtra("ext_key_mask_uri");
        outputPath = getIntent().getStringExtra("ext_key_output_path");
        if (inputUri == null || maskUri == null || outputPath == null || cropRect == null) {
            ToastUtils.showToastText("图片无效，取消裁剪~");
            finish();
            return;
        }
        cropRegion.setCropRect(cropRect);
        myFaceImageView.setImageURI(inputUri);
        myFaceImageView.reset();
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(maskUri)
                .setControllerListener(createControllerListener())
                .setAutoPlayAnimations(true)
                .build();
        maskImageView.setController(controller);
        showLoadingView();
    }

    @Override
    public void findViews(Bundle savedInstanceState) {
        maskImageView = (SimpleDraweeView) findViewById(R.id.mask_image_view);
        myFaceImageView = (BiZoomImageView) findViewById(R.id.my_face_image_view);
    }

    /**
     * Writes the bitmap as PNG, overwriting any file at path; PNG is lossless, so the quality
     * value 100 has no effect. Returns true only if writing, flushing and closing finish without
     * an IOException; otherwise it shows a toast and returns false.
     */
    public final boolean saveBitmap(Bitmap bitmap, String path) {
        try {
            FileOutputStream fos = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtils.showToastText("噢~无法保存裁剪图片~~");
        }
        return false;
    }

    public final ControllerListener createControllerListener() {
        return new CropImageListener(this);
    }

    /**
     * Fits the base image into the screen area above a 45 dp button bar, using the smaller ratio
     * so both axes fit. Example: a 1080 x 1920 screen at density 3 leaves 1785 px; a 2000 x 1000
     * image gives ratios 0.54 and 1.785, so imageScale is 0.54 and the mask becomes 1080 x 540.
     */
    public final void relayoutImages() {
        int screenWidth = getResources().getDisplayMetrics().widthPixels;  //屏幕宽度
        int screenHeight = getResources().getDisplayMetrics().heightPixels; //屏幕高度
        int bottomBtnHeight = DisplayUtils.dpToPx(45.0f);
        int map_h = screenHeight - bottomBtnHeight;  //剩余高度=屏幕高度-底部按钮高度
        int imageWidth = this.cropRegion.imageWidth;  //底图宽度
        int imageHeight = this.cropRegion.imageHeight;  //底图高度
        float widthScale = (float) screenWidth / (float) imageWidth;
        float heightScale = (float) map_h / (float) imageHeight;
        this.imageScale = Math.min(widthScale, heightScale);

        int newWidth = (int) ((float) imageWidth * this.imageScale);
        int newHeight = (int) ((float) imageHeight * this.imageScale);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) maskImageView.getLayoutParams();
        params.width = newWidth;
        params.height = newHeight;
        maskImageView.setLayoutParams(params);

        // The face view always spans the full screen width but takes the mask's height. It can
        // therefore be wider than the mask when the height ratio is the smaller one.
        FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) myFaceImageView.getLayoutParams();
        params2.width = screenWidth;
        params2.height = newHeight;
        myFaceImageView.setLayoutParams(params2);

    }

    /**
     * The user's answer goes to a CropExitDialogListener holding this activity. Any exception
     * while building or showing the dialog is only logged, so a cancel tap does not crash the
     * screen.
     */
    public final void showDiscardDialog() {
        try {
            AlertDialogHelper dialog = new AlertDialogHelper(this);
            dialog.setMessage("是否放弃编辑？");
            dialog.setCancelText("否");
            dialog.setOkText("是");
            dialog.setOnClickListener(new CropExitDialogListener(this));
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
