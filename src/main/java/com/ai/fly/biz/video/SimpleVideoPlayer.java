package com.ai.fly.biz.video;

import android.content.Context;
import android.util.AttributeSet;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * The posted-video screen's player: the standard player, with the views its layout puts in it.
 */
public class SimpleVideoPlayer extends StandardGSYVideoPlayer {

    public SimpleVideoPlayer(Context context) {
        super(context);
    }

    public SimpleVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
