/*
 * Storage permission result for the selector activity. On grant it shows the selector fragment; on
 * denial it shows a toast about the missing access and finishes the activity.
 */
package app.resourceselector.ui;

import app.ui.util.PermissionCallback;
import app.ui.util.ToastUtil;

import com.yy.bimodule.resourceselector.R;
import com.yy.bimodule.resourceselector.resource.ResourceSelectorActivity;

public class StoragePermissionCallback implements PermissionCallback {
    public final ResourceSelectorActivity activity;

    public StoragePermissionCallback(ResourceSelectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGranted() {
        ResourceSelectorActivity.triggerShowFragment(activity);
    }

    @Override
    public void onDenied() {
        ToastUtil.show(R.string.no_permission_to_access_external_storage);
        activity.finish();
    }
}
