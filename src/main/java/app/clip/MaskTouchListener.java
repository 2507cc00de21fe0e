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
     * Dims the mask to 70% while a finger is down (action 0, ACTION_DOWN) and restores it on lift
     * (action 1, ACTION_UP). Returns false so the view still handles the event.
     */
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == 0) {
            getMaskImageView(activity).setAlpha(0.7f);
        } else if (event.getAction() == 1) {
            getMaskImageView(activity).setAlpha(1.0f);
        }
        return false;
    }
}
