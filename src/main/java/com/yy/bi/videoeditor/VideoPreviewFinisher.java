package com.yy.bi.videoeditor;

import android.view.View;

/**
 * The back image of the full-screen video preview: closes the preview.
 */
public class VideoPreviewFinisher implements View.OnClickListener {
    public final VideoPreviewActivity activity;

    public VideoPreviewFinisher(VideoPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
