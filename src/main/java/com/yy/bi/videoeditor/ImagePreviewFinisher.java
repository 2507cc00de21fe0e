package com.yy.bi.videoeditor;

import android.view.View;

/**
 * The back image of the full-screen image preview: closes the preview.
 */
public class ImagePreviewFinisher implements View.OnClickListener {
    public final ImagePreviewActivity activity;

    public ImagePreviewFinisher(ImagePreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
