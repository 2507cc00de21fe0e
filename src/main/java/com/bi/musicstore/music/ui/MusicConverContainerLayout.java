/*
 * Shows a music cover with tape and disk overlays, a play button, a round progress view and a
 * loading spinner, all driven by one track's cover URL, load status and play state. Construction
 * inflates the child layout and reads the offset and music type attributes, then onFinishInflate
 * looks up the children and sets ready, which bindMusic checks before touching any view. bindMusic
 * cancels running animators, sets visibilities for the current state, starts the slide animation
 * when playing, and loads the cover only when its URL changes. The static helpers expose the disk
 * view and let outside code store a pending animator that cancelAnimators also stops.
 */
package com.bi.musicstore.music.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bi.baseapi.music.service.IMusicStoreClient;
import com.bi.baseapi.service.image.IImageService;
import com.bi.baseui.widget.progressbar.RoundProgressbarWithProgress;
import com.bi.musicstore.R;

import app.music.holder.ConverRotateListener;
import app.music.holder.ConverSlideListener;

import app.service.ServiceLocator;

public class MusicConverContainerLayout extends RelativeLayout {
    /** 磁带 */
    public ImageView tapeView;
    public ImageView diskView;
    public ImageView coverView;
    public ImageView playView;
    public RoundProgressbarWithProgress progressView;
    public ProgressBar loadingView;
    /**
     * False until onFinishInflate has assigned the child views; bindMusic returns early while
     * false so it never dereferences a null child.
     */
    public boolean ready;
    /**
     * Last cover URL sent to the image service, used to skip reloading the same cover; reset to
     * null on an empty cover so the next non-empty URL always loads.
     */
    public String coverUrl;
    /**
     * Start offset of the slide, read from the attribute with a default of 15 pixels, so the
     * animation then runs from -15 to 0.
     */
    public int childLeftOffset;
    public Animator slideAnimator;
    public Animator pendingAnimator;
    /**
     * Defaults to 1; only when it is 1 does bindMusic hide the tape view at the start of each
     * bind.
     */
    public int musicType;

    public MusicConverContainerLayout(Context context) {
        this(context, null);
    }

    public MusicConverContainerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicConverContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public static ImageView getDiskView(MusicConverContainerLayout layout) {
        return layout.diskView;
    }

    /**
     * Stores the animator so the next bindMusic cancels it, and returns it unchanged so callers
     * can use it inline.
     */
    public static Animator setPendingAnimator(MusicConverContainerLayout layout, Animator animator) {
        layout.pendingAnimator = animator;
        return animator;
    }

    public final void initView(Context context, AttributeSet attrs) {
        ready = false;
        LayoutInflater.from(context).inflate(R.layout.layout_music_conver_container, this);
        // The TypedArray is recycled in the finally block, so it is released even if reading an
        // attribute throws.
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.MusicConverContainerLayout, 0, 0);
        try {
            childLeftOffset = ta.getDimensionPixelSize(R.styleable.MusicConverContainerLayout_child_left_offset, 15);
            musicType = ta.getInt(R.styleable.MusicConverContainerLayout_musicType, 1);
        } finally {
            ta.recycle();
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        coverView = (ImageView) findViewById(R.id.music_conver);
        playView = (ImageView) findViewById(R.id.musicPlay);
        progressView = (RoundProgressbarWithProgress) findViewById(R.id.roundProgressbarWithProgress);
        loadingView = (ProgressBar) findViewById(R.id.loading_progress);
        tapeView = (ImageView)findViewById(R.id.music_conver_tape);
        diskView = (ImageView)findViewById(R.id.music_conver_disk);
        ready = true;
    }

    //音乐条状态，封面，进度
    public void bindMusic (String conver, int loadStatus, IMusicStoreClient.PlayState pauseStatus) {
        if (!ready) return;
        // Stops animations from the previous state before visibilities change, so an old slide or
        // pending animator cannot keep moving the views.
        cancelAnimators();
        if (this.musicType == 1) {
            tapeView.setVisibility(INVISIBLE);
        }
        diskView.setVisibility(INVISIBLE);
        // Load status 2 while play is requested shows the spinner in place of the play button.
        if(loadStatus == 2 && IMusicStoreClient.PlayState.PLAY == pauseStatus){
            playView.setVisibility(GONE);
            loadingView.setVisibility(VISIBLE);
            loadingView.setIndeterminate(false);
            loadingView.setIndeterminate(true);
        }else if(IMusicStoreClient.PlayState.NORMAL == pauseStatus){
            playView.setVisibility(VISIBLE);
            // Level 0 is used in every non-playing branch; only the PLAY branch sets level 1.
            playView.setImageLevel(0);
            loadingView.setVisibility(GONE);
        }else if(IMusicStoreClient.PlayState.PLAY == pauseStatus){
            playView.setVisibility(VISIBLE);
            // While playing, the tape is shown whatever the music type.
            tapeView.setVisibility(VISIBLE);
            diskView.setVisibility(VISIBLE);

            playView.setImageLevel(1);
            loadingView.setVisibility(GONE);
            // Starts after the overlays are visible so the slide is seen from its first frame.
            startSlideAnimation();
        }else if(IMusicStoreClient.PlayState.STOP == pauseStatus){
            playView.setVisibility(VISIBLE);
            playView.setImageLevel(0);
            loadingView.setVisibility(GONE);
        }else{
            playView.setVisibility(VISIBLE);
            playView.setImageLevel(0);
            loadingView.setVisibility(GONE);
        }


        if (TextUtils.isEmpty(conver)) {
            coverUrl = null;
            coverView.setImageResource(R.drawable.video_shoot_music_cover_big);
        } else if (!conver.equals(coverUrl)){
            coverUrl = conver;
            ServiceLocator.ServiceRegistry.getService(IImageService.class).universalLoadUrl(conver, coverView, R.drawable.video_shoot_music_cover_big, -1);
        }
    }

    /**
     * Fields are nulled after cancelling so each animator is cancelled at most once and a new
     * slide can take its place.
     */
    public final void cancelAnimators(){
        if(slideAnimator != null) {
            slideAnimator.cancel();
            slideAnimator = null;
        }
        if(pendingAnimator != null) {
            pendingAnimator.cancel();
            pendingAnimator = null;
        }

    }


    public final void startSlideAnimation(){
        // Animates an int from -childLeftOffset to 0 over 580 ms; the slide listener receives each
        // value and the rotate listener receives the lifecycle events.
        ValueAnimator animator = ValueAnimator.ofInt(-childLeftOffset, 0);
        animator.addUpdateListener(new ConverSlideListener(MusicConverContainerLayout.this));
        animator.addListener(new ConverRotateListener(MusicConverContainerLayout.this));
        animator.setDuration(580);
        animator.start();
        slideAnimator = animator;
    }

}
