/*
 * Animator listener that, when the watched animation ends, cancels and clears a list of animators
 * and then hides a view.
 */
package app.common;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import java.util.List;

public final class HideOnEndAnimatorListener implements Animator.AnimatorListener {
  public View targetView;
  public List animators;

  @Override
  public void onAnimationStart(Animator animation) {
  }

  @Override
  public void onAnimationEnd(Animator animation) {
    // Every element must be an ObjectAnimator or the cast throws, and both fields must be set
    // before the end callback fires.
    for (int i = 0; i < animators.size(); i++) {
      ((ObjectAnimator) animators.get(i)).cancel();
    }
    animators.clear();

    targetView.setVisibility(View.GONE);
  }

  @Override
  public void onAnimationCancel(Animator animation) {
  }

  @Override
  public void onAnimationRepeat(Animator animation) {
  }
}
