package app.permission

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.ui.util.ToastUtil
import com.bi.baseui.R
import log.util.KLog

/**
 * Runs the permission requests of a fragment: each request code keeps its own pair of callbacks
 * until its result arrives. A refusal that the system will not ask again offers the app settings.
 */
class PermissionDelegate {

    private class Request(val onGranted: Runnable?, val onDenied: Runnable?)

    private val pending = HashMap<Int, Request>()

    /**
     * Runs onGranted at once when every permission is already held; otherwise asks the system.
     */
    fun requestPermissions(fragment: Fragment, permissions: Array<out String?>, requestCode: Int, onGranted: Runnable?, onDenied: Runnable?) {
        val wanted = permissions.filterNotNull()
        val context = fragment.context
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || (context != null && wanted.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED })) {
            onGranted?.run()
            return
        }
        pending[requestCode] = Request(onGranted, onDenied)
        fragment.requestPermissions(wanted.toTypedArray(), requestCode)
    }

    fun onRequestPermissionsResult(activity: Activity, requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        val request = pending.remove(requestCode) ?: return
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            request.onGranted?.run()
            return
        }
        KLog.info(TAG, "permissions denied: %s", permissions.contentToString())
        request.onDenied?.run()
        // Without a rationale the system will not ask again: only the settings page can grant it now.
        val forbidden = permissions.indices.any {
            val permission = permissions[it]
            permission != null && grantResults.getOrNull(it) != PackageManager.PERMISSION_GRANTED &&
                    !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
        }
        if (forbidden && !activity.isFinishing) {
            AlertDialog.Builder(activity)
                    .setMessage(activity.getString(R.string.go_permission_setting))
                    .setPositiveButton(activity.getString(R.string.confirm), OpenSettingsListener(activity))
                    .setNegativeButton(activity.getString(R.string.cancel), null)
                    .show()
        }
    }

    companion object {
        private const val TAG = "PermissionDelegate"

        fun showMessage(activity: Activity, content: String) {
            val toast = Toast.makeText(activity, content, Toast.LENGTH_SHORT)
            ToastUtil.prepare(toast)
            toast.show()
        }

        fun openAppSettings(activity: Activity) {
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            intent.data = Uri.fromParts("package", activity.packageName, null)
            activity.startActivity(intent)
        }
    }
}
