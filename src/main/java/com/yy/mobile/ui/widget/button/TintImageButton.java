package com.yy.mobile.ui.widget.button;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import com.yy.mobile.memoryrecycle.views.YYImageButton;

/**
 * Suppresses the lint check that flags custom views not built on the AppCompat widget variants.
 */
@SuppressLint("AppCompatCustomView")
public class TintImageButton extends YYImageButton {

    /**
     * Field initializers run after the super constructor returns, so this helper is unassigned
     * while YYImageButton's constructor runs.
     */
    public TintButtonHelper tintButtonHelper = new TintButtonHelper(this);

    public TintImageButton(Context context) {
        this(context, null);
    }

    public TintImageButton(Context context, AttributeSet attrs) {
        // Falls back to the platform image-button style when no style attribute is given.
        this(context, attrs, android.R.attr.imageButtonStyle);
    }

    public TintImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Reads the tint attributes with the same defStyleAttr passed to super, so styled defaults
        // match the base view.
        tintButtonHelper.loadFromAttributes(attrs, defStyleAttr);
    }


    /**
     * Reapplies both tints on every drawable state change, so ColorStateList colors and the
     * pressed alpha follow pressed or focused state.
     */
    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        tintButtonHelper.applyBackgroundDrawable(getBackgroundInner());
        tintButtonHelper.applyImageDrawable(getImageDrawableInner());
    }

    /**
     * Returns the tint applied to the background drawable, if specified.
     *
     * @return the tint applied to the background drawable
     * @see #setBgTintList(ColorStateList)
     */
    public ColorStateList getBgTintList() {
        return tintButtonHelper.getBgTintList();
    }

    /**
     * Returns the blending mode used to apply the tint to the background drawable, if specified.
     *
     * @return the blending mode used to apply the tint to the background
     * drawable
     * @see #setBgTintMode(PorterDuff.Mode)
     */
    public PorterDuff.Mode getBgTintMode() {
        return tintButtonHelper.getBgTintMode();
    }

    /**
     * Return the alpha value used to indicate the pressed state for image view drawables.
     *
     * @return The alpha multiplier indicating a pressed state
     * @see #setImgPressedAlpha(float)
     */
    public float getImgPressedAlpha() {
        return tintButtonHelper.getImgPressedAlpha();
    }

    /**
     * Returns the tint applied to the image drawable, if specified.
     *
     * @return the tint applied to the image drawable
     * @see #setImgTintList(ColorStateList)
     */
    public ColorStateList getImgTintList() {
        return tintButtonHelper.getImgTintList();
    }

    /**
     * Returns the blending mode used to apply the tint to the image drawable, if specified.
     *
     * @return the blending mode used to apply the tint to the image drawable
     * @see #setImgTintMode(PorterDuff.Mode)
     */
    public PorterDuff.Mode getImgTintMode() {
        return tintButtonHelper.getImgTintMode();
    }

    /**
     * Sets the alpha value used to indicate the pressed state and reapplies it to the image drawable.
     *
     * @param alpha the alpha amount
     */
    public void setImgPressedAlpha(float alpha) {
        tintButtonHelper.setImgPressedAlpha(alpha);
        // Stores the value, then reapplies it to the current image, so the change shows without
        // waiting for a state change.
        tintButtonHelper.applyImageDrawable(getDrawable());
    }

    /**
     * Applies a tint to the background drawable.
     *
     * @param BgTint the tint to apply
     * @see #getBgTintList()
     */
    public void setBgTintList(ColorStateList BgTint) {
        tintButtonHelper.setBgTintList(BgTint);
        // Reapplies to the current background right away, not on the next state change.
        tintButtonHelper.applyBackgroundDrawable(getBackground());
    }

    /**
     * Specifies the blending mode used to apply the tint specified by
     * {@link #setBgTintList(ColorStateList)} to the background drawable.
     *
     * @param bgTintMode the blending mode used to apply the tint
     * @see #getBgTintMode()
     */
    public void setBgTintMode(PorterDuff.Mode bgTintMode) {
        tintButtonHelper.setBgTintMode(bgTintMode);
    }

    /**
     * Assign a tint to the image drawable and reapply it.
     *
     * @param imgTint the tint to apply
     * @see #getImgTintList()
     */
    public void setImgTintList(ColorStateList imgTint) {
        tintButtonHelper.setImgTintList(imgTint);
        tintButtonHelper.applyImageDrawable(getDrawable());
    }

    /**
     * Specifies the blending mode used to apply the tint specified by
     * {@link #setImgTintList(ColorStateList)} to the image drawable.
     *
     * @param imgTintMode the blending mode used to apply the tint
     * @see #getImgTintMode()
     */
    public void setImgTintMode(PorterDuff.Mode imgTintMode) {
        tintButtonHelper.setImgTintMode(imgTintMode);
        tintButtonHelper.applyImageDrawable(getDrawable());
    }
}
