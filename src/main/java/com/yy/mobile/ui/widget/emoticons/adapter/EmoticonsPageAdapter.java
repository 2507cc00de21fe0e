/*
 * Splits the emoticon list into pages of pageSize items for a ViewPager. It builds a GridView for
 * each page on demand, with an EmoticonsGridAdapter over that page's slice, and removes the grid
 * when the pager drops the page.
 */
package com.yy.mobile.ui.widget.emoticons.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;

import com.yy.mobile.richtext.EmoticonFilter;

import java.util.List;

/**
 * Emoticons in pages of pageSize, each page a grid of columns columns.
 */
public class EmoticonsPageAdapter<T extends EmoticonFilter.SmileItem> extends PagerAdapter {

    private final Context context;
    private final List<T> items;
    private final EmoticonsGridAdapter.IEmoticonsInsertListener<T> listener;
    private final int pageSize;
    private final int columns;

    public EmoticonsPageAdapter(Context context, List<T> items,
                                EmoticonsGridAdapter.IEmoticonsInsertListener<T> listener, int pageSize, int columns) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.pageSize = pageSize;
        this.columns = columns;
    }

    @Override
    public int getCount() {
        // Rounds up so a partial last page counts, e.g. 45 items in pages of 21 give (45 + 20) /
        // 21 = 3; pageSize must be positive.
        return (items.size() + pageSize - 1) / pageSize;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The grid view itself is the key object that instantiateItem returns.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        GridView grid = new GridView(context);
        grid.setNumColumns(columns);
        // The last page stops at the list's end; in the example above, page 2 covers items 42 to
        // 44.
        List<T> page = items.subList(position * pageSize, Math.min(items.size(), (position + 1) * pageSize));
        grid.setAdapter(new EmoticonsGridAdapter<>(context, page, listener));
        container.addView(grid);
        return grid;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
