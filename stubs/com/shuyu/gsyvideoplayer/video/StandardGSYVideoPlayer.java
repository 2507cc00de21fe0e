// Stand-in for GSYVideoPlayer (not served): a plain video view that plays its url through the
// host's android.media.MediaPlayer onto a TextureView, with the cover view shown over it until the
// video is prepared. Child views given in a layout stay on top of the video.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

import java.util.Map;

/**
 * Unlike the library's player, this stub draws no controls such as a start button, seek bar, title
 * bar or fullscreen button. Each view also owns its own MediaPlayer instead of sharing the
 * library's single playing player.
 */
public class StandardGSYVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener {
    private final FrameLayout thumbContainer;
    private MediaPlayer mediaPlayer;
    private Surface surface;
    private boolean prepared;
    private String url;
    private boolean looping;
    private Map<String, String> headers;
    private String title;
    private boolean thumbPlay;
    private VideoAllCallBack callBack;

    public StandardGSYVideoPlayer(Context context) {
        this(context, null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextureView textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        thumbContainer = new FrameLayout(context);
        thumbContainer.setOnClickListener(v -> {
            if (thumbPlay && mediaPlayer == null) {
                fire("thumb");
                startPlayLogic();
            }
        });
        addView(thumbContainer, 1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setThumbImageView(View view) {
        thumbContainer.removeAllViews();
        if (view != null) {
            thumbContainer.addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void setThumbPlay(boolean thumbPlay) {
        this.thumbPlay = thumbPlay;
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        this.callBack = callBack;
    }

    public void setUp(String url, boolean looping, Map<String, String> headers, String title) {
        release();
        this.url = url;
        this.looping = looping;
        this.headers = headers;
        this.title = title;
    }

    /** Prepares the url and plays it once it is prepared; errors go to onPlayError. */
    public void startPlayLogic() {
        // Only this view's own earlier media player is released here, so other players keep
        // playing. The library's shared manager instead stops whatever video is already playing
        // when another one starts.
        release();
        GSYVideoManager.register(this);
        fire("startPrepared");
        MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        try {
            player.setDataSource(getContext(), Uri.parse(url), headers);
            player.setLooping(looping);
            if (surface != null) {
                player.setSurface(surface);
            }
            player.setOnPreparedListener(mp -> {
                if (mp != mediaPlayer) {
                    return;
                }
                prepared = true;
                thumbContainer.setVisibility(View.GONE);
                mp.start();
                fire("prepared");
            });
            player.setOnCompletionListener(mp -> {
                if (mp == mediaPlayer && !looping) {
                    thumbContainer.setVisibility(View.VISIBLE);
                    fire("autoComplete");
                }
            });
            player.setOnErrorListener((mp, what, extra) -> {
                if (mp == mediaPlayer) {
                    release();
                    fire("playError");
                }
                return true;
            });
            player.prepareAsync();
        } catch (Exception e) {
            release();
            fire("playError");
        }
    }

    public void onVideoPause() {
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /** Stops and frees the media player; the cover shows again. */
    public void release() {
        GSYVideoManager.unregister(this);
        if (mediaPlayer != null) {
            MediaPlayer player = mediaPlayer;
            mediaPlayer = null;
            player.release();
        }
        prepared = false;
        thumbContainer.setVisibility(View.VISIBLE);
    }

    private void fire(String event) {
        VideoAllCallBack cb = callBack;
        if (cb == null) {
            return;
        }
        switch (event) {
            case "startPrepared":
                cb.onStartPrepared(url, title, this);
                break;
            case "prepared":
                cb.onPrepared(url, title, this);
                break;
            case "autoComplete":
                cb.onAutoComplete(url, title, this);
                break;
            case "playError":
                cb.onPlayError(url, title, this);
                break;
            case "thumb":
                cb.onClickStartThumb(url, title, this);
                break;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(null);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
