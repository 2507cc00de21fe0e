/*
 * Supplies a nine-patch ticket image and a span that draws the image with underlined,
 * link-coloured text on top of it. It also supplies a clickable span that forwards taps to the
 * filter's span listener. A span is built from a drawable such as the one getTicketDrawable
 * returns; getSize stretches that drawable's bounds to fit the text, and draw paints the stretched
 * image with the text starting a third of the way across.
 */
package com.yy.mobile.richtext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;

public abstract class AirTicketFilter extends BaseRichTextFilter {

    public Drawable ticketDrawable;
    public final int resId;

    public AirTicketFilter(int resId) {
        this.resId = resId;
    }

    public Drawable getTicketDrawable(Context context) {
        // Passes the bitmap's nine-patch chunk on so the image can stretch when getSize widens its
        // bounds; the result is also kept in ticketDrawable, which each call replaces.
        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), resId);
        byte[] chunk = bm.getNinePatchChunk();
        ticketDrawable = new NinePatchDrawable(context.getResources(), bm, chunk, null,
                null);
        int w = ticketDrawable.getIntrinsicWidth();
        int h = ticketDrawable.getIntrinsicHeight();
        // Bounds start at the intrinsic size, with a negative size (no intrinsic size) clamped to
        // 0.
        ticketDrawable.setBounds(0, 0,
                w > 0 ? w : 0,
                h > 0 ? h : 0);
        return ticketDrawable;
    }

    public class AirTicketSpan extends ImageSpan {
        public String content;
        public int maxWidth = Integer.MAX_VALUE;

        public AirTicketSpan(Drawable b, String content) {
            super(b);
            this.content = content;
        }

        public AirTicketSpan(Drawable b, String content, int maxWidth) {
            super(b);
            this.content = content;
            this.maxWidth = maxWidth;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
                         int top, int y, int bottom, Paint paint) {

            Paint.FontMetricsInt paintMetrics = paint.getFontMetricsInt();
            final float hed = (float) Math.ceil(paintMetrics.descent - paintMetrics.ascent);

            float textWidth = paint.measureText(content);
            Rect drawableBound = getDrawable().getBounds();
            int w = drawableBound.width();
            int h = drawableBound.height();

            // w / 3 is integer division, so a 100 px image puts the text 33 px in.
            float textX = x + w / 3;
            // The baseline sits one text height plus the descent below the top of the span.
            float textY = top + hed + paintMetrics.descent;
            super.draw(canvas, text, start, end, x, top, y, bottom, paint);

            canvas.save();
            canvas.translate(textX, textY);
            // Colour and underline are set on the paint that was passed in.
            paint.setColor(0xff5194d6);
            paint.setUnderlineText(true);
            canvas.drawText(content, 0, 0, paint);
            canvas.restore();
        }

        @Override
        public int getSize(Paint paint, CharSequence text,
                           int start, int end,
                           Paint.FontMetricsInt fontMetricsInt) {
            Drawable drawable = getDrawable();
            Rect rect = drawable.getBounds();
            if (fontMetricsInt != null) {
                // The line metrics are made as tall as the drawable, with the image sitting
                // entirely above the baseline.
                fontMetricsInt.ascent = -rect.bottom;
                fontMetricsInt.descent = 0;

                fontMetricsInt.top = fontMetricsInt.ascent;
                fontMetricsInt.bottom = 0;
            }
            int drawableWidth = rect.width();
            float textWidth = paint.measureText(content);

            // Example: a 90 px drawable and 100 px of text give 30 + 100 + 30 = 160; the result is
            // clamped to at least 90 and at most maxWidth, so 120 when maxWidth is 120.
            int width = (int) (drawableWidth / 3 +
                    textWidth + 30);

            width = Math.min(Math.max(drawableWidth, width), maxWidth);
            // Resizes the drawable itself, so draw sees this width, and so does any other span
            // sharing the drawable.
            drawable.setBounds(0, 0, width, rect.height());
            return width;
        }

        @Override
        public void updateMeasureState(TextPaint textPaint) {
            super.updateMeasureState(textPaint);
        }
    }

    public class TicketClickSpan extends ClickableSpan {
        @Override
        public void onClick(View view) {
            // With no listener set, taps are ignored.
            if (mOnSpanClickListener != null) {
                mOnSpanClickListener.onClick(view, this);
            }
        }
    }
}
