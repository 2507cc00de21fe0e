/*
 * Lifecycle listener for a wave layout's scroll animation. At the start, every wave view in the
 * container has its progress reset to 0. At the end, unless the layout is stopped, the animator
 * reference is cleared and the play position is notified.
 */
package app.music.holder;

import android.animation.Animator;

import com.bi.musicstore.music.ui.MusicWaveLayout;

public class WaveAnimatorListener implements Animator.AnimatorListener {
    public final MusicWaveLayout layout;

    public WaveAnimatorListener(MusicWaveLayout layout) {
        this.layout = layout;
    }
    @Override
    public void onAnimationStart(Animator animator) {
        int cnt = layout.container.getChildCount();
        for (int i = 0; i < cnt; i++) {
            layout.getWaveView(i).setCurProgress(0);
        }
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // A stopped layout keeps its animator reference and gets no notification. Cancel and
        // repeat do nothing.
        if  (!layout.stopped) {
            layout.scrollAnimator = null;
            layout.notifyPlayPosition();
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }
}
