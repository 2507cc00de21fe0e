/*
 * Text field whose end compound drawable acts as a tap target. setClearVisible puts the clear icon
 * in the end slot or removes it, keeping the other three drawables. onTouchEvent sends a finger
 * lifted over that icon to the current listener instead of to the text field.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A text field with a "smart" icon at its end (the clear icon): a tap on the icon goes to the
 * SmartIconClickListener, whose default empties the field. The icon shows once setClearVisible(true)
 * is called.
 */
public class EasyClearEditText extends AppCompatEditText {

    public interface SmartIconClickListener {
        void onClick(EasyClearEditText editText);
    }

    /**
     * Shared by every instance; getDefaultSmartIconClickListener returns it so a caller can
     * restore the clearing behaviour after setting its own.
     */
    private static final SmartIconClickListener DEFAULT_LISTENER = editText -> editText.setText("");

    private SmartIconClickListener smartIconClickListener = DEFAULT_LISTENER;
    private final Drawable clearIcon;

    public EasyClearEditText(Context context) {
        this(context, null);
    }

    public EasyClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Bounds are set once here because setCompoundDrawablesRelative, unlike its
        // WithIntrinsicBounds form, uses the bounds the drawable already has.
        clearIcon = context.getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel, context.getTheme());
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
    }

    public static SmartIconClickListener getDefaultSmartIconClickListener() {
        return DEFAULT_LISTENER;
    }

    public void setSmartIconClickListener(SmartIconClickListener listener) {
        smartIconClickListener = listener;
    }

    public void setClearVisible(boolean visible) {
        Drawable[] d = getCompoundDrawablesRelative();
        setCompoundDrawablesRelative(d[0], d[1], visible ? clearIcon : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable end = getCompoundDrawablesRelative()[2];
        // With a null listener or no end drawable, every touch goes to the text field. Only the up
        // event inside the icon's strip, measured in from the right edge past the padding, is
        // consumed, so down and move events still reach the superclass.
        if (end != null && smartIconClickListener != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingRight() - end.getBounds().width()) {
            smartIconClickListener.onClick(this);
            return true;
        }
        return super.onTouchEvent(event);
    }
}
