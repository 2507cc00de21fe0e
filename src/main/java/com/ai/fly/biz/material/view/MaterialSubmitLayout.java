/*
 * Shows either one submit button or a pair of "water" and "no water" buttons, inflated from one
 * layout, and updateState picks the pair or the single button by a numeric state while writing
 * price text and icons. Taps on the single button, its text or the crossed-out price all go to
 * submitClickListener. The pair's taps go to SubmitClickListener and AltSubmitClickListener, which
 * are built with this layout. Static getters expose waterListener and noWaterListener.
 * setSubmitText supplies the label that states 1 and 0 use, so it is normally set before
 * updateState.
 */
package com.ai.fly.biz.material.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.ai.fly.R;

import app.material.form.AltSubmitClickListener;
import app.material.form.SubmitClickListener;
import app.util.DisplayUtils;

import java.util.Locale;

public class MaterialSubmitLayout extends FrameLayout
        implements View.OnClickListener {
    /**
     * When null, taps on the single button do nothing.
     */
    public View.OnClickListener submitClickListener;
    /**
     * Created during field initialization, which runs before the constructor body, so initView can
     * attach them.
     */
    public View.OnClickListener waterClickListener = new SubmitClickListener(this);
    public View.OnClickListener noWaterClickListener = new AltSubmitClickListener(this);
    public View.OnClickListener waterListener;
    public View.OnClickListener noWaterListener;
    public String               submitText;
    public View                 submitView           = null;
    public TextView             submitTextView       = null;
    public TextView             delPriceView         = null;
    public View                 waterContainer       = null;
    public View                 waterButton          = null;
    public View                 noWaterButton        = null;
    public TextView             waterText            = null;
    public TextView             waterSubText         = null;
    public TextView             noWaterText          = null;
    public TextView             noWaterSubText       = null;
    /**
     * Records the last state given to updateState. It starts at -1 until updateState is first
     * called.
     */
    public int                  currentState         = -1;

    public MaterialSubmitLayout(@NonNull Context context) {
        super(context);
        initView(context, null);
    }

    public MaterialSubmitLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public MaterialSubmitLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public static View.OnClickListener getWaterListener(MaterialSubmitLayout layout) {
        return layout.waterListener;
    }

    public static View.OnClickListener getNoWaterListener(MaterialSubmitLayout layout) {
        return layout.noWaterListener;
    }


    /**
     * Runs from every constructor. The views are found in the inflated layout and would be null if
     * the layout lacked these ids.
     */
    public final void initView(@NonNull Context context, @Nullable AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.material_edit_btn_item, this, true);
        submitView = findViewById(R.id.submit_view);
        submitTextView = findViewById(R.id.submit_tv);
        delPriceView = findViewById(R.id.del_price);
        waterContainer = findViewById(R.id.submit_water_container);
        waterButton = findViewById(R.id.submit_water_btn);
        noWaterButton = findViewById(R.id.submit_no_water_btn);
        waterText = findViewById(R.id.submit_water_tv);
        noWaterText = findViewById(R.id.submit_no_water_tv);
        waterSubText = findViewById(R.id.submit_water_sub_tv);
        noWaterSubText = findViewById(R.id.submit_no_water_sub_tv);
        delPriceView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        delPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        delPriceView.getPaint().setAntiAlias(true);
        // Hidden until state 1 has both a price and a crossed-out price.
        delPriceView.setVisibility(GONE);
        delPriceView.setOnClickListener(this);
        submitTextView.setOnClickListener(this);
        submitView.setOnClickListener(this);
        waterButton.setOnClickListener(waterClickListener);
        waterText.setOnClickListener(waterClickListener);
        waterSubText.setOnClickListener(waterClickListener);
        noWaterButton.setOnClickListener(noWaterClickListener);
        noWaterText.setOnClickListener(noWaterClickListener);
        noWaterSubText.setOnClickListener(noWaterClickListener);
    }

    /**
     * Maps the state to the label, icon and prices. This method records the state in currentState,
     * so setSubmitText refreshes the label only when currentState is 0.
     */
    public void updateState(int state, String price, String delPrice, float balance, boolean isVip) {
        currentState = state;
        switch (state) {
            // States -1, 1 and 2 show the single button, 3 shows the pair, and every other value,
            // 0 included, uses the default branch.
            case -1:
                showWaterContainer(false);
                String text;
                if (balance == 0) {
                    text = getResources().getString(R.string.make_a_video);
                } else if (balance > 20) {
                    text = getResources().getString(R.string.make_a_video);
                } else {
                    text = getResources().getString(R.string.make_a_video);
                }
                submitTextView.setText(text);
                break;
            case 1:
                showWaterContainer(false);
                // A VIP gets a fixed label and no price or icon.
                if (isVip) {
                    submitTextView.setText("立即解锁生成");
                } else {
                    Drawable needPayDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_need_pay);
                    if (needPayDrawable != null) {
                        needPayDrawable.setBounds(0, 0, DisplayUtils.dpToPx(22.0F), DisplayUtils.dpToPx(22.0F));
                        submitTextView.setCompoundDrawables(needPayDrawable, null, null, null);
                    }
                    // For example, price "9.9" with delPrice "19.9" shows the label with a red
                    // "￥9.9" and a crossed-out "￥19.9". With only a price, the red part is "9.9"
                    // without the sign.
                    if (!TextUtils.isEmpty(price) && !TextUtils.isEmpty(delPrice)) {
                        submitTextView.setText(Html.fromHtml(String.format(Locale.getDefault(), "%s <font color='#ff0000'>￥%s</font><small>",
                                submitText, price)));
                        // This must come after showWaterContainer(false) at the top of the case,
                        // because that call hides the price view again.
                        delPriceView.setVisibility(VISIBLE);
                        delPriceView.setText(String.format("￥%s", delPrice));
                    } else if (!TextUtils.isEmpty(price)) {
                        submitTextView.setText(Html.fromHtml(String.format(Locale.getDefault(), "%s <font color='#ff0000'>%s</font>",
                                submitText, price)));
                    } else {
                        submitTextView.setText(submitText);
                    }
                }
                break;
            case 2:
                showWaterContainer(false);
                // The icon is sized to 22dp square. Only the default branch clears icons, so one
                // set here or in state 1 remains through a later -1 or 3.
                Drawable hasPayDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_has_pay);
                if (hasPayDrawable != null) {
                    hasPayDrawable.setBounds(0, 0, DisplayUtils.dpToPx(22.0F), DisplayUtils.dpToPx(22.0F));
                    submitTextView.setCompoundDrawables(hasPayDrawable, null, null, null);
                }
                submitTextView.setText("制作");
                break;
            case 3:
                showWaterContainer(true);
                // An empty price leaves the sub-text's previous value.
                if (!TextUtils.isEmpty(price)) {
                    noWaterSubText.setText(String.format("(￥%s)", price));
                }
                break;
            default:
                showWaterContainer(false);
                submitTextView.setCompoundDrawables(null, null, null, null);
                submitTextView.setText(submitText);
                break;
        }
    }

    /**
     * Toggles between the single button and the pair. Hiding the pair also hides the crossed-out
     * price.
     */
    public void showWaterContainer(boolean show) {
        if (show) {
            submitView.setVisibility(GONE);
            waterContainer.setVisibility(VISIBLE);
        } else {
            submitView.setVisibility(VISIBLE);
            waterContainer.setVisibility(GONE);
            delPriceView.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (submitClickListener != null) {
            submitClickListener.onClick(v);
        }
    }

    public void setNoWaterListener(OnClickListener noWaterListener) {
        this.noWaterListener = noWaterListener;
    }

    public void setSubmitClickListener(OnClickListener submitClickListener) {
        this.submitClickListener = submitClickListener;
    }

    /**
     * An empty text falls back to the string resource. It reaches the screen at once only in state
     * 0; states 1 and default read submitText on the next updateState call.
     */
    public void setSubmitText(String submitText) {
        if (TextUtils.isEmpty(submitText)) {
            submitText = getContext().getString(R.string.video_submit_btn);
        }
        this.submitText = submitText;
        if (currentState == 0) {
            submitTextView.setText(submitText);
        }
    }

    public void setWaterListener(OnClickListener waterListener) {
        this.waterListener = waterListener;
    }

}
