/*
 * Base class for material edit fragments that turn a validated form into a submit call. When the
 * form layout reports values, onFormValidated either submits them straight away or, if image paths
 * are present, first uploads those through a MultiPicUploadTask. That task's
 * MaterialUploadCallback receives both maps. The uploading flag blocks isCheckEnabled while this
 * runs, and onDestroy cancels any pending upload. Subclasses supply submit.
 */
package com.ai.fly.biz.material.edit;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.ai.fly.R;
import com.ai.fly.biz.material.view.MaterialFormLayout;
import com.ai.fly.utils.MultiPicUploadTask;
import com.bi.basesdk.pojo.MaterialFormItem;
import com.bi.basesdk.pojo.MaterialItem;

import app.material.edit.MaterialUploadCallback;
import app.material.callback.EditCallback;
import app.material.callback.UploadListener;
import app.files.MapUtil;
import app.ui.base.ViewCacheMvpFragment;
import app.util.ToastUtils;
import app.util3.NetworkUtils2;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class MaterialEditBaseFragment extends ViewCacheMvpFragment implements MaterialFormLayout.FormCheckListener, EditCallback, UploadListener {
    enum LayoutParamType {
        Linear, Relative, Frame
    }

    /**
     * Set on every validated form; in this class it is cleared only on the no-network path.
     */
    public boolean uploading = false;
    public boolean saving = false;

    public MultiPicUploadTask uploadTask;

    public static HashMap collectParamsOf(MaterialEditBaseFragment fragment, HashMap formContentMap, HashMap picUrls, HashMap outParams) {
        return fragment.collectParams(formContentMap, picUrls, outParams);
    }

    @Override
    public boolean isCheckEnabled() {
        // While uploading, a new check is refused with a toast rather than run a second time.
        if (uploading) {
            ToastUtils.showToastResId(R.string.str_is_making_please_wait);
            return false;
        }
        return validate(true);
    }

    @Override
    public void onDestroy() {
        if (uploadTask != null) {
            uploadTask.cancel();
        }
        verifyBiId();
        super.onDestroy();
    }

    @Override
    public void onItemInvalid(MaterialFormItem item) {
    }

    /**
     * Skips submit when the fragment is no longer attached to its activity.
     */
    public void submitIfAdded(HashMap<String, String> params) {
        if (isAdded()) {
            submit(params);
        }
    }

    public MaterialItem getMaterialItem() {
        // Assumes the host is a MaterialEditActivity; with no host it returns null.
        MaterialEditActivity activity = (MaterialEditActivity) getActivity();
        return activity == null ? null : activity.getMaterialItem();
    }

    public final void verifyBiId() {
        if (!isAdded()) {
            return;
        }
        FragmentActivity activity = getActivity();
        if (!(activity instanceof MaterialEditActivity)) {
            return;
        }
        MaterialEditActivity editActivity = (MaterialEditActivity) activity;
        MaterialItem item = editActivity.getMaterialItem();
        if (item != null) {
            TextUtils.isEmpty(item.bi_id);
        }
    }

    public boolean validate(boolean checkWrapper) {
        MaterialEditActivity activity = null;
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity instanceof MaterialEditActivity) {
            activity = (MaterialEditActivity) fragmentActivity;
            prepareItem(activity);
        }

        // Returns true when not hosted by a MaterialEditActivity, so validation then passes by
        // default.
        return activity == null || activity.checkCondition(checkWrapper);
    }

    public final void prepareItem(MaterialEditActivity activity) {
        MaterialItem item = activity.getMaterialItem();
        if (item == null || TextUtils.isEmpty(item.bi_id)) {
            return;
        }
        checkCategoryType(item);
    }

    @Override
    public void onFormValidated(final HashMap<String, String> values, HashMap<String, String> imagePathMap) {
        if (isAdded()) {
            showLoadingDialog();
        }
        uploading = true;

        // Only images force an upload; a form with no image paths goes straight to submit.
        if (imagePathMap.values().size() > 0) {
            // On a network type of -1 it shows a toast, closes the loading dialog and clears
            // uploading, so the user can check again.
            if (NetworkUtils2.getNetworkType() == -1) {
                ToastUtils.showToastRes(R.string.str_null_network);
                dismissLoading();
                uploading = false;
                return;
            }
            // A running task is cancelled and then reused rather than replaced; a new task is made
            // only the first time.
            if (uploadTask != null) {
                uploadTask.cancel();
            }
            if (uploadTask == null) {
                uploadTask = new MultiPicUploadTask(MultiPicUploadTask.PicServer.NORMAL);
            }
            // The paths are copied into a new list, while the image map itself goes to the
            // callback along with the form values.
            uploadTask.addPaths(new ArrayList<>(imagePathMap.values()));
            uploadTask.upload(new MaterialUploadCallback(this, imagePathMap, values));
        } else {
            submitIfAdded(values);
        }
    }

    public final HashMap<String, String> collectParams(
            HashMap<String, String> formContentMap,
            HashMap<String, String> picUrls,
            HashMap<String, String> outParams
    ) {
        // Returns null if any map is null. Otherwise MapUtil.remapKeys fills outParams, and that
        // same object is returned.
        if (formContentMap == null || picUrls == null || outParams == null) return null;
        MapUtil.remapKeys(formContentMap, picUrls, outParams);
        return outParams;
    }

    public abstract void submit(HashMap<String, String> paraMap);

    public final void checkCategoryType(MaterialItem item) {
        if (item != null && !"normal".equals(item.bi_cate_type)
                && !"pic".equals(item.bi_cate_type)
                && !"gif".equals(item.bi_cate_type)
                && !"custom".equals(item.bi_cate_type)) {
            "video".equals(item.bi_cate_type);
        }
    }
}
