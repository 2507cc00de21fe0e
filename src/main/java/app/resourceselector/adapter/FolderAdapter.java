/*
 * RecyclerView adapter for the folder list. It holds its own copy of the folders, marks one row as
 * selected, and binds each row's name, item count and cover. updateFolders and selectFolder both
 * find the folder with indexOfFolder and then redraw every row. Clicks come back to the adapter
 * itself, which reads the row position from a tag written at bind time and forwards it to the
 * ItemClickListener with no extra data.
 */
package app.resourceselector.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bi.baseapi.service.image.IImageService;
import com.yy.bimodule.resourceselector.R;
import com.yy.bimodule.resourceselector.resource.ImageLoader;
import com.yy.bimodule.resourceselector.resource.loader.LocalResourceFolder;

import app.service.ServiceLocator;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> implements View.OnClickListener {

    /**
     * 资源文件夹集合
     */

    public List<LocalResourceFolder> folders = new ArrayList<>();

    public Context context;

    public LayoutInflater inflater;

    public ImageLoader imageLoader;

    /**
     * 初始为0，而且永远不可能变为-1，一定在有一个被选中
     */
    public int selectedIndex = 0;

    /**
     * Receives row clicks; while it is null, onClick does nothing.
     */
    public ItemClickListener listener;

    public FolderAdapter(Context context, ImageLoader loader) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        imageLoader = loader;
    }

    /**
     * Copies the given folders, so null or empty leaves the list empty. Then it selects
     * selectedOne, falling back to row 0 when it is null or absent, and redraws all rows.
     */
    public void updateFolders(List<LocalResourceFolder> folders, LocalResourceFolder selectedOne) {
        this.folders.clear();
        if (folders != null && folders.size() > 0) {
            this.folders.addAll(folders);
        }
        // Must come after the list is refilled, because the search runs over the new contents.
        selectedIndex = indexOfFolder(selectedOne);
        notifyDataSetChanged();
    }

    /**
     * Moves the selection marker, and an unknown folder selects row 0. The whole list is redrawn
     * so both the old and the new row update.
     */
    public void selectFolder(LocalResourceFolder folder) {
        selectedIndex = indexOfFolder(folder);
        notifyDataSetChanged();
    }

    public LocalResourceFolder getItem(int position) {
        return folders.get(position);
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    @Override
    public void onClick(View v) {
        // The position comes from the keyed tag set in onBindViewHolder, so it reflects the row's
        // last bind.
        Integer pos = (Integer) v.getTag(R.id.base_view_holder_position);
        if (pos != null && listener != null) {
            listener.onItemClick(v, pos, null);
        }
    }

    @NonNull
    @Override
    public FolderAdapter.FolderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.brs_item_folder, parent, false);
        return new FolderViewHolder(view);
    }

    /**
     * Returns null when the list is empty, because selectedIndex stays 0 even then.
     */
    @Nullable
    public LocalResourceFolder getSelectedFolder() {
        if (selectedIndex < 0 || selectedIndex >= getItemCount()) {
            return null;
        }
        return getItem(selectedIndex);
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * 返回文件夹所在的位置，找不到时返回0
     */
    public final int indexOfFolder(LocalResourceFolder folder) {
        // Example: for folders [A, B, C], folder B gives 1, while folder D or null gives 0. So a
        // miss and a match on the first row return the same value.
        int index = 0;
        int size = getItemCount();
        if (folder != null && size > 0) {
            for (int i = 0; i < size; i++) {
                // Matching uses the folder's equals, not identity.
                if (folder.equals(folders.get(i))) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    @Override
    public long getItemId(int pos) {
        // Ids are positions, so they change whenever rows shift.
        return pos;
    }

    @Override
    public void onBindViewHolder(@NonNull FolderAdapter.FolderViewHolder holder, int position) {
        // Position goes under a keyed tag; the holder's plain tag slot keeps the holder itself, so
        // the two never clash.
        holder.itemView.setTag(R.id.base_view_holder_position, position);
        holder.itemView.setOnClickListener(this);
        LocalResourceFolder folder = getItem(position);
        holder.nameText.setText(folder.getName());
        // Count is the size of the folder's resource list, formatted as a plain integer in the
        // default locale.
        holder.countText.setText(String.format(Locale.getDefault(), "%d", folder.resourceList.size()));
        // The cover loads from the folder's cover path, with the placeholder drawable shown until
        // it arrives.
        ServiceLocator.ServiceRegistry.getService(IImageService.class).
                loadUrl(folder.getCoverPath(), holder.coverImage, R.drawable.rs_img_place_holder, -1);

        // Only the selected row shows its tag. The other rows use INVISIBLE, so they keep the same
        // layout space.
        if (selectedIndex == position) {
            holder.selectedTag.setVisibility(View.VISIBLE);
        } else {
            holder.selectedTag.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Looks up the row's views once per holder and stores the holder as the item view's plain tag.
     */
    class FolderViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public ImageView coverImage;
        public TextView countText;
        public ImageView selectedTag;

        public FolderViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.folder_name_tv);
            coverImage = itemView.findViewById(R.id.folder_cover);
            countText = itemView.findViewById(R.id.image_num_tv);
            selectedTag = itemView.findViewById(R.id.selected_tag);
            itemView.setTag(this);
        }

    }
}
