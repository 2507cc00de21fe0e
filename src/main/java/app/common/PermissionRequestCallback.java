/*
 * Request.Callback that keeps the PermissionUtils passed at construction in a final field.
 */
package app.common;

import com.bi.utils.PermissionUtils;

public final class PermissionRequestCallback implements PermissionUtils.Request.Callback {
    private final PermissionUtils permissionUtils;

    public PermissionRequestCallback( PermissionUtils permissionUtils) {
        this.permissionUtils = permissionUtils;
    }
}
