package com.yy.bi.videoeditor.callback;

import media.edit.callback.PlayerEventListener;

/**
 * The preview player's events under their playback names, as a listener of the preview fragment:
 * the first frame rendered (onStart2), playback started (onPause2, sent when playing turns on),
 * playback stopped or completed (onComplete, sent when playing turns off), the face-mesh avatar
 * callback (onStop2); prepared and progress keep their names.
 */
public interface MediaCallback extends PlayerEventListener {

    void onRenderStart();

    void onStartPlay();

    void onStopPlay();

    void faceMeshAvatarLoaded();

    @Override
    default void onStart2() {
        onRenderStart();
    }

    @Override
    default void onPause2() {
        onStartPlay();
    }

    @Override
    default void onComplete() {
        onStopPlay();
    }

    @Override
    default void onStop2() {
        faceMeshAvatarLoaded();
    }
}
