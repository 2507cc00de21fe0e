/*
 * Binds material items into a grid cell: it sets a fixed cover height, picks a corner badge from
 * the item's subscript value, sets the title, shows a second badge for servers containing "slow",
 * and loads the cover through the activity-scoped image loader.
 */
package app.home;

import android.app.Activity;
import android.widget.ImageView;

import com.ai.fly.R;
import com.bi.basesdk.pojo.MaterialItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import app.files.ImageLoaderFactory;
import app.util.DisplayUtils;

public class CategoryMaterialAdapter extends BaseQuickAdapter<MaterialItem, BaseViewHolder> {
    public Activity mContext;

    public int itemHeight;

    public CategoryMaterialAdapter(Activity ctx) {
        super(R.layout.category_material_list_item);
        mContext = ctx;

        // Half of (screen width minus 32dp), times 1.121, plus 0.5 before truncation to round;
        // e.g. a 1080px screen where 32dp is 96px gives 984 / 2 * 1.121 + 0.5 = 552.03, so 552px.
        itemHeight = (int) ((DisplayUtils.getScreenWidth() - DisplayUtils.dpToPx(32)) / 2.0 * 1.121 + 0.5);
    }

    @Override
    public void convert(BaseViewHolder helper, MaterialItem item) {
        ImageView cover = helper.getView(R.id.material_cover_iv);
        cover.getLayoutParams().height = itemHeight;

        // 1 shows the new icon, 2 the hot icon, and any other value hides the badge; every branch
        // sets visibility because a recycled holder keeps the previous item's state.
        int subscript = item.subscript();
        if (subscript == 1) {
            helper.setVisible(R.id.material_subscript_hot_iv, true);
            helper.setImageResource(R.id.material_subscript_hot_iv, R.drawable.subscript_new_icon);
        } else if (subscript == 2) {
            helper.setVisible(R.id.material_subscript_hot_iv, true);
            helper.setImageResource(R.id.material_subscript_hot_iv, R.drawable.subscript_hot_icon);
        } else {
            helper.setVisible(R.id.material_subscript_hot_iv, false);
        }

        helper.setText(R.id.material_title_tv, item.bi_name);

        String server = item.server;
        if (server != null && server.contains("slow")) {
            helper.setVisible(R.id.material_subscript_gif_iv, true);
        } else {
            helper.setVisible(R.id.material_subscript_gif_iv, false);
        }

        ImageLoaderFactory.createForActivity(mContext).load(cover, item.bi_img);
    }
}
