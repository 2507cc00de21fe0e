/*
 * Moves the layout's disk view horizontally to each animated value as the slide animation updates.
 */
package app.music.holder;

import android.animation.ValueAnimator;

import com.bi.musicstore.music.ui.MusicConverContainerLayout;

public class ConverSlideListener implements android.animation.ValueAnimator.AnimatorUpdateListener {
  public final MusicConverContainerLayout converLayout;

  public ConverSlideListener(MusicConverContainerLayout converLayout) {
    this.converLayout = converLayout;
  }

  @Override public void onAnimationUpdate(ValueAnimator animation) {
    // The cast requires Integer values, such as those from ValueAnimator.ofInt; float values would
    // throw ClassCastException.
    int value = (int) animation.getAnimatedValue();
    MusicConverContainerLayout.getDiskView(converLayout).setTranslationX(value);
  }
}
