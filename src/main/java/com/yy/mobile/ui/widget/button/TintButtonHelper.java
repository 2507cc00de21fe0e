/*
 * Tints an ImageView's background and image from styled attributes or from setters.
 * loadFromAttributes reads the five attributes, keeping the field defaults for any that are
 * absent, then applies them to the drawables the view holds at that moment. The setters only store
 * a value, which reaches a drawable on the next applyBackgroundDrawable or applyImageDrawable
 * call. A view that swaps drawables or changes its pressed state therefore has to call these
 * again.
 */
package com.yy.mobile.ui.widget.button;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.yy.mobile.framework.R;

/**
 * The tints of a tinted button: a colour list (with its blend mode) for the background and for the
 * image, and how opaque the image is while pressed. Read from the view's attributes
 * (bgTint, bgTintMode, imgTint, imgTintMode, imgPressedAlpha) and applied to its drawables.
 */
public class TintButtonHelper {

    private final ImageView view;
    private ColorStateList bgTintList;
    private PorterDuff.Mode bgTintMode = PorterDuff.Mode.SRC_IN;
    private ColorStateList imgTintList;
    private PorterDuff.Mode imgTintMode = PorterDuff.Mode.SRC_IN;
    /**
     * The default of 1 keeps the pressed image fully opaque.
     */
    private float imgPressedAlpha = 1f;

    public TintButtonHelper(ImageView view) {
        this.view = view;
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray a = view.getContext().obtainStyledAttributes(attrs, R.styleable.TintImageButton, defStyleAttr, 0);
        try {
            if (a.hasValue(R.styleable.TintImageButton_bgTint)) {
                bgTintList = a.getColorStateList(R.styleable.TintImageButton_bgTint);
            }
            // The default of -1 stands for an unset attribute and keeps the current mode.
            bgTintMode = mode(a.getInt(R.styleable.TintImageButton_bgTintMode, -1), bgTintMode);
            if (a.hasValue(R.styleable.TintImageButton_imgTint)) {
                imgTintList = a.getColorStateList(R.styleable.TintImageButton_imgTint);
            }
            imgTintMode = mode(a.getInt(R.styleable.TintImageButton_imgTintMode, -1), imgTintMode);
            imgPressedAlpha = a.getFloat(R.styleable.TintImageButton_imgPressedAlpha, imgPressedAlpha);
        } finally {
            // Recycled before the apply calls, which only need the fields already read.
            a.recycle();
        }
        applyBackgroundDrawable(view.getBackground());
        applyImageDrawable(view.getDrawable());
    }

    /**
     * Reads value as a position in PorterDuff.Mode's declaration order; anything below 0 or past
     * the last mode gives fallback.
     */
    private static PorterDuff.Mode mode(int value, PorterDuff.Mode fallback) {
        PorterDuff.Mode[] modes = PorterDuff.Mode.values();
        return value >= 0 && value < modes.length ? modes[value] : fallback;
    }

    /** Tints the background with the colour of the view's current state. */
    public void applyBackgroundDrawable(Drawable background) {
        // Without a tint list the background is left as it is, and the mode alone is not applied.
        if (background == null || bgTintList == null) {
            return;
        }
        // Mutated first so the tint stays on this drawable and does not reach others loaded from
        // the same resource, which share its state.
        background.mutate();
        background.setTintList(bgTintList);
        background.setTintMode(bgTintMode);
    }

    /** Tints the image and makes it imgPressedAlpha opaque while the view is pressed. */
    public void applyImageDrawable(Drawable image) {
        if (image == null) {
            return;
        }
        image.mutate();
        // The alpha below is set even when there is no tint list.
        if (imgTintList != null) {
            image.setTintList(imgTintList);
            image.setTintMode(imgTintMode);
        }
        // Uses the pressed state at the time of this call. For example, imgPressedAlpha 0.5 gives
        // Math.round(127.5) = 128 while pressed, and fully opaque 255 otherwise.
        image.setAlpha(view.isPressed() ? Math.round(imgPressedAlpha * 255) : 255);
    }

    public ColorStateList getBgTintList() {
        return bgTintList;
    }

    public void setBgTintList(ColorStateList bgTintList) {
        this.bgTintList = bgTintList;
    }

    public PorterDuff.Mode getBgTintMode() {
        return bgTintMode;
    }

    public void setBgTintMode(PorterDuff.Mode bgTintMode) {
        this.bgTintMode = bgTintMode;
    }

    public float getImgPressedAlpha() {
        return imgPressedAlpha;
    }

    public void setImgPressedAlpha(float imgPressedAlpha) {
        this.imgPressedAlpha = imgPressedAlpha;
    }

    public ColorStateList getImgTintList() {
        return imgTintList;
    }

    public void setImgTintList(ColorStateList imgTintList) {
        this.imgTintList = imgTintList;
    }

    public PorterDuff.Mode getImgTintMode() {
        return imgTintMode;
    }

    public void setImgTintMode(PorterDuff.Mode imgTintMode) {
        this.imgTintMode = imgTintMode;
    }
}
