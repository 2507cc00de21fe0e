/*
 * RecyclerView adapter for the resource grid. setData always puts a camera tile of type 1 at
 * position 0, followed by the folder's resources. The view type picks the layout: type 1 uses the
 * picture layout and any other type uses the video layout. Binding tags each row with its position
 * and routes clicks back through onClick. onClick hands the listener the selectedPaths table,
 * which CoverLoadListener fills when a photo thumbnail fails to load. A separate list of chosen
 * resources drives the video disable mask and is trimmed when rows are removed.
 */
package app.resourceselector.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bi.baseapi.service.image.IImageService;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.yy.bimodule.resourceselector.R;
import com.yy.bimodule.resourceselector.resource.ImageLoader;
import com.yy.bimodule.resourceselector.resource.filter.SelectableFilter;
import com.yy.bimodule.resourceselector.resource.loader.LocalResource;
import com.yy.mobile.config.BasicConfig;

import app.image.loader.config.ImageLoadOptions;
import app.resourceselector.format.DurationFormatter;
import app.service.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

public class ResourceAdapter extends RecyclerView.Adapter<ResourceAdapter.BaseViewHolder2> implements View.OnClickListener {

    public Context context;

    public LayoutInflater inflater;

    public RecyclerView recyclerView;

    /**
     * 资源Loader
     */
    public ImageLoader imageLoader;

    /**
     * 已被选择的资源集合
     */
    public ArrayList<LocalResource> selectedResources = new ArrayList<>();

    /**
     * data 集合
     */
    public List<LocalResource> items = new ArrayList<>();

    /**
     * 过滤器
     */
    public List<SelectableFilter> filters;

    /**
     * 点击事件监听
     */
    public ItemClickListener itemClickListener;

    /**
     * Decides whether bound rows show their check box; it is set in the constructor.
     */
    public boolean showCheckbox;

    /**
     * When true, photo rows always show their mask, and video rows show theirs unless the resource
     * is selected.
     */
    public boolean showDisableMask = false;

    /**
     * Maps adapter positions to the thumbnail models whose load failed. CoverLoadListener writes
     * it, and every click passes it along.
     */
    public SparseArray<String> selectedPaths = new SparseArray<>();

    /**
     * Copies any initial selection into its own list, so null or empty leaves it empty; the
     * filters list is kept as given.
     */
    public ResourceAdapter(@NonNull Context con, @NonNull ImageLoader loader, @Nullable List<LocalResource> selectedResources,
                           @Nullable List<SelectableFilter> filters, boolean showCheckbox) {
        context = con;
        inflater = LayoutInflater.from(context);
        imageLoader = loader;
        this.filters = filters;
        this.showCheckbox = showCheckbox;
        if (selectedResources != null && selectedResources.size() > 0) {
            this.selectedResources.addAll(selectedResources);
        }
    }

    /**
     * Static accessor that lets CoverLoadListener reach the table; it returns the adapter's own
     * instance.
     */
    public static SparseArray getSelectedPaths(ResourceAdapter adapter) {
        return adapter.selectedPaths;
    }

    /**
     * 清除被选择的item
     */
    public void clearSelected() {
        // Only empties the list. No rows are redrawn here, so the masks change on each row's next
        // bind.
        selectedResources.clear();
    }

    /**
     * 获取指定位置的资源，越界时返回null
     */
    public LocalResource getItem(int position) {
        LocalResource selectedItem = null;
        // With 4 items, position 3 returns the last one and position 4 returns null.
        if (!items.isEmpty() && position < items.size()) {
            selectedItem = items.get(position);
        }

        return selectedItem;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the resource's type field, so the camera tile from setData reports 1.
        return getItem(position).type;
    }

    @Override
    public void onClick(View v) {
        // Passes the whole failure table, not a single entry; the listener picks out its row by
        // position.
        Integer position = (Integer) v.getTag(R.id.base_view_holder_position);
        if (position != null && itemClickListener != null) {
            itemClickListener.onItemClick(v, position, selectedPaths);
        }
    }

    /**
     * 删除一条资源
     *
     * @param position 条目的位置
     */
    public void remove(int position) {
        // The resource is read before removal so it can also be dropped from the selection.
        // Example: with 5 items, remove(2) notifies a removal at 2, then a change for the 2 rows
        // now at positions 2 and 3.
        LocalResource resource = items.get(position);
        items.remove(position);
        selectedResources.remove(resource);
        notifyItemRemoved(position);
        // The rows below move up one, so their position tags are bound again.
        notifyItemRangeChanged(position, items.size() - position);
    }

    public void setData(List<LocalResource> resource) {
        items.clear();
        // Builds the camera tile: type 1, with a resource URI that points at the camera drawable
        // inside this app's package, so the image service loads it like any other path.
        LocalResource resource2 = new LocalResource();
        resource2.type = 1;
        resource2.path = "android.resource://"
                + BasicConfig.getInstance().getAppContext().getPackageName()
                + "/" + R.drawable.icon_multi_camera;
        items.add(resource2);
        // Null or empty input still leaves the camera tile, so the grid always has at least one
        // row. For example, three resources give four rows, with resource i at position i+1.
        if (resource != null && resource.size() > 0) {
            items.addAll(resource);
        }
        notifyDataSetChanged();
    }

    /**
     * 绑定RecyclerView
     *
     * @param recyclerView RecyclerView
     */
    public void attachRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @NonNull
    @Override
    public BaseViewHolder2 onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView;
        // Type 1 (photos and the camera tile) gets the picture layout; every other type, including
        // 0, gets the video layout.
        if (viewType != 1) {
            itemView = inflater.inflate(R.layout.brs_item_video, parent, false);
            return new VideoViewHolder(itemView);
        } else {
            itemView = inflater.inflate(R.layout.brs_item_pic, parent, false);
            return new PhotoViewHolder(itemView);
        }
    }

    public void setItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder2 holder, int position) {
        LocalResource resource = getItem(position);
        // Positions past the end are skipped without binding.
        if (resource == null) {
            return;
        }

        // The position tag and the click handler are set on every bind, so a recycled view never
        // keeps an old position.
        holder.itemView.setTag(R.id.base_view_holder_position, position);
        holder.itemView.setOnClickListener(this);

        if (holder instanceof PhotoViewHolder) {
            PhotoViewHolder pHolder = (PhotoViewHolder) holder;
            if (showCheckbox) {
                pHolder.checkBox.setVisibility(View.VISIBLE);
            } else {
                pHolder.checkBox.setVisibility(View.GONE);
            }
            // The photo mask ignores the selection and follows only showDisableMask.
            pHolder.mask.setVisibility(showDisableMask ? View.VISIBLE : View.GONE);
            // Photo loads attach a new CoverLoadListener for this position, so a failed load is
            // recorded in selectedPaths under it.
            ServiceLocator.ServiceRegistry.getService(IImageService.class).universalLoadUrl(
                    resource.path, pHolder.thumbnail, R.color.placeholderDefault,
                    new CoverLoadListener(this, position), false, false, new ImageLoadOptions(false,
                            DiskCacheStrategy.RESOURCE), true, -1);
            // Position 0 is the camera tile from setData, so it gets a placeholder-coloured
            // background behind the icon.
            if (0 == position) {
                pHolder.thumbnail.setBackgroundResource(R.color.placeholderDefault);
            }
        } else if (holder instanceof VideoViewHolder) {
            VideoViewHolder vHolder = (VideoViewHolder) holder;
            if (showCheckbox) {
                vHolder.checkBox.setVisibility(View.VISIBLE);
            } else {
                vHolder.checkBox.setVisibility(View.GONE);
            }
            // Duration text comes from the resource's length in milliseconds, passed through
            // DurationFormatter.
            vHolder.durationText.setText(DurationFormatter.format(resource.durationMs));
            // The mask shows only when masking is on and the resource is not chosen. With an empty
            // selection, isSelected is true, so no video is masked.
            vHolder.disableMask.setVisibility(!isSelected(resource) && showDisableMask ? View.VISIBLE : View.GONE);
            // Video thumbnails load without a listener, so their failures never reach
            // selectedPaths.
            ServiceLocator.ServiceRegistry.getService(IImageService.class).universalLoadUrl(
                    resource.path, vHolder.thumbnail, R.color.placeholderDefault, true, true,
                    new ImageLoadOptions(false, DiskCacheStrategy.RESOURCE), true, -1);
        }

    }

    /**
     * 视频类型的Item的ViewHolder
     */
    static class VideoViewHolder extends BaseViewHolder2 {
        public final ImageView thumbnail;
        public final View disableMask;
        public final TextView durationText;
        public final TextView checkBox;

        public VideoViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.video_thumbnail);
            disableMask = itemView.findViewById(R.id.disable_mask);
            // Uses the same check box id as the picture layout.
            checkBox = itemView.findViewById(R.id.photo_check);
            durationText = itemView.findViewById(R.id.resource_duration_tv);
        }
    }

    /**
     * 图片类型的Item的ViewHolder
     */
    static class PhotoViewHolder extends BaseViewHolder2 {
        public final ImageView thumbnail;
        public final View mask;
        public final TextView checkBox;

        public PhotoViewHolder(View itemView) {
            super(itemView);

            thumbnail = itemView.findViewById(R.id.thumbnail_img);
            mask = itemView.findViewById(R.id.photo_mask);
            checkBox = itemView.findViewById(R.id.photo_check);
        }
    }

    /**
     * Returns true when the selection is null or empty; otherwise it scans the selection using
     * equals. Example: selection [A] makes A true and B false, while an empty selection makes both
     * true.
     */
    public final boolean isSelected(LocalResource resource) {
        boolean isSelected = true;
        if (selectedResources != null && selectedResources.size() > 0) {
            isSelected = false;
            for (LocalResource r : selectedResources) {
                if (r.equals(resource)) {
                    isSelected = true;
                    break;
                }
            }
        }
        return isSelected;
    }

    /**
     * Item的基础ViewHolder
     */
    static abstract class BaseViewHolder2 extends RecyclerView.ViewHolder {

        public BaseViewHolder2(View itemView) {
            super(itemView);
        }

    }

}
