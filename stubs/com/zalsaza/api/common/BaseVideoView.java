/* Stand-in for the media SDK's com.zalsaza.api.common.BaseVideoView (not served): the SDK's video
 * player view. There is no decoder or renderer here: the view keeps the video's path and reads its
 * duration from the file (MediaMetadataRetriever), and plays on the clock: start, pause and seek
 * move a position that advances with time, and the player messages (prepared, playing, seek
 * completed, completed, error) reach the listener on the main looper as the SDK sends them; the
 * video's effects go to its PlayerFilter session. Audio
 * tracks added to play, volumes and the audio mix are kept as given. */
package com.zalsaza.api.common;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zalsaza.svplayer.MediaPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.camera.player.listener.OnStopListener;
import app.filter2.PlayerFilter;
import media.sdk.audio.AudioMixer;

public class BaseVideoView extends FrameLayout {

    public static final int MSG_PLAY_ERROR = -1;
    public static final int MSG_PLAY_PREPARED = 3;
    public static final int MSG_PLAY_COMPLETED = 4;
    public static final int MSG_PLAY_SEEK_COMPLETED = 6;
    public static final int MSG_PLAY_PLAYING = 7;

    public interface MediaPlayerListener {
        void notify(Message message);
    }

    public interface OnRenderStartListener {
        void onRenderStart(BaseVideoView player);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable completion = this::complete;
    private MediaPlayerListener playerListener;
    private OnRenderStartListener renderStartListener;
    private MediaPlayer.OnErrorListener errorListener;
    private OnStopListener stopListener;

    private String videoPath;
    private int duration;
    private int position;
    private long startedAt;
    private boolean playing;
    private boolean rendered;

    private PlayerFilter playerFilter;
    private AudioMixer audioMix;
    private final List<String> audioPaths = new ArrayList<>();
    private final List<Float> audioVolumes = new ArrayList<>();
    private boolean rotateEnabled;
    private boolean rotateDirection;
    private int layoutMode;
    private int avSyncBehavior;
    private String ofModelPath;

    public BaseVideoView(Context context) {
        super(context);
    }

    public BaseVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Loads the video: true when the file exists (then "prepared" follows), else an error. */
    public boolean setVideoPath(String path) {
        stopClock();
        videoPath = path;
        position = 0;
        rendered = false;
        if (path == null || !new File(path).isFile()) {
            duration = 0;
            send(MSG_PLAY_ERROR);
            if (errorListener != null) {
                errorListener.onError(null, MSG_PLAY_ERROR, 0);
            }
            return false;
        }
        duration = readDuration(path);
        send(MSG_PLAY_PREPARED);
        return true;
    }

    private static int readDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return ms == null ? 0 : Integer.parseInt(ms);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public void start() {
        if (videoPath == null || playing) {
            return;
        }
        if (position >= duration) {
            position = 0;
        }
        playing = true;
        startedAt = SystemClock.uptimeMillis();
        send(MSG_PLAY_PLAYING);
        if (!rendered) {
            rendered = true;
            handler.post(() -> {
                if (renderStartListener != null) {
                    renderStartListener.onRenderStart(this);
                }
            });
        }
        if (duration > 0) {
            // a file whose length can't be read plays on with no end
            handler.postDelayed(completion, duration - position);
        }
    }

    public void pause() {
        if (playing) {
            position = getCurrentVideoPostion();
            stopClock();
        }
    }

    public void seekTo(int ms) {
        boolean wasPlaying = playing;
        stopClock();
        position = Math.max(0, Math.min(ms, duration));
        send(MSG_PLAY_SEEK_COMPLETED);
        if (wasPlaying) {
            start();
        }
    }

    public void stopPlayback() {
        stopClock();
        position = 0;
        handler.removeCallbacksAndMessages(null);
        if (stopListener != null) {
            stopListener.onStop();
        }
    }

    private void complete() {
        playing = false;
        position = duration;
        send(MSG_PLAY_COMPLETED);
    }

    private void stopClock() {
        handler.removeCallbacks(completion);
        playing = false;
    }

    private void send(int what) {
        handler.post(() -> {
            if (playerListener != null) {
                Message message = Message.obtain();
                message.what = what;
                playerListener.notify(message);
            }
        });
    }

    public int getCurrentVideoPostion() {
        if (!playing) {
            return position;
        }
        return (int) Math.min(duration, position + SystemClock.uptimeMillis() - startedAt);
    }

    /** The filter session of the video this view plays (made on first use). */
    public PlayerFilter getPlayerFilterSessionWrapper() {
        if (playerFilter == null) {
            playerFilter = new PlayerFilter();
        }
        return playerFilter;
    }

    public int getDuration() {
        return duration;
    }

    /** The track the view plays besides the video: the first added audio file, else the mix's music. */
    public String getAudioFilePath() {
        if (!audioPaths.isEmpty()) {
            return audioPaths.get(0);
        }
        return audioMix == null ? null : audioMix.musicPath;
    }

    public int addAudioFileToPlay(String audioPath, long startTimeMs, long durationMs, boolean loop, long trimFrontTimeMs) {
        audioPaths.add(audioPath);
        audioVolumes.add(1f);
        return audioPaths.size() - 1;
    }

    public void removeAudio(int index, boolean clearAll) {
        if (clearAll) {
            audioPaths.clear();
            audioVolumes.clear();
        } else if (index >= 0 && index < audioPaths.size()) {
            audioPaths.remove(index);
            audioVolumes.remove(index);
        }
    }

    public void setAudioVolume(int index, float volume) {
        if (index >= 0 && index < audioVolumes.size()) {
            audioVolumes.set(index, volume);
        }
    }

    public void setVFilters(AudioMixer config) {
        audioMix = config;
    }

    public void setMediaPlayerListener(MediaPlayerListener listener) {
        playerListener = listener;
    }

    public void setOnRenderStartListener(OnRenderStartListener listener) {
        renderStartListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        errorListener = listener;
    }

    public void setFaceMeshAvatarCallBack(OnStopListener listener) {
        stopListener = listener;
    }

    public void setBackGroundColor(int color) {
        setBackgroundColor(color);
    }

    /** Rotation of the picture to the video's orientation on or off. */
    public void a(boolean enabled) {
        rotateEnabled = enabled;
    }

    public void setRotateDirection(boolean clockwise) {
        rotateDirection = clockwise;
    }

    public void setLayoutMode(int mode) {
        layoutMode = mode;
    }

    public void setAVSyncBehavior(int behavior) {
        avSyncBehavior = behavior;
    }

    public void setOFModelPath(String path) {
        ofModelPath = path;
    }

    public void disableMagicAudioCache() {
    }

    public void stopRepeatRender() {
    }
}
