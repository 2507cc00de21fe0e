/*
 * Builds the bottom panel's two 300 ms translationY animators from its measured height and stores
 * them on the host. The show animator moves the panel down by its height, and the hide animator
 * brings it back to 0. The list is padded at once if the panel is already visible.
 */
package app.resourceselector.ui;

import android.animation.ObjectAnimator;
import android.view.View;

public class ShowBottomPanelRunnable implements Runnable {
    public final ResourceSelectorFragment host;

    public ShowBottomPanelRunnable(ResourceSelectorFragment resourceSelectorFragment) {
        this.host = resourceSelectorFragment;
    }

    @Override
    public void run() {
        // The height is read at run time, so this needs a finished layout; before layout the
        // height is 0 and nothing moves.
        int height = ResourceSelectorFragment.getBottomLayout(this.host).getHeight();
        if (ResourceSelectorFragment.getBottomLayout(this.host).getVisibility() == View.VISIBLE) {
            ResourceSelectorFragment.getResRecyclerView(this.host).setPadding(0, 0, 0, height);
        }
        ResourceSelectorFragment.setShowAnimator(this.host, ObjectAnimator.ofFloat(ResourceSelectorFragment.getBottomLayout(this.host), "translationY", 0.0f, (float) height));
        ResourceSelectorFragment.getShowAnimator(this.host).setDuration(300);
        ResourceSelectorFragment.getShowAnimator(this.host).addListener(new SlideOutAnimatorListener(this));
        ResourceSelectorFragment.setHideAnimator(this.host, ObjectAnimator.ofFloat(ResourceSelectorFragment.getBottomLayout(this.host), "translationY", (float) height, 0.0f));
        ResourceSelectorFragment.getHideAnimator(this.host).setDuration(300);
        // The listener receives this same height, for example 180 px, and uses it to pad the list
        // when the panel slides back.
        ResourceSelectorFragment.getHideAnimator(this.host).addListener(new SlideAnimatorListener(this, height));
    }
}
