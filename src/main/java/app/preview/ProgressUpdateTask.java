/*
 * Self-rescheduling progress poller. While the fragment is playing, each run reports the current
 * position and duration to every listener. It jumps back to 0 once a positive loop duration is
 * reached, then reposts itself on the main handler after 30 ms.
 */
package app.preview;

import com.yy.bi.videoeditor.BaseVideoPreviewFragment;

import media.edit.callback.PlayerEventListener;

import log.util.KLog;

public class ProgressUpdateTask implements Runnable {
    public final BaseVideoPreviewFragment fragment;

    public ProgressUpdateTask(BaseVideoPreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Returning here skips the repost and ends the polling chain, so the task must be posted
        // again once playback resumes.
        if (!fragment.isPlaying()) {
            KLog.info("BaseVideoPreviewFragment", "onProgress but not playing");
            return;
        }
        int cur = BaseVideoPreviewFragment.getVideoView(fragment).getCurrentVideoPostion();
        int dur = BaseVideoPreviewFragment.getVideoView(fragment).getDuration();
        for (PlayerEventListener listener : BaseVideoPreviewFragment.getListeners(fragment)) {
            listener.onProgress(cur, dur);
        }
        // restart from the beginning once the loop end is reached
        if (BaseVideoPreviewFragment.isLoopPlay(fragment) &&
                BaseVideoPreviewFragment.getLoopDuration(fragment) > 0 &&
                cur >= BaseVideoPreviewFragment.getLoopDuration(fragment)) {
            // The restart runs as pause, seek to 0, then start. A loop duration of 0 or less
            // disables it even when loop play is on; with 5000, the first poll at or past 5000 ms
            // restarts.
            BaseVideoPreviewFragment.getVideoView(fragment).pause();
            BaseVideoPreviewFragment.getVideoView(fragment).seekTo(0);
            BaseVideoPreviewFragment.getVideoView(fragment).start();
        }
        fragment.getMainHandler().postDelayed(this, 30);
    }
}
