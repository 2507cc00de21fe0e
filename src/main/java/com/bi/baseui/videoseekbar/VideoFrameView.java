/*
 * Lays out one image view per frame file path in a horizontal row and loads each file into its
 * view. setFrameFiles copies the new list, then syncChildViews makes the child count match it
 * before loadFrames pairs file i with child i through the image service.
 */
package com.bi.baseui.videoseekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.bi.baseapi.service.image.IImageService;
import com.bi.baseui.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.service.ServiceLocator;

/**
 * container for video frames
 */

public class VideoFrameView extends LinearLayout {

    /**
     * The bar's own copy of the paths; callers' lists are copied in, never kept.
     */
    public List<String> frameFiles = new ArrayList<>();
    /**
     * Height-to-width ratio from the frame_hw_ratio attribute, default 1.5; only children created
     * after it is set receive it.
     */
    public float frameHwRatio = 1.5f;

    public VideoFrameView(Context context) {
        this(context, null);
    }

    public VideoFrameView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VideoFrameView);
        frameHwRatio = typedArray.getFloat(R.styleable.VideoFrameView_frame_hw_ratio, 1.5f);
        typedArray.recycle();


        setOrientation(LinearLayout.HORIZONTAL);
    }

    public final void loadFrames() {
        // Assumes one child per file, which syncChildViews ensures when it runs first.
        for (int i = 0; i < frameFiles.size(); i++) {
            ServiceLocator.ServiceRegistry.getService(IImageService.class).loadUrl(Uri.fromFile(new File(frameFiles.get(i))).toString(), (ImageView) getChildAt(i), 0, true, false, -1);
        }
    }

    public final void syncChildViews() {
        for (int i = getChildCount(); i < frameFiles.size(); i++) {
            DynamicHeightImageView image = new DynamicHeightImageView(getContext());
            image.setHeightRatio(frameHwRatio);
            // Zero width with weight 1 splits the row equally among the children.
            LinearLayout.LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            lp.gravity = Gravity.CENTER_VERTICAL;
            addView(image, lp);
        }

        // Removes from the end; e.g. 7 children and 5 files removes index 6, then index 5.
        for (int i = getChildCount(); i > frameFiles.size(); i--) {
            removeViewAt(i - 1);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void setFrameFiles(List<String> newFrameFiles) {
        // List.equals compares element by element, so an identical list skips reloading; a null
        // list clears the paths and then throws a NullPointerException at addAll.
        if (frameFiles.equals(newFrameFiles)) {
            return;
        }
        frameFiles.clear();
        frameFiles.addAll(newFrameFiles);
        syncChildViews();
        loadFrames();
    }
}
