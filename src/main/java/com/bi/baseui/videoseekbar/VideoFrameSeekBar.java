/*
 * Shows a strip of video frame thumbnails with a movable thumb, break-point and beat-point markers
 * and an optional arc progress indicator, all inside a padded FrameLayout. Sizes are computed once
 * in initViews from the screen width, the layout is inflated and a SeekBarTouchListener is given
 * this bar. Static helpers expose the bar's state and updateProgress to callers that hold a
 * reference to it. updateProgress turns progress/max into the thumb's x offset, moves and updates
 * the arc view when enabled, then notifies the SeekBarChangeListener. onLayout records the bar's
 * window position, which the arc and last-start-point x values include, and setMax must run first
 * because both progress-to-x mappings divide by max.
 */
package com.bi.baseui.videoseekbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bi.baseui.R;
import com.bi.baseui.dialog.ArcProgressView;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.CommonPref;

import app.config2.DisplayUtil;
import app.ui.util.ToastUtil;
import app.videoseek.SeekBarTouchListener;

import java.util.List;

public class VideoFrameSeekBar extends FrameLayout {
    public int horizontalPadding = dpToPx(10f);    // horizontal padding for background frames
    public int verticalPadding = dpToPx(4f);       // vertical padding for view
    public int thumbPaddingH = dpToPx(8f);         // horizontal padding for thumb
    public int thumbPaddingV = dpToPx(6f);         // vertical padding for thumb
    public int frameHeight;                        // height for frame children
    public int frameWidth;                         // width for frame children
    public int thumbHeight;                        // height of the thumb
    public long max;                               // max duration
    public long progress;                          // current progress
    public boolean arcEnabled;                     // is arc progressview enabled
    public long arcProgressOffset;                 // offset between thumb progress and arc progress
    public SeekBarChangeListener seekBarChangeListener;
    public View thumb;
    public VideoFrameMask mask;
    public VideoFrameView frameView;               // horizontal LinearLayout for frame image views
    public BreakPointView breakPointView;          // break point indicator
    public BreakPointView beatPointView;           // music beat point indicator
    public ArcProgressView arcProgressView;        // arc progress view
    public int[] windowLocation = new int[2];      // current view location in window
    /**
     * Kept for callers through isCanTouchSeekBar; no code in this class reads it to block touches.
     */
    public boolean canTouchSeekBar = true;
    @Nullable public View lastStartPointView;      // view for mark last start point

    /**
     * Set through setFrameSeekBarListener and returned by frameSeekBarListenerOf; this class never
     * invokes it.
     */
    public  FrameSeekListener frameSeekBarListener;

    public VideoFrameSeekBar(@NonNull Context context) {
        super(context);
        initViews();
    }

    public VideoFrameSeekBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public interface SeekBarChangeListener {
        void onProgressChanged(long progress, boolean fromUser);
    }

    public interface  FrameSeekListener {
        void onFrameSeek();
    }


    /**
     * Translate dp to px
     */
    public final int dpToPx(float dpValue) {
        return DisplayUtil.getInstance().dpToPx(dpValue);
    }

    /**
     * get current view width
     */
    private int getViewWidth() {
        return DisplayUtil.getInstance().getScreenWidth() - dpToPx(30f);
    }

    /**
     * Runs from both constructors after the field initializers, so the dp-based paddings are
     * already set. Sizes must be computed before inflating, because setThumbLayoutParams reads
     * thumbHeight and thumbPaddingV.
     */
    public final void initViews() {
        // init padding
        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        // init view size
        frameWidth = getViewWidth() - horizontalPadding * 2;
        // Both heights share frameWidth / 13 (integer division). With 3 px per dp and a 1080 px
        // screen: view width 990, frameWidth 930, 930 / 13 = 71, frameHeight 71 + 48 = 119,
        // thumbHeight 71 + 36 = 107.
        frameHeight = frameWidth / 13 + thumbPaddingH * 2;
        thumbHeight = frameWidth / 13 + thumbPaddingV * 2;
        // init view
        View v = inflate(getContext(), R.layout.layout_frame_seek_bar, this);
        frameView = v.findViewById(R.id.canvas);
        mask = v.findViewById(R.id.mask);
        breakPointView = v.findViewById(R.id.breakpoint);
        beatPointView = v.findViewById(R.id.beatpoint);
        thumb = v.findViewById(R.id.thumb);
        // The thumb starts 3 dp wide; setThumbTouch widens it to 5 dp while it is captured.
        setThumbLayoutParams(dpToPx(3f));

        // init listener
        setOnTouchListener(new SeekBarTouchListener(this));
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // update view location
        this.getLocationInWindow(windowLocation);
        // arcProgressView may be attached later through setArcProgressView, so it is repositioned
        // only once present; windowLocation is refreshed first because getArcX adds it.
        if (arcProgressView != null) {
            updateArcPosition();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is forced to frameHeight plus top and bottom padding whatever the parent asks,
        // e.g. 119 + 2 × 12 = 143 px at 3 px per dp; width follows the parent's spec.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(frameHeight + verticalPadding * 2, MeasureSpec.EXACTLY));
    }

    public final void updateProgress(long progress, boolean fromUser) {
        // An unchanged value returns early, so the listener is not called again, and a first call
        // with 0 leaves the thumb where it is.
        if (progress == this.progress) {
            return;
        }
        this.progress = progress;
        // keep track of current progress
        float ratio = (float) progress / max;
        // Centers the thumb on the progress point. Example: frameWidth 930, progress 5000 of
        // 10000, thumb 9 px wide: 465 - 4.5 = 460.5, rounded to 461.
        int tx = Math.round(frameWidth * ratio - (thumb.getMeasuredWidth() / 2f)); // translateX
        tx = tx>=0 ? tx : 0;
        // Clamped into 0 .. frameWidth - 2 dp, which is 924 px in the example.
        tx=tx <= (frameWidth - dpToPx(2f)) ? tx : (frameWidth - dpToPx(2f));
        // tx is relative to the strip, so the left padding is added to get the x within this
        // layout.
        thumb.setX(horizontalPadding + tx);
        if (arcProgressView != null && arcEnabled) {
            arcProgressView.setX(getArcX(tx));
            // Only on the first show, a layout pass is requested 100 ms later, after the
            // visibility change below.
            if (arcProgressView.getVisibility() != VISIBLE) {
                arcProgressView.postDelayed(() -> {
                    arcProgressView.requestLayout();
                }, 100);
            }
            arcProgressView.setVisibility(VISIBLE);
            // The arc shows progress shifted back by arcProgressOffset.
            arcProgressView.setProgress(progress - arcProgressOffset);
        }
        // callback to listener
        if (seekBarChangeListener != null) {
            seekBarChangeListener.onProgressChanged(progress, fromUser);
        }

    }

    /**
     * These static helpers give code that holds only a bar reference access to its progress
     * update, sizes, max, mask and frame-seek listener.
     */
    public static void seekTo(VideoFrameSeekBar bar, long progress, boolean fromUser) {
        bar.updateProgress(progress, fromUser);
    }

    public static int horizontalPaddingOf(VideoFrameSeekBar bar) {
        return bar.horizontalPadding;
    }

    public static int viewWidthOf(VideoFrameSeekBar bar) {
        return bar.getViewWidth();
    }

    public static int frameWidthOf(VideoFrameSeekBar bar) {
        return bar.frameWidth;
    }

    public static long maxOf(VideoFrameSeekBar bar) {
        return bar.max;
    }

    public static FrameSeekListener frameSeekBarListenerOf(VideoFrameSeekBar bar) {
        return bar.frameSeekBarListener;
    }

    public static VideoFrameMask maskOf(VideoFrameSeekBar bar) {
        return bar.mask;
    }

    /**
     * Positions the last start point marker for the given time and hides it.
     */
    public void setLastStartPointPos(long lastStartPosTime) {
        if (lastStartPointView == null) {
            return;
        }
        // Maps the time to x as updateProgress does but without rounding or clamping; e.g. 2500 of
        // 10000 on 930 px gives 232.
        float ratio = (float) lastStartPosTime / max;
        int startX = (int) (frameWidth * ratio);
        // The time is stored on the view so that its click handler in setLastStartPointView can
        // seek back to it.
        lastStartPointView.setTag(R.id.seekbar_start_pos_time, lastStartPosTime);
        // Centers the marker on startX in window terms; getWidth() is 0 before the marker has been
        // laid out.
        lastStartPointView.setX(startX - lastStartPointView.getWidth() / 2 + horizontalPadding + windowLocation[0]);
        MLog.info("VideoFrameSeekBar","putBitmapMask : " + getProgress() + " CurX: " + lastStartPointView.getX() + " StartX: " + startX + "  Last Start Time: " + lastStartPosTime);

        // The marker is left hidden here; setLastStartPointView shows it only when this tag is
        // already present.
        lastStartPointView.setVisibility(GONE);
    }

    /**
     * set last start point view
     */
    public void setLastStartPointView(@NonNull View view) {
        lastStartPointView = view;
        if (lastStartPointView.getTag(R.id.seekbar_start_pos_time) != null) {
            lastStartPointView.setVisibility(VISIBLE);
        }
        lastStartPointView.setOnClickListener((v) -> {
            // The tip toast appears only on the first click ever, tracked by a stored boolean
            // preference.
            if (!CommonPref.instance().getBoolean("KEY_HAD_SHOWN_LAST_START_POS_TIPS", false)) {
                CommonPref.instance().putBoolean("KEY_HAD_SHOWN_LAST_START_POS_TIPS", true);
                ToastUtil.show(R.string.click_last_effect_tips);
            }

            // The tag is read from the current lastStartPointView field, not from the clicked view
            // v; without a stored time the click does nothing beyond the tip.
            Object object = lastStartPointView.getTag(R.id.seekbar_start_pos_time);
            if (object != null) {
                long lastStartTime = (long) object;
                MLog.info("VideoFrameSeekBar","Click Mark Point : " + getProgress() + " CurX: " + v.getX() + "LastStart : " + lastStartTime );
                // Seeking as a user change moves the thumb and arc and reports fromUser true to
                // the listener, unless the time equals the current progress.
                updateProgress(lastStartTime, true);
            }
        });
        MLog.info("VideoFrameSeekBar","Show Last StartPointView: " + (lastStartPointView.getVisibility() == View.VISIBLE));
    }

    /**
     * enable thumb captured mode
     *
     * @param capture true for capture thumb, false for release
     */
    public static void onThumbCaptured(VideoFrameSeekBar bar, boolean capture) {
        // when thumb captured, the thumb view is wider
        bar.setThumbTouch(capture);
    }

    /**
     * set thumb touched to focus it
     */
    private void setThumbTouch(boolean touched) {
        // Capturing widens the thumb from 3 dp to 5 dp; its x is not recomputed, so it grows to
        // the right until the next progress update.
        if (touched) {
            setThumbLayoutParams(dpToPx(5f));
        } else {
            setThumbLayoutParams(dpToPx(3f));
        }
    }

    /**
     * The argument becomes the thumb's width. Fresh params replace whatever the inflated layout
     * set; topMargin = thumbPaddingH - thumbPaddingV (6 px at 3 px per dp) centers the 107 px
     * thumb in the 119 px frame height.
     */
    private void setThumbLayoutParams(int horizontalPadding) {
        LayoutParams lp = new LayoutParams(horizontalPadding, thumbHeight);
        lp.topMargin = thumbPaddingH - thumbPaddingV;
        thumb.setLayoutParams(lp);
    }


    public void setFrameSeekBarListener(FrameSeekListener frameSeekBarListener) {
        this.frameSeekBarListener = frameSeekBarListener;
    }

    /**
     * set max value
     *
     * @param max the duration
     */
    public void setMax(long max) {
        this.max = max;
        // The markers take an int duration; a max beyond int range is truncated by the cast.
        breakPointView.setDuration((int) max);
        beatPointView.setDuration((int) max);
    }

    /**
     * getter of max value
     *
     * @return max value
     */
    public long getMax() {
        return max;
    }

    /**
     * getter of progress
     *
     * @return progress
     */
    public long getProgress() {
        return progress;
    }

    /**
     * get indicator x from thumb x
     */
    public final float getArcX(float tx) {
        // Centers the arc over the thumb in window x. Example: tx 461, thumb 9 px, arc 100 px,
        // padding 30, window x 45: 461 + 4 - 50 + 30 + 45 = 490, with half widths by integer
        // division.
        return tx + thumb.getWidth() / 2 - arcProgressView.getWidth() / 2 + horizontalPadding + windowLocation[0];
    }

    /**
     * set beat points
     */
    public void setBeatPoint(List<Integer> points) {
        beatPointView.setBreakPoints(points);
        // New points are only drawn after this invalidate; the same holds for setBreakPoint below.
        beatPointView.invalidate();
    }

    public void setBeatPointVisibility(int visibility) {
        beatPointView.setVisibility(visibility);
    }

    public void setBeatPointBackground(Drawable backgroundDrawable) {
        beatPointView.setBackground(backgroundDrawable);
    }

    public void setBeatPointIndicatorDrawable(Drawable indicatorDrawable) {
        beatPointView.setIndicatorDrawable(indicatorDrawable);
    }

    public void setBreakPoint(List<Integer> points) {
        breakPointView.setBreakPoints(points);
        breakPointView.invalidate();
    }

    public void setBreakPointIndicatorDrawable(Drawable indicatorDrawable) {
        breakPointView.setIndicatorDrawable(indicatorDrawable);
    }

    public final void updateArcPosition() {
        // Recovers tx from the thumb's current x by removing the padding that updateProgress
        // added.
        arcProgressView.setX(getArcX(thumb.getX() - horizontalPadding));
    }

    public void setArcProgressView(ArcProgressView view) {
        this.arcProgressView = view;
        // view must be non-null, since getArcX reads its width; it is placed at once even while
        // arcEnabled is false, though only updateProgress makes it visible.
        updateArcPosition();
    }

    public void setCanTouchSeekBar(boolean canTouchSeekBar) {
        this.canTouchSeekBar = canTouchSeekBar;
    }

    public boolean isCanTouchSeekBar() {
        return canTouchSeekBar;
    }

    /**
     * set seek bar callback
     *
     * @param listener listener
     */
    public void setOnSeekBarChangeListener(SeekBarChangeListener listener) {
        // Replaces any previous listener; null stops notifications, since updateProgress checks
        // for it.
        this.seekBarChangeListener = listener;
    }
}
