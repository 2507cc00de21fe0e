package com.yy.bi.videoeditor.record;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.yy.bi.videoeditor.R;
import com.yy.bi.videoeditor.bean.VideoEditOptions;

/**
 * Picks the editor's layout for a template: a template with a camera input gets the layout with
 * the round camera frame over the preview, every other template the plain one.
 */
public class EditLayoutProxy {
    public final Activity activity;
    public final boolean cameraLayout;

    public EditLayoutProxy(Activity activity, VideoEditOptions options) {
        this.activity = activity;
        this.cameraLayout = options != null && options.containCameraType();
    }

    public int getLayoutId() {
        return cameraLayout ? R.layout.ve_video_edit_camera_fragment : R.layout.ve_video_edit_fragment;
    }

    /** The round camera frame's view id, or null when the layout has none. */
    @Nullable
    public Integer getRoundPreviewViewId() {
        return cameraLayout ? R.id.ve_round_preview : null;
    }
}
