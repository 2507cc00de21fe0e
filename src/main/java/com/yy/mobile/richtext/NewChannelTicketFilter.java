/*
 * Base for ticket filters: keeps the icon resource id and builds a drawable from it with bounds
 * set to its intrinsic size, while subclasses supply filterSpan.
 */
package com.yy.mobile.richtext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;

/**
 * 频道票信息
 */
public abstract class NewChannelTicketFilter extends BaseRichTextFilter {

    public Drawable ticketDrawable;
    public final int resId;

    public NewChannelTicketFilter(int resId) {
        this.resId = resId;
    }

    /**
     * Stores the new drawable in ticketDrawable as well as returning it. A negative intrinsic
     * size, such as -1 when none is known, is clamped to 0 so setBounds never gets a negative
     * extent.
     */
    public Drawable getTicketDrawable(Context context) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        ticketDrawable = new BitmapDrawable(context.getResources(), bitmap);
        int width = ticketDrawable.getIntrinsicWidth();
        int height = ticketDrawable.getIntrinsicHeight();
        if (height <= 0) {
            height = 0;
        }
        if (width <= 0) {
            width = 0;
        }
        ticketDrawable.setBounds(0, 0, width, height);
        return ticketDrawable;
    }

    /**
     * Implementations take the builder, add their spans, and return the builder to be used for any
     * further filtering.
     */
    public abstract SpannableStringBuilder filterSpan(Context context, SpannableStringBuilder spannableStringBuilder);
}
