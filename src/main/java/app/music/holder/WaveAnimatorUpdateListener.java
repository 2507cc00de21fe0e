/*
 * Maps the scroll animator's translation onto the wave views, one view per page width. The view of
 * the current page is filled up to the offset, and the previous page's view is marked full.
 */
package app.music.holder;

import android.animation.ValueAnimator;
import android.util.Log;

import com.bi.musicstore.music.ui.MusicWaveLayout;

public class WaveAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final MusicWaveLayout layout;

    public WaveAnimatorUpdateListener(MusicWaveLayout layout) {
        this.layout = layout;
    }
    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        float curTransX = (Float) valueAnimator.getAnimatedValue();

        // transX curIndex, 以此来算出curIndex的offset
        int index = (int) (curTransX / layout.onePageWidth);
        Log.i("MusicWaveLayout", "Index: " + index + " Progress: " + curTransX);
        // A translation past the last child's page is ignored.
        if (index >= layout.container.getChildCount()) {
            return;
        }

        // For example, with onePageWidth 300, a value of 650 gives index 2 and offset 50. If 50 is
        // below usableWidth, view 1 is set to 300, and view 2 is set to 50 either way.
        int offset = (int)(curTransX % layout.onePageWidth);
        if (offset < layout.usableWidth) {
            if (index > 0) {
                layout.getWaveView(index-1).setCurProgress(layout.onePageWidth);
            }
        }
        layout.getWaveView(index).setCurProgress(offset);
    }

}
