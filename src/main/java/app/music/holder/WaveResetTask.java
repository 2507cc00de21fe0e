/*
 * Runnable that asks the wave layout to notify its play position, so the call can be posted to run
 * later.
 */
package app.music.holder;

import com.bi.musicstore.music.ui.MusicWaveLayout;

public class WaveResetTask implements Runnable {
    public final MusicWaveLayout layout;

    public WaveResetTask(MusicWaveLayout layout) {
        this.layout = layout;
    }
    @Override
    public void run() {
        layout.notifyPlayPosition();
    }
}
