/*
 * When run, shows the fragment's permission tip using the storage permission string resource.
 */
package app.material.edit

import com.ai.fly.R

class ShowStoragePermissionRunnable(owner: ImageResultFragment) : Runnable {
    private val owner: ImageResultFragment = owner

    override fun run() {
        this.owner.showPermissionTip(this.owner.getString(R.string.permission_storage))
    }
}
