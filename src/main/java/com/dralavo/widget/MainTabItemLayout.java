/*
 * Tab item view that inflates its own icon, label and unread-dot children and fills them from XML
 * attributes. It forwards its clicks to a registered OnTabClickListener and passes its selected
 * state to the icon and label.
 */
package com.dralavo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.FontRes;
import androidx.core.content.res.ResourcesCompat;

import com.yy.commonui.R;

public class MainTabItemLayout extends RelativeLayout implements View.OnClickListener {

    /**
     * Set together with tabTag through setTabInfo; it is null until then, and onClick ignores
     * clicks while it is null.
     */
    public OnTabClickListener tabListener;

    public ImageView tabIcon;

    public TextView tabLabel;

    public String tabTag;

    public View unreadDot;

    public void setTypeface(@FontRes int resId) {
        tabLabel.setTypeface(ResourcesCompat.getFont(getContext(), resId));
    }

    public interface OnTabClickListener {

        void onTabClick(MainTabItemLayout layout);

    }

    public void setTabInfo(OnTabClickListener listener, String tabTag) {
        this.tabListener = listener;
        this.tabTag = tabTag;
    }

    public String getTabTag() {
        return tabTag;
    }

    /**
     * Only an XML-style constructor exists. The layout must be inflated before the findViewById
     * lookups, and the attribute values are copied out before recycle.
     */
    public MainTabItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.main_tab_layout, this);
        tabIcon = (ImageView) findViewById(R.id.tab_icon);
        tabLabel = (TextView) findViewById(R.id.tab_name);
        unreadDot = findViewById(R.id.me_msg_unread_reddot);
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.MainTabItemLayoutStyleable);
        Drawable icon = ta
                .getDrawable(R.styleable.MainTabItemLayoutStyleable_mainTabIcon);
        String labelText = ta
                .getString(R.styleable.MainTabItemLayoutStyleable_android_text);
        int textColorResId = ta
                .getResourceId(
                        R.styleable.MainTabItemLayoutStyleable_mainTabColor,
                        -1);
        ta.recycle();
        tabIcon.setImageDrawable(icon);
        tabLabel.setText(labelText);
        // The color attribute is a color state list resource, so the label color can follow the
        // selected state; without it the label is plain white.
        if (textColorResId != -1) {
            tabLabel.setTextColor(getResources().getColorStateList(
                    textColorResId));
        } else {
            tabLabel.setTextColor(Color.WHITE);
        }
        // The whole item is its own click target.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (tabListener != null) {
            tabListener.onTabClick(this);
        }
    }

    /**
     * Icon and label receive the selected state explicitly, so their state-dependent drawables and
     * colors track the tab.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        tabIcon.setSelected(selected);
        tabLabel.setSelected(selected);
    }

}
