package app.clip;

import static com.yy.bi.videoeditor.cropper.VEMaskImageCropperActivity.getMaskImageView;

import android.view.MotionEvent;
import android.view.View;

import com.yy.bi.videoeditor.cropper.VEMaskImageCropperActivity;

public class MaskTouchListener implements View.OnTouchListener {
    public final VEMaskImageCropperActivity activity;

    public MaskTouchListener(VEMaskImageCropperActivity activity) {
        this.activity = activity;
    }

    /**
     * Dims the mask to 70% while a finger is down (ACTION_DOWN) and restores it on lift
     * (ACTION_UP). Returns false so the view still handles the event.
     */
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            getMaskImageView(activity).setAlpha(0.7f);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            getMaskImageView(activity).setAlpha(1.0f);
        }
        return false;
    }
}
