/*
 * Touch feedback for the crop screen: on press the activity's mask image drops to 0.7 alpha, and
 * on release it returns to 1. Returning false leaves the event unconsumed, so the view's own touch
 * handling still runs.
 */
package app.material.edit;

import android.view.MotionEvent;
import android.view.View;

import com.ai.fly.biz.material.edit.MaterialImageCropActivity;

public class CropTouchListener implements View.OnTouchListener {
    public final MaterialImageCropActivity activity;

    public CropTouchListener(MaterialImageCropActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            activity.maskImageView.setAlpha(0.7f);
        } else if(event.getAction() == MotionEvent.ACTION_UP) {
            activity.maskImageView.setAlpha(1f);
        }
        return false;
    }
}
