/*
 * Performs one countdown tick for CountdownFragment, reading and writing its public fields
 * directly. A positive remaining shows that digit and restarts the shrink animation, whose end
 * schedules the next tick. Zero hides the image, removes the fragment and reports completion.
 */
package countdown;

import android.view.View;

import com.yy.mobile.util.log.MLog;

public class CountdownRunnable implements Runnable {
    public final CountdownFragment fragment;

    public CountdownRunnable(CountdownFragment countdownFragment) {
        this.fragment = countdownFragment;
    }

    public void run() {
        MLog.info( "ShortVideoCountdown","[mChangNumberRunnable] setReadyNumbers=" + this.fragment.remaining);
        if (this.fragment.remaining == 0) {
            this.fragment.countImage.setVisibility(View.GONE);
            this.fragment.dismiss();
            // Completion is reported only while the fragment is resumed; otherwise finished stays
            // false and onResume reports it later.
            if (this.fragment.listener != null && this.fragment.isResumed()) {
                this.fragment.finished = true;
                this.fragment.listener.onCountdownFinished();
                return;
            }
            return;
        }
        this.fragment.countImage.setImageResource(this.fragment.countImages[this.fragment.remaining - 1]);
        this.fragment.countImage.startAnimation(this.fragment.scaleAnimation);
    }
}
