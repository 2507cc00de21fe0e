/*
 * Starts playback once the video is prepared and schedules the range seek, provided the view still
 * exists.
 */
package app.tailor.ui;

import android.media.MediaPlayer;

import com.duowan.bi.videocropper.VideoCropActivity;

public class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    private final VideoCropActivity activity;

    public VideoPreparedListener(VideoCropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (VideoCropActivity.getVideoView(activity) != null) {
            VideoCropActivity.getVideoView(activity).start();
            // Passes end minus start, e.g. 1000 and 4000 give 3000; unlike the completion
            // listener, it does not seek to the start first.
            VideoCropActivity.scheduleSeekOf(activity, VideoCropActivity.getEndTimeMs(activity)
                    - VideoCropActivity.getStartTimeMs(activity));
        }
    }
}
