package com.yy.mobile.richtext;

import android.content.Context;
import android.text.Spannable;
import android.view.View;

import java.util.List;

/**
 * One kind of rich text (emoticons, tickets...): finds its marks in a text and puts its spans on
 * them.
 */
public abstract class BaseRichTextFilter {

    /** Told when a clickable span of this filter is clicked. */
    public interface OnSpanClickListener {
        void onClick(View view, Object span);
    }

    public OnSpanClickListener mOnSpanClickListener;

    /** Puts the spans on text; maxLength limits how many marks are turned. */
    public abstract void parseSpannable(Context context, Spannable text, int maxLength);

    /** As above; param is the filter's own option (an emoticon size...). */
    public abstract void parseSpannable(Context context, Spannable text, int maxLength, Object param);

    /** Sets every span of spans on [start, end) of spannable. */
    public void setSpannable(List<Object> spans, Spannable spannable, int start, int end, int flags) {
        for (Object span : spans) {
            spannable.setSpan(span, start, end, flags);
        }
    }
}
