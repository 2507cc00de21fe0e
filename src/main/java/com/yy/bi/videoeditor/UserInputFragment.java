/*
 * Builds input widgets from a list of InputBean descriptions, stacks them in this fragment's
 * LinearLayout, and later collects what the user picked. Callers set the beans, the resource path
 * and a media picker (directly or through initMediaPicker), then call init after the view exists;
 * checkParams throws if any of these is missing. init stores the components, and then activity
 * results, validation, destroy and the getters for images, videos, music and the first video path
 * all iterate over them. When init has not run, the list is null: the getters return empty values
 * and checkComponents reports success.
 */
package com.yy.bi.videoeditor;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.bi.baseapi.media.IMediaPicker;
import com.bi.baseapi.media.MusicBean;
import com.bi.baseapi.media.UriResource;
import com.bi.baseapi.media.VideoEditException;
import com.bi.basesdk.pojo.InputBean;
import com.yy.bi.videoeditor.component.InputMultiImageComponent;
import com.yy.bi.videoeditor.component.InputMultiVideoComponent;

import app.preview.MaterialHandleListener;
import app.preview.VideoBaseFragment;
import app.preview.VideoPathListener;
import app.videoedit.input.ImageInputComponent2;
import app.videoedit.input.InputComponent;
import app.videoedit.input.InputVideoComponent;
import app.videoedit.input.MusicInputComponent;
import app.videoedit.input.TaskCallback;
import inputui.InputUiParser;
import log.util.KLog;
import app.service.ServiceLocator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UserInputFragment extends VideoBaseFragment {

    public String materialId;
    public String materialName;
    public LinearLayout container;
    public IMediaPicker mediaPicker;

    public List<InputBean> inputBeans;
    public VideoPathListener callback;
    public String resourcePath;
    public List<InputComponent> components;
    public Map<String, Object> extras;
    /**
     * One listener object is created with the fragment and handed to every component that init
     * parses.
     */
    public TaskCallback componentListener = new MaterialHandleListener(this);

    @Override public void onDestroy() {
        super.onDestroy();
        if (components != null) {
            for (InputComponent component : components) {
                // Each component is detached when the fragment is destroyed.
                component.onDetach();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (components != null) {
            for (InputComponent component : components) {
                // The first component that reports it handled the result stops the loop, so later
                // components never see that request.
                if (component.onActivityResult(requestCode, resultCode, data)) {
                    break;
                }
            }
        }
    }

    @Override public @Nullable View onCreateView(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ve_user_input_fragment, container, false);
    }

    @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fragment's root view is the container, so the layout root must be a LinearLayout.
        container = (LinearLayout) view;
    }

    public void setMaterialInfo(@NonNull String materialId, @NonNull String materialName) {
        KLog.info("UserInputFragment", "setMaterialInfo materialId:%s, materialName:%s",
            materialId, materialName);
        this.materialId = materialId;
        this.materialName = materialName;
    }

    public void setInputBeans(@NonNull List<InputBean> inputBeans) {
        this.inputBeans = inputBeans;
    }

    public void setExtras(@NonNull Map<String, Object> extras) {
        this.extras = extras;
    }

    public void setResourcePath(String resourcePath) {
        this.resourcePath = resourcePath;
    }

    public void setCallback(VideoPathListener callback) {
        this.callback = callback;
    }

    public final void checkParams() throws VideoEditException {
        // Checked in this order, and the number in parentheses in the message shows which one
        // failed; extras is not checked and may still be null.
        if (inputBeans == null) {
            throw new VideoEditException(
                getString(R.string.video_ex_input_params_null) + "(1)",
                "inputBeanList is null, You should set it before init()."
            );
        }
        if (mediaPicker == null) {
            throw new VideoEditException(
                getString(R.string.video_ex_input_params_null) + "(2)",
                "mIMediaPicker is null, You should set it before init()."
            );
        }
        if (resourcePath == null) {
            throw new VideoEditException(
                getString(R.string.video_ex_input_params_null) + "(3)",
                "inputResourcePath is null, You should set it before init()."
            );
        }
    }

    public boolean checkComponents(boolean showHint) {
        // No components (init not run) counts as valid.
        if (components == null) {
            return true;
        }
        for (InputComponent component : components) {
            // Validation stops at the first invalid component, so only that component gets to show
            // its hint.
            if (!component.validate(showHint)) {
                return false;
            }
        }
        return true;
    }

    public List<String> getImagePaths() {
        List<String> imagePaths = new ArrayList<>();
        if (components != null) {
            for (InputComponent component : components) {
                // Paths follow component order; a single-image component adds its result path, and
                // a multi-image component adds each selected non-empty path while skipping null
                // entries.
                if (component instanceof ImageInputComponent2) {
                    String resultPath = ((ImageInputComponent2) component).getResultPath();
                    if (!TextUtils.isEmpty(resultPath)) {
                        imagePaths.add(resultPath);
                    }
                } else if (component instanceof InputMultiImageComponent) {
                    List<UriResource> resources = ((InputMultiImageComponent) component).getSelectedResources();
                    for (UriResource resource : resources) {
                        if (resource != null && !TextUtils.isEmpty(resource.getUri().getPath())) {
                            imagePaths.add(resource.getUri().getPath());
                        }
                    }
                }
            }
        }
        return imagePaths;
    }

    public int getImageCount() {
        int imageCount = 0;
        if (components != null) {
            for (InputComponent component : components) {
                // Only multi-image components are counted, including entries that getImagePaths
                // skips; for example, one single image plus three multi selections give a count of
                // 3 but up to 4 paths.
                if (component instanceof InputMultiImageComponent) {
                    List<UriResource> imagePaths = ((InputMultiImageComponent) component).getSelectedResources();
                    imageCount += imagePaths.size();
                }
            }
        }
        return imageCount;
    }

    public int getVideoCount() {
        int videoCount = 0;
        if (components != null) {
            for (InputComponent component : components) {
                // Only multi-video components count, and every entry in their resource list is
                // included.
                if (component instanceof InputMultiVideoComponent) {
                    List<UriResource> videoPaths = ((InputMultiVideoComponent) component).getResourceList();
                    videoCount += videoPaths.size();
                }
            }
        }
        return videoCount;
    }

    public MusicBean getMusicBean() {
        if (components != null) {
            for (InputComponent component : components) {
                if (component instanceof MusicInputComponent) {
                    MusicInputComponent inputComponent = (MusicInputComponent) component;

                    // The first music component with a visible clear control and a non-null bean
                    // wins; otherwise the result is null.
                    if (inputComponent.isClearVisible() && inputComponent.getMusicBean() != null) {
                        return inputComponent.getMusicBean();
                    }
                }
            }
        }
        return null;
    }

    public void init() throws VideoEditException {
        KLog.info("UserInputFragment", "init");
        // Throws before any parsing if the beans, picker or resource path are missing.
        checkParams();
        components = new InputUiParser(this, container.getContext()).parseInputs(inputBeans, container, mediaPicker, resourcePath, componentListener, extras);

        final float density = container.getContext().getResources().getDisplayMetrics().density;
        // Views from an earlier init call are removed, so calling it again rebuilds the list
        // instead of appending.
        container.removeAllViews();
        for (InputComponent component : components) {
            component.setReportInfo(materialId, materialName);

            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) component.getView().getLayoutParams();
            // 10 dp top margin; for example density 3.0 gives 30 px. Each component view must
            // already carry MarginLayoutParams.
            params.topMargin = (int) (10 * density);
            container.addView(component.getView(), params);
        }
    }

    public void showRetryDialog(String message, final DialogInterface.OnClickListener clickListener) {
        try {
            FragmentActivity activity = getActivity();
            // When the fragment is not attached, no dialog is shown; Cancel just closes it, and
            // Retry calls the given listener.
            if (activity != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                    activity, R.style.Theme_AppCompat_Light_Dialog_Alert);
                builder.setMessage(message);
                builder.setNegativeButton(R.string.cancel, null);
                builder.setPositiveButton(R.string.video_ex_retry, clickListener);
                builder.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initMediaPicker() throws VideoEditException {
        try {
            mediaPicker = ServiceLocator.ServiceRegistry.getService(IMediaPicker.class);
        } catch (Exception e) {
            // Any failure to obtain the picker from the service registry is rethrown as a
            // VideoEditException with a user-facing message.
            throw new VideoEditException(getString(R.string.video_ex_create_media_picker),
                "Unable to instantiate IMediaPicker : make sure class name " +
                    "exists, is public, and has an empty constructor that is public");
        }
    }

    /**
     * Returns the first non-empty video path chosen in the input components, or an empty string.
     */
    public String getFirstInputPath() {
        if (components != null) {
            for (InputComponent component : components) {
                // Components are searched in order: a single-video component gives its display
                // path, and a multi-video component gives its first non-empty resource path.
                if (component instanceof InputVideoComponent) {
                    String displayPath = ((InputVideoComponent) component).getDisplayPath();
                    if (!TextUtils.isEmpty(displayPath)) {
                        return displayPath;
                    }
                } else if (component instanceof InputMultiVideoComponent) {
                    List<UriResource> resourceList = ((InputMultiVideoComponent) component).getResourceList();
                    for (UriResource resource : resourceList) {
                        if (resource != null && !TextUtils.isEmpty(resource.getUri().getPath())) {
                            return resource.getUri().getPath();
                        }
                    }
                }
            }
        }
        return "";
    }
}
