package com.bi.baseui.dialog;

/**
 * One row of an {@link OptionsDialog}: its title, whether it is drawn highlighted, and what a tap
 * on it does (the dialog closes after the tap either way).
 */
public class Option {

    public interface OnClickListener {
        void onClick();
    }

    public String title;
    public boolean isHighLight;
    public OnClickListener listener;

    public Option(String title, boolean isHighLight, OnClickListener listener) {
        this.title = title;
        this.isHighLight = isHighLight;
        this.listener = listener;
    }
}
