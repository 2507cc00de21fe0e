/*
 * Lets the user pick several images for one form input, shows them in a horizontal list, and lets
 * them reorder, replace or crop single images. createView inflates the layout and builds the
 * adapter over uriResources, and bindData sets the title and, when there is more than one slot,
 * attaches drag reordering. Clicks launch the media picker, and onActivityResult folds picker or
 * crop results back into uriResources, refreshes the adapter and calls resume(). A tile tap
 * records selectedIndex before a popup starts replacement or cropping, and the crop and 1001
 * result branches write into that slot. The number of slots and the crop sizes come from
 * getBean().getMultiPath().
 */
package com.yy.bi.videoeditor.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bi.baseapi.media.IMediaPicker;
import com.bi.baseapi.media.UriResource;
import com.bi.basesdk.pojo.InputBean;
import com.bi.basesdk.pojo.InputMultiBean;
import com.bi.baseui.common.ShadowLayout;
import com.bi.baseui.imageview.XuanCornerImageView;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yy.bi.videoeditor.R;
import com.yy.bi.videoeditor.bean.VideoEditOptions;
import com.yy.bi.videoeditor.cropper.VEMaskImageCropperActivity;
import com.yy.bi.videoeditor.report.VESrvMgr;
import com.yy.bimodule.resourceselector.resource.ResourceImageCropActivity;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.util.pref.SharedPrefUtils;

import app.login2.LoginHelper;
import app.util.DisplayUtils;
import app.popup.ImagePopWindow;
import app.popup.ItemDragListener;
import app.popup.ReorderCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import app.videoedit.input.ImageMultiCallback;
import app.videoedit.input.InputComponent;
import app.videoedit.input.MultiImageScroller;

/**
 * 多图选择组件，支持拖动排序以及单张图片的替换和裁剪
 */
public class InputMultiImageComponent extends InputComponent {
    public View rootView;
    public TextView titleView;
    public ImageView chooseIconView;
    public RecyclerView recyclerView;

    public MultiImageAdapter adapter;
    /**
     * Images in display order. A pick result replaces the whole list, while drags and single-image
     * replacement change it in place. The adapter reads this field directly, so every change must
     * be followed by a notify call.
     */
    public List<UriResource> uriResources;

    /**
     * Index of the tile last tapped for replacement or cropping; -1 means none. The crop and 1001
     * result branches reject results while it is negative.
     */
    public int selectedIndex = -1;

    /**
     * 64 dp converted to pixels once, when the component is constructed.
     */
    public int thumbSize = DisplayUtils.convertDpToPx(64.0F);
    public View longPressTipsView;
    /**
     * File path where a crop result is expected; the crop result branch wraps it in a file Uri.
     */
    public String outputPath;

    public InputMultiImageComponent(@NonNull Context context, @NonNull ViewGroup parent, int position) {
        super(context, parent, position);
    }

    @Override
    public View getView() {
        return rootView;
    }

    /**
     * The form position is put into the picker extras before each launch, and onActivityResult
     * puts it there again before parsing.
     */
    public final void startMultiPicker() {
        Bundle bundle = new Bundle();
        bundle.putInt("position_in_form_list", this.getPosition());
        this.getMediaPicker().setExtras(bundle);
        // With more than one slot, the picker gets the current images as preselection and one
        // CropOption per slot. Each option's aspect and output size equal the slot's width and
        // height, so a 720x1280 slot gives a 720:1280 aspect and a 720x1280 output. The flag
        // argument is true only when minPathCount equals the slot count, and the slot count is the
        // maximum. With one slot or none, the picker starts without these options.
        if (this.getBean().getMultiPath() != null && this.getBean().getMultiPath().size() > 1) {
            ArrayList<String> selectedUrls = new ArrayList<>();
            for (UriResource uriResource : uriResources) {
                // Preselection uses Uri.getPath, so the picker receives path strings rather than
                // full Uris.
                selectedUrls.add(uriResource.getUri().getPath());
            }
            ArrayList<IMediaPicker.CropOption> otps = new ArrayList<>();
            for (InputMultiBean inputMultiBean : this.getBean().getMultiPath()) {
                IMediaPicker.CropOption cropOption = new IMediaPicker.CropOption();
                cropOption.outputX = cropOption.aspectX = inputMultiBean.width;
                cropOption.outputY = cropOption.aspectY = inputMultiBean.height;
                // A mask is attached only when the slot names one, resolved against the template's
                // resource directory.
                if (inputMultiBean.mask != null && !inputMultiBean.mask.isEmpty()) {
                    cropOption.maskFilePath = VideoEditOptions.getResAbsolutePath(this.getResourceDir(), inputMultiBean.mask);
                }
                otps.add(cropOption);
            }
            this.getMediaPicker().startImagePickerForResult(this.getHostFragment(),
                    3,
                    this.getPickRequestCode(),
                    true,
                    this.getBean().minPathCount == this.getBean().getMultiPath().size(),
                    this.getBean().minPathCount,
                    this.getBean().getMultiPath().size(),
                    selectedUrls,
                    otps);
        } else {
            this.getMediaPicker().startImagePickerForResult(this.getHostFragment(), 3, this.getPickRequestCode(), false);
        }
    }

    /**
     * Returns the live list itself, the same object as getResourceList.
     */
    public List<UriResource> getSelectedResources() {
        return uriResources;
    }

    public List<UriResource> getResourceList() {
        return uriResources;
    }

    public final void setupRecycler() {
        // The list must exist before the adapter is set, because getItemCount reads
        // uriResources.size() as soon as the RecyclerView queries it.
        uriResources = new ArrayList<>();
        adapter = new MultiImageAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getContext2());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }


    /**
     * Uses request code 1001, which onActivityResult handles by putting the first parsed image in
     * the selectedIndex slot.
     */
    public final void startPickerWithoutCrop() {
        Bundle bundle = new Bundle();
        bundle.putInt("position_in_form_list", this.getPosition());
        this.getMediaPicker().setExtras(bundle);
        this.getMediaPicker().startImagePickerForResult(this.getHostFragment(), 3, 1001, false);
    }

    @Override
    public void createView(@NonNull Context context, @NonNull ViewGroup parent) {
        // Inflated without attaching; the host adds the view it gets from getView.
        this.rootView = LayoutInflater.from(context).inflate(R.layout.ve_input_multi_img, parent, false);
        titleView = rootView.findViewById(R.id.title_tv);
        chooseIconView = rootView.findViewById(R.id.choose_tv);
        recyclerView = rootView.findViewById(R.id.choose_gridview);
        longPressTipsView = rootView.findViewById(R.id.long_press_tips);
        setupRecycler();
    }

    /**
     * Output size is set equal to the aspect values, so callers pass pixel dimensions; for
     * example, 720 and 1280 request a 720x1280 crop. The crop result branch reads the outputPath
     * field, so that field must name the same file as zipFilePath.
     */
    public final void cropResourceImage(int aspectX, int aspectY, Uri inputUri, String zipFilePath) {
        ResourceImageCropActivity.CropOption option = new ResourceImageCropActivity.CropOption();
        option.aspectX = aspectX;
        option.aspectY = aspectY;
        option.outputX = aspectX;
        option.outputY = aspectY;
        option.outputFormat = 1;
        Uri outputUri = Uri.fromFile(new File(zipFilePath));
        ResourceImageCropActivity.launch(getHostFragment(), inputUri, outputUri, option, getCropRequestCode());
    }

    public final void cropMaskImage(String inputPath, int width, int height, Uri inputUri, String outputPath) {
        // The crop rectangle spans the whole width x height area from the origin. inputPath names
        // the mask resource, resolved against the resource directory.
        Rect rect = new Rect(0, 0, width, height);
        File file = new File(VideoEditOptions.getResAbsolutePath(getResourceDir(), inputPath));
        VEMaskImageCropperActivity.startCropper(this.getHostFragment(), inputUri, Uri.fromFile(file), rect, outputPath, getCropRequestCode());
    }

    @Override
    public void bindListeners(@NonNull Context context) {

        // Any tap on the component hides the reorder tip before reopening the picker.
        View.OnClickListener onClickListener = view -> {
            if (longPressTipsView.getVisibility() == View.VISIBLE) {
                longPressTipsView.setVisibility(View.GONE);
            }
            startMultiPicker();
        };
        rootView.setOnClickListener(onClickListener);
    }

    @Override
    public void bindData(@NonNull InputBean data) {
        // A "%d" in the title is filled with the slot count; for example, "Pick %d photos" with 3
        // slots shows "Pick 3 photos".
        if (data.title.contains("%d")) {
            titleView.setText(String.format(data.title, data.getMultiPath().size()));
        } else {
            titleView.setText(data.title);
        }
        // With a single slot the list hugs the right edge, wraps its content and gets no drag
        // support. Otherwise ItemTouchHelper with ReorderCallback drives the adapter's
        // onItemMoved, onItemPicked and onItemDropped.
        if (data.getMultiPath().size() == 1) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
            layoutParams.topMargin = 0;
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = -DisplayUtils.dpToPx(12.0F);
            layoutParams.width = RecyclerView.LayoutParams.WRAP_CONTENT;
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        } else {
            ReorderCallback reorderCallback = new ReorderCallback(adapter);
            ItemTouchHelper helper = new ItemTouchHelper(reorderCallback);
            helper.attachToRecyclerView(recyclerView);
        }
    }

    @Override
    public boolean validate(boolean showError) {
        // Passes when at least one image is chosen or the bean sets ignoreValid. Otherwise it
        // shows the bean's tips as an error toast if showError is set.
        if (!(uriResources == null || uriResources.size() == 0) || getBean().ignoreValid) {
            return true;
        } else {
            if (getBean() != null && showError) {
                VESrvMgr.getInstance().getToastSrv().error(this.getContext2(), this.getBean().tips);
            }
            return false;
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != Activity.RESULT_OK) {
            return false;
        }
        if (requestCode == getPickRequestCode()) {
            Bundle bundle = new Bundle();
            bundle.putInt("position_in_form_list", this.getPosition());
            this.getMediaPicker().setExtras(bundle);
            List<UriResource> uris = this.getMediaPicker().parseImageResults(requestCode, resultCode, data);
            if (uris == null) return false;
            // Under the List contract, hashCode is computed from the elements in order. A result
            // holding the same images in the same order therefore counts as unchanged and returns
            // false.
            if (uriResources.hashCode() == uris.hashCode()) return false;

            uriResources = uris;
            // When images are present, the choose icon gives way to the list and the root's bottom
            // margin is pulled up by 10 dp. An empty result restores the icon.
            if (uriResources.size() > 0) {
                chooseIconView.setVisibility(View.INVISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
                ViewGroup.MarginLayoutParams layoutParams =
                        (ViewGroup.MarginLayoutParams) this.rootView.getLayoutParams();
                layoutParams.bottomMargin = -DisplayUtils.dpToPx(10.0F);
                this.rootView.setLayoutParams(layoutParams);
            } else {
                chooseIconView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
                // Scrolling is posted 100 ms later so it runs after the adapter has laid out the
                // new items.
                recyclerView.postDelayed(new MultiImageScroller(this), 100L);
            }
            // With multiple slots, this replaces the title set in bindData with a fixed string.
            if (this.getBean().getMultiPath().size() > 1) {
                titleView.setText(R.string.multi_image_title);
            }
            // The reorder tip shows at most once while the preference flag stays set, and never
            // for single-slot inputs.
            if (!SharedPrefUtils.getBoolean("SHAREDPREF_SHOWED_REORDER_TIPS", false) && this.getBean().getMultiPath().size() != 1) {
                longPressTipsView.setVisibility(View.VISIBLE);
                SharedPrefUtils.put("SHAREDPREF_SHOWED_REORDER_TIPS", true);
            }
            resume();
            return true;
        } else if (requestCode == getCropRequestCode()) {
            // Crop result: the cropped file at outputPath replaces the image at selectedIndex.
            Uri uri = Uri.fromFile(new File(outputPath));
            if (uri != null && selectedIndex >= 0) {
                uriResources.set(selectedIndex, new UriResource(uri, 10000L));
                this.adapter.notifyDataSetChanged();
                resume();
                return true;
            } else {
                return false;
            }
        } else if (requestCode == 1001) {
            Bundle bundle = new Bundle();
            bundle.putInt("position_in_form_list", this.getPosition());
            this.getMediaPicker().setExtras(bundle);
            List<UriResource> uris = this.getMediaPicker().parseImageResults(requestCode, resultCode, data);
            if (uris != null && selectedIndex >= 0) {
                // Only the first parsed image is used; it replaces the tapped tile.
                uriResources.set(selectedIndex, uris.get(0));
                this.adapter.notifyDataSetChanged();
                resume();
                return true;
            } else {
                return false;
            }
        }

        return false;
    }

    private class MultiImageViewHolder extends BaseViewHolder {
        public XuanCornerImageView mImageView;
        public ShadowLayout mShadowView;
        public ImageView mImgEditTip;

        public MultiImageViewHolder(View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.img);
            mShadowView = itemView.findViewById(R.id.shadow_view);
            mImgEditTip = itemView.findViewById(R.id.image_edit_tip_iv);
        }
    }

    public class MultiImageAdapter extends RecyclerView.Adapter<MultiImageViewHolder> implements ItemDragListener {
        public final InputMultiImageComponent component = InputMultiImageComponent.this;
        public int dragFromPosition = -1;
        public int dragToPosition = -1;

        @Override
        public int getItemCount() {
            // Adds a trailing "add" tile while free slots remain. For example, 3 slots and 2
            // images give 3 items, the last being the add tile; with 3 images there are 3 items
            // and no add tile.
            if (uriResources.size() < InputMultiImageComponent.this.getBean().getMultiPath().size()) {
                return uriResources.size() + 1;
            }
            return uriResources.size();
        }

        @NonNull
        @Override
        public MultiImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(InputMultiImageComponent.this.getContext2()).inflate(R.layout.ve_simple_img_item, parent, false);
            return new MultiImageViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MultiImageViewHolder holder, int position) {
            ImageView holderImageView = holder.mImageView;
            // The listener captures the position it was bound with. Tapping the add tile reopens
            // the picker, and any other tile records selectedIndex and opens the edit popup with
            // ImageMultiCallback for that position.
            holderImageView.setOnClickListener(observer -> {
                if (longPressTipsView.getVisibility() == View.VISIBLE) {
                    longPressTipsView.setVisibility(View.GONE);
                }
                if (position == uriResources.size() && uriResources.size() < InputMultiImageComponent.this.getBean().getMultiPath().size()) {
                    startMultiPicker();
                } else {
                    InputMultiImageComponent.this.selectedIndex = position;
                    //弹框
                    new ImagePopWindow(InputMultiImageComponent.this.getHostFragment().getContext(), holder.itemView).setClickListener(new ImageMultiCallback(this,position));
                }
            });
            // The position one past the last image is the add tile. It is cleared if the slots are
            // already full; otherwise it gets the add background and icon and hides the edit hint.
            if (position == uriResources.size()) {
                if (getBean() != null && InputMultiImageComponent.this.getBean().getMultiPath().size() == uriResources.size()) {
                    holderImageView.setBackground(null);
                    holderImageView.setImageDrawable(null);
                } else {
                    //设置bac为默认背景
                    Drawable defaultDrawable = InputMultiImageComponent.this.getContext2().getResources().getDrawable(R.drawable.ve_add_image_normal);
                    holderImageView.setBackground(defaultDrawable);
                    Drawable backGroundDrawable = InputMultiImageComponent.this.getContext2().getResources().getDrawable(R.drawable.ve_choose_img_add);
                    Glide.with(holderImageView.getContext()).load(backGroundDrawable).into(holderImageView);
                    holder.mImgEditTip.setVisibility(View.GONE);
                }
            } else {
                // Real images are center-cropped into the tile and show the edit hint.
                Glide.with(holderImageView)
                        .load(uriResources.get(position).getUri())
                        .centerCrop()
                        .into(holderImageView);
                holder.mImgEditTip.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onItemMoved(int fromPosition, int toPosition) {
            // While the add tile is present, a target at or beyond the image count is pulled back
            // by one, so images stay ahead of it. For example, with 2 images and the add tile, a
            // drag from 0 to 2 becomes a move from 0 to 1.
            if (uriResources.size() < InputMultiImageComponent.this.getBean().getMultiPath().size()) {
                if (toPosition >= uriResources.size()) {
                    toPosition = toPosition - 1;
                }
            }
            // A single drag produces several callbacks; dragFromPosition keeps the first start and
            // dragToPosition the latest target.
            if (dragFromPosition == -1) {
                dragFromPosition = fromPosition;
            }
            dragToPosition = toPosition;
            // Adjacent swaps shift the items in between by one; for example, moving 0 to 2 in
            // [A,B,C] yields [B,C,A].
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(uriResources, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(uriResources, i, i - 1);
                }
            }
            notifyItemMoved(fromPosition, toPosition);
        }

        @Override
        public void onItemPicked(int position, View itemView) {
            ShadowLayout mShadowView = itemView.findViewById(R.id.shadow_view);
            mShadowView.setDy(DisplayUtils.dpToPx(4.0F));
            mShadowView.setCornerRadius(DisplayUtils.dpToPx(6.0F));
            mShadowView.setShadowRadius(DisplayUtils.dpToPx(6.0F));
            mShadowView.setShadowColor(0x80000000);
            mShadowView.setInvalidateShadowOnSizeChanged(true);
            mShadowView.invalidateShadow();
        }

        @Override
        public void onItemDropped(int position, View itemView) {
            // Dropping clears the lift shadow and hides the reorder tip.
            if (longPressTipsView.getVisibility() == View.VISIBLE) {
                longPressTipsView.setVisibility(View.GONE);
            }
            ShadowLayout mShadowView = itemView.findViewById(R.id.shadow_view);
            mShadowView.setDy(0.0F);
            mShadowView.setCornerRadius(0.0F);
            mShadowView.setShadowRadius(0.0F);
            mShadowView.setShadowColor(Color.TRANSPARENT);
            mShadowView.setInvalidateShadowOnSizeChanged(true);
            mShadowView.invalidateShadow();

            // Refresh, resume() and the analytics event with reportKey happen only when the net
            // position changed; a drag that returns to its start reports nothing.
            if (dragFromPosition != dragToPosition) {
                notifyDataSetChanged();
                resume();
                //数据中心拖动事件
                Property property = new Property();
                property.putString("key1", reportKey);
                HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(), "13601", "0015", property);
            }
            // Reset so the next drag records a fresh start position.
            dragFromPosition = -1;
            dragToPosition = -1;
        }
    }

    /**
     * True only when the slot names a mask and the resolved file exists and is readable.
     */
    public final boolean isMaskFileReady(InputMultiBean item) {
        if (item.mask != null && item.mask.length() > 0) {
            File file = new File(VideoEditOptions.getResAbsolutePath(getResourceDir(), item.mask));
            if (file.exists() && file.canRead()) return true;
        }
        return false;
    }
}
