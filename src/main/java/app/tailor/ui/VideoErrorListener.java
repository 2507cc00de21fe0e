/*
 * Logs MediaPlayer errors with their what and extra codes and returns false, which under the
 * MediaPlayer contract marks the error as unhandled, so the completion listener is called next.
 */
package app.tailor.ui;

import android.media.MediaPlayer;

import com.duowan.bi.videocropper.VideoCropActivity;

import app.log.Logger;

public class VideoErrorListener implements MediaPlayer.OnErrorListener {
    private final VideoCropActivity activity;

    public VideoErrorListener(VideoCropActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Logger.withTag("VideoCropActivity").d("onError:what "+what+",extra"+extra);
        return false;
    }
}
