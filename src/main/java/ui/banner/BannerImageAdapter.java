/*
 * Supplies full-size image views for a banner gallery. A new view gets an ImageHolder stored under
 * R.id.banner_tag, and a recycled view reads its holder back from that tag. For items that are
 * BannerItem, the imageUrl is loaded through GlideLoader into the holder's view.
 */
package ui.banner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import com.bi.baseui.R;

import app.image.glide.GlideLoader;

public class BannerImageAdapter<T> extends BannerBaseAdapter<T> {

    public BannerImageAdapter(Context context) {
        super(context);
    }

    class ImageHolder {
        public ImageView imageView;

        public ImageHolder() {
        }
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageHolder holder;

        if (convertView == null) {
            ImageView iv = new ImageView(context);
            convertView = iv;
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            // Gallery.LayoutParams are used so the view fills its parent inside a Gallery.
            convertView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            holder = new ImageHolder();
            holder.imageView = iv;

            convertView.setTag(R.id.banner_tag, holder);
        } else {
            // Assumes every recycled view was created by this adapter and so carries the holder
            // tag.
            holder = (ImageHolder) convertView.getTag(R.id.banner_tag);
        }

        // getItem wraps the position, so the result is null only when the list is empty.
        T item = getItem(position);
        if (item != null) {
            // Items of any other type leave the recycled view showing its previous image.
            if (item instanceof BannerItem) {
                BannerItem bannerItem = (BannerItem) item;
                GlideLoader.load(bannerItem.imageUrl, holder.imageView);
            }
        }


        return convertView;

    }
}
