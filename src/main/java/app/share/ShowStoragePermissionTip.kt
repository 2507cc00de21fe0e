/*
 * Asks the host fragment to request storage permission, passing the storage permission explanation
 * string.
 */
package app.share

import com.ai.fly.R

class ShowStoragePermissionTip(private val host: VideoSaveFragment) : Runnable {
    override fun run() {

        val string = host.getString(R.string.permission_storage)
        host.requestStoragePermission(string)
    }
}
