/*
 * Lets the user pick several mp4 clips for one form input, shows them as a horizontal row of
 * thumbnails, and lets them reorder, replace or crop single clips. createView inflates the layout
 * and builds the adapter, bindData sets the title, layout and drag support, and taps lead to
 * startMultiPicker. onActivityResult then switches on the request code (pick, crop or 1009
 * replace) to update the shared resources list, refresh the adapter and call resume. selectedIndex
 * is set when a thumbnail is tapped and tells the crop and replace results which entry to
 * overwrite. Static accessors at the end expose fields and methods to code outside the class.
 */
package com.yy.bi.videoeditor.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.annotation.NonNull;

import com.bi.baseapi.media.IMediaPicker;
import com.bi.baseapi.media.UriResource;
import com.bi.basesdk.pojo.InputBean;
import com.bi.basesdk.pojo.InputMultiBean;
import com.bi.baseui.imageview.XuanCornerImageView;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yy.bi.videoeditor.R;
import com.yy.bi.videoeditor.bean.VideoEditOptions;
import com.yy.bi.videoeditor.report.VESrvMgr;
import com.yy.bimodule.resourceselector.resource.ResourceImageCropActivity;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.defs.obj.Property;

import app.login2.LoginHelper;
import app.popup.ImagePopWindow;
import app.popup.ItemDragListener;
import app.popup.ReorderCallback;
import app.util.DisplayUtils;
import app.videoedit.input.InputComponent;
import app.videoedit.input.ScrollToEndTask;
import app.videoedit.input.VideoMultiCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class InputMultiVideoComponent extends InputComponent<ArrayList> {
    public View rootView;
    public TextView titleView;
    public ImageView chooseView;
    public RecyclerView gridView;
    public List<UriResource> resources;
    public MultiResourceAdapter adapter;
    /**
     * Thumbnail side length, converted once from 64dp to pixels when the component is built and
     * read through getItemSizePx.
     */
    public int itemSizePx = DisplayUtils.convertDpToPx(64.0F);
    /**
     * Index of the last tapped thumbnail, -1 until then; the crop and 1009 results write into
     * resources at this index, so a tap must come before them.
     */
    public int selectedIndex = -1;
    /**
     * Destination file for a crop; the crop branch of onActivityResult reads this field, so it
     * must be set through setOutputPath before cropping.
     */
    public String outputPath;
    /**
     * Passed as the minimum length to the multi-slot picker call.
     */
    public int minLength;
    /**
     * Copied from the bean in bindData and passed as the maximum length to the multi-slot picker
     * call.
     */
    public int maxLength;

    public InputMultiVideoComponent(@NonNull Context context, @NonNull ViewGroup viewGroup, int position) {
        super(context, viewGroup, position);
    }

    @Override
    public View getView() {
        return rootView;
    }

    /**
     * 子类可能需要在这个阶段处理数据
     */
    public void onBeforePick() {

    }

    /**
     * With more than one slot, the current clip paths go to the picker as a preselection, along
     * with one CropOption per slot; otherwise a plain single picker is limited by the bean's
     * maxLength.
     */
    public final void startMultiPicker() {

        // Tags the picker with this component's form position; the same bundle is set before every
        // picker launch and before results are parsed.
        Bundle bundle = new Bundle();
        bundle.putInt("position_in_form_list", getPosition());
        getMediaPicker().setExtras(bundle);

        if (getBean().getMultiPath() != null && getBean().getMultiPath().size() > 1) {
            ArrayList<String> list = new ArrayList<>();
            // Needs resources to be non-null, which initGridView guarantees once createView has
            // run.
            for (UriResource uriResource : resources) {
                list.add(uriResource.getUri().getPath());
            }
            ArrayList<IMediaPicker.CropOption> cropOptions = new ArrayList<>();
            for (InputMultiBean bean : getBean().getMultiPath()) {
                IMediaPicker.CropOption option = new IMediaPicker.CropOption();
                // A zero value on a slot falls back to the bean-level value; for example slot
                // width 0 with bean width 720 gives aspectX and outputX of 720.
                option.aspectX = bean.width == 0 ? getBean().width : bean.width;
                option.aspectY = bean.height == 0 ? getBean().height : bean.height;
                option.outputX = bean.width == 0 ? getBean().width : bean.width;
                option.outputY = bean.height == 0 ? getBean().height : bean.height;
                // A mask is set only for a non-empty name, resolved against the resource
                // directory.
                if (bean.mask != null && !bean.mask.isEmpty()) {
                    option.maskFilePath = VideoEditOptions.getResAbsolutePath(getResourceDir(), bean.mask);
                }
                option.maxLength =bean.maxLength == 0  ? getBean().maxLength : bean.maxLength;
                option.aspectRatioType = bean.aspectRatioType;
                cropOptions.add(option);
            }
            // The flag after the request code is true, then whether minPathCount equals the slot
            // count (3 of 3 gives true, 2 of 3 false), followed by minPathCount, the slot count,
            // the paths and the crop options.
            getMediaPicker().startMediaPickerForResult(
                    getHostFragment(),
                    maxLength,
                    minLength,
                    new String[]{"mp4"},
                    3, getPickRequestCode(), true, getBean().minPathCount == getBean().getMultiPath().size(), getBean().minPathCount, getBean().getMultiPath().size(), list, cropOptions);
        } else {
        getMediaPicker().startMediaPickerForResult(
                getHostFragment(),
                getBean().maxLength,
                new String[]{"mp4"}, 3, getPickRequestCode(), false);
        }

        // Both picker modes end by reporting the open event, with reportKey under key1.
        Property property = new Property();
        property.putString("key1", reportKey);
        HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(), "13602", "0001", property);
    }

    public List<UriResource> getResourceList() {
        return resources;
    }

    public List<UriResource> getResourceItems() {
        return resources;
    }

    /**
     * Must run before bindData or onActivityResult, which both use adapter and resources; despite
     * its name, gridView gets a horizontal linear layout.
     */
    public final void initGridView() {
        resources = new ArrayList<>();
        adapter = new MultiResourceAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getContext2());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        gridView.setLayoutManager(layoutManager);
        gridView.setAdapter(adapter);
    }

    /**
     * Opens a single-clip picker for the tapped thumbnail, under request code 1009 that
     * onActivityResult matches.
     */
    public final void launchReplacePicker() {

        Bundle bundle = new Bundle();
        bundle.putInt("position_in_form_list", getPosition());
        getMediaPicker().setExtras(bundle);

        // The length limit comes from the selected resource, so selectedIndex must point inside
        // resources or get throws.
        getMediaPicker().startMediaPickerForResult(this.getHostFragment(), (int) resources.get(selectedIndex).getMaxLength(),
                new String[]{"mp4"}, 3, 1009, false);
    }

    @Override
    public void createView(@NonNull Context context, @NonNull ViewGroup parent) {
        // Inflated without attaching; the parent adds the view it gets from getView.
        rootView = LayoutInflater.from(context).inflate(R.layout.ve_input_resource, parent, false);
        titleView = rootView.findViewById(R.id.title_tv);
        chooseView = rootView.findViewById(R.id.choose_tv);
        gridView = rootView.findViewById(R.id.choose_gridview);
        initGridView();
    }

    /**
     * Case-insensitive suffix test: "clip.MP4" gives true, while null or "clip.mov" gives false.
     */
    public final boolean isMp4Path(String path) {
        if (path != null) {
            if (path.toLowerCase().endsWith(".mp4")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 启动视频裁剪
     */
    public final void startVideoCrop(int width, int height, int maxLength, Uri uri, String outputPath) {
        // The result returns under getCropRequestCode and is read from the outputPath field, not
        // from this parameter, so callers must also store the path in that field.
        getMediaPicker().startVideoCropperForResult(this.getHostFragment(), uri.getPath(),
                outputPath, maxLength, width, height, 3, 0, getCropRequestCode());
    }

    public final void cropImage(int width, int height, Uri uri, String outputPath) {
        // Shares the crop request code with the video crop, so both end in the same result branch.
        ResourceImageCropActivity.CropOption cropOption = new ResourceImageCropActivity.CropOption();
        cropOption.aspectX = width;
        cropOption.aspectY = height;
        cropOption.outputX = width;
        cropOption.outputY = height;
        cropOption.outputFormat = 1;

        ResourceImageCropActivity.launch(this.getHostFragment(), uri, Uri.fromFile(new File(outputPath)), cropOption, getCropRequestCode());
    }

    @Override
    public void bindListeners(@NonNull Context context) {
        // The whole root view is clickable; the onBeforePick hook runs before the picker opens.
        View.OnClickListener onClickListener = v -> {
            onBeforePick();
            startMultiPicker();
        };
        rootView.setOnClickListener(onClickListener);
    }

    @Override
    public void bindData(@NonNull InputBean inputBean) {
        // A "%d" in the title gets the slot count, so "Pick %d clips" with 3 slots shows "Pick 3
        // clips".
        if (inputBean.title.contains("%d")) {
            titleView.setText(String.format(inputBean.title, inputBean.getMultiPath().size()));
        } else {
            titleView.setText(inputBean.title);
        }

        // With one slot, the row is aligned to the end with a negative 12dp right margin and has
        // no drag support; with several slots, an ItemTouchHelper built on the adapter is
        // attached.
        if (inputBean.getMultiPath().size() == 1) {
            RelativeLayout.LayoutParams gridViewLayoutParams = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
            gridViewLayoutParams.topMargin = 0;
            gridViewLayoutParams.leftMargin = 0;
            gridViewLayoutParams.rightMargin = -DisplayUtils.dpToPx(12.0F);
            gridViewLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            gridViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        } else {
            ReorderCallback reorderCallback = new ReorderCallback(adapter);
            ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(reorderCallback);
            mItemTouchHelper.attachToRecyclerView(gridView);
        }

        maxLength = inputBean.maxLength;
    }

    @Override
    public boolean validate(boolean causeError) {
        // An empty or null list passes only when the bean sets ignoreValid; otherwise it fails,
        // and shows the bean's tips as a toast only if causeError is set.
        if (resources == null || resources.size() == 0) {
            if (getBean().ignoreValid) {
                return true;
            }
            if (getBean() != null && causeError) {
                VESrvMgr.getInstance().getToastSrv().error(getContext2(), getBean().tips);
            }
            return false;
        } else {
            return true;
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed result is not consumed, so false lets other handlers see it.
        if (resultCode != Activity.RESULT_OK) {
            return false;
        }
        if (requestCode == getPickRequestCode()) {

            Bundle bundle = new Bundle();
            bundle.putInt("position_in_form_list", getPosition());
            getMediaPicker().setExtras(bundle);

            // The parsed list replaces the whole resource list rather than merging into it; a null
            // result leaves the old list and returns false.
            List<UriResource> list = getMediaPicker().parseVideoResults(requestCode, resultCode, data);
            if (list == null) {
                return false;
            }
            this.resources = list;
            // Shows either the choose placeholder or the thumbnail row, depending on whether any
            // clip came back.
            if (list.size() > 0) {
                chooseView.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
            } else {
                chooseView.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.GONE);
            }

            if (adapter != null) {
                adapter.notifyDataSetChanged();
                // The scroll to the end is posted 100 ms after the data change.
                gridView.postDelayed(new ScrollToEndTask(this), 100);
            }

            // With several slots, the title switches to a fixed string resource, replacing the
            // formatted title set in bindData.
            if (getBean().getMultiPath().size() > 1) {
                titleView.setText(R.string.multi_video_title);
            }

            resume();
            return true;
        } else {
            if (requestCode == getCropRequestCode()) {
                File localFile = new File(outputPath);
                Uri uri = Uri.fromFile(localFile);
                // The cropped file at outputPath replaces the entry at selectedIndex with a fixed
                // length of 10 * 1000; the event that follows reports key2 "1".
                resources.set(selectedIndex, new UriResource(uri, 10 * 1000));
                adapter.notifyDataSetChanged();
                resume();

                Property property = new Property();
                property.putString("key1", reportKey);
                property.putString("key2", "1");
                HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(), "13602", "0007", property);
                return true;
            } else if (requestCode == 1009) {

                Bundle bundle = new Bundle();
                bundle.putInt("position_in_form_list", getPosition());
                getMediaPicker().setExtras(bundle);

                // Only the first parsed item replaces the selected entry; a raw List is used
                // because the parser returns image results, and the event reports key2 "2".
                List list = getMediaPicker().parseImageResults(requestCode, resultCode, data);
                if (list == null) {
                    return false;
                }
                ((List) resources).set(selectedIndex, list.get(0));
                adapter.notifyDataSetChanged();
                resume();

                Property property = new Property();
                property.putString("key1", reportKey);
                property.putString("key2", "2");
                HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(), "13602", "0007", property);
                return true;
            }
        }
        return false;
    }

    /**
     * Holds the thumbnail view and the edit-tip icon of one row item.
     */
    private class MultiResourceViewHolder extends BaseViewHolder {
        public XuanCornerImageView mImageView;
        public ImageView mImgEditTip;

        public MultiResourceViewHolder(View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.img);
            mImgEditTip = itemView.findViewById(R.id.image_edit_tip_iv);
        }

    }

    /**
     * Item count is the clip count plus one add slot while clips are fewer than slots: 2 clips of
     * 3 slots give 3 items with the last one the add slot, while 3 of 3 give 3 items and no add
     * slot.
     */
    public class MultiResourceAdapter extends RecyclerView.Adapter<MultiResourceViewHolder> implements ItemDragListener {

        public final InputMultiVideoComponent component = InputMultiVideoComponent.this;
        public int dragFromPosition = -1;
        public int dragToPosition = -1;

        @Override
        @NonNull
        public MultiResourceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View rootView = LayoutInflater.from(InputMultiVideoComponent.this.getContext2()).inflate(R.layout.ve_simple_img_item, parent, false);
            return new MultiResourceViewHolder(rootView);
        }

        @Override
        public void onBindViewHolder(@NonNull MultiResourceViewHolder holder, int position) {
            ImageView imageView = holder.mImageView;
            // The lambda captures the bound position; tapping the add slot reopens the multi
            // picker, and tapping a clip records selectedIndex and opens an ImagePopWindow wired
            // to VideoMultiCallback.
            imageView.setOnClickListener(v -> {
                if (position == resources.size() && resources.size() < getBean().getMultiPath().size()) {
                    startMultiPicker();
                } else {
                    selectedIndex = position;
                    ImagePopWindow window = new ImagePopWindow(getHostFragment().getContext(), holder.itemView);
                    window.setClickListener(new VideoMultiCallback(this, position));

                }
            });
            // The item one past the last clip draws the add button; its drawables are cleared
            // instead when the clips already fill every slot.
            if (position == resources.size()) {
                if (getBean() != null && getBean().getMultiPath().size() == resources.size()) {
                    imageView.setBackground(null);
                    imageView.setImageDrawable(null);
                } else {
                    imageView.setBackground(getContext2().getResources().getDrawable(R.drawable.ve_add_image_normal));
                    Glide.with(imageView.getContext()).load(getContext2().getResources().getDrawable(R.drawable.ve_choose_img_add)).into(imageView);
                    holder.mImgEditTip.setVisibility(View.GONE);
                }
            } else {
                // Glide loads a center-cropped thumbnail from the clip URI, and the edit tip is
                // shown only on real clips.
                Glide.with(imageView).load(resources.get(position).getUri()).centerCrop().into(imageView);
                holder.mImgEditTip.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            if (resources.size() < getBean().getMultiPath().size()) {
                return resources.size() + 1;
            } else {
                return resources.size();
            }
        }

        @Override
        public void onItemMoved(int fromPosition, int toPosition) {
            // the trailing add slot is not part of the resource list
            if (resources.size() < getBean().getMultiPath().size() && toPosition >= resources.size()) {
                // Keeps a drop onto the add slot inside the list: with 2 clips and 3 slots, a
                // target of 2 becomes 1.
                toPosition--;
            }
            // A single drag can fire this many times, so only its first origin is kept, while
            // dragToPosition follows the latest step.
            if (dragFromPosition == -1) {
                dragFromPosition = fromPosition;
            }
            dragToPosition = toPosition;
            // Adjacent swaps shift the items in between by one: moving 0 to 2 turns [A,B,C] into
            // [B,C,A].
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(resources, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(resources, i, i - 1);
                }
            }

            // Uses the clamped target, so the view moves the same way as the list.
            notifyItemMoved(fromPosition, toPosition);
        }

        @Override
        public void onItemPicked(int position, View itemView) {

        }

        @Override
        public void onItemDropped(int position, View itemView) {
            // Refreshes and reports only on a net move; dragging from 1 to 2 and back to 1 does
            // nothing. Resetting both fields readies the next drag.
            if (dragFromPosition != dragToPosition) {
                notifyDataSetChanged();
                resume();
                Property property = new Property();
                property.putString("key1", reportKey);
                HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(), "13602", "0008", property);
            }
            dragFromPosition = -1;
            dragToPosition = -1;
        }
    }

    /**
     * These static accessors give outside callers the component's row view, list and size without
     * going through the instance fields.
     */
    public static RecyclerView getGridView(InputMultiVideoComponent component) {
        return component.gridView;
    }

    public static List<UriResource> getResources2(InputMultiVideoComponent component) {
        return component.resources;
    }

    public static int getItemSizePx(InputMultiVideoComponent component) {
        return component.itemSizePx;
    }

    /**
     * Paired with setOutputPath, which must store the crop destination before the crop result
     * comes back.
     */
    public static String getOutputPath(InputMultiVideoComponent component) {
        return component.outputPath;
    }

    public static void setOutputPath(InputMultiVideoComponent component, String outputPath) {
        component.outputPath = outputPath;
    }

    public static boolean checkMp4(InputMultiVideoComponent component, String path) {
        return component.isMp4Path(path);
    }

    /**
     * Like the other invoke methods, it forwards to the component's own final method.
     */
    public static void invokeReplacePicker(InputMultiVideoComponent component) {
        component.launchReplacePicker();
    }

    public static void invokeStartVideoCrop(InputMultiVideoComponent component, int width, int height, int maxLength, Uri uri, String outputPath) {
        component.startVideoCrop(width, height, maxLength, uri, outputPath);
    }

    public static void invokeCropImage(InputMultiVideoComponent component, int width, int height, Uri uri, String outputPath) {
        component.cropImage(width, height, uri, outputPath);
    }
}
