/*
 * Runnable that, when run, marks the held fragment as not playing through
 * BaseVideoPreviewFragment's static setter.
 */
package app.preview;

import com.yy.bi.videoeditor.BaseVideoPreviewFragment;

public class PlaybackResetTask implements Runnable {
    public final BaseVideoPreviewFragment fragment;

    public PlaybackResetTask(BaseVideoPreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        BaseVideoPreviewFragment.setPlayingState(fragment, false);
    }
}
