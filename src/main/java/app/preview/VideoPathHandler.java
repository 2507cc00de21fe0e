/*
 * Handles the path chosen on the input screen for the edit fragment. onPathSelected resets edit
 * data, points the preview at the resolved video when its file exists, or at the configured source
 * for transition videos. It then reapplies effect mapping, compositor, background music and magic
 * audio, and starts the effect preview only when no video was set. onFinished ends editing.
 */
package app.preview;

import android.text.TextUtils;

import com.yy.bi.videoeditor.R;
import com.yy.bi.videoeditor.VideoEditFragment;
import com.yy.bi.videoeditor.bean.VideoEditBean;
import com.yy.bi.videoeditor.report.VESrvMgr;

import app.config.FeatureSwitch;

import java.io.File;

public class VideoPathHandler implements VideoPathListener {

    public final VideoEditFragment fragment;

    public VideoPathHandler(VideoEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPathSelected(@androidx.annotation.Nullable String videoPath) {
        FeatureSwitch.init();
        VideoEditFragment.accessResetEditData(fragment);

        boolean hasVideo = false;

        if (!TextUtils.isEmpty(videoPath)) {
            String resolvedPath = VideoEditFragment.accessEditViewModel(fragment).resolveResPath(videoPath);
            // A missing file only shows a toast and leaves hasVideo false, so the effect preview
            // starts without a video.
            if (new File(resolvedPath).exists()) {
                hasVideo = true;
                VideoEditFragment.accessEditViewModel(fragment).getEditBean().srcVideoPath = resolvedPath;
                VideoEditFragment.accessPreviewFragment(fragment).setVideoPath(resolvedPath);
            } else {
                VESrvMgr.getInstance().getToastSrv().error(fragment.getContext(), fragment.getString(R.string.video_ex_video_no_find, videoPath));
            }
        }

        //片头片尾使用
        if (VideoEditFragment.accessEditViewModel(fragment).getEditBean().videoPlayInfo.type == VideoEditBean.VideoType.TRANSITION_VIDEO) {
            // Transition videos always count as having a video and preview the edit bean's current
            // srcVideoPath.
            hasVideo = true;
            VideoEditFragment.accessPreviewFragment(fragment).setVideoPath(VideoEditFragment.accessEditViewModel(fragment).getEditBean().srcVideoPath);
        }

        VideoEditFragment.accessApplyEffectMapping(fragment);
        VideoEditFragment.accessResetCompositor(fragment);
        VideoEditFragment.accessSetupBackgroundMusic(fragment, VideoEditFragment.accessPreviewContainer(fragment).getContext());
        VideoEditFragment.accessResetMagicAudio(fragment);
        // Null or empty paths also arrive here with hasVideo false unless the type is transition.
        if (!hasVideo) {
            VideoEditFragment.accessStartPreviewEffect(fragment, true);
        }
    }

    @Override
    public void onFinished() {
        fragment.finishEditing();
    }
}
