package com.yy.bi.videoeditor.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The preview's play/pause button: shows the pause sign while the video plays and the play sign
 * while it is paused.
 */
public class VePlayButton extends AppCompatImageView {

    public VePlayButton(Context context) {
        super(context);
        showPaused();
    }

    public VePlayButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        showPaused();
    }

    public void showPlaying() {
        setImageResource(android.R.drawable.ic_media_pause);
        setSelected(true);
    }

    public void showPaused() {
        setImageResource(android.R.drawable.ic_media_play);
        setSelected(false);
    }
}
