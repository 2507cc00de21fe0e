/*
 * Runs one permission check on its owner and reports the outcome through the owner's success or
 * failure callback.
 */
package app.permission.dialog

class PermissionCheckRunnable(private val owner: PermissionDialogBase) : Runnable {

    override fun run() {
        // 权限已授予则回调成功结果，否则回调失败结果
        if (owner.checkPermission()) {
            owner.successCallback()?.onResult(Unit)
        } else {
            owner.failureCallback()?.onResult(Unit)
        }
    }
}
