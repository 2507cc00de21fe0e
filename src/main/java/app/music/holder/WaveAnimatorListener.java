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
        // Every wave page restarts from 0 when the animation starts.
        int cnt = MusicWaveLayout.getContainer(layout).getChildCount();
        for (int i = 0; i < cnt; i++) {
            MusicWaveLayout.getWaveAt(layout, i).setCurProgress(0);
        }
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Android also calls onAnimationEnd after a cancel, so only the stopped flag decides
        // whether the animator is dropped and the position refreshed.
        if  (!MusicWaveLayout.isStopped(layout)) {
            MusicWaveLayout.setScrollAnimator(layout, null);
            MusicWaveLayout.refreshPosition(layout);
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }
}
