/*
 * Binds material items for the home grid much like the category adapter, but also pads each cell
 * by its layout position so odd and even positions get mirrored side gaps, and reads the screen
 * width from the activity's display.
 */
package app.home;

import android.app.Activity;
import android.graphics.Rect;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ai.fly.R;
import com.bi.basesdk.pojo.MaterialItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import app.files.ImageLoaderFactory;
import app.util.DisplayUtils;

public class MaterialListAdapter extends BaseQuickAdapter<MaterialItem, BaseViewHolder> {
    public Activity mContext;

    public int itemHeight;

    public MaterialListAdapter(Activity ctx) {
        super(R.layout.home_material_list_item);
        mContext = ctx;

        WindowManager wm1 = ctx.getWindowManager();
        // Same sizing formula as the category adapter: half of (width minus 32dp), times 1.121,
        // rounded; the width here comes from the activity's default display.
        itemHeight = (int) ((wm1.getDefaultDisplay().getWidth() - DisplayUtils.dpToPx(32)) / 2.0 * 1.121 + 0.5);
    }

    @Override
    public void convert(BaseViewHolder helper, MaterialItem item) {
        long pos = helper.getLayoutPosition();

        Rect rect = new Rect();
        // Odd positions get 12dp left and 4dp right, even positions the reverse, with 8dp top and
        // zero bottom; position 0 counts as even. Padding is set on every bind because holders are
        // recycled across positions.
        if (pos % 2 == 1) {
            rect.left = DisplayUtils.dpToPx(12);
            rect.right = DisplayUtils.dpToPx(4);
        } else {
            rect.left = DisplayUtils.dpToPx(4);
            rect.right = DisplayUtils.dpToPx(12);
        }
        rect.top = DisplayUtils.dpToPx(8);
        helper.itemView.setPadding(rect.left, rect.top, rect.right, rect.bottom);

        ImageView cover = helper.getView(R.id.material_cover_iv);
        cover.getLayoutParams().height = itemHeight;

        // Subscript 1 selects the new icon, 2 the hot icon, anything else hides the badge; the gif
        // badge shows only when server contains "slow".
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
