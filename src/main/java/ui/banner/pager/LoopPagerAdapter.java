/*
 * Pages a list of items through a CBLoopViewPager, optionally looping. With looping on, getCount
 * reports 300 times the real count, and toRealPosition wraps each virtual position back to a list
 * index. Each instantiateItem builds a fresh view from the holder factory, tags it with its binder
 * and binds the item at the real index. After each update, a pager sitting on the first or last
 * virtual page is moved, without animation, to the positions the pager reports.
 */
package ui.banner.pager;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.bi.baseui.R;
import com.bi.baseui.banner.view.CBLoopViewPager;

import ui.banner.holder.HolderFactory;
import ui.banner.holder.ItemHolderBinder;

import java.util.List;

public class LoopPagerAdapter<T> extends PagerAdapter {

    public List<T> items;

    public CBLoopViewPager viewPager;

    public HolderFactory itemFactory;

    //是否使用循环
    public boolean looping;

    public void setLooping(boolean b) {
        looping = b;
    }

    /**
     * For example, 3 items and virtual position 7 give index 1. With no items the result is 0,
     * avoiding a modulo by zero.
     */
    public int toRealPosition(int position) {
        int realCount = getRealCount();
        if (realCount == 0) return 0;
        return position % realCount;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view that instantiateItem added to the container.
        container.removeView((View) object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        // This also runs when looping is off. With a count of 1, position 0 takes the first
        // branch.
        int position = viewPager.getCurrentItem();
        if (position == 0) {
            position = viewPager.getFristItem();
        } else if (position == getCount() - 1) {
            position = viewPager.getLastItem();
        }
        try {
            // An IllegalStateException here is printed and not propagated.
            viewPager.setCurrentItem(position, false);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        // For example, 3 items with looping on give 900 pages.
        return looping ? 300 * getRealCount() : getRealCount(); //循环时重复 300 轮
    }

    public int getRealCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int realPosition = toRealPosition(position);
        View view = bindView(realPosition, null, container);
        container.addView(view);
        return view;
    }

    public View bindView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ItemHolderBinder cbBinder;
        if (convertView == null) {
            cbBinder = (ItemHolderBinder) itemFactory.createHolder();
            view = cbBinder.createView(parent.getContext());
            view.setTag(R.id.cb_item_tag, cbBinder);
        } else {
            view = convertView;//重用view
            cbBinder = (ItemHolderBinder) view.getTag(R.id.cb_item_tag);
        }
        // With no items the view is returned unbound.
        if (items != null && !items.isEmpty()) {
            cbBinder.bindItem(parent.getContext(), position, items.get(position));
        }
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity is enough because instantiateItem returns the view itself as the page key.
        return view == object;
    }

}
