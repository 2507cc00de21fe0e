/*
 * Animation listener with only the end callback in use. It sets the folder layout to GONE after
 * the animation finishes, so the panel stays visible while the animation plays.
 */
package app.resourceselector.ui;

import android.view.View;
import android.view.animation.Animation;

public class HideAnimationListener implements Animation.AnimationListener {
    public final ResourceSelectorFragment host;

    public HideAnimationListener(ResourceSelectorFragment resourceSelectorFragment) {
        this.host = resourceSelectorFragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        ResourceSelectorFragment.getFolderLayout(this.host).setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
