/*
 * Passes each bitmap Glide loads to the seek bar's mask, which draws it into the frame slot
 * described by the width, index, time and height fields; those fields must hold the slot's values
 * by the time the load completes.
 */
package app.videoseek;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.bi.baseui.videoseekbar.VideoFrameSeekBar;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class FrameThumbnailListener implements RequestListener<Bitmap> {
  public int frameWidth;
  public int frameIndex;
  public int frameTime;
  public int frameHeight;
  public VideoFrameSeekBar seekBar;

  @Override
  public boolean onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
    VideoFrameSeekBar.maskOf(this.seekBar).updateFrame(this.frameWidth, this.frameIndex, this.frameTime, bitmap, this.frameHeight);
    // Returning false lets Glide still deliver the bitmap to its target as usual.
    return false;
  }

  @Override
  public boolean onLoadFailed(@Nullable GlideException glideException, Object model, Target<Bitmap> target, boolean isFirstResource) {
    // False leaves failure handling to Glide, and no frame is updated.
    return false;
  }
}
