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
        // Edit data is reset first so nothing from a previous selection survives.
        fragment.callResetEditData();

        boolean hasVideo = false;

        // A null or empty path leaves no source video; a missing file shows a toast naming the
        // unresolved path.
        if (!TextUtils.isEmpty(videoPath)) {
            String resolvedPath = fragment.getEditViewModel().resolveResPath(videoPath);
            if (new File(resolvedPath).exists()) {
                hasVideo = true;
                fragment.getEditViewModel().getEditBean().srcVideoPath = resolvedPath;
                fragment.getPreviewFragment().setVideoPath(resolvedPath);
            } else {
                VESrvMgr.getInstance().getToastSrv().error(fragment.getContext(), fragment.getString(R.string.video_ex_video_no_find, videoPath));
            }
        }

        //片头片尾使用
        if (fragment.getEditViewModel().getEditBean().videoPlayInfo.type == VideoEditBean.VideoType.TRANSITION_VIDEO) {
            // Transition material always counts as having a video, taken from srcVideoPath as set
            // by parseExtendInfo.
            hasVideo = true;
            fragment.getPreviewFragment().setVideoPath(fragment.getEditViewModel().getEditBean().srcVideoPath);
        }

        fragment.callApplyEffectMapping();
        fragment.callResetEditState();
        fragment.callSetupBackgroundMusic(fragment.getPreviewView().getContext());
        fragment.callResetMagicAudio();
        // Without any video the effect preview is refreshed directly.
        if (!hasVideo) {
            fragment.updateEffectPreview(true);
        }
    }

    @Override
    public void onFinished() {
        fragment.finishEditing();
    }
}
