/*
 * Receives the outcome of a GIF export for the local-video edit fragment. Both onError and onEnd
 * release the helper first. They then post UI work to the main thread: stop the export progress
 * timer, dismiss the export dialog, and show a retry toast or open the result preview for path.
 * They also report the outcome to the material tracker and log it with the item's bi_id. Progress
 * and extra-info callbacks are ignored.
 */
package app.material.edit;

import androidx.fragment.app.FragmentActivity;

import com.ai.fly.R;
import com.ai.fly.biz.material.edit.MaterialEditResultActivity;
import com.ai.fly.biz.material.edit.MaterialLocalVideoEditFragment;

import app.media2.FFmpegHelper;
import app.concurrent.ThreadUtils;
import app.preview.VELog;
import app.util.ToastUtils;
import media.process.MediaListener;

public class GifExportCallback implements MediaListener {
    public final MaterialLocalVideoEditFragment fragment;
    public final FFmpegHelper helper;
    public final String path;

    public GifExportCallback(MaterialLocalVideoEditFragment fragment, FFmpegHelper helper, String path) {
        this.fragment = fragment;
        this.helper = helper;
        this.path = path;
    }

    @Override
    public void onProgress(float progress) {

    }

    @Override
    public void onError(int code, String msg) {
        helper.release();

        // UI changes are posted to the main thread, while the tracking and logging below run on
        // whichever thread delivered the callback.
        ThreadUtils.postToMain(() -> {
            MaterialLocalVideoEditFragment.getExportSubscriber(fragment).cancelProgressTimer();
            MaterialLocalVideoEditFragment.dismissExportDialog(fragment);
            ToastUtils.showToastRes(R.string.str_app_local_gif_error_retry);
        });

        MaterialLocalVideoEditFragment.getMaterialTracker(fragment).reportExportFailure(MaterialLocalVideoEditFragment.getMaterialItem(fragment).bi_id);
        VELog.logInfo("MaterialLocalVideoEdit", "ExportGif Failed! Item: %s error code %s msg %s",
                MaterialLocalVideoEditFragment.getMaterialItem(fragment).bi_id,
                code, msg);
    }

    @Override
    public void onEnd() {
        helper.release();

        ThreadUtils.postToMain(() -> {
            MaterialLocalVideoEditFragment.getExportSubscriber(fragment).cancelProgressTimer();
            MaterialLocalVideoEditFragment.dismissExportDialog(fragment);
            FragmentActivity activity = fragment.getActivity();
            // The preview is opened only if the fragment is still attached to an activity.
            if (activity != null) {
                MaterialEditResultActivity.startForImagePreview(activity, MaterialLocalVideoEditFragment.getMaterialItem(fragment), path);
            }
        });

        MaterialLocalVideoEditFragment.getMaterialTracker(fragment).reportExportSuccess(MaterialLocalVideoEditFragment.getExportSubscriber(fragment).startTime, MaterialLocalVideoEditFragment.getMaterialItem(fragment).bi_id);
        VELog.logInfo("MaterialLocalVideoEdit", "ExportGif Success! Item: %s File: %s",
                MaterialLocalVideoEditFragment.getMaterialItem(fragment).bi_id,
                path);
    }

    @Override
    public void onExtraInfo(int code, String msg) {

    }
}
