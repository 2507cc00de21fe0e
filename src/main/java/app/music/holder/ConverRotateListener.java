/*
 * When the preceding animation ends, starts an endless rotation of the layout's disk view and
 * stores that animator on the layout.
 */
package app.music.holder;

import android.animation.Animator;
import android.view.animation.LinearInterpolator;

import com.bi.musicstore.music.ui.MusicConverContainerLayout;

public class ConverRotateListener implements android.animation.Animator.AnimatorListener {
  public final MusicConverContainerLayout converLayout;

  public ConverRotateListener(MusicConverContainerLayout converLayout) {
    this.converLayout = converLayout;
  }

  @Override public void onAnimationStart(Animator animation) {
  }

  @Override public void onAnimationEnd(Animator animation) {
    // Each cycle turns the view from 0 to 360 degrees at constant speed over 1980 ms and repeats
    // without limit, so it runs until something cancels it.
    android.animation.ObjectAnimator loopAnim =
        android.animation.ObjectAnimator.ofFloat(MusicConverContainerLayout.getDiskView(converLayout), "rotation", 0,
            360);
    loopAnim.setInterpolator(new LinearInterpolator());
    loopAnim.setRepeatCount(android.animation.ValueAnimator.INFINITE);
    loopAnim.setDuration(1980);
    loopAnim.start();
    // Stored on the layout so the running loop stays reachable from there.
    MusicConverContainerLayout.setPendingAnimator(converLayout, loopAnim);
  }

  @Override public void onAnimationCancel(Animator animation) {
  }

  @Override public void onAnimationRepeat(Animator animation) {
  }
}
