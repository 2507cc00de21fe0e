/*
 * Builds its content in code: a centred vertical box holding a spinner above a single text view
 * that the empty and error states share. Every setter stores its value and then calls showStatus,
 * so the visible child and the text always follow the latest status and texts. Nothing is cached
 * between calls; showStatus recomputes all three view properties each time.
 */
package com.dralavo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.ai.fly.R;

/**
 * Shows one of three states in place of a list or a screen: 0 empty (the empty text), 1 loading (a
 * spinner), 2 error (the error text). Callers set their own click listener and retry when the status
 * is 2.
 */
public class MultiStatusView extends FrameLayout {

    private static final int STATUS_EMPTY = 0;
    private static final int STATUS_LOADING = 1;
    private static final int STATUS_ERROR = 2;

    private final ProgressBar progressBar;
    private final TextView textView;
    private CharSequence emptyText;
    private CharSequence errorText;
    /**
     * Starts in the empty state, and the constructor ends with showStatus, so the view shows the
     * empty text before any setter runs.
     */
    private int status = STATUS_EMPTY;

    public MultiStatusView(Context context) {
        this(context, null);
    }

    public MultiStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        emptyText = context.getText(R.string.multi_status_empty);
        errorText = context.getText(R.string.multi_status_error);

        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        box.addView(progressBar, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(context.getResources().getColor(R.color.multi_status_text));
        box.addView(textView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(box, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Must come after progressBar and textView are built, since showStatus touches both.
        showStatus();
    }

    public int getStatus() {
        return status;
    }

    /** Any value other than 1 or 2 shows the empty state. */
    public void setStatus(int status) {
        // The value is stored unchecked, so getStatus returns what was set: setStatus(5) reads
        // back 5 but displays as empty.
        this.status = status;
        showStatus();
    }

    public void setEmptyText(@StringRes int resId) {
        emptyText = getContext().getText(resId);
        showStatus();
    }

    public void setErrorText(@StringRes int resId) {
        setErrorText(getContext().getText(resId));
    }

    public void setErrorText(CharSequence text) {
        errorText = text;
        showStatus();
    }

    /**
     * Visibility and text are set on every call, even while the text is hidden. For status 2:
     * spinner GONE, text VISIBLE with errorText; for 1: spinner VISIBLE, text GONE; for anything
     * else, the emptyText.
     */
    private void showStatus() {
        boolean loading = status == STATUS_LOADING;
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        textView.setVisibility(loading ? View.GONE : View.VISIBLE);
        textView.setText(status == STATUS_ERROR ? errorText : emptyText);
    }
}
