/*
 * Permission result callback used before opening the camera recording screen. Full success
 * navigates there through ARouter with the input bean and source tag, and anything less shows a
 * dialog that points the user to manual settings.
 */
package app.resourceselector.ui;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bi.basesdk.pojo.InputBean;
import com.bi.utils.PermissionUtils;

import app.ui.util.RequestPermissionHelper;

import java.util.List;

public class MaterialCameraPermissionCallback implements PermissionUtils.OnPermissionListener {
    public final ResourceSelectorFragment host;
    public final List resources;
    public final InputBean inputBean;
    public final String sourceFrom;

    public MaterialCameraPermissionCallback(ResourceSelectorFragment host, List resources, InputBean inputBean, String source) {
        this.host = host;
        this.resources = resources;
        this.inputBean = inputBean;
        this.sourceFrom = source;
    }

    @Override
    public void onPermissionGranted(List<String> arrayList) {
        // Compares counts only: two entries in resources with two granted opens the screen, while
        // one granted shows the dialog.
        if (arrayList.size() == this.resources.size()) {
            // Navigates with request code 100, so the result comes back to the host's activity.
            ARouter.getInstance().build("/MaterialCamera/record")
                    .withSerializable("input_bean", this.inputBean)
                    .withString("source_from", this.sourceFrom)
                    .navigation(this.host.getActivity(), 100);
        } else {
            RequestPermissionHelper helper = new RequestPermissionHelper(this.host);
            helper.showManualSettingsDialog();
        }
    }

    @Override
    public void onPermissionDenied(List<String> list, List<String> list2) {
        RequestPermissionHelper helper = new RequestPermissionHelper(this.host);
        helper.showManualSettingsDialog();
    }
}
