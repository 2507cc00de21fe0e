/*
 * Draws one wave tile's bitmap and tints its bars in an offscreen layer. unplayedColor covers the
 * range set by setRange, and playedColor covers from the range start up to the progress set by
 * setCurProgress.
 */
package com.bi.musicstore.music.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class MusicWaveView extends AppCompatImageView {
    public Paint playedPaint, unplayedPaint;
    public int rangeStart, rangeEnd;
    public int playedColor, unplayedColor;
    public int progress;
    /**
     * The bitmap last passed to setImageBitmap, kept so that releaseBitmap can recycle it.
     */
    public Bitmap bitmap;

    public MusicWaveView(Context context) {
        this(context, null);
    }

    public MusicWaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {
        playedColor = Color.parseColor("#FFFF8425");
        unplayedColor = Color.WHITE;
        progress = 0;
        initPaints();
    }

    public void releaseBitmap() {
        if (bitmap != null && !bitmap.isRecycled())
            bitmap.recycle();
        bitmap = null;
        setImageBitmap(null);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Drawing into a saved layer lets the SRC_ATOP paints colour only the pixels the bitmap
        // covered, not the view behind it.
        int layerId = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        super.onDraw(canvas);
        // An empty range, where rangeEnd is not greater than rangeStart, draws no highlight; the
        // layout gives its previous page this kind of range.
        if (unplayedPaint != null && rangeEnd > rangeStart) {
            canvas.drawRect(rangeStart, 0, rangeEnd, getHeight(), unplayedPaint);
        }
        // Drawn after the range tint, so it covers that tint from rangeStart up to progress.
        if (playedPaint != null && progress > rangeStart) {
            canvas.drawRect(rangeStart, 0, progress, getHeight(), playedPaint);
        }
        canvas.restoreToCount(layerId);
    }

    /**
     * 设置波形已播放进度的range
     * @param left, 起始x
     * @param right， 终止x
     */
    public void setRange(int left, int right) {
        // Skips invalidation when nothing changed, since the layout calls this on every scroll
        // change.
        if (rangeStart == left && rangeEnd == right) return;
        this.rangeStart = left;
        this.rangeEnd = right;
        invalidate();
    }

    public void setCurProgress(int progress) {
        // A value outside the range resets progress to 0, which draws no played tint while
        // rangeStart is 0 or more.
        if (progress < rangeStart || progress > rangeEnd) {
            this.progress = 0;
        } else if (progress >= 0) {
            this.progress = progress;
        }
        invalidate();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        this.bitmap = bm;
    }

    public final void initPaints() {
        playedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        playedPaint.setStyle(Paint.Style.FILL);
        // SRC_ATOP keeps the destination's alpha, so only the opaque wave bars are recoloured.
        playedPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        playedPaint.setColor(playedColor);
        unplayedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        unplayedPaint.setStyle(Paint.Style.FILL);
        unplayedPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        unplayedPaint.setColor(unplayedColor);
    }
}
