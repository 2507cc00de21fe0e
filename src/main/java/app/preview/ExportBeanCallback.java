/*
 * Before an export starts, chooses which audio goes into the export bean: a non-empty single audio
 * path from the edit fragment becomes the background music, otherwise the audio file path of the
 * attached preview fragment is used.
 */
package app.preview;

import com.yy.bi.videoeditor.VideoEditFragment;
import com.yy.bi.videoeditor.bean.VideoExportBean;

import app.videoeditor.export.ExportHandler;

import log.util.KLog;

public class ExportBeanCallback implements ExportHandler.ExportCallback {
    public final VideoEditFragment fragment;

    public ExportBeanCallback(VideoEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBeforeExport(VideoExportBean exportBean) {
        String bgMusicPath = VideoEditFragment.accessSingleAudioPath(fragment);
        // An empty path means there is no single audio track, so the preview fragment's audio is
        // considered instead.
        if (bgMusicPath.length() > 0) {
            KLog.info("VideoEditFragment", "close mix audio, use background music");
            exportBean.videoEditBean.bgMusicPath = bgMusicPath;
        } else if (VideoEditFragment.accessPreviewFragment(fragment) != null) {
            if (!VideoEditFragment.accessPreviewFragment(fragment).isDetached() && exportBean != null) {
                exportBean.magicAudioFilePath = VideoEditFragment.accessPreviewFragment(fragment).getAudioFilePath();
            }
        }
    }
}
