/*
 * Handles a banner selection by wrapping the gallery position by the adapter's data size and
 * checking the indicator child at that index. This keeps the indicator in step while the banner
 * repeats its items. Null or empty data returns early, which also avoids a modulo by zero.
 */
package ui.banner;

import android.view.View;
import android.widget.AdapterView;

import com.bi.baseui.banner.ShenquTopBanner;

/**
 * Banner 选中监听器，同步指示器的选中状态
 */
public class BannerItemSelectedListener implements AdapterView.OnItemSelectedListener {
    public final ShenquTopBanner banner;

    public BannerItemSelectedListener(ShenquTopBanner profileCards) {
        this.banner = profileCards;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        if (ShenquTopBanner.getAdapter(banner).getData() == null || ShenquTopBanner.getAdapter(banner).getData().size() <= 0) {
            return;
        }

        final BannerItem bannerItem = ShenquTopBanner.getBannerItems(banner).get(position % ShenquTopBanner.getBannerItems(banner).size());

        // For example, position 7 with 3 data items checks the indicator child at index 1.
        ShenquTopBanner.getIndicatorGroup(banner).check(ShenquTopBanner.getIndicatorGroup(banner).getChildAt(position % ShenquTopBanner.getAdapter(banner).getData().size()).getId());
        int realPos = position % ShenquTopBanner.getBannerItems(banner).size();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
