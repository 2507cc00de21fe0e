package app.filter2;

import android.media.MediaPlayer;

/**
 * Starts the filter's effect sound once its player is prepared.
 */
public class MaskVideoPreparedListener implements MediaPlayer.OnPreparedListener {
    public final MaskVideoFilter filter;

    public MaskVideoPreparedListener(MaskVideoFilter filter) {
        this.filter = filter;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        MaskVideoFilter.accessMediaPlayer(filter).start();
    }
}
