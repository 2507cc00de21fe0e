/*
 * Hosts a BaseVideoPreviewFragment as a child fragment and forwards every playback, audio,
 * listener and display call to it. The child is looked up by tag in onViewCreated, so the layout
 * must provide it under that tag, and calls made before then reach a null reference. Only
 * setRotateEnabled, setOnErrorListener and setOperatorHidden guard against that.
 */
package com.yy.bi.videoeditor;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalsaza.api.common.BaseVideoView;
import com.zalsaza.svplayer.MediaPlayer;

import app.preview.VideoBaseFragment;
import media.edit.callback.EditStateMarker;
import media.edit.callback.PlayerEventListener;
import media.sdk.audio.AudioMixer;
import app.filter2.PlayerFilter;
import log.util.KLog;

public class VideoPreviewFragment extends VideoBaseFragment implements EditStateMarker {

    private static final String TAG = "VideoPreviewFragment";

    /**
     * Null until onViewCreated finds the child; also null if no child fragment carries the tag.
     */
    public BaseVideoPreviewFragment previewFragment;

    public void stopRepeatRender() {
        previewFragment.stopRepeatRender();
    }

    public void seekTo(long time) {
        // Narrowed to int here, so times beyond the int range wrap before the child's own cast.
        previewFragment.seekTo((int) time);
    }

    public void setVideoPath(String videoPath) {
        // An empty path is only logged as a warning here, so the child's fatal log for empty paths
        // is not reached through this method.
        if (TextUtils.isEmpty(videoPath)) {
            KLog.warn(TAG, "videoPath is empty");
            return;
        }
        KLog.info(TAG, "videoPath : " + videoPath);
        previewFragment.setVideoPath(videoPath);
    }

    public void setLayoutMode2(int layoutMode) {
        // Goes straight to the video view; the child's setLayoutMode does the same call.
        previewFragment.getVideoView().setLayoutMode(layoutMode);
    }

    public void disableMagicAudioCache() {
        previewFragment.disableMagicAudioCache();
    }

    public void forceResume() {
        previewFragment.forceResume();
    }

    @Override public @Nullable View onCreateView(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ve_video_preview_fragment, container, false);
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // Stopping after super pauses playback and shows the child's cover again.
        previewFragment.stop();
    }

    @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The tag must match the one the layout gives the child, or the result is null.
        previewFragment = (BaseVideoPreviewFragment) getChildFragmentManager()
            .findFragmentByTag("base_video_preview_fragment");
    }

    public void forceStart() {
        previewFragment.forceStart();
    }

    public String getAudioFilePath() {
        return previewFragment.getAudioFilePath();
    }

    public int getDuration() {
        return previewFragment.getDuration();
    }

    public AudioMixer getVFilters() {
        return previewFragment.getVFilters();
    }

    public PlayerFilter getPlayerFilterSessionWrapper() {
        return previewFragment.getPlayerFilterSessionWrapper();
    }

    public BaseVideoView getVideoView() {
        return previewFragment.getVideoView();
    }

    public boolean isPlaying() {
        return previewFragment.isPlaying();
    }

    public void pause() {
        previewFragment.pause();
    }

    public void resume() {
        previewFragment.resume();
    }

    public void start() {
        previewFragment.start();
    }

    public void stop() {
        previewFragment.stop();
    }

    public void addListener(PlayerEventListener listener) {
        previewFragment.addListener(listener);
    }

    public void setRotateEnabled(boolean rotateEnabled) {
        // A call made before the view exists is dropped, not queued.
        if (previewFragment != null) {
            previewFragment.setRotateEnabled(rotateEnabled);
        }
    }

    public int addAudioFileToPlay(String audioPath, long startTimeMs
        , long durationMs, boolean loopModel, long trimFrontTimeMs) {
        return previewFragment.addAudioFileToPlay(audioPath, startTimeMs,
            durationMs, loopModel, trimFrontTimeMs);
    }

    public void removeAudio(int index, boolean isClearAll) {
        previewFragment.removeAudio(index, isClearAll);
    }

    public void setAudioVolume(int rate, float audioVolume) {
        previewFragment.setAudioVolume(rate, audioVolume);
    }

    public void setLoopPlay(boolean loop) {
        previewFragment.setLoopPlay(loop);
    }

    public void setVFilters(AudioMixer config) {
        previewFragment.setVFilters(config);
    }

    public void setLoopDuration(long duration) {
        previewFragment.setLoopDuration(duration);
    }

    public void loadCover(String coverPath) {
        previewFragment.loadCover(coverPath);
    }

    public void removeListener(PlayerEventListener listener) {
        previewFragment.removeListener(listener);
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener onErrorListener) {
        if (previewFragment != null) {
            previewFragment.setOnErrorListener(onErrorListener);
        }
    }

    public void setOperatorHidden(boolean operatorHidden) {
        if (previewFragment != null) {
            previewFragment.setOperatorHidden(operatorHidden);
        }
    }
}
