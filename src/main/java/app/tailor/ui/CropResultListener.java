/*
 * Receives the result of loading video metadata for the crop activity; both outcomes first clear
 * the activity's metadata task reference.
 */
package app.tailor.ui;

import app.tailor.metadata.MetadataLoader;
import app.tailor.metadata.VideoMetadata;

import com.duowan.bi.videocropper.VideoCropActivity;

import log.util.KLog;

public class CropResultListener implements MetadataLoader.LoadCallback {
    private final VideoCropActivity activity;

    public CropResultListener(VideoCropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Exception e) {
        // On failure the error is logged and the activity finishes instead of showing the video.
        KLog.errorWithCause("VideoCropActivity", "onPostError", e);
        VideoCropActivity.setMetaTask(activity, null);
        activity.finish();
    }

    @Override
    public void onLoaded(VideoMetadata resultBean) {
        KLog.info("VideoCropActivity", "onPostResult metadata=%s", resultBean.toString());
        VideoCropActivity.setMetaTask(activity, null);
        activity.onMetaLoaded(resultBean);
    }
}
