package app.resourceselector.ui;

import android.animation.Animator;
import android.view.View;

/**
 * Ends the show animator that slides the bottom panel down out of sight: the panel is hidden and
 * the list gives back the padding it kept for it.
 */
public class SlideOutAnimatorListener implements Animator.AnimatorListener {
    public final ShowBottomPanelRunnable panel;

    public SlideOutAnimatorListener(ShowBottomPanelRunnable showBottomPanelRunnable) {
        this.panel = showBottomPanelRunnable;
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        ResourceSelectorFragment.getBottomLayout(this.panel.host).setVisibility(View.GONE);
        ResourceSelectorFragment.getResRecyclerView(this.panel.host).setPadding(0, 0, 0, 0);
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }
}
