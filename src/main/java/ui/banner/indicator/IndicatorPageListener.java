/*
 * Keeps a row of dot images in step with a ViewPager. On page selection it shows dotResIds[1] on
 * the selected dot and dotResIds[0] on every other dot. Each callback is then forwarded to the
 * delegate when one is set.
 */
package ui.banner.indicator;

import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

public class IndicatorPageListener implements ViewPager.OnPageChangeListener {

    public ViewPager.OnPageChangeListener delegate;

    public ArrayList<ImageView> dots;
    public int[] dotResIds;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (delegate != null) {
            delegate.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
            // The position indexes dots directly, so it must be below dots.size(). Both dots and
            // dotResIds must be set before the first selection.
            for (int i = 0; i < dots.size(); i++) {
                dots.get(position).setImageResource(dotResIds[1]);
                if (position != i) {
                    dots.get(i).setImageResource(dotResIds[0]);
                }
            }
            if (delegate != null) {
                delegate.onPageSelected(position);
            }

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (delegate != null) {
            delegate.onPageScrollStateChanged(state);
        }
    }

}
