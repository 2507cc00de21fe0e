/*
 * Lyric-loader callback that stores the loaded lyric path on the music component and refreshes the
 * lyric button, but, unlike LyricDownloadCallback, does not call resume.
 */
package app.videoedit.input;

import app.lyric.LyricLoader;

import log.util.KLog;

public class LyricDownloadCallbackSimple implements LyricLoader.LyricCallback {

    public final MusicInputComponent component;

    public LyricDownloadCallbackSimple(MusicInputComponent component) {
        this.component = component;
    }

    @Override
    public void onLoaded(String url) {
        MusicInputComponent.setLyricPath(component, url);
        MusicInputComponent.refreshLyricState(component);
        KLog.info(
            "InputMusicComponent",
            "download Lyric complate(1)"
        );
    }
}
