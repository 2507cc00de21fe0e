/*
 * Animator listener that, when the animation starts, makes the host's bottom panel visible and
 * pads the bottom of the resource list by the height given at construction.
 */
package app.resourceselector.ui;

import android.animation.Animator;
import android.view.View;

public class SlideAnimatorListener implements Animator.AnimatorListener {
    public final ShowBottomPanelRunnable panel;
    /**
     * Captured once, so later changes to the panel's height are not seen.
     */
    public final int bottomPadding;

    public SlideAnimatorListener(ShowBottomPanelRunnable showBottomPanelRunnable, int i) {
        this.panel = showBottomPanelRunnable;
        this.bottomPadding = i;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        ResourceSelectorFragment.getBottomLayout(this.panel.host).setVisibility(View.VISIBLE);
        ResourceSelectorFragment.getResRecyclerView(this.panel.host).setPadding(0, 0, 0, this.bottomPadding);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }
}
