package com.yy.bi.videoeditor;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import log.util.KLog;

/**
 * Load listener of the full-screen image preview: a failed load is logged; in both cases Glide
 * goes on to set the image (or its placeholder) on the view.
 */
public class PreviewImageLoadListener implements RequestListener<Drawable> {
    private static final String TAG = "ImagePreviewActivity";

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        KLog.error(TAG, "load image failed: " + model + ", " + e);
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        return false;
    }
}
