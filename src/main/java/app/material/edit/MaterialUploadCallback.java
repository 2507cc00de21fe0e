/*
 * Upload callback for MaterialEditBaseFragment's image uploads, holding the params and extras to
 * send once uploads finish. onUrlsReady merges the uploaded URLs with them through collectParamsOf
 * and submits the result, using an empty map when that returns null. onResult submits null, then
 * dismisses loading and toasts the upload-failure text, with result.msg appended after a comma
 * when a result is present.
 */
package app.material.edit;

import com.ai.fly.R;
import com.ai.fly.base.bean.ImageUploadResult;
import com.ai.fly.biz.material.edit.MaterialEditBaseFragment;
import com.ai.fly.utils.MultiPicUploadTask;

import app.util.ToastUtils;

import java.util.HashMap;

public class MaterialUploadCallback implements MultiPicUploadTask.UploadCallback<ImageUploadResult> {
    public final HashMap params;
    public final HashMap extras;
    public final MaterialEditBaseFragment fragment;

    public MaterialUploadCallback(MaterialEditBaseFragment fragment, HashMap params, HashMap extras) {
        this.fragment = fragment;
        this.params = params;
        this.extras = extras;
    }

    @Override
    public void onUrlsReady(HashMap<String, String> urlMap) {
        HashMap realParams = MaterialEditBaseFragment.collectParamsOf(fragment, urlMap, params, extras);
        if (null == realParams) {
            realParams = new HashMap();
        }

        fragment.submitIfAdded(realParams);
    }

    @Override
    public void onResult(ImageUploadResult result) {
        fragment.submitIfAdded(null);
        String errorMsg = fragment.getString(R.string.Failed_to_upload_image);
        if (null != result) {
            errorMsg += "，" + result.msg;
        }

        fragment.dismissLoading();
        ToastUtils.showToastText(errorMsg);
    }
}
