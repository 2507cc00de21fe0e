/*
 * Builds a banner from a Gallery that fills the frame and a horizontal RadioGroup of dots pinned
 * to the bottom centre. setBannerItems keeps its own list of the items, rebuilds one dot per item,
 * hands the same items to the BannerAdapter and selects the first. The BannerItemSelectedListener
 * made in the constructor gets gallery selections; the banner exposes its adapter, items and dot
 * group to it through the static accessors. Because the list and the adapter are refilled in the
 * same call, their sizes match afterwards.
 */
package com.bi.baseui.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

import ui.banner.BannerImageAdapter;
import ui.banner.BannerItem;
import ui.banner.BannerItemSelectedListener;

/**
 * The top banner: a gallery of banner images, with a row of dots at the bottom that follows the
 * selected one.
 */
@SuppressWarnings("deprecation")
public class ShenquTopBanner extends FrameLayout {

    private final Gallery gallery;
    private final RadioGroup indicatorGroup;
    private final BannerAdapter adapter;
    private final List<BannerItem> bannerItems = new ArrayList<>();

    public ShenquTopBanner(Context context) {
        this(context, null);
    }

    public ShenquTopBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        gallery = new Gallery(context);
        adapter = new BannerAdapter(context);
        gallery.setAdapter(adapter);
        // The listener is given the banner itself, not the gallery, which is what the static
        // accessors below take.
        gallery.setOnItemSelectedListener(new BannerItemSelectedListener(this));
        addView(gallery, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorGroup = new RadioGroup(context);
        indicatorGroup.setOrientation(RadioGroup.HORIZONTAL);
        // Added after the gallery, so the dots are drawn on top of the images.
        addView(indicatorGroup, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    /** Shows items (an empty list keeps the ones shown), one dot each, the first selected. */
    public void setBannerItems(List<BannerItem> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        // The references are copied into the banner's own list, so later changes to the caller's
        // list leave bannerItems alone.
        bannerItems.clear();
        bannerItems.addAll(items);
        indicatorGroup.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            RadioButton dot = new RadioButton(getContext());
            // Each dot gets a unique generated id, because a RadioGroup checks and unchecks its
            // buttons by id.
            dot.setId(View.generateViewId());
            // The dots are not clickable, so they only reflect the gallery's selection and a tap
            // can't change it.
            dot.setClickable(false);
            indicatorGroup.addView(dot);
        }
        adapter.setItems(items);
        // Selecting position 0 resets the gallery to the first item even if an earlier list was
        // scrolled further.
        gallery.setSelection(0);
    }

    public Gallery getGallery() {
        return gallery;
    }

    public static BannerAdapter getAdapter(ShenquTopBanner banner) {
        return banner.adapter;
    }

    public static List<BannerItem> getBannerItems(ShenquTopBanner banner) {
        // Returns the banner's own list, not a copy.
        return banner.bannerItems;
    }

    public static RadioGroup getIndicatorGroup(ShenquTopBanner banner) {
        return banner.indicatorGroup;
    }

    /** The banner's image adapter; its data are the items shown. */
    public static class BannerAdapter extends BannerImageAdapter<BannerItem> {

        public BannerAdapter(Context context) {
            super(context);
        }

        public List<BannerItem> getData() {
            return getItems();
        }
    }
}
