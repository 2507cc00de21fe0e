/*
 * Shows a song's waveform as a row of page-sized MusicWaveView tiles inside a horizontal scroller
 * and auto-scrolls it across the clip window while playing. setCutMusicDuring, setOnePageWidth and
 * setMusicDurtion must run before setBeatData, because the page count, tile widths and samples per
 * page are derived from them. Every scroll, whether from the animator, a touch or seekToTime, goes
 * through updateScrollPosition, which sets each nearby tile's highlight range and reports the
 * start time to the ClipStateCallback. stopScroll(true) saves the animator's position and timing,
 * and resumeScroll reuses them; every Handler post first clears whatever is pending.
 */
package com.bi.musicstore.music.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;

import com.bi.musicstore.R;
import com.bi.musicstore.music.repo.PcmInfo;
import com.yy.mobile.util.log.MLog;

import app.modules.base.config.ConfigHelper;
import app.music.holder.WaveAnimatorUpdateListener;
import app.music.holder.WaveAnimatorListener;
import app.music.holder.WaveResetTask;
import app.music.holder.ClipStateCallback;

import java.util.List;

public class MusicWaveLayout extends HorizontalScrollView {
    private static final String TAG = "MusicWaveLayout";
    /**
     * Created on the constructing thread's looper; every method that posts to it first removes all
     * pending callbacks and messages, so at most one delayed task is queued.
     */
    public Handler handler;
    public LinearLayout container;
    /**
     * 音乐总时长
     */
    public int musicDuration;
    /**
     * 剪切时长
     */
    public float cutDuration = 15;
    /**
     * 每页对应的时长
     */
    public float sliceSeconds = 20;
    /**
     * 裁切单位区域值
     */
    public int onePageWidth;
    /**
     * Current auto-scroll animator; stopScroll cancels it and sets it to null.
     */
    public ValueAnimator scrollAnimator;

    /**
     * Pixel width of all tiles: first the fractional onePageWidth times the page ratio, then
     * replaced in setBeatData by the sum of the truncated tile widths.
     */
    public float contentWidth;
    /**
     * The visible clip window, waveWidth minus both margins; it is set only by setCutMusicDuring
     * with a positive time.
     */
    public int usableWidth;
    public int endMargin;
    public int startMargin;
    /**
     * PCM samples drawn per full page; stays 0 when setBeatData receives no samples.
     */
    public int sampleCount;
    /**
     * 控件的固定宽度
     */
    public int waveWidth;

    public boolean stopped;
    /**
     * stopPosition, curPlayTime and totalPlayTime are saved only by stopScroll(true) and are
     * cleared by resumeScroll after animateTo has used them.
     */
    public float stopPosition;
    public long curPlayTime;
    public long totalPlayTime;
    public int waveHeight;
    public Paint wavePaint;
    /**
     * True between ACTION_DOWN and ACTION_UP or ACTION_CANCEL; while it is set, scroll updates do
     * not schedule the reset task.
     */
    public boolean touching;
    /**
     * 音乐播放到目前的位置
     */
    public int scrollPosition;
    /**
     * 滚动播放到哪里了
     */
    public float endPosition;

    public ClipStateCallback scrollListener;

    public MusicWaveLayout(Context context) {
        this(context, null);
    }

    public MusicWaveLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicWaveLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
        initAttributes(context, attrs);
    }

    public final void initViews(Context context) {
        handler = new Handler();
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        // HorizontalScrollView allows one direct child, so the tiles are added to this
        // LinearLayout rather than to the scroller.
        addView(container, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        wavePaint = new Paint();
        wavePaint.setAntiAlias(false);
        wavePaint.setColor(Color.parseColor("#3f3f3f"));
    }

    public final void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MusicWaveLayout, 0, 0);
        waveHeight = typedArray.getDimensionPixelOffset(R.styleable.MusicWaveLayout_wave_height, 0);
        waveWidth = typedArray.getDimensionPixelOffset(R.styleable.MusicWaveLayout_wave_width, 0);
        // A zero wave_width, whether the attribute is absent or set to 0, falls back to
        // ConfigHelper.getDefaultWaveWidth.
        if (waveWidth == 0) {
            waveWidth = ConfigHelper.getDefaultWaveWidth(getContext());
        }
        startMargin = typedArray.getDimensionPixelOffset(R.styleable.MusicWaveLayout_wave_start_margin, 0);
        endMargin = typedArray.getDimensionPixelOffset(R.styleable.MusicWaveLayout_wave_end_margin, 0);
        typedArray.recycle();
    }

    public void setCutMusicDuring(int time) {
        MLog.info(TAG, "setCutMusicDuring [" + time + "]");
        if (time > 0) {
            //unit: second
            cutDuration = time;
            // Scales the cut length from the usable window to the full width: with waveWidth 1000
            // and margins of 100 each, usableWidth is 800, and a 15 s cut gives 15 × 1000 / 800 =
            // 18.75 s per waveWidth.
            usableWidth = waveWidth - startMargin - endMargin;
            sliceSeconds = cutDuration * waveWidth / usableWidth;
        }
    }

    public void setMusicDurtion(int musicDurtion) {
        this.musicDuration = musicDurtion;
    }

    public void setOnePageWidth(int onePageWidth) {
        this.onePageWidth = onePageWidth;
    }

    public void setWaveHeight(int waveHeight) {
        this.waveHeight = waveHeight;
    }

    public void setOnMusicScrollListener(ClipStateCallback scrollListener) {
        this.scrollListener = scrollListener;

    }

    public void resumeScroll() {
        // Runs only if stopScroll(true) saved a position above 0. The saved play times are zeroed
        // after animateTo, because animateTo reads them to keep the old endPosition and compute
        // the remaining duration.
        if (stopPosition > 0) {
            animateTo((int) stopPosition);
            MLog.info(TAG, "resume stopPosition [" + stopPosition + "], endPosition [" + endPosition + "], curPlayTime [" + curPlayTime + "], totalPlayTime [" + totalPlayTime + "]");
            stopPosition = 0;
            curPlayTime = 0;
            totalPlayTime = 0;
        }
    }

    public void cancelPendingCallbacks() {
        handler.removeCallbacksAndMessages(null);
    }

    public void setBeatData(@Nullable List<PcmInfo> beatlist) {
        // Null or empty input selects preview mode, in which the tiles show a tiled placeholder
        // bitmap.
        boolean preview = beatlist == null || beatlist.isEmpty();
        // Page count as a fraction: 50 000 ms at 20 s per page gives 2.5, so pageCount is 3.
        float timeCount = musicDuration / 1000f / sliceSeconds;
        int pageCount = (int) Math.ceil(timeCount);
        if (!preview) {
            // Samples per full page, truncated: 250 samples over 2.5 pages gives 100.
            sampleCount = (int) (beatlist.size() / timeCount);
        }
        contentWidth = onePageWidth * timeCount;
        int widthsum = 0;
        Bitmap bmpDefault = null;
        for (int i = 0; i < pageCount; i++) {
            // Every tile except the last is a full page. With onePageWidth 400 and timeCount 2.5,
            // contentWidth is 1000 and the last tile is 1000 − 800 = 200 wide.
            int width = (int) (i != pageCount - 1 ? onePageWidth : contentWidth - onePageWidth * i);
            MusicWaveView musicWaveView = new MusicWaveView(getContext());
            Bitmap bitmap;
            if (preview) {
                musicWaveView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The placeholder is built once, at the first tile's width, and shared by all
                // tiles; CENTER_CROP crops it to fit narrower tiles.
                if (bmpDefault == null) {
                    bmpDefault = createDefaultBitmap(width);
                }
                bitmap = bmpDefault;
            } else {
                // This page's slice of samples; the last page takes what remains, capped at the
                // list size.
                int startIndex = i * sampleCount;
                int endIndex = Math.min(startIndex + sampleCount, beatlist.size());
                bitmap = createBitmapFromPcm(width, beatlist.subList(startIndex, endIndex));
            }
            musicWaveView.setImageBitmap(bitmap);
            widthsum += width;
            container.addView(musicWaveView, width, waveHeight);
        }
        // Re-sums the truncated integer widths so contentWidth matches the tiles actually laid
        // out.
        contentWidth = widthsum;
        // The first tile gets startMargin on its left and the last tile gets endMargin on its
        // right, padding the whole row.
        if (container.getChildCount() > 0) {
            ((LinearLayout.LayoutParams) getWaveView(0).getLayoutParams()).leftMargin = startMargin;
            ((LinearLayout.LayoutParams) getWaveView(container.getChildCount() - 1).getLayoutParams()).rightMargin = endMargin;
        }
        // Highlights the initial visible window on the first tile before any scroll has happened.
        MusicWaveView musicWaveView0 = getWaveView(0);
        if (musicWaveView0 != null) {
            musicWaveView0.setRange(0, usableWidth);
        }
    }


    public final Bitmap createBitmapFromPcm(int width, List<PcmInfo> beatlist) {
        RectF rect = new RectF(0, 0, 0, 0);
        // Bar width is derived from the full page width, so the samples on a short last page keep
        // the same spacing as the others.
        float itemWidth = (float) onePageWidth / sampleCount;
        // Both sizes are clamped to at least 1, because createBitmap rejects zero or negative
        // dimensions.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, waveHeight), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        float left = 0;
        for (int i = 0; i < beatlist.size(); i++) {
            PcmInfo pcmInfo = beatlist.get(i);
            float right = left + itemWidth;
            // strengthRatio is read as a percentage of waveHeight, and each bar is centred
            // vertically: ratio 50 with waveHeight 80 gives a 40-pixel bar from y 20 to 60.
            float height = pcmInfo.strengthRatio * waveHeight / 100f;
            float top = (waveHeight - height) / 2;
            // Zero-height samples draw nothing but still advance left, so later bars keep their
            // place.
            if (height > 0) {
                rect.left = left;
                rect.top = top;
                rect.right = right;
                rect.bottom = top + height;
                canvas.drawRect(rect, wavePaint);
            }
            left = right;
        }
        canvas.save();
        canvas.restore();
        return bitmap;
    }

    public final Bitmap createDefaultBitmap(int width) {
        Drawable drawable = AppCompatResources.getDrawable(getContext(), R.drawable.music_pcm_default);
        // Requires music_pcm_default to resolve to a BitmapDrawable, or the cast fails.
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        Bitmap result = Bitmap.createBitmap(width, waveHeight, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(result);
        Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF dst = new RectF(0, 0, width, waveHeight);
        // Tiles the image left to right: a width of 250 with a 100-pixel image gives repeatCount
        // 2.5, so i runs 0 to 2 and the third copy is scaled into the last 50 pixels.
        double repeatCount = dst.right / bitmap.getWidth();
        for (int i = 0; i <= repeatCount; i++) {
            dst.left = bitmap.getWidth() * i;
            dst.right = Math.min(dst.left + bitmap.getWidth(), width);
            canvas.drawBitmap(bitmap, src, dst, wavePaint);
        }
        canvas.save();
        canvas.restore();
        return result;
    }

    public void animateTo(int x) {
        // Ignores the call when no music duration is set or when x is at or past the end of the
        // tiles.
        if (musicDuration <= 0 || x >= contentWidth) {
            return;
        }
        // Cancels any running animation without saving its position, so only state saved by an
        // earlier stopScroll(true) survives.
        stopScroll(false);
        // Computes a fresh target unless it is resuming toward an endPosition still ahead of x.
        // The target is one usable window past x, or just contentWidth when starting at 0 with
        // content narrower than the window.
        if (curPlayTime <= 0 || endPosition <= x) {
            float end = usableWidth;
            if (x == 0 && contentWidth < usableWidth) {
                end = contentWidth;
            }
            endPosition = x + end;
        }
        scrollAnimator = ValueAnimator.ofFloat(x, endPosition);
        scrollAnimator.addUpdateListener(new WaveAnimatorUpdateListener(this));
        scrollAnimator.addListener(new WaveAnimatorListener(this));
        long duration;
        // A resume uses the remaining time, e.g. 15 000 − 6 000 = 9 000 ms. Otherwise the clip
        // length is used, capped at the music length, so a 15 s cut over a 10 000 ms song runs for
        // 10 000 ms.
        if (curPlayTime > 0 && curPlayTime < totalPlayTime) {
            duration = totalPlayTime - curPlayTime;
        } else {
            duration = musicDuration > (cutDuration * 1000) ? (long) (cutDuration * 1000) : musicDuration;
        }
        stopped = false;
        scrollAnimator.setDuration(duration);
        // Linear interpolation moves the pixels at a constant rate against playback time.
        scrollAnimator.setInterpolator(new LinearInterpolator());
        scrollAnimator.start();
    }

    public final MusicWaveView getWaveView(int index) {
        return (MusicWaveView) container.getChildAt(index);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        MLog.info(TAG, "Detached From Window!");
        // Stops without saving, then frees each tile's bitmap. In preview mode the tiles share one
        // bitmap, and the isRecycled check in releaseBitmap means it is recycled only once.
        stopScroll(false);
        for (int i = 0; i < container.getChildCount(); i++) {
            getWaveView(i).releaseBitmap();
        }
        container.removeAllViews();

    }

    public final void scheduleResume() {
        // Debounces: each call drops any pending post, including a pending seek, so WaveResetTask
        // runs only 100 ms after the last call.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new WaveResetTask(this), 100);
    }

    public void stopScroll(boolean schedule) {
        if (scrollAnimator != null && scrollAnimator.isRunning()) {
            stopped = true;
            // Only a scheduled stop records where the animation was and how long it had run, so
            // that resumeScroll can continue from there.
            if (schedule) {
                stopPosition = (float) scrollAnimator.getAnimatedValue();
                curPlayTime = scrollAnimator.getCurrentPlayTime();
                totalPlayTime = scrollAnimator.getDuration();
            }
            MLog.info(TAG, "stop : " + schedule + ", stopPosition : " + stopPosition + ", curPlayTime : " + curPlayTime + ", totalPlayTime : " + totalPlayTime);
            scrollAnimator.cancel();
            scrollAnimator = null;
        }
        // Clears pending handler posts even when no animation was running.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateScrollPosition(l, t, oldl, oldt);
    }

    /**
     * 每次在滑动时计算一次滑动位置
     */
    public final void updateScrollPosition(int l, int t, int oldl, int oldt) {
        scrollPosition = l;
        // Splits the offset into a page index and an offset within that page; curPageWidth is the
        // window's right edge measured from the page's start. With onePageWidth 400 and
        // usableWidth 300, l = 650 gives page 1, curPageX 250 and curPageWidth 550.
        int page = scrollPosition / onePageWidth;
        int curPageX = scrollPosition % onePageWidth;
        int curPageWidth = usableWidth + curPageX;
        // The previous page gets an empty range, which MusicWaveView draws without a highlight.
        if (page > 0) getWaveView(page - 1).setRange(onePageWidth, onePageWidth);
        if (page < container.getChildCount()) {
            // In the example above, page 1 highlights 250 to 400, capped at its own width.
            if (curPageWidth > onePageWidth) {
                getWaveView(page).setRange(curPageX, onePageWidth);
            } else {
                getWaveView(page).setRange(curPageX, curPageWidth);
            }
        }
        // In the example above, page 2 highlights 0 to 550 − 400 = 150. A window that ends inside
        // the current page gives the next page 0 to 0.
        if ((page + 1) < container.getChildCount()) {
            int nextPageWidth = Math.max(curPageWidth - onePageWidth, 0);
            getWaveView(page + 1).setRange(0, nextPageWidth);
        }
        // Reports the window's start in milliseconds: offset 500 of 1000 pixels in a 50 000 ms
        // song gives 25 000.
        if (scrollListener != null)
            scrollListener.onProgressUpdate((int) ((float) scrollPosition / contentWidth * musicDuration));

        // Programmatic scrolls and flings after release also reschedule the reset task; only an
        // active touch suppresses it.
        if (!touching) {
            scheduleResume();
        }
    }

    public final void notifyPlayPosition() {
        // Prevents division by zero in the line below before setBeatData has produced any width.
        if (contentWidth == 0) return;
        MLog.info(TAG, "callMuiscPosition...");
        int startMs = (int) ((float) scrollPosition / contentWidth * musicDuration);
        if (scrollListener != null) scrollListener.onRangeUpdate(startMs, scrollPosition);
    }

    public void seekToTime(int second) {
        // Maps the argument to a pixel offset in the same proportion it bears to musicDuration.
        final int pos = (int) (second / 1f / musicDuration * contentWidth);
        handler.removeCallbacksAndMessages(null);
        // Runs 380 ms later, replacing any pending post. If fewer than usableWidth pixels remain
        // after pos, it does not scroll and instead recomputes the ranges and progress for offset
        // 0.
        handler.postDelayed(() -> {
            if (contentWidth - pos < usableWidth) {
                updateScrollPosition(0, 0, 0, 0);
            } else {
                scrollTo(pos, 0);
            }
        }, 380);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Release or cancel schedules the reset task and clears touching; a press sets touching.
        // Other actions pass straight through.
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            scheduleResume();
            touching = false;
        } else if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touching = true;
        }
        return super.onTouchEvent(ev);
    }
}
