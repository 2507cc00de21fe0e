/*
 * Turns touches on the frame seek bar into seek positions. Down and move events clamp the touch x
 * into the padded track, scale it to a position between 0 and the bar's max, and seek there; a
 * down event also captures the thumb. Up and cancel release the thumb and notify the frame-seek
 * listener. Every path returns true, so the view consumes every touch it receives.
 */
package app.videoseek;

import android.view.MotionEvent;
import android.view.View;

import com.bi.baseui.videoseekbar.VideoFrameSeekBar;
import com.yy.mobile.util.log.MLog;

public class SeekBarTouchListener implements View.OnTouchListener {
  public final VideoFrameSeekBar seekBar;

  public SeekBarTouchListener(VideoFrameSeekBar seekBar) {
    this.seekBar = seekBar;
  }

  @Override
  public boolean onTouch(View view, MotionEvent motionEvent) {
    // When touching is disabled the event is still consumed, so nothing below reacts to it.
    if (!this.seekBar.isCanTouchSeekBar()) {
      return true;
    }

    // ACTION_DOWN and ACTION_MOVE both seek to the touched point.
    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN || motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
      float touchX = motionEvent.getX();
      MLog.info("VideoFrameSeekBar", "x:" + touchX);
      float x = touchX;
      // Clamps x into [padding, width − padding], so touches inside the padding map to the ends of
      // the track.
      if (touchX < VideoFrameSeekBar.horizontalPaddingOf(this.seekBar)) {
        x = VideoFrameSeekBar.horizontalPaddingOf(this.seekBar);
      }

      if (x > VideoFrameSeekBar.viewWidthOf(this.seekBar) - VideoFrameSeekBar.horizontalPaddingOf(this.seekBar)) {
        x =
            VideoFrameSeekBar.viewWidthOf(this.seekBar) - VideoFrameSeekBar.horizontalPaddingOf(this.seekBar);
      }

      // Map the clamped touch position to a position within the video's duration.
      long position = Math.max(
          0L,
          (long) ((x - VideoFrameSeekBar.horizontalPaddingOf(this.seekBar))
              / VideoFrameSeekBar.frameWidthOf(this.seekBar)
              * VideoFrameSeekBar.maxOf(this.seekBar))
      );
      // Example: padding 20, frame width 400, max 10000 and touch x 220 give (200/400)*10000 =
      // 5000; this min caps any overshoot at max.
      position = Math.min(VideoFrameSeekBar.maxOf(this.seekBar), position);
      VideoFrameSeekBar.seekTo(this.seekBar, position, true);
      if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
        VideoFrameSeekBar.onThumbCaptured(this.seekBar, true);
      }

      return true;
    } else {
      // ACTION_UP and ACTION_CANCEL release the thumb and report onSeekEnd; other actions are consumed
      // silently.
      if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
        VideoFrameSeekBar.onThumbCaptured(this.seekBar, false);
        if (VideoFrameSeekBar.frameSeekBarListenerOf(this.seekBar) != null) {
          VideoFrameSeekBar.frameSeekBarListenerOf(this.seekBar).onFrameSeek();
        }
      }

      return true;
    }
  }
}
