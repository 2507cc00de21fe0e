/*
 * Loops playback over the selected range: when the video ends, it seeks back to the start, plays
 * again and schedules the next seek.
 */
package app.tailor.ui;

import android.media.MediaPlayer;

import com.duowan.bi.videocropper.VideoCropActivity;

public class VideoCompletionListener implements MediaPlayer.OnCompletionListener {

    private final VideoCropActivity activity;

    public VideoCompletionListener(VideoCropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Skipped when the view is gone or the start time is negative.
        if (VideoCropActivity.getVideoView(activity) != null && VideoCropActivity.getStartTimeMs(activity) >= 0) {
            VideoCropActivity.getVideoView(activity).seekTo(VideoCropActivity.getStartTimeMs(activity));
            VideoCropActivity.getVideoView(activity).start();
            // Passes the range length, e.g. start 2000 and end 5000 give 3000.
            VideoCropActivity.scheduleSeekOf(activity, VideoCropActivity.getEndTimeMs(activity)
                    - VideoCropActivity.getStartTimeMs(activity));
        }
    }
}
