/*
 * Shows the device's local photos and videos folder by folder, lets the user pick one item or fill
 * a fixed row of slots, checks each pick, and returns the picks to the host activity as the
 * "select_result" extra. newInstance stores the config and request code in the arguments.
 * onViewCreated reads them and builds the adapters and slots, and onActivityCreated, which runs
 * after it, creates the loader and either loads or first asks for storage access. The loader hands
 * folders back through onFoldersLoaded. Clicks reach handleResourceSelected or cropSlot through
 * small listener classes, and crop, camera and online-picker answers come back through
 * onActivityResult. All of these share selectedResources, chooseItems, selectedSlot,
 * currentResource and outputFile.
 */
package app.resourceselector.ui;

import android.Manifest;
import android.animation.Animator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.config2.BitmapFileWriter;
import app.login2.LoginHelper;
import app.common.HiidoReporter;
import app.ui.util.ToastUtil;
import app.util.DisplayUtils;
import app.resourceselector.adapter.FolderAdapter;
import app.resourceselector.adapter.ResourceAdapter;
import app.resourceselector.ui.SpaceItemDecoration;
import app.module.resource.picker.ui.file.ResourceFileUtils;
import app.module.resource.picker.ui.imageloader.ImageLoaderFactory;
import app.module.resource.picker.ui.loader.ResourceLoader;
import app.module.resource.picker.ui.loader.ResourceSelectorView;
import media.sdk.core.VideoInfo;
import media.sdk.core.VideoReader;

import com.bi.baseapi.media.EffectRecordData;
import com.bi.baseapi.media.IMediaPicker;
import com.bi.baseapi.media.IVECropService;
import com.bi.basesdk.pojo.InputBean;
import com.bi.baseui.imageview.XuanCornerImageView;
import com.bi.utils.PermissionUtils;
import com.bumptech.glide.Glide;
import com.yy.bimodule.resourceselector.R;
import com.yy.bimodule.resourceselector.resource.ImageLoader;
import com.yy.bimodule.resourceselector.resource.ResourceConfig;
import com.yy.bimodule.resourceselector.resource.ResourceImageCropActivity;
import com.yy.bimodule.resourceselector.resource.filter.SelectableFilter;
import com.yy.bimodule.resourceselector.resource.loader.LocalResource;
import com.yy.bimodule.resourceselector.resource.loader.LocalResourceFolder;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.defs.obj.Property;

import log.util.KLog;
import app.service.ServiceLocator;
import lib.core.util.image.ImageSizeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Implements ResourceSelectorView so the ResourceLoader can switch the loading indicator, check
 * whether the fragment is detached, and deliver the loaded folders.
 */
public class ResourceSelectorFragment extends Fragment implements ResourceSelectorView {

    public FolderAdapter folderAdapter;
    public ResourceAdapter resourceAdapter;

    public View bottomLayout;
    public FrameLayout folderLayout;
    public LinearLayout selectFolderLayout;
    public RecyclerView folderRecyclerView;
    public RecyclerView resRecyclerView;

    public ResourceLoader resourceLoader;
    /**
     * Taken from the config in bindViews; each filter can veto a pick in handleResourceSelected
     * before any other check runs.
     */
    public List<SelectableFilter> selectableFilters;

    /**
     * Neither animator is set in this class; both are read and written only through the static
     * accessors near the end.
     */
    public Animator showAnimator;
    public Animator hideAnimator;

    public TextView titleView, currentFolderView;
    public View loadingView;
    public ImageView triangleView;
    public View onlineButton;
    public View folderBgView;

    public TextView confirmView;
    public ResourceConfig config;

    /**
     * Made visible by updateConfirmState exactly when the number of picks equals the config's
     * maximum.
     */
    public View albumMaskView;

    /**
     * Horizontal strip of slot thumbnails backed by chooseItems; it is set up only in multi-select
     * mode.
     */
    public RecyclerView chooseGridView;
    public ChooseListAdapter chooseAdapter;

    public TextView chooseTipsView;

    /**
     * Read from the "request_code" argument, and 0 when absent; the value 7 hides the online
     * button in bindViews.
     */
    public int requestCode = 0;

    /**
     * Target file of the most recent crop launch; onActivityResult checks it and copies its path
     * into currentResource, so it must be set before each crop starts.
     */
    public File outputFile;
    /**
     * The selected entry whose path a successful crop overwrites; in cropSlot it is the slot's own
     * object, which is also held in selectedResources, so one assignment updates both.
     */
    public LocalResource currentResource;

    @Override
    public View onCreateView(@androidx.annotation.NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.brs_fragment_selector, container, false);
    }

    @Override
    public void onActivityCreated(@androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Depends on config, which onViewCreated has already set; the loader type comes from the
        // config's type bits and its display filters limit what is listed.
        resourceLoader = new ResourceLoader(getContext(), getLoaderManager(),
                ResourceFileUtils.getLoaderType(config.getType()),
                config.getDisplayFilters()
        );
        // Attaching before load() lets the loader's showLoading and onFoldersLoaded callbacks
        // reach this fragment.
        resourceLoader.attachView(this);
        // Before Android M storage access is granted at install time, so loading starts at once;
        // from M on, a missing grant defers loading to onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                !hasStoragePermission()) {
            requestStoragePermission();
        } else {
            loadResources();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (resourceLoader != null) {
            // The view is detached before release so the loader stops calling back into a fragment
            // that is going away; setting the field to null keeps a second onDestroy from
            // releasing it again.
            resourceLoader.detachView();
            resourceLoader.release();
            resourceLoader = null;
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, @androidx.annotation.NonNull String[] permissions, @androidx.annotation.NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Reacts only to the single-permission request made by requestStoragePermission, matched
        // by permission name rather than request code; the grant is re-checked through
        // hasStoragePermission instead of reading grantResults.
        if (permissions.length == 1 &&
                permissions[0].equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            if (hasStoragePermission()) {
                loadResources();
            } else {
                showPermissionDeniedDialog();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // crop results: the cropped file replaces the path of the resource being cropped
        if ((requestCode == 88) || (requestCode == 89)) {
            if (resultCode == Activity.RESULT_OK){
                // A successful result counts only if the crop actually wrote a usable file at
                // outputFile; otherwise the method returns and nothing changes.
                if (BitmapFileWriter.isValidFile(outputFile.getAbsolutePath())) {
                    if (currentResource != null){
                        currentResource.path = outputFile.getAbsolutePath();
                    }
                    if (chooseAdapter != null){
                        chooseAdapter.notifyDataSetChanged();
                    }
                    // Single-select mode returns at once with the cropped path, while multi-select
                    // stays open so the user can keep filling or re-cropping slots.
                    if (!config.isMultiSelect()) {
                        confirmSelection();
                    }
                }
                return;
            }
            // A crop the user left: a single pick drops the entry it added for it.
            if (!config.isMultiSelect()) {
                selectedResources.remove(currentResource);
            }
            return;
        }
        // Code 100 carries an EffectRecordData under "recode_data". Only the first video path is
        // used: it is copied into a fresh output file, whose kind depends on whether type bit 2 is
        // set, and then sent through the normal selection checks.
        if (requestCode == 100) {
            if (data == null) {
                return;
            }
            EffectRecordData recode_data = (EffectRecordData)data.getExtras().getSerializable("recode_data");
            if (recode_data.getVideoList() == null || (recode_data.getVideoList().size() == 0)) {
                KLog.error("ResourceSelector", "EffectRecordActivity没有拍摄文件路径");
                ToastUtil.showToast(R.string.file_loader_url_error);
                return;
            }
            String path = recode_data.getVideoList().get(0);
            String output_path;
            if ((config.getType() & 2) != 0) {
                output_path = ResourceFileUtils.createOutputFile(titleView.getContext(), 4).getAbsolutePath();
            } else {
                output_path = ResourceFileUtils.createOutputFile(titleView.getContext(), 1).getAbsolutePath();
            }
            BitmapFileWriter.copyFile(path, output_path);
            // The adapter's first item is changed in place: its path now points at the copied file
            // before it is handled as a pick at position 0 with no exclusion condition.
            LocalResource res  = resourceAdapter.getItem(0);
            if (res != null) {
                res.path = output_path;
                handleResourceSelected(res, 0, "");
            }
        }
        else if (requestCode == 102) {
            Activity activity = getActivity();
            if (activity != null && data != null) {
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            }
        }
    }

    @Override
    public void onViewCreated(@androidx.annotation.NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        // The config is the Serializable put in by newInstance. Without it a toast is shown and no
        // views or listeners are bound.
        config = args == null ? null : (ResourceConfig) args.getSerializable("config");
        if (config == null) {
            ToastUtil.showToast("ResourceConfig " + getString(R.string.rs_select_param_error), Toast.LENGTH_SHORT);
            return;
        }
        // args cannot be null here because config was read from it; getInt yields 0 when the key
        // is missing.
        requestCode = args != null ? args.getInt("request_code") : 0;
        bindViews(view);
        bindListeners(view);
    }

    /**
     * Clears the grid's selection marks and asks the loader to reload; selectedResources and the
     * slot strip are left as they are.
     */
    public void restartLoading()
    {
        KLog.info("ResourceSelector", "onRestart");
        if(resourceAdapter != null)
        {
            resourceAdapter.clearSelected();
        }
        if(resourceLoader != null)
        {
            resourceLoader.reload();
        }
    }

    /**
     * Requires config to be set. It finds the views, builds both adapters and, in multi-select
     * mode, the slots and tips text, then posts the bottom panel task.
     */
    public final void bindViews(View view) {
        titleView = view.findViewById(R.id.title_tv);
        currentFolderView = view.findViewById(R.id.curr_folder_tv);
        triangleView = view.findViewById(R.id.triangle);
        folderBgView = view.findViewById(R.id.folder_bg_view);
        folderLayout = view.findViewById(R.id.folder_layout);
        loadingView = view.findViewById(R.id.loading_pb);
        folderRecyclerView = view.findViewById(R.id.folder_recycler_view);
        onlineButton = view.findViewById(R.id.btn_Online);
        selectFolderLayout = view.findViewById(R.id.select_folder_layout);

        bottomLayout = view.findViewById(R.id.bottom_layout_multi_image_layout);
        chooseTipsView = view.findViewById(R.id.choose_tips);
        chooseGridView = view.findViewById(R.id.choose_gridview);
        confirmView = view.findViewById(R.id.confirm_tv);
        resRecyclerView = view.findViewById(R.id.res_recycler_iew);
        albumMaskView = view.findViewById(R.id.album_mask);

        // In fixed-number mode the slot strip is shown straight away.
        if (config.getFixedNumber()) {
            chooseGridView.setVisibility(View.VISIBLE);
        }

        // The image loader is created from the class name in the config; a null result is fatal
        // here, because both adapters need it.
        ImageLoader imageLoader = ImageLoaderFactory.create(config.getImageLoader());
        if (imageLoader == null) {
            String failReason = "Unable to instantiate ImageLoader " + config.getImageLoader() +
                    ": make sure class name exists, is public, and has an empty constructor that is public";
            throw new RuntimeException(failReason);
        }

        selectableFilters = config.getSelectableFilters();
        // The preselected list is given to the grid adapter and also copied into
        // selectedResources, so the grid marks, the slots and the confirm state all start from the
        // same picks.
        resourceAdapter = new ResourceAdapter(view.getContext(), imageLoader,
                config.getSelectedList(), selectableFilters, config.isMultiSelect());
        if (config.getSelectedList() != null) {
            selectedResources.addAll(config.getSelectedList());
        }
        updateConfirmState();
        resourceAdapter.attachRecyclerView(resRecyclerView);

        resRecyclerView.setLayoutManager(new GridLayoutManager(view.getContext(), config.getSpanCount()));

        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(DisplayUtils.dpToPx(2.0f), 0);
        spaceItemDecoration.setHorizontalEnabled(false);
        spaceItemDecoration.setVerticalEnabled(false);
        resRecyclerView.addItemDecoration(spaceItemDecoration);
        resRecyclerView.setAdapter(resourceAdapter);
        bottomLayout.setClickable(true);
        // Multi-select hides the online button and builds the slots before initChooseAdapter,
        // because the adapter's item count is the slot count.
        if (config.isMultiSelect()) {
            onlineButton.setVisibility(View.GONE);

            initChooseSlots();
            bottomLayout.setVisibility(View.VISIBLE);

            // Range shown in the tips: fixed mode with a maximum of 4 gives "4", and otherwise a
            // minimum of 1 and maximum of 9 give "1-9".
            String maxStr = "";
            if (config.getFixedNumber()) {
                maxStr = "" + config.getMaxNumber();
            }
            else {
                maxStr = config.getMinNumber() + "-" + config.getMaxNumber();
            }

            String choseTips = "";
            ArrayList<IMediaPicker.CropOption> cropOptions = config.getCropOptions();
            // The tips string depends on which type bits are set (bits 1 and 2 both, bit 1 only,
            // or bit 2 only), with a crop variant when crop options exist; with neither bit set it
            // stays empty. confirmSelection later reuses this text as its too-few-picks toast.
            if (((config.getType() & 1) > 0) && ((config.getType() & 2) > 0)) {
                choseTips = String.format(Locale.US, getString((cropOptions != null &&  cropOptions.size() > 0) ? R.string.select_multi_resource_and_crop_tips : R.string.select_multi_resource_tips), maxStr);
            } else if ((config.getType() & 1) > 0) {
                choseTips = String.format(Locale.US, getString((cropOptions != null &&  cropOptions.size() > 0) ? R.string.select_multi_photo_and_crop_tips : R.string.select_multi_photo_tips), maxStr);
            } else if ((config.getType() & 2) > 0) {
                choseTips = String.format(Locale.US, getString((cropOptions != null &&  cropOptions.size() > 0) ? R.string.select_multi_video_and_crop_tips : R.string.select_multi_video_tips), maxStr);
            }
            chooseTipsView.setText(choseTips);

            initChooseAdapter();

        }

        // Request code 7 hides the online button whatever the select mode.
        if (requestCode == 7) {
            onlineButton.setVisibility(View.GONE);
        }

        folderAdapter = new FolderAdapter(view.getContext(), imageLoader);
        folderRecyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(), RecyclerView.VERTICAL, false));
        DividerItemDecoration divider = new DividerItemDecoration(view.getContext(), RecyclerView.VERTICAL);
        Drawable drawable = ContextCompat.getDrawable(view.getContext(), R.drawable.mp_folder_item_divider);
        if (drawable != null) {
            // The divider drawable is sized to the screen width and a height of 1 pixel.
            drawable.setBounds(0, 0, getResources().getDisplayMetrics().widthPixels, 1);
            divider.setDrawable(drawable);
        }
        folderRecyclerView.addItemDecoration(divider);
        folderRecyclerView.setAdapter(folderAdapter);

        // Posting waits until the bottom layout has been laid out before the panel task runs.
        bottomLayout.post(new ShowBottomPanelRunnable(this));
    }

    /**
     * Each listener receives this fragment and calls back into it, so bindViews must run first for
     * confirmView, selectFolderLayout, folderLayout and both adapters to exist.
     */
    public final void bindListeners(View view) {
        view.findViewById(R.id.btn_back).setOnClickListener(new CloseClickListener(this));
        confirmView.setOnClickListener(new ExpandClickListener(this));
        selectFolderLayout.setOnClickListener(new ToggleFolderClickListener(this));
        folderLayout.setOnClickListener(new CollapseClickListener(this));
        resourceAdapter.setItemClickListener(new ResourceItemClickListener(this));
        folderAdapter.setItemClickListener(new FolderItemClickListener(this));
        onlineButton.setOnClickListener(new DoneClickListener(this));
    }


    /**
     * A null folder name is shown as an empty label; the list replaces the grid's whole data set.
     */
    public final void setFolderData(String folderName, List<LocalResource> resources) {
        currentFolderView.setText(folderName == null ? "" : folderName);
        resourceAdapter.setData(resources);
    }

    public final void loadResources() {
        resourceLoader.load();
    }


    /**
     * Returns true when the back press was used to close the folder list, so the caller should not
     * handle it further.
     */
    public boolean handleBackPressed() {
        if (isFolderShowing()) {
            hideFolder();
            return true;
        }
        return false;
    }

    /**
     * Builds one CameraInfo for a front camera with switching allowed and a 544x960 output, then
     * asks for permissions; the request callback receives the bean, the permission list and the
     * source id.
     */
    public final void openCamera() {
        InputBean inputBean = new InputBean();
        InputBean.CameraInfo camera_info = new InputBean.CameraInfo();
        camera_info.front_camera = true;
        camera_info.switch_camera = true;
        camera_info.enable_shadow = false;
        camera_info.output_width = 544;
        camera_info.output_height = 960;
        camera_info.speed = 1.0f;
        camera_info.effect_path = "NORMAL_EFFECT";

        // Type bit 2 makes this a video capture, which sets the record duration and adds audio
        // permission; otherwise a still photo is taken.
        boolean is_video = (config.getType() & 2) > 0;
        String source_id;
        if (is_video) {
            camera_info.output_path = "temp.mp4";
            source_id = "2";
            List<IMediaPicker.CropOption> cropOptions = config.getCropOptions();
            // The duration follows the crop option of the next slot to fill, whose index is the
            // current pick count: with 2 picks and 3 options, option 2's maxLength is used.
            // Otherwise the target duration is rounded to a whole multiple of 1000, so 2600
            // becomes 3000. Without either, 10000 is used.
            if (cropOptions != null && cropOptions.size() > selectedResources.size()) {
                camera_info.record_duration = cropOptions.get(selectedResources.size()).maxLength;
            } else if (config.getTargetDuration() != 0) {
                camera_info.record_duration = Math.round(config.getTargetDuration()/1000.0f) * 1000;
            } else {
                camera_info.record_duration = 10000;
            }
        } else {
            camera_info.output_path = "temp.jpg";
            source_id = "1";
        }
        inputBean.type = "open_camera";
        inputBean.multiCameraInfo = new ArrayList<InputBean.CameraInfo>();
        inputBean.multiCameraInfo.add(camera_info);

        List<String> permissionList;
        permissionList  = new ArrayList<>(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE));
        if (is_video) {
            permissionList.add(Manifest.permission.RECORD_AUDIO);
        }

        final String source_id_param = source_id;
        final InputBean inputBeanParam = inputBean;
        final List<String> permissionListForgranted = permissionList;
        // PermissionUtils takes a String array, so the list is copied element by element.
        String[] permissions = new String[permissionList.size()];
        for(int i=0; i<permissionList.size(); i++) {
            permissions[i] =  permissionList.get(i);
        }
        PermissionUtils.create(true, permissions).setCallback(new MaterialCameraPermissionCallback(this, permissionListForgranted, inputBeanParam, source_id_param)).request();
    }

    /**
     * The online picker is started for result code 102, whose answer onActivityResult passes
     * straight to the host activity; with no activity attached nothing happens.
     */
    public final void openOnlinePicker() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            IMediaPicker mediaPicker = ServiceLocator.instance.get(IMediaPicker.class);
            mediaPicker.startOnLineImagePickerForResult(activity, 102);
        }
    }

    /**
     * Picks in order. In multi-select mode a pick into the first empty slot is inserted at that
     * slot's index, which equals the number of filled slots before it, so the list stays in slot
     * order.
     */
    public ArrayList<LocalResource> selectedResources = new ArrayList<>();
    public final void handleResourceSelected(@androidx.annotation.NonNull final LocalResource localResource, final int position, String condition) {
        // A file that no longer exists is dropped from the grid, and every slot holding the same
        // path is cleared; the loop runs from the last slot down to the first. Nothing is added in
        // this case.
        if (!BitmapFileWriter.isValidFile(localResource.path)) {
            final ResourceAdapter resourceAdapter = this.resourceAdapter;
            resourceAdapter.remove(position);
            ToastUtil.showToast(R.string.ssdk_share_file_not_exist);
            ChooseListAdapter chooseListAdapter = chooseAdapter;
            if (chooseListAdapter != null) {
                int size = chooseListAdapter.getItemCount();
                for (int i = size - 1; i >= 0; --i ) {
                    ChooseItem item = chooseAdapter.getChooseItem(i);
                    if(item != null && item.resource != null && item.resource.path.equals(localResource.path) ) {
                        chooseAdapter.removeChooseItem(i);
                    }
                }
            } else {
                KLog.error("ResourceSelector", "onResourceItemClick->mChooseListAdapter == null");
            }
            return;
        }
        if (config.isMultiSelect()) {
            // Filters run first, and the first one that refuses ends the pick with no message from
            // this method.
            if (selectableFilters != null && selectableFilters.size() > 0) {
                for (SelectableFilter i : selectableFilters) {
                    if (!i.selectable(titleView.getContext(), selectedResources, localResource)) {
                        return;
                    }
                }
            }
            // Once the pick count reaches the maximum, further picks only show the limit toast.
            if (selectedResources.size() >= config.getMaxNumber()) {
                ToastUtil.show(getString(R.string.rs_select_max_select_num, config.getMaxNumber()));
                return;
            }
            // A non-empty condition rejects any path that contains it as a substring.
            if (!TextUtils.isEmpty(condition) && localResource.path.contains(condition)) {
                ToastUtil.show(R.string.resource_not_valid);
                return;
            }
            // Files larger than 1,024,000,000 bytes are rejected.
            if (localResource.fileLength > 1024000000L) {
                ToastUtil.show(R.string.resource_not_valid);
                return;
            }
            KLog.warn("ResourceSelector", "support = " + localResource.path);
            // Paths ending in .mp4 must pass isSupportedVideo. Anything else is read as an image
            // and rejected when its size can't be read (a side of 0) or when both sides exceed
            // 5000; for example 6000x4000 passes and 6000x6000 does not.
            if (isMp4(localResource.path)) {
                if (!isSupportedVideo(localResource.path)) {
                    ToastUtil.show(R.string.resource_not_valid);
                    return;
                }
            } else {
                int[] size = ImageSizeUtils.getImageSize(localResource.path);
                if ((size[0] > 5000 && size[1] > 5000) || size[0] == 0 || size[1] == 0) {
                    ToastUtil.show(R.string.resource_not_valid);
                    return;
                }
            }
            // A copy is stored so that a later crop rewriting its path leaves the grid's item
            // untouched.
            final LocalResource resource = localResource.copy();
            // With a target slot, the pick fills it and markFirstEmptySlot moves the highlight on;
            // when no empty slot remains, selectedSlot keeps pointing at the slot just filled, now
            // unhighlighted.
            if (selectedSlot != null) {
                int index = chooseItems.indexOf(selectedSlot);
                selectedResources.add(index, resource);
                selectedSlot.resource = resource;
                selectedSlot.selected = false;
                markFirstEmptySlot();
            } else {
                // The fallback fills the slot at the new last index and highlights the next slot,
                // if one exists.
                selectedResources.add(resource);
                final ChooseItem item = chooseItems.get(selectedResources.size() - 1);
                item.resource = resource;
                item.selected = false;
                if (selectedResources.size() < chooseItems.size()) {
                    selectedSlot = chooseItems.get(selectedResources.size());
                    selectedSlot.selected = true;
                }
            }

            // Scrolls the strip to the slot that the next pick will fill, then refreshes the
            // confirm button, the mask and the strip.
            chooseGridView.smoothScrollToPosition(chooseItems.indexOf(selectedSlot));
            updateConfirmState();
            chooseAdapter.notifyDataSetChanged();
        } else {
            // Single-select applies only the condition and the filters, with no size or format
            // checks, before adding a copy.
            if (!TextUtils.isEmpty(condition) && localResource.path.contains(condition)) {
                ToastUtil.show(R.string.resource_not_valid);
                return;
            }
            if (selectableFilters != null && selectableFilters.size() > 0) {
                for (SelectableFilter i : selectableFilters) {
                    if (!i.selectable(titleView.getContext(), selectedResources, localResource)) {
                        return;
                    }
                }
            }
            LocalResource single = localResource.copy();
            selectedResources.add(single);
            if (needsCrop(localResource)) {
                // The crop's answer (88) rewrites this entry's path and confirms it.
                currentResource = single;
                cropResource(localResource);
            } else {
                confirmSelection();
            }
        }
    }

    /**
     * Accepts a video only if its info can be read, the video codec is non-empty and starts with
     * "h264" or "mpeg", neither side exceeds 3000, the duration is at most 3600 in VideoInfo's
     * units, and the audio codec is absent or contains "aac" or "mp3". For example, an h264
     * 1920x1080 clip with no audio passes.
     */
    public final boolean isSupportedVideo(String video) {
        VideoInfo videoInfo = VideoReader.read(video, false);
        if (videoInfo == null) {
            return false;
        }
        String v_codec = videoInfo.videoCodec;
        String a_codec = videoInfo.audioCodec;
        if (TextUtils.isEmpty(v_codec)) {
            return false;
        }
        if (videoInfo.width > 3000 || videoInfo.height > 3000) {
            return false;
        }
        if (videoInfo.duration > 3600.0) {
            return false;
        }
        boolean v_support = v_codec.startsWith("h264") || v_codec.startsWith("mpeg");
        if (!v_support) {
            return false;
        }
        return (a_codec == null || a_codec.contains("aac") || a_codec.contains("mp3"));
    }

    /**
     * Only resources of type 1 can need a crop, and then only when the config asks for an
     * automatic aspect, a positive aspect pair or a positive output size pair.
     */
    public final boolean needsCrop(final LocalResource localResource) {
        if (localResource.type != 1) {
            return false;
        }
        if (config.isAutoAspect()
                || (config.getCropAspectX() > 0 && config.getCropAspectY() > 0)
                || (config.getCropOutputX() > 0 && config.getCropOutputY() > 0)) {
            return true;
        }
        return false;
    }

    /**
     * Case-insensitive extension check, so "clip.MP4" counts; a null path is not mp4.
     */
    public final boolean isMp4(String path) {
        if (path == null) {
            return false;
        }
        return path.toLowerCase().endsWith(".mp4");
    }

    public final void cropResource(@androidx.annotation.NonNull final LocalResource resource) {
        cropImage(resource.path);
    }

    /**
     * The count event is reported before any checks. Every pick must still exist on disk, and a
     * count below the minimum shows the tips text instead of returning; the maximum is already
     * enforced when picks are added.
     */
    public final void confirmSelection() {
        Property property = new Property();
        property.putString("key1", "0");
        property.putString("key2", "" + selectedResources.size());
        HiidoReporter.INSTANCE.reportEvent("13302","0001", property);
        for (LocalResource resource : selectedResources) {
            if (!BitmapFileWriter.isValidFile(resource.path)) {
                ToastUtil.show(R.string.file_loader_url_error);
                return;
            }
        }

        if (selectedResources.size() < config.getMinNumber()){
            ToastUtil.show(chooseTipsView.getText().toString());
        } else {
            returnResult(selectedResources);
        }
    }


    /**
     * An aspect is passed only when the config gives a positive pair and no automatic aspect;
     * otherwise the option keeps its defaults. outputFile is recorded before launch so the answer
     * to code 88 can be checked against it.
     */
    public final void cropImage(@androidx.annotation.NonNull String sourcePath) {
        ResourceImageCropActivity.CropOption option = new ResourceImageCropActivity.CropOption();
        if (config.isAutoAspect() || config.getCropAspectX() <= 0 || config.getCropAspectY() <= 0){
        }else {
            option.aspectX = config.getCropAspectX();
            option.aspectY = config.getCropAspectY();
        }
        option.outputX = config.getCropOutputX();
        option.outputY = config.getCropOutputY();
        option.outputFormat = ResourceFileUtils.toOutputFormat(config.getCropOutputFormat());
        outputFile = ResourceFileUtils.createOutputFile(titleView.getContext(), option.outputFormat);
        Uri inputUri = Uri.fromFile(new File(sourcePath));
        Uri outputUri = Uri.fromFile(outputFile);
        ResourceImageCropActivity.launch(this, inputUri, outputUri, option, 88);
    }

    /**
     * The folder list counts as showing whenever its layout is visible, including while the hide
     * animation is still running.
     */
    public final boolean isFolderShowing() {
        return folderLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * The layout is made visible before the fade and slide start so that the animations can be
     * seen; turning the triangle 180 degrees marks the list as open.
     */
    public final void showFolder() {
        folderLayout.setVisibility(View.VISIBLE);
        Animation animationFadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.rs_alpha_in);
        folderBgView.startAnimation(animationFadeIn);
        Animation animationTranslateIn = AnimationUtils.loadAnimation(getActivity(), R.anim.rs_slide_in_from_top);
        folderRecyclerView.startAnimation(animationTranslateIn);
        triangleView.setRotation(180f);
    }

    /**
     * This method does not change folderLayout's visibility; both animations report to one shared
     * listener that holds this fragment.
     */
    public final void hideFolder() {

        Animation.AnimationListener animationListener = new HideAnimationListener(this);

        Animation animationFadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.rs_alpha_out);
        animationFadeOut.setAnimationListener(animationListener);
        folderBgView.startAnimation(animationFadeOut);

        Animation animationTranslateOut = AnimationUtils.loadAnimation(getActivity(), R.anim.rs_slide_out_to_top);
        animationTranslateOut.setAnimationListener(animationListener);
        folderRecyclerView.startAnimation(animationTranslateOut);

        triangleView.setRotation(0f);
    }

    public final void requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Uses request code 1, but onRequestPermissionsResult matches on the permission name
            // only.
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }
    }

    public final boolean hasStoragePermission() {
        return PermissionChecker.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Keeps the folder the adapter already had selected, falling back to the first loaded folder
     * and then to an empty grid with a blank label. The adapter is given the same choice so the
     * list and the grid agree.
     */
    @Override
    public void onFoldersLoaded(List<LocalResourceFolder> folders) {
        LocalResourceFolder selectedFolder = folderAdapter.getSelectedFolder();
        if (selectedFolder == null && folders != null && folders.size() > 0) {
            selectedFolder = folders.get(0);
        }
        if (selectedFolder == null) {
            setFolderData("", new ArrayList<LocalResource>());
        } else {
            setFolderData(selectedFolder.getName(), selectedFolder.getResourceList());
        }
        folderAdapter.updateFolders(folders, selectedFolder);
    }

    @Override
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * The loader's detached check maps directly to Fragment.isDetached.
     */
    @Override
    public boolean isViewDetached() {
        return isDetached();
    }

    /**
     * The only button is the positive one, wired to a listener that holds this fragment; no
     * negative action is offered.
     */
    public final void showPermissionDeniedDialog() {
        new AlertDialog.Builder(getContext())
                .setMessage(R.string.rs_no_permission_to_access_external_storage)
                .setPositiveButton(R.string.rs_go_and_set, new ConfirmDialogListener(this)).show();
    }

    /**
     * Opens the system details page for this app's package; if no activity can take the intent,
     * the exception is caught and printed, not thrown.
     */
    public void openAppSettings() {
        try {
            Intent localIntent = new Intent();
            localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            localIntent.setData(Uri.fromParts("package", getContext().getPackageName(), null));
            startActivity(localIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each returned path is logged. The list goes back under "select_result" with RESULT_OK and
     * the activity finishes; without an attached activity nothing is returned.
     */
    public final void returnResult(@androidx.annotation.NonNull ArrayList<LocalResource> result) {
        for (LocalResource i : result) {
            KLog.info("multi", "return result path %s", i.path);
        }
        Activity activity = getActivity();
        if (activity != null) {
            Intent intent = new Intent();
            intent.putExtra("select_result", result);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }

    // multi
    class ChooseItem {
        public LocalResource resource;
        /**
         * Marks the slot that the next pick will fill; markFirstEmptySlot sets it and the binder
         * shows it as the selected state.
         */
        public boolean selected;

        public ChooseItem() {}
    }

    class ChooseViewHolder extends RecyclerView.ViewHolder {

        public XuanCornerImageView imageView;
        public View itemContainer;
        public TextView orderView;
        public View placeholderView;
        public View deleteView;

        public ChooseViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.img);
            itemContainer = itemView.findViewById(R.id.item_container);
            orderView = itemView.findViewById(R.id.order);
            placeholderView = itemView.findViewById(R.id.placeholder);
            deleteView = itemView.findViewById(R.id.del);
        }
    }


    /**
     * Has one row per slot, not per pick, so empty slots are drawn as numbered placeholders.
     */
    class ChooseListAdapter extends RecyclerView.Adapter<ChooseViewHolder> {
        final ResourceSelectorFragment fragment = ResourceSelectorFragment.this;

        public ChooseListAdapter() {}

        @Override
        public void onBindViewHolder(@androidx.annotation.NonNull ChooseViewHolder holder, final int position) {
            // The position is stored in each clickable view's tag for its listener, and the delete
            // listener also receives the holder.
            holder.itemContainer.setTag(position);
            holder.itemContainer.setOnClickListener(new TagClickListener(this));
            holder.deleteView.setTag(position);
            holder.deleteView.setOnClickListener(new ViewHolderClickListener(this, holder));
            boolean selected = chooseItems.get(position).selected;
            holder.itemContainer.setSelected(selected);
            holder.orderView.setSelected(selected);
            if (chooseItems.get(position).resource != null) {
                holder.placeholderView.setVisibility(View.INVISIBLE);
                holder.deleteView.setVisibility(View.VISIBLE);
                Glide.with(holder.imageView)
                        .load(chooseItems.get(position).resource.path)
                        .centerCrop()
                        .into(holder.imageView);
            } else {
                holder.placeholderView.setVisibility(View.VISIBLE);
                holder.deleteView.setVisibility(View.INVISIBLE);
                holder.imageView.setImageDrawable(null);
            }
            holder.orderView.setTextColor(Color.WHITE);
            // Slot labels are 1-based: position 0 shows "1".
            holder.orderView.setText(String.valueOf(position + 1));
        }

        @Override
        @androidx.annotation.NonNull
        public ChooseViewHolder onCreateViewHolder(@androidx.annotation.NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(getActivity())
                    .inflate(R.layout.brs_item_multi_image, parent, false);
            return new ChooseViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return chooseItems.size();
        }

        /**
         * Removes the slot's resource from selectedResources by equality and empties the slot,
         * clears every highlight and highlights the first empty slot. With slots [A,B,C], removing
         * position 0 leaves [empty,B,C] and the list [B,C]; the next pick is then inserted at
         * index 0.
         */
        public void removeChooseItem(int position) {
            ChooseItem item = chooseItems.get(position);
            selectedResources.remove(item.resource);
            item.resource = null;
            for (ChooseItem i : chooseItems) {
                i.selected = false;
            }
            markFirstEmptySlot();
            updateConfirmState();
            chooseAdapter.notifyDataSetChanged();
            if (config.isMultiSelect()) {
                selectedResources.isEmpty();
            }
        }

        public ChooseItem getChooseItem(int position) {
            return chooseItems.get(position);
        }
    }
    /**
     * One entry per allowed pick, created in initChooseSlots.
     */
    public ArrayList<ChooseItem> chooseItems = new ArrayList<>();
    public ChooseItem selectedSlot;

    public final void initChooseAdapter() {
        chooseAdapter = new ChooseListAdapter();
        // Slots scroll horizontally in a single row.
        chooseGridView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        chooseGridView.setAdapter(chooseAdapter);
    }

    /**
     * Creates maxNumber empty slots, fills the first ones in order from the preselected picks and
     * highlights the first empty slot: with a maximum of 3 and one preselected item, slot 0 is
     * filled and slot 1 is highlighted.
     */
    public final void initChooseSlots() {
        for (int i = 0; i < config.getMaxNumber(); ++i) {
            chooseItems.add(new ChooseItem());
        }
        for (int i = 0; i < selectedResources.size(); ++i) {
            chooseItems.get(i).resource = selectedResources.get(i);
        }
        markFirstEmptySlot();
    }

    /**
     * Highlights only the first slot with no resource; it does not clear other highlights and
     * leaves selectedSlot unchanged when every slot is full.
     */
    public final void markFirstEmptySlot() {
        for (ChooseItem item : chooseItems) {
            if (item.resource == null) {
                selectedSlot = item;
                selectedSlot.selected = true;
                break;
            }
        }
    }

    public final void updateConfirmState(){
        // The button is activated only while the pick count lies between the minimum and the
        // maximum inclusive.
        confirmView.setActivated(selectedResources.size() <= config.getMaxNumber() && selectedResources.size() >= config.getMinNumber());
        if (selectedResources.size() >= config.getMinNumber()){
            confirmView.setTextColor(Color.WHITE);
        }else {
            confirmView.setTextColor(Color.WHITE);
        }

        // The album mask covers the grid exactly when the count equals the maximum.
        if (selectedResources.size() == config.getMaxNumber()) {
            albumMaskView.setVisibility(View.VISIBLE);

        } else {
            albumMaskView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A mask counts only when its path is non-null, non-empty, exists and can be read.
     */
    public final boolean hasValidMask(IMediaPicker.CropOption cropOption) {
        String maskFile = cropOption.maskFilePath;
        if ( (maskFile != null) && !maskFile.isEmpty() ) {
            File file = new File(cropOption.maskFilePath);
            if (file.exists() && file.canRead()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Crop options are indexed by slot position. Missing options, a null option or an empty slot
     * end it with nothing started. currentResource and outputFile are set before launch so that
     * the answer to code 88 or 89 rewrites this slot's resource.
     */
    public final void cropSlot(int position) {
        ArrayList<IMediaPicker.CropOption> cropOptions = config.getCropOptions();
        if (cropOptions == null || cropOptions.size() == 0) {
            return;
        }
        IMediaPicker.CropOption cropOption = cropOptions.get(position);
        if (cropOption == null) {
            return;
        }
        if (chooseItems.get(position).resource == null)
            return;
        final LocalResource resource = chooseItems.get(position).resource;
        outputFile = ResourceFileUtils.createOutputFile(titleView.getContext(), 1);
        currentResource = resource;
        // With a usable mask, the crop service gets the source, the mask file, an aspect given as
        // a rect of aspectX by aspectY, and the output path, under code 88.
        if (hasValidMask(cropOption)) {
            //需要增加蒙版的裁剪
            Rect maskAspect = new Rect(0, 0, cropOption.aspectX, cropOption.aspectY);
            File bg_file = new File(cropOption.maskFilePath);
            ServiceLocator.instance.get(IVECropService.class).startMaskCrop(this, Uri.fromFile(new File(resource.path)), Uri.fromFile(bg_file), maskAspect,  outputFile.getAbsolutePath(), 88);
        } else {
            // Videos get a separate output file and go to the media picker's video cropper with
            // the slot's length, size and aspect type, under code 89.
            if (isMp4(resource.path)) {
                ResourceImageCropActivity.CropOption option = new ResourceImageCropActivity.CropOption();
                outputFile = ResourceFileUtils.createOutputFile(titleView.getContext(), 4);
                ServiceLocator.instance.get(IMediaPicker.class).startVideoCropperForResult(this, resource.path, outputFile.getAbsolutePath() , cropOption.maxLength, cropOption.outputX, cropOption.outputY, cropOption.aspectRatioType, 0, 89);
            } else {
                // Images use the slot's own aspect and output size but the config's shared output
                // format, under code 88.
                ResourceImageCropActivity.CropOption option = new ResourceImageCropActivity.CropOption();
                option.aspectX = cropOption.aspectX;
                option.aspectY = cropOption.aspectY;
                option.outputX = cropOption.outputX;
                option.outputY = cropOption.outputY;
                option.outputFormat = ResourceFileUtils.toOutputFormat(config.getCropOutputFormat());
                Uri inputUri = Uri.fromFile(new File(resource.path));
                Uri outputUri = Uri.fromFile(outputFile);
                ResourceImageCropActivity.launch(this, inputUri, outputUri, option, 88);
            }

        }
        //统计
        Property property = new Property();
        property.putString("key1", "0");
        HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(), "13602", "0004", property);
    }

    /**
     * Stores both values in the arguments bundle, which onViewCreated reads back under the same
     * keys.
     */
    public static ResourceSelectorFragment newInstance(ResourceConfig config, int requestCode) {
        Bundle args = new Bundle();
        args.putSerializable("config", config);
        args.putInt("request_code", requestCode);
        ResourceSelectorFragment fragment = new ResourceSelectorFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Static accessors used by the listener and task classes of this package.
     */
    public static View getBottomLayout(ResourceSelectorFragment f) {
        return f.bottomLayout;
    }

    public static RecyclerView getResRecyclerView(ResourceSelectorFragment f) {
        return f.resRecyclerView;
    }

    public static FrameLayout getFolderLayout(ResourceSelectorFragment f) {
        return f.folderLayout;
    }

    public static TextView getCurrentFolderView(ResourceSelectorFragment f) {
        return f.currentFolderView;
    }

    public static FolderAdapter getFolderAdapter(ResourceSelectorFragment f) {
        return f.folderAdapter;
    }

    public static ResourceAdapter getResourceAdapter(ResourceSelectorFragment f) {
        return f.resourceAdapter;
    }

    public static Animator getShowAnimator(ResourceSelectorFragment f) {
        return f.showAnimator;
    }

    /**
     * Returns the stored animator so the caller can assign and use it in one expression.
     */
    public static Animator setShowAnimator(ResourceSelectorFragment f, Animator animator) {
        f.showAnimator = animator;
        return animator;
    }

    public static Animator getHideAnimator(ResourceSelectorFragment f) {
        return f.hideAnimator;
    }

    public static Animator setHideAnimator(ResourceSelectorFragment f, Animator animator) {
        f.hideAnimator = animator;
        return animator;
    }

    /**
     * Each of the following static wrappers only forwards to the instance method of the same name
     * on the given fragment.
     */
    public static void hideFolder(ResourceSelectorFragment f) {
        f.hideFolder();
    }

    public static void showFolder(ResourceSelectorFragment f) {
        f.showFolder();
    }

    public static boolean isFolderShowing(ResourceSelectorFragment f) {
        return f.isFolderShowing();
    }

    public static void confirmSelection(ResourceSelectorFragment f) {
        f.confirmSelection();
    }

    public static void openCamera(ResourceSelectorFragment f) {
        f.openCamera();
    }

    public static void openOnlinePicker(ResourceSelectorFragment f) {
        f.openOnlinePicker();
    }

    public static void cropSlot(ResourceSelectorFragment f, int position) {
        f.cropSlot(position);
    }

    public static void handleResourceSelected(ResourceSelectorFragment f, LocalResource resource, int position, String condition) {
        f.handleResourceSelected(resource, position, condition);
    }
}
