/*
 * A header that inflates its own layout and shows music navigation items plus a "More" entry in an
 * ExpandView. setData replaces the items, rebuilds one view per item with its name and an icon
 * loaded from its URL through IImageService, and then makes the header visible. Item clicks go to
 * a HeaderItemClickListener built around this header, and clickListener holds the
 * MusicNavClickListener set by the host.
 */
package com.bi.musicstore.music.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bi.baseapi.service.image.IImageService;
import com.bi.musicstore.R;
import com.bi.musicstore.music.ui.expandView.ExpandView;

import app.common.callback.MusicNavItem;
import app.music.holder.HeaderItemClickListener;
import app.service.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

public class MyMusicNavExpandHeader extends LinearLayout {

    public ExpandView expandView;

    /**
     * Kept for inflating the item views and reading string resources.
     */
    public Context context;

    public List<MusicNavItem> items = new ArrayList<>();

    public MusicNavClickListener clickListener;

    public interface MusicNavClickListener {
        void onNavClick(MusicNavItem navItem);
    }

    public MyMusicNavExpandHeader(Context context) {
        this(context, null);
    }

    public MyMusicNavExpandHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // Inflates with this header as the parent, so the layout's views are attached before
        // initViews looks them up.
        LinearLayout.inflate(context, R.layout.music_navexpand_head_layout, this);
        initViews();
    }

    public final void initViews() {
        expandView = findViewById(R.id.expandview);
        expandView.setMode(0);

        expandView.setMoreView(createMoreItem());

        expandView.setOnItemClickListener(new HeaderItemClickListener(this));
    }

    public final View createMoreItem() {
        // Uses the same item layout as the navigation entries, inflated without a parent.
        View view = LinearLayout.inflate(context, R.layout.item_musicnav_expand_info, null);
        String moreinfo = context.getString(R.string.music_tab_expand_txt);
        // Falls back to the literal "More" when the string resource is empty.
        if (TextUtils.isEmpty(moreinfo)) moreinfo = "More";
        ((TextView) view.findViewById(R.id.nav_name)).setText(moreinfo);
        ((ImageView) view.findViewById(R.id.nav_img_icon)).setImageResource(R.drawable.icon_musicnav_more);
        return view;
    }


    public void setMusicNavClickListener(MusicNavClickListener clickListener) {
        this.clickListener = clickListener;
    }


    public void setData(List<MusicNavItem> raws) {
        this.items = raws;
        expandView.setItemViews(buildItemViews());
        setVisibility(View.VISIBLE);
    }


    public final List<View> buildItemViews() {
        // This local list shadows the items field; the loop below reads the field through
        // this.items.
        List<View> items = new ArrayList<>();

        for (MusicNavItem item : this.items) {
            View view = LinearLayout.inflate(context, R.layout.item_musicnav_expand_info, null);
            ((TextView) view.findViewById(R.id.nav_name)).setText(item.name);
            ImageView iconView = view.findViewById(R.id.nav_img_icon);
            // Requests item.iconUrl from the registered IImageService, passing
            // icon_musicnav_default as the default image.
            ServiceLocator.ServiceRegistry.getService(IImageService.class).universalLoadUrl(item.iconUrl, iconView, R.drawable.icon_musicnav_default, false, false, 5);
            items.add(view);
        }

        return items;
    }
}
