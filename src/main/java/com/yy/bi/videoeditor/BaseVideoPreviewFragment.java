/*
 * Shows a video preview with a cover image, a play button and a tap-to-toggle overlay, and relays
 * player events to registered PlayerEventListener objects. onViewCreated binds the views, and
 * onActivityCreated then reads the fragment arguments (path, music mix, cover, layout, sync
 * behaviour) and wires the click handlers. Playback state lives in the playing flag, which
 * setPlaying changes together with the controls and the listeners. While any listener is
 * registered, a render task is reposted on the main handler every 30 ms. Lifecycle pauses, user
 * taps and player messages all meet in pause, resume and setPlaying.
 */
package com.yy.bi.videoeditor;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bi.baseapi.service.image.IImageService;
import com.zalsaza.api.common.BaseVideoView;
import com.zalsaza.svplayer.MediaPlayer;
import com.yy.bi.videoeditor.widget.VePlayButton;

import app.preview.HideFrameTask;
import app.preview.PlaybackResetTask;
import app.preview.PreviewStopNotifier;
import app.preview.ProgressUpdateTask;
import app.preview.VideoBaseFragment;
import media.edit.callback.PlayerEventListener;
import media.sdk.audio.AudioMixer;
import app.filter2.PlayerFilter;
import log.util.KLog;
import app.service.ServiceLocator;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class BaseVideoPreviewFragment extends VideoBaseFragment implements View.OnClickListener {

    /**
     * Log tag, also used by subclasses because it is protected.
     */
    protected static final String TAG = "BaseVideoPreviewFragment";

    public BaseVideoView videoView;
    public ImageView coverView;
    public FrameLayout rootLayout;
    public View operatorContainer;
    public VePlayButton playButton;
    public TextView startTips;

    public AudioMixer videoFilters;

    /**
     * When true, a completion message restarts playback instead of ending it.
     */
    public boolean loopPlay;
    /**
     * -1 until setLoopDuration is called; this class only stores it, and other code reads it
     * through the static getLoopDuration bridge.
     */
    public long loopDuration = -1L;

    public boolean playing;

    /**
     * Set only when onPause stops active playback, so onResume restarts what the lifecycle paused
     * and leaves a user pause alone.
     */
    public boolean pausedOnPause;
    /**
     * Set by a tap that pauses; it makes the next forceResume skip the restart.
     */
    public boolean pausedByUser = false;

    public String videoPath = "";
    public List<PlayerEventListener> listeners = new LinkedList<>();

    public boolean rotateEnabled = true;

    /**
     * False until the first tap; start and resume do nothing while it is false.
     */
    public boolean userStarted = false;

    /**
     * When true, updatePlayControls leaves the operator container as it is.
     */
    public boolean operatorHidden = false;

    /**
     * One shared instance, so that removeCallbacks in scheduleRender, removeListener and onDestroy
     * can find the pending post.
     */
    public Runnable repeatRenderTask = new ProgressUpdateTask(this);

    @SuppressWarnings("all")
    public float audioVolume = 0;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Default background colour, used when there are no arguments or no colour key.
        int backgroundColor = 0xFF141414;
        Bundle args = getArguments();
        if (args != null) {
            backgroundColor =
                args.getInt("data_init_video_background", 0xFF141414);
            setVideoPath(args.getString("data_init_video_path"));
            AudioMixer config = new AudioMixer(getContext());
            config.setBgMusic(args.getString("data_init_music_path")
                , args.getFloat("data_init_video_rate")
                , args.getFloat("data_init_music_rate")
                , args.getInt("data_init_music_start_time"));

            setVFilters(config);
            loadCover(args.getString("data_init_cover_path"));
            setLayoutMode(args.getInt("data_init_music_layout_mode", 1));
            setAvSyncBehavior(args.getInt("DATA_INIT_VIDEO_BEHAVIOR"));
            // start() returns at once unless userStarted is already true, so on first creation
            // playback normally waits for a tap.
            start();
        }

        // videoView and coverView come from onViewCreated, which runs before this callback; they
        // are used even when there are no arguments.
        videoView.setBackGroundColor(backgroundColor);
        coverView.setBackgroundColor(backgroundColor);
        videoView.setOnClickListener(this);
        videoView.setFaceMeshAvatarCallBack(new PreviewStopNotifier(this));
        coverView.setOnClickListener(this);
        operatorContainer.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A tap on the video, the cover or the overlay toggles playback; it also marks
        // userStarted, so that resume() is allowed to run.
        if (id == R.id.preview_video || id == R.id.preview_cover || id == R.id.operator_container) {
            userStarted = true;
            if (isPlaying()) {
                pausedByUser = true;
                pause();
            } else {
                resume();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public @Nullable
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ve_base_video_preview_fragment, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        KLog.info(TAG, "onDestroy");
        if (repeatRenderTask != null) {
            // Stops the render loop before playback is torn down.
            getMainHandler().removeCallbacks(repeatRenderTask);
        }

        if (videoView != null) {
            videoView.stopPlayback();
            videoView.setOnRenderStartListener(null);
            videoView.setMediaPlayerListener(null);
        }

        if (coverView != null) {
            coverView.setImageBitmap(null);
        }
        // A null token removes every pending post on the main handler, including the delayed
        // cover-hiding and reset tasks posted by the player listeners.
        getMainHandler().removeCallbacksAndMessages(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        KLog.info(TAG, "onPause");
        // Only active playback is marked, so a video the user paused stays paused on return.
        if (isPlaying()) {
            pausedOnPause = true;
            pause();
        }
        // This also cancels the render loop; resume() restarts it through setPlaying(true).
        getMainHandler().removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        KLog.info(TAG, "onResume");
        // resume() still returns early if the user never tapped.
        if (pausedOnPause) {
            resume();
            pausedOnPause = false;
        }

        // If playback is already running when the fragment returns, the cover image is hidden and
        // its drawable released.
        if (playing && coverView.getVisibility() == View.VISIBLE) {
            coverView.setVisibility(View.INVISIBLE);
            coverView.setImageDrawable(null);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        videoView = view.findViewById(R.id.preview_video);
        if (rotateEnabled) {
            // rotateEnabled defaults to true, so this branch runs unless setRotateEnabled(false)
            // was called before the view was created.
            videoView.a(rotateEnabled);
            videoView.setRotateDirection(true);
        }
        coverView = view.findViewById(R.id.preview_cover);
        // The layout root must be a FrameLayout, or this cast throws.
        rootLayout = (FrameLayout) view;
        operatorContainer = view.findViewById(R.id.operator_container);
        playButton = view.findViewById(R.id.start);
        startTips = view.findViewById(R.id.start_tips);
    }

    /**
     * Unlike start(), this skips the userStarted check and always rewinds to zero.
     */
    public void forceStart() {
        KLog.info(TAG, "forceStart");
        coverView.setVisibility(View.INVISIBLE);
        videoView.seekTo(0);
        videoView.start();
        setPlaying(true);
    }

    public String getAudioFilePath() {
        return videoView.getAudioFilePath();
    }

    public int getDuration() {
        KLog.info(TAG, "getDuration");
        return videoView.getDuration();
    }

    public AudioMixer getVFilters() {
        return videoFilters;
    }

    public PlayerFilter getPlayerFilterSessionWrapper() {
        return videoView.getPlayerFilterSessionWrapper();
    }

    public BaseVideoView getVideoView() {
        return videoView;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Removing before posting keeps at most one pending copy of the task; it fires after 30 ms.
     */
    public final void scheduleRender() {
        getMainHandler().removeCallbacks(repeatRenderTask);
        getMainHandler().postDelayed(repeatRenderTask, 30);
    }

    public void pause() {
        KLog.info(TAG, "pause");
        videoView.pause();
        setPlaying(false);
    }

    public void resume() {
        // Playback does not continue from its position until a tap has set userStarted.
        if (!userStarted) {
            return;
        }
        coverView.setVisibility(View.INVISIBLE);
        KLog.info(TAG, "resume");
        // If start throws, the error is printed and playing keeps its old value.
        try {
            videoView.start();
            setPlaying(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same guard as resume(), but it also rewinds to zero before starting.
     */
    public void start() {
        if (!userStarted) {
            return;
        }
        coverView.setVisibility(View.INVISIBLE);
        KLog.info(TAG, "start");
        videoView.seekTo(0);
        videoView.start();
        setPlaying(true);
    }

    public void stop() {
        KLog.info(TAG, "stop");
        pause();
        // pause() has just cleared playing, so the cover normally reappears; the check still
        // covers a listener that sets playing again during pause().
        if (!playing) {
            coverView.setVisibility(View.VISIBLE);
        }
    }

    public void stopRepeatRender() {
        KLog.info(TAG, "stopRepeatRender");
        videoView.stopRepeatRender();
    }

    public void disableMagicAudioCache() {
        videoView.disableMagicAudioCache();
    }

    public void forceResume() {
        KLog.info(TAG, "forceResume");
        try {
            // After this method returns, pausedByUser is false in every case, so a user pause
            // blocks only one forceResume.
            if (!pausedByUser) {
                videoView.start();
                setPlaying(true);
            }
            pausedByUser = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setVideoPath(String videoPath) {
        // An empty path is logged as fatal, and nothing else changes: no listeners are installed
        // and the cover is not touched.
        if (TextUtils.isEmpty(videoPath)) {
            KLog.fatal(TAG, "setVideoPath videoPath is empty", "");
            return;
        }
        // The face model is looked up next to the video, for example /a/b/clip.mp4 gives
        // /a/b/model/of_face; it is passed on only if that path exists.
        String ofModelPath = new File(videoPath).getParent();
        File modelFile = new File(ofModelPath + File.separator + "model" + File.separator + "of_face");
        if (modelFile.exists()) {
            videoView.setOFModelPath(modelFile.getPath());
        }
        videoView.setVideoPath(videoPath);
        this.videoPath = videoPath;
        // Each call replaces the previous player listener; the message codes are matched as in the
        // log labels below.
        videoView.setMediaPlayerListener(message -> {
            switch (message.what) {
                case 3:
                    KLog.info(TAG, "MediaPlayerListener.MSG_PLAY_PREPARED");
                    for (PlayerEventListener listener : listeners) {
                        listener.onPrepared();
                    }
                    break;
                case 1:
                    KLog.info(TAG, "MediaPlayerListener.MSG_PLAY_BUFFERING_START");
                    break;
                case 2:
                    KLog.info(TAG, "MediaPlayerListener.MSG_PLAY_BUFFERING_END");
                    break;
                case 6:
                    KLog.info(TAG, "MediaPlayerListener.MSG_PLAY_SEEK_COMPLETED");
                    break;
                case 4:
                    KLog.info(TAG, "MediaPlayerListener.MSG_PLAY_COMPLETED");
                    // On completion the render task is rescheduled; if playing, loop mode calls
                    // start again without setPlaying, while otherwise setPlaying(false) updates
                    // the controls and notifies listeners with onComplete.
                    scheduleRender();
                    if (playing) {
                        if (loopPlay) {
                            videoView.start();
                        } else {
                            setPlaying(false);
                        }
                    }
                    break;
                case 5:
                    KLog.info(TAG, "MediaPlayerListener.MSG_PLAY_BUFFERING_UPDATE");
                    break;
                case 7:
                    KLog.info(TAG, "MediaPlayerListener.MSG_PLAY_PLAYING");
                    break;
                case -1:
                    KLog.info(TAG, "MediaPlayerListener.MSG_PLAY_ERROR");
                    // On error the flag is cleared directly, with no control update or listener
                    // calls; the reset work is posted to the main handler instead.
                    playing = false;
                    getMainHandler().post(new PlaybackResetTask(this));
                    break;
                default:
                    break;
            }
        });
        videoView.setOnRenderStartListener(iMediaPlayer -> {
            KLog.info(TAG, "onRenderStart");
            // After the first frame renders, a task is posted 80 ms later, and listeners get
            // onStart2 right away.
            getMainHandler().postDelayed(new HideFrameTask(this), 80);
            for (PlayerEventListener listener : listeners) {
                listener.onStart2();
            }
        });
        // A newly set path shows the cover until playback begins.
        if (!playing) {
            coverView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The field is set before the controls and the listeners run, so isPlaying() already returns
     * the new state inside listener callbacks.
     */
    public final void setPlaying(boolean playing) {
        this.playing = playing;
        updatePlayControls(playing);
        // Starting calls onPause2 on each listener and restarts the render loop; stopping calls
        // onComplete on each listener.
        if (playing) {
            for (PlayerEventListener listener : listeners) {
                listener.onPause2();
            }
            scheduleRender();
        } else {
            for (PlayerEventListener listener : listeners) {
                listener.onComplete();
            }
        }
    }

    public void setLayoutMode(int mode) {
        videoView.setLayoutMode(mode);
    }

    public final void updatePlayControls(boolean playing) {
        if (playing) {
            playButton.showPlaying();
            // A hidden operator container is never made visible here; it stays GONE.
            if (!operatorHidden) {
                operatorContainer.setVisibility(View.INVISIBLE);
            }
        } else {
            playButton.showPaused();
            if (!operatorHidden) {
                operatorContainer.setVisibility(View.VISIBLE);
                // The start tip shows only while paused and only before the first tap.
                if (userStarted) {
                    startTips.setVisibility(View.INVISIBLE);
                } else {
                    startTips.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public void loadCover(String coverPath) {
        // A null or blank path leaves the current cover untouched.
        if (coverPath == null || coverPath.trim().isEmpty()) {
            return;
        }
        ServiceLocator.ServiceRegistry.getService(IImageService.class).loadUrl(coverPath, coverView, -1);
    }

    public void setRotateEnabled(boolean rotateEnabled) {
        KLog.info(TAG, "setRotateEnabled:" + rotateEnabled);
        // The value is stored even before the view exists, so onViewCreated can apply it later.
        this.rotateEnabled = rotateEnabled;
        if (videoView != null) {
            videoView.a(this.rotateEnabled);
        }
    }

    public void setAvSyncBehavior(int behavior) {
        KLog.info(TAG, "setAVSyncBehavior");
        videoView.setAVSyncBehavior(behavior);
    }

    public void setLoopPlay(boolean loop) {
        KLog.info(TAG, "setLoopPlay loop:" + loop);
        loopPlay = loop;
    }

    public void setLoopDuration(long duration) {
        KLog.info(TAG, "setLoopDuration duration:" + duration);
        loopDuration = duration;
    }

    public void removeListener(PlayerEventListener listener) {
        listeners.remove(listener);
        // When the last listener is removed, the render loop stops; addListener starts it again
        // for the next first listener.
        if (listeners.isEmpty()) {
            getMainHandler().removeCallbacks(repeatRenderTask);
        }
    }

    public void seekTo(long time) {
        KLog.info(TAG, "seekTo time:" + time);
        // The cast keeps only the low 32 bits, so times beyond Integer.MAX_VALUE milliseconds
        // wrap.
        videoView.seekTo((int) time);
    }

    public void addListener(PlayerEventListener listener) {
        // A null listener is ignored. The same listener added twice is notified twice, and remove
        // takes out one copy at a time.
        if (listener == null) {
            return;
        }
        boolean isEmpty = listeners.isEmpty();
        listeners.add(listener);
        // 第一次
        if (isEmpty) {
            scheduleRender();
        }
    }

    public int addAudioFileToPlay(String audioPath, long startTimeMs
        , long durationMs, boolean loopModel, long trimFrontTimeMs) {
        return videoView.addAudioFileToPlay(audioPath, startTimeMs,
            durationMs, loopModel, trimFrontTimeMs);
    }

    public void removeAudio(int index, boolean isClearAll) {
        videoView.removeAudio(index, isClearAll);
    }

    public void setAudioVolume(int rate, float audioVolume) {
        videoView.setAudioVolume(rate, audioVolume);
    }

    /**
     * The config is kept as well, so that getVFilters returns what was last set.
     */
    public void setVFilters(AudioMixer config) {
        videoView.setVFilters(config);
        videoFilters = config;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener onErrorListener) {
        if (videoView != null) {
            videoView.setOnErrorListener(onErrorListener);
        }
    }

    public void setOperatorHidden(boolean operatorHidden) {
        this.operatorHidden = operatorHidden;
        // Hiding sets GONE; unhiding does not show the container again until the next
        // updatePlayControls.
        if (operatorHidden) {
            operatorContainer.setVisibility(View.GONE);
        }
    }

    // Static bridges for the tasks of app.preview.
    public static BaseVideoView getVideoView(BaseVideoPreviewFragment f) { return f.videoView; }
    public static ImageView getCoverView(BaseVideoPreviewFragment f) { return f.coverView; }
    public static List<PlayerEventListener> getListeners(BaseVideoPreviewFragment f) { return f.listeners; }
    public static boolean isLoopPlay(BaseVideoPreviewFragment f) { return f.loopPlay; }
    public static long getLoopDuration(BaseVideoPreviewFragment f) { return f.loopDuration; }
    /**
     * Sets the field only, without updating the controls, notifying listeners or touching the
     * render loop.
     */
    public static void setPlayingState(BaseVideoPreviewFragment f, boolean playing) { f.playing = playing; }
}
