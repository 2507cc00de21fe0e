/*
 * Draws a strip of video frame thumbnails with coloured or bitmap masks layered on top.
 * updateFrame stores each thumbnail by slot index, and addMask stores a mask keyed by type,
 * replacing any earlier mask of that type; both invalidate. onDraw paints the thumbnails side by
 * side from edgePadding, then draws every visible mask into an offscreen layer. Masks using the
 * SRC transfer mode therefore replace only other mask pixels before the layer is composited over
 * the frames. Mask start and end are x coordinates in view pixels.
 */
package com.bi.baseui.videoseekbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.Nullable;

import com.yy.mobile.util.log.MLog;

import app.config2.DisplayUtil;

public class VideoFrameMask extends View {


    public SparseArray<MaskInfo> masks = new SparseArray<>();

    /**
     * Left inset of frame slot 0; topMargin is where frames and masks both begin vertically.
     */
    public int edgePadding = dpToPx(11);
    public int topMargin = dpToPx(8);
    /**
     * Fixed at construction from the screen width rather than the view's size. If 30 dp and 11 dp
     * convert to 90 and 33 px on a 1080 px screen, it is 1080 - 90 - 66 = 924.
     */
    public int availableWidth;

    public VideoFrameMask(Context context) {
        super(context);
        init();
    }

    public VideoFrameMask(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    //expose method:
    public void addMask(int type, int start, int end, Bitmap bitmap, int srcMode) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        MaskInfo maskInfo = new MaskInfo(paint);
        maskInfo.start = start;
        maskInfo.end = end;
        maskInfo.bitmap = bitmap;
        // Every mask added here uses the bitmap-tiling branch of drawMask, so the bitmap must be
        // non-null.
        maskInfo.style = 1;
        maskInfo.srcMode = srcMode;

        // Keyed by type, so a later mask of the same type replaces the earlier one.
        masks.put(type, maskInfo);

        invalidate();
    }

    /** Frame thumbnails by index, drawn under the masks. */
    public SparseArray<Bitmap> frames = new SparseArray<>();
    public int frameWidth;
    public int frameHeight;

    /**
     * A loaded frame thumbnail (FrameThumbnailListener): it fills slot frameIndex, frameWidth wide
     * and frameHeight high, counted from the left edge padding.
     */
    public void updateFrame(int frameWidth, int frameIndex, int frameTime, Bitmap bitmap, int frameHeight) {
        // Width and height are shared by every slot, so the latest call sets the size at which all
        // thumbnails draw.
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        frames.put(frameIndex, bitmap);
        invalidate();
    }

    private static class MaskInfo {
        public Paint paint;
        public boolean visible = true;
        public int start;
        public int end;
        public Bitmap bitmap;
        public int style;
        public int srcMode;

        public MaskInfo(Paint paint) {
            this.paint = paint;
        }
    }

    public final void init() {

        availableWidth = getViewWidth() - edgePadding * 2;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < frames.size(); i++) {
            // Slots are placed by index, not by order of arrival, so absent indices leave gaps:
            // index 3 with 50 px frames starts at edgePadding + 150.
            int left = edgePadding + frames.keyAt(i) * frameWidth;
            canvas.drawBitmap(frames.valueAt(i), null, new Rect(left, topMargin, left + frameWidth, topMargin + frameHeight), null);
        }

        // The offscreen layer keeps the masks' SRC blending away from the thumbnails underneath;
        // restoreToCount composites it back.
        int saved = canvas.saveLayer(0.0f, 0.0f, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);
        for (int i = 0; i < masks.size(); i++) {
            MaskInfo scene = masks.valueAt(i);
            if (scene != null && scene.visible) {
                drawMask(canvas, scene);
            }
        }
        canvas.restoreToCount(saved);
    }

    @SuppressLint("DrawAllocation")
    public final void drawMask(Canvas canvas, MaskInfo mask) {
        if (mask.style == 0) {
            // masks
            if (mask.srcMode == 1) {
                mask.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            }
            int start = Math.min(mask.start, mask.end);
            int end = Math.max(mask.start, mask.end);
            // Draws a bar between the two x values in either order, availableWidth / 13 pixels
            // tall.
            canvas.drawRect(start, topMargin, end, topMargin + availableWidth / 13, mask.paint);
            if (mask.srcMode == 1) {
                // Clearing the transfer mode after each draw leaves the mask's paint in its
                // default mode for the next pass.
                mask.paint.setXfermode(null);
            }

        } else {
            if (mask.srcMode == 1) {
                mask.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            }
            int imgWidth = mask.bitmap.getWidth();
            int left = mask.start;
            int firstSplitRight = left + imgWidth;
            // Source rows are a square slice centred vertically in the bitmap: a 20 by 40 bitmap
            // gives rows 10 to 30, drawn imgWidth tall at topMargin.
            int srcTop = (mask.bitmap.getHeight() - imgWidth) / 2;
            int srcBottom = srcTop + imgWidth;
            // When one tile already overshoots end, only a single piece cropped to end is drawn;
            // start 0, end 15 and a 20 px tile draw one 15 px piece from the bitmap's left.
            if (firstSplitRight > mask.end) {
                int splitLeft = left;
                int splitRight = mask.end;

                while (true) {
                    if (mask.bitmap == null || mask.bitmap.isRecycled()) {
                        MLog.error("VideoFrameMask", "drawMask mask.bitmap.isRecycled()");
                        break;
                    }
                    // The source width equals the piece width, so a short piece shows the bitmap's
                    // left part at full scale instead of squeezing the whole tile.
                    canvas.drawBitmap(mask.bitmap, new Rect(0, srcTop, splitRight - splitLeft, srcBottom), new RectF(splitLeft, topMargin, splitRight, topMargin + imgWidth), mask.paint);

                    if (splitRight >= mask.end) {
                        break;
                    }

                    if (splitRight + imgWidth <= mask.end) {
                        splitLeft = splitRight;
                        splitRight += imgWidth;
                    } else {

                        splitLeft = splitRight;
                        splitRight = mask.end;
                    }
                }

            } else {

                // Tiles full-width copies from start: start 0, end 50 and a 20 px tile give pieces
                // 0-20, 20-40 and a cropped 40-50, after which splitRight reaches end and the loop
                // stops.
                int splitLeft = left;
                int splitRight = firstSplitRight;

                while (true) {
                    // A recycled bitmap ends tiling with a log entry instead of drawing.
                    if (mask.bitmap == null || mask.bitmap.isRecycled()) {
                        MLog.error("VideoFrameMask", "drawMask mask.bitmap.isRecycled()");
                        break;
                    }
                    canvas.drawBitmap(mask.bitmap, new Rect(0, srcTop, splitRight - splitLeft, srcBottom), new RectF(splitLeft, topMargin, splitRight, topMargin + imgWidth), mask.paint);

                    if (splitRight >= mask.end) {
                        break;
                    }

                    if (splitRight + imgWidth <= mask.end) {
                        splitLeft = splitRight;
                        splitRight += imgWidth;
                    } else {

                        splitLeft = splitRight;
                        splitRight = mask.end;
                    }
                }
            }
            if (mask.srcMode == 1) {
                mask.paint.setXfermode(null);
            }
        }
    }


    public final int dpToPx(float dpValue) {
        return DisplayUtil.getInstance().dip2px(dpValue);
    }

    private int getViewWidth() {
        // Screen width minus 30 dp, used only to derive availableWidth.
        return DisplayUtil.getInstance().getScreenWidth() - dpToPx(30);
    }

}
