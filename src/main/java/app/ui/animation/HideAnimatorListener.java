/*
 * Hides a view once the animation it listens to ends: it cancels every animator in its list,
 * empties the list and sets the target to GONE. Start, repeat and cancel events do nothing. Both
 * public fields must be set before the end event, or onAnimationEnd throws NullPointerException.
 */
package app.ui.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import java.util.List;

public final class HideAnimatorListener
        implements Animator.AnimatorListener {
    public List<ObjectAnimator> animators;
    public View target;

    public void onAnimationCancel(Animator animation) {
    }

    /**
     * Android also calls onAnimationEnd after a cancel, so a cancelled animation still hides the
     * view.
     */
    public void onAnimationEnd(Animator animation) {
        int i;
        i = 0;
        while (i < animators.size()) {
            ObjectAnimator objectanimator;
            objectanimator = animators.get(i);
            objectanimator.cancel();
            i++;
        }
        // Clearing after the loop rather than inside it keeps the indices stable while cancelling.
        animators.clear();
        // View.GONE: the view is hidden and also takes no layout space.
        target.setVisibility(View.GONE);
    }

    public void onAnimationRepeat(Animator animation) {
    }

    public void onAnimationStart(Animator animation) {
    }
}
