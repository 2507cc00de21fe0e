/*
 * Acts on the choice from an image source radio dialog: id 0 calls notifyEmpty, id 1 needs storage
 * permission before startImageSelector, and id 2 needs camera permission before
 * prepareImageSelector. Where a permission is still missing it is requested instead of proceeding,
 * and the dialog is dismissed afterwards.
 */
package app.material.form;

import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ai.fly.biz.material.view.MaterialFormLayout;

import app.dialog.RadioDialog;
import app.dialog.RadioItem;

public class PermissionResultListener implements RadioDialog.RadioSelectListener {
    public final MaterialFormLayout formLayout;

    public PermissionResultListener(MaterialFormLayout formLayout) {
        this.formLayout = formLayout;
    }

    @Override
    public void onItemSelected(RadioDialog dialog, RadioItem selected, Object tag) {
        if (selected != null) {
            String type = String.valueOf(selected.id); // the menu index (the menu's own tags are blank)
            if (!TextUtils.isEmpty(type)) {
                if ("0".equals(type)) {
                    MaterialFormLayout.notifyEmpty(formLayout);
                } else if ("1".equals(type)) {
                    //从相册选择
                    //判断权限
                    String permission = "android.permission.WRITE_EXTERNAL_STORAGE";
                    // Runtime permission checks apply from API 23 (M); below that, manifest
                    // permissions are granted at install, so the selector starts directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                            && ContextCompat.checkSelfPermission(
                                    MaterialFormLayout.getActivity(formLayout),
                                    permission) != PackageManager.PERMISSION_GRANTED) {
                        // Request code 5 is handed back with the permission result; the selector
                        // is not started on this path.
                        ActivityCompat.requestPermissions(MaterialFormLayout.getActivity(formLayout),
                                new String[]{permission}, 5);
                    } else {
                        MaterialFormLayout.startImageSelector(formLayout);
                    }
                } else if ("2".equals(type)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                            && ContextCompat.checkSelfPermission(MaterialFormLayout.getActivity(formLayout), "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
                        // Same pattern for the camera with request code 6; prepareImageSelector
                        // runs only when the permission is already held or on pre-M devices.
                        ActivityCompat.requestPermissions(MaterialFormLayout.getActivity(formLayout),
                                new String[]{"android.permission.CAMERA"}, 6);
                    } else {
                        MaterialFormLayout.prepareImageSelector(formLayout);
                    }
                }
            }
        }
        // Runs even when selected is null or the id matches no option, so the dialog closes in
        // every case.
        dialog.dismiss();
    }
}
