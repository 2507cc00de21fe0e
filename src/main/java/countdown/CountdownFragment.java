/*
 * Shows a countdown of digit images from at most 9 down to 1 and then removes itself. Each digit
 * shrinks for 200 ms, and the animation's end calls showNumber. showNumber lowers remaining and
 * posts CountdownRunnable 650 ms later, which either shows the next digit or, at zero, dismisses
 * the fragment and reports. onStop cancels pending work and sets stopped, and onResume restarts
 * from the current remaining value. finished records that onCountdownFinished was reported, so
 * onStop and onResume skip their work afterwards.
 */
package countdown;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.yy.bi.videoeditor.R;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.util.log.MLog;

public class CountdownFragment extends Fragment implements Animation.AnimationListener {
    public CountdownListener listener;
    /**
     * This is the number still to show, and countImages is indexed by remaining - 1, so it must
     * stay within 0..9.
     */
    public int remaining;
    public Handler handler = new Handler(Looper.getMainLooper());
    public RecycleImageView countImage;
    public Animation scaleAnimation;
    public ViewGroup container;
    public Runnable tickRunnable = new CountdownRunnable(this);
    /**
     * Digit images for 1..9 sit at indexes 0..8.
     */
    public int[] countImages = new int[]{R.drawable.shortvideo_count1, R.drawable.shortvideo_count2, R.drawable.shortvideo_count3, R.drawable.shortvideo_count4, R.drawable.shortvideo_count5, R.drawable.shortvideo_count6, R.drawable.shortvideo_count7, R.drawable.shortvideo_count8, R.drawable.shortvideo_count9};
    public boolean finished = false;
    public boolean stopped = false;

    public interface CountdownListener {
        void onCountdownFinished();

        void onCountdownStopped();
    }

    public CountdownFragment setListener(CountdownListener listener) {
        this.listener = listener;
        return this;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.remaining = getArguments().getInt("SHORT_VIDEO_COUNT_DOWN_NUM", 0);
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.container = (ViewGroup) inflater.inflate(R.layout.fragment_count_down, container, false);
        this.countImage = (RecycleImageView) this.container.findViewById(R.id.count_down);
        // Shrinks from full size to 20% around the view's own centre (pivot type 1 is relative to
        // self, at 0.5).
        this.scaleAnimation = new ScaleAnimation(1.0f, 0.2f, 1.0f, 0.2f, 1, 0.5f, 1, 0.5f);
        this.scaleAnimation.setDuration(200);
        this.scaleAnimation.setAnimationListener(this);
        // Keeps the shrunken state after each run until the next startAnimation restarts from full
        // size.
        this.scaleAnimation.setFillAfter(true);
        this.countImage.setVisibility(View.VISIBLE);
        if (this.remaining > 0) {
            this.countImage.setImageResource(this.countImages[this.remaining - 1]);
            this.countImage.startAnimation(this.scaleAnimation);
        } else {
            // With nothing to count, this posts the zero tick, so the fragment dismisses and
            // reports after 650 ms.
            showNumber(0);
        }
        this.finished = false;
        this.stopped = false;
        return this.container;
    }

    public void onDestroyView() {
        super.onDestroyView();
        MLog.info("ShortVideoCountdown","[onDestroyView] hasShownFinished=" + this.finished);
        // Removes a pending tick so it cannot run against countImage after the view is destroyed.
        this.handler.removeCallbacks(this.tickRunnable);
        if (this.scaleAnimation != null) {
            this.scaleAnimation.cancel();
        }
    }

    // Continues a countdown that was interrupted by onStop.
    public void onResume() {
        super.onResume();
        // Only an interrupted, unfinished countdown restarts; the first resume does nothing
        // because onCreateView already started the countdown.
        if (this.stopped && !this.finished) {
            if (this.remaining > 0) {
                this.countImage.setImageResource(this.countImages[this.remaining - 1]);
                this.countImage.startAnimation(this.scaleAnimation);
            } else if (this.listener != null) {
                // A zero reached while stopped is reported here, because CountdownRunnable reports
                // only while the fragment is resumed.
                this.finished = true;
                this.listener.onCountdownFinished();
            }
        }
    }

    public void onStop() {
        super.onStop();
        if (this.scaleAnimation != null) {
            this.scaleAnimation.cancel();
        }
        // Removing callbacks after cancel also drops any tick that the cancelled animation's end
        // callback may have posted.
        this.handler.removeCallbacks(this.tickRunnable);
        if (!this.finished && this.listener != null) {
            this.listener.onCountdownStopped();
        }
        this.stopped = true;
    }

    // The count is limited to the range 0..9.
    public static CountdownFragment newInstance(int count) {
        CountdownFragment fragment = new CountdownFragment();
        Bundle args = new Bundle();
        // Example: newInstance(12) stores 9 and newInstance(-3) stores 0, so countImages[remaining
        // - 1] stays within its 9 entries.
        if (count >= 9) {
            count = 9;
        }
        args.putInt("SHORT_VIDEO_COUNT_DOWN_NUM", count <= 0 ? 0 : count);
        fragment.setArguments(args);
        return fragment;
    }

    public final void dismiss() {
        FragmentManager fm = getFragmentManager();
        // getFragmentManager returns null once the fragment is detached, and a destroyed manager
        // cannot run transactions, so both cases skip the removal; commitAllowingStateLoss lets
        // the removal go through even after the host has saved its state.
        if (fm != null && !fm.isDestroyed()) {
            fm.beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    public void onAnimationEnd(Animation animation) {
        // Trace for 3: the image for 3 shrinks, this sets remaining to 2 and posts a tick that
        // shows 2, and after the image for 1 this sets 0 so the tick dismisses.
        showNumber(this.remaining - 1);
    }

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public final void showNumber(int number) {
        this.remaining = number;
        this.handler.postDelayed(this.tickRunnable, 650);
    }
}
