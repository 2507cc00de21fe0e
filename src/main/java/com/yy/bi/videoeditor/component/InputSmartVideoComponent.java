/*
 * Lets the user pick several mp4 clips for one form input, shows them as a horizontal thumbnail
 * strip, and lets each clip be cropped, replaced or dragged into a new order. createView finds the
 * views and calls initRecycler. bindData sets the title and chooses between a single-slot layout
 * and drag reordering. A tap on the root runs parseSegments to set startTime and endTime, then
 * openMediaPicker. onActivityResult takes the picker, crop and image re-pick results. These share
 * the resources list, editIndex and capturePath, and most changes end with resume().
 */
package com.yy.bi.videoeditor.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import com.bumptech.glide.RequestBuilder;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yy.bi.videoeditor.R;
import com.yy.bi.videoeditor.bean.VideoEditOptions;
import com.yy.bi.videoeditor.cropper.VEImageCropperActivity;
import com.yy.bi.videoeditor.report.VESrvMgr;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.defs.obj.Property;

import app.config2.BitmapFileWriter;
import app.login2.LoginHelper;
import app.ui.util.ToastUtil;
import app.videoedit.input.InputComponent;
import app.videoedit.input.MultiPathCallback;
import app.videoedit.input.ScrollToEndRunnable;
import app.popup.ImagePopWindow;
import app.popup.ItemDragListener;
import app.popup.ReorderCallback;
import app.util.DisplayUtils;
import com.yy.mobile.util.FileUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InputSmartVideoComponent extends InputComponent<String> {
    public View rootView;
    public TextView titleView;
    public ImageView chooseView;
    public RecyclerView gridView;
    /**
     * Backing list for the adapter. A pick result replaces it whole, while crop results, image
     * re-pick results and drag moves change it in place.
     */
    public List<UriResource> resources;
    public MultiResourceAdapter adapter;
    public int thumbSize = DisplayUtils.convertDpToPx(64.0F);
    /**
     * Stays -1 until a thumbnail is tapped in the adapter. Crop results and request-code-1009
     * results then replace the entry at this index.
     */
    public int editIndex = -1;

    public InputSmartVideoComponent(@NonNull Context context, @NonNull ViewGroup root, int position) {
        super(context, root, position);
    }

    @Override
    public View getView() {
        return rootView;
    }

    /**
     * Puts this component's position in the picker extras and preselects the paths already chosen.
     * It then builds one crop option per multiPath entry. An entry width, height or maxLength of 0
     * falls back to the bean's own value, so an entry width of 0 with a bean width of 720 gives
     * aspectX and outputX of 720.
     */
    public final void openMediaPicker() {
        Bundle bundle = new Bundle();
        bundle.putInt("position_in_form_list", getPosition());
        getMediaPicker().setExtras(bundle);
        ArrayList<String> selected = new ArrayList<>();
        for (UriResource uriResource : resources) {
            selected.add(uriResource.getUri().getPath());
        }
        ArrayList<IMediaPicker.CropOption> cropOptions = new ArrayList<>();
        for (InputMultiBean inputMultiBean : getBean().getMultiPath()) {
            IMediaPicker.CropOption option = new IMediaPicker.CropOption();
            option.aspectX = inputMultiBean.width == 0? getBean().width:inputMultiBean.width;
            option.aspectY = inputMultiBean.height == 0? getBean().height:inputMultiBean.height;
            option.outputX = inputMultiBean.width == 0? getBean().width:inputMultiBean.width;
            option.outputY = inputMultiBean.height == 0? getBean().height:inputMultiBean.height;
            if (inputMultiBean.mask != null && !inputMultiBean.mask.isEmpty()) {
                option.maskFilePath = VideoEditOptions.getResAbsolutePath(getResourceDir(), inputMultiBean.mask);
            }
            option.maxLength = inputMultiBean.maxLength == 0? getBean().maxLength:inputMultiBean.maxLength;
            option.aspectRatioType = inputMultiBean.aspectRatioType;
            cropOptions.add(option);
        }
        // startTime and endTime come from parseSegments, or from bindData if no segment file was
        // found. Only mp4 is offered, and the remaining arguments are passed to the picker
        // unchanged.
        getMediaPicker().startMediaPickerForResult(getHostFragment(), startTime, endTime, new String[]{"mp4"},
                3, getPickRequestCode(), true, false, 1, 10, selected, cropOptions);
        Property property = new Property();
        property.putString("key1", reportKey);
        HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(), "13602", "0001", property);
    }

    public List<UriResource> getResourceList() {
        return resources;
    }

    /**
     * Must run after gridView is found in createView and before bindData, because bindData
     * attaches the drag helper to this adapter. The list starts empty, so the strip shows no items
     * at first.
     */
    public final void initRecycler() {
        resources = new ArrayList<>();
        adapter = new MultiResourceAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext2());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        gridView.setLayoutManager(linearLayoutManager);
        gridView.setAdapter(adapter);
    }

    @Override
    public void createView(@NonNull Context context, @NonNull ViewGroup root) {
        rootView = LayoutInflater.from(context).inflate(R.layout.ve_input_resource, root, false);
        titleView = rootView.findViewById(R.id.title_tv);
        chooseView = rootView.findViewById(R.id.choose_tv);
        gridView = rootView.findViewById(R.id.choose_gridview);
        initRecycler();
    }

    @Override
    public void bindData(@NonNull InputBean info) {
        // A title with a %d placeholder gets the number of multiPath entries, so "Pick %d clips"
        // with 3 entries becomes "Pick 3 clips".
        if (info.title.contains("%d")) {
            titleView.setText(String.format(info.title, info.getMultiPath().size()));
        } else {
            titleView.setText(info.title);
        }
        // With one slot, the strip moves to the parent's end with a negative right margin of 12 dp
        // and has no dragging. With more slots, an ItemTouchHelper over the adapter turns drag
        // gestures into onItemMoved and onItemDropped calls.
        if (info.getMultiPath().size() == 1) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
            layoutParams.topMargin = 0;
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = -(DisplayUtils.dpToPx(12.0F));
            layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        } else {
            ReorderCallback callback = new ReorderCallback(adapter);
            ItemTouchHelper helper = new ItemTouchHelper(callback);
            helper.attachToRecyclerView(gridView);
        }
        // Seeds startTime from the bean's maxLength. parseSegments overwrites it when a segment
        // file exists.
        startTime = info.maxLength;
    }

    @Override
    public void bindListeners(@NonNull Context context) {
        // parseSegments runs on every tap before the picker opens, so the picker always gets the
        // current time bounds.
        rootView.setOnClickListener(v -> {
            parseSegments();
            openMediaPicker();
        });
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not RESULT_OK, such as a cancel, are left unconsumed by returning
        // false.
        if (resultCode != Activity.RESULT_OK) {
            return false;
        }
        if (requestCode == getPickRequestCode()) {
            Bundle bundle = new Bundle();
            bundle.putInt("position_in_form_list", getPosition());
            getMediaPicker().setExtras(bundle);
            // The extras are set again before parsing, the same way they were set when the picker
            // was launched.
            List<UriResource> result = getMediaPicker().parseVideoResults(requestCode, resultCode, data);
            if (result == null) {
                return false;
            }
            this.resources = result;
            // Shows the strip when at least one clip came back, and the choose prompt otherwise.
            if (result.size() > 0) {
                chooseView.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
            } else {
                chooseView.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.GONE);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
                // The scroll to the end is posted with a 100 ms delay so the strip has laid out
                // the new items first.
                gridView.postDelayed(new ScrollToEndRunnable(this), 100);
            }
            if (getBean().getMultiPath().size() > 1) {
                titleView.setText(R.string.multi_video_title);
            }
            resume();
        } else if (requestCode == getCropRequestCode()) {
            // The cropped output is read from capturePath, which must be set before the crop
            // starts. It replaces the slot at editIndex.
            Uri newUri = Uri.fromFile(new File(capturePath));
            resources.set(editIndex, new UriResource(newUri, 10000));
            adapter.notifyDataSetChanged();
            resume();
            Property property = new Property();
            property.putString("key1", reportKey);
            // key2 is "1" for a crop and "2" for an image re-pick, so both are reported under the
            // same event.
            property.putString("key2", "1");
            HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(), "13602", "0007", property);
        } else if (requestCode == 1009) {
            Bundle bundle = new Bundle();
            bundle.putInt("position_in_form_list", getPosition());
            getMediaPicker().setExtras(bundle);
            List result = getMediaPicker().parseImageResults(requestCode, resultCode, data);
            if (result == null || result.isEmpty()) {
                return false;
            }
            ((List) resources).set(editIndex, result.get(0));
            adapter.notifyDataSetChanged();
            resume();
            Property property = new Property();
            property.putString("key1", reportKey);
            property.putString("key2", "2");
            HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(), "13602", "0007", property);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Compares the suffix case-insensitively, so "A.MP4" matches. A null path gives false.
     */
    public final boolean isMp4(String path) {
        return path != null && path.toLowerCase().endsWith(".mp4");
    }

    public final void launchImagePicker() {
        Bundle bundle = new Bundle();
        bundle.putInt("position_in_form_list", getPosition());
        getMediaPicker().setExtras(bundle);
        getMediaPicker().startMediaPickerForResult(getHostFragment(), 0,
                new String[]{"mp4"}, 3, 1009, false);
    }

    public String capturePath;

    /**
     * Shows a toast and launches nothing if the source file is missing. An mp4 source goes to the
     * video cropper. Any other source goes to the image cropper, with an aspect equal to the
     * output size and output format 2 for .jpg sources or 1 otherwise. Both croppers return under
     * getCropRequestCode, which onActivityResult handles.
     */
    public final void startCrop(int outputWidth, int outputHeight, int aspectRatioType, Uri srcUri, String cropPath) {
        if (!FileUtil.fileExists(srcUri.getPath())) {
            ToastUtil.showToast(R.string.str_error_for_file_no_exist);
            return;
        }
        if (isMp4(srcUri.getPath())) {//video
            getMediaPicker().startVideoCropperForResult(getHostFragment(), srcUri.getPath(), cropPath, aspectRatioType, outputWidth, outputHeight, 3, 0, getCropRequestCode());
        } else {//image
            VEImageCropperActivity.CropOption cropOption = new VEImageCropperActivity.CropOption();
            cropOption.aspectX = outputWidth;
            cropOption.aspectY = outputHeight;
            cropOption.outputX = outputWidth;
            cropOption.outputY = outputHeight;
            if (srcUri.getPath().toLowerCase().endsWith(".jpg")) {
                cropOption.outputFormat = 2;
            } else {
                cropOption.outputFormat = 1;
            }
            File file = new File(cropPath);
            VEImageCropperActivity.start(getHostFragment(), srcUri, Uri.fromFile(file), cropOption, getCropRequestCode());
        }
    }

    private class MultiResourceViewHolder extends BaseViewHolder {
        public XuanCornerImageView mImageView;
        public ImageView mImgEditTip;

        public MultiResourceViewHolder(View itemView) {
            super(itemView);
            mImageView = (XuanCornerImageView) itemView.findViewById(R.id.img);
            mImgEditTip = (ImageView) itemView.findViewById(R.id.image_edit_tip_iv);
        }
    }

    public int startTime;
    public int endTime;

    /**
     * Reads the JSON file at the bean's segmentRelativePath inside the resource dir. It takes the
     * minimum and maximum of the "segments" array, scales them by 1000 and truncates them. For
     * [1.5, 3.2, 0.8] this gives startTime 800 and endTime 3200. If the file does not exist, the
     * earlier values stay.
     */
    public final void parseSegments() {
        String segmentAbsolutePath = VideoEditOptions.getResAbsolutePath(getResourceDir(), getBean().segmentRelativePath);
        if (BitmapFileWriter.exists(segmentAbsolutePath)) {
            JSONObject jsonObject = readJson(segmentAbsolutePath);
            JSONArray array = jsonObject.optJSONArray("segments");
            // With an empty array, min stays at Double.MAX_VALUE, which the int cast clamps to
            // Integer.MAX_VALUE. max stays at 0, so negative values never raise it.
            double minSegment = Double.MAX_VALUE;
            double maxSegment = 0;
            for (int i = 0; i < array.length(); i++) {
                final double number = array.optDouble(i);
                if (number < minSegment) {
                    minSegment = number;
                }
                if (number > maxSegment) {
                    maxSegment = number;
                }
            }
            startTime = (int) (minSegment * 1000);
            endTime = (int) (maxSegment * 1000);
        }
    }

    /**
     * Reads the whole file in 1024-char chunks and parses it. A missing file, a read error or
     * malformed JSON prints the stack trace and returns null. The reader is closed again in
     * finally, so it is released on every path.
     */
    public final JSONObject readJson(String jsonPath) {
        JSONObject result = null;
        FileReader reader = null;
        try {
            reader = new FileReader(jsonPath);
            StringBuilder stringBuilder = new StringBuilder();
            char[] buffer = new char[1024];
            int count;
            // read returns -1 at end of file, which ends the loop.
            while ((count = reader.read(buffer)) > 0) {
                stringBuilder.append(buffer, 0, count);
            }
            String content = stringBuilder.toString();
            reader.close();
            result = new JSONObject(content);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Binds each resources entry to a rounded thumbnail that Glide loads with centerCrop. As an
     * ItemDragListener, it turns drag callbacks into moves within the shared list.
     */
    public class MultiResourceAdapter extends RecyclerView.Adapter<MultiResourceViewHolder> implements ItemDragListener {
        public final InputSmartVideoComponent component = InputSmartVideoComponent.this;
        /**
         * Hold the first source and the latest target of one drag gesture. A value of -1 means no
         * drag is in progress.
         */
        public int dragFrom = -1;
        public int dragTo = -1;

        @Override
        @NonNull
        public MultiResourceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext2()).inflate(R.layout.ve_simple_img_item, parent, false);
            return new MultiResourceViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MultiResourceViewHolder holder, int position) {
            ImageView imageView = holder.mImageView;
            imageView.setOnClickListener(view -> {
                // a position equal to the list size opens the picker again
                if (position == resources.size() && getBean().minPathCount == 1) {
                    openMediaPicker();
                } else {
                    // Records which slot a later crop or re-pick result should replace. The
                    // popup's MultiPathCallback receives this adapter and the tapped position.
                    editIndex = position;
                    new ImagePopWindow(getHostFragment().getContext(), holder.itemView)
                            .setClickListener(new MultiPathCallback( this, position));
                }
            });

            RequestBuilder<Drawable> requestBuilder = Glide.with(imageView).load(resources.get(position).getUri()).centerCrop();
            requestBuilder.into(imageView);
        }

        @Override
        public int getItemCount() {
            return resources.size();
        }

        @Override
        public void onItemMoved(int from, int to) {
            if (dragFrom == -1) {
                dragFrom = from;
            }
            dragTo = to;
            if (from < to) {
                for (int i = from; i < to; i++) {
                    Collections.swap(resources, i, i + 1);
                }
            } else {
                for (int i = from; i > to; i--) {
                    Collections.swap(resources, i, i - 1);
                }
            }
            notifyItemMoved(from, to);
        }

        @Override
        public void onItemPicked(int position, View view) {

        }

        @Override
        public void onItemDropped(int position, View view) {
            if (dragFrom != dragTo) {
                notifyDataSetChanged();
                resume();
                Property property = new Property();
                property.putString("key1", reportKey);
                HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(), "13602", "0008", property);
            }
            dragFrom = -1;
            dragTo = -1;
        }
    }

    @Override
    public boolean validate(boolean showToast) {
        if (resources == null || resources.size() == 0) {
            if (!getBean().ignoreValid) {
                if (getBean() != null && showToast) {
                    VESrvMgr.getInstance().getToastSrv().error(getContext2(), getBean().tips);
                }
                return false;
            }
        }
        return true;
    }
}
