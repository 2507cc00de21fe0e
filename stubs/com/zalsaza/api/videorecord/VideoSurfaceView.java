/* Stand-in for the record SDK's com.zalsaza.api.videorecord.VideoSurfaceView (not served): the camera preview surface, a plain SurfaceView. */
package com.zalsaza.api.videorecord;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class VideoSurfaceView extends SurfaceView {
    public VideoSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
