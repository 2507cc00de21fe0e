/*
 * Handles the clear-cache confirmation dialog. On button value 1 it closes the dialog, shows the
 * fragment's loading dialog and starts clearing; the CacheClearedCallback it passes reads this
 * listener's fragment later.
 */
package app.account

import android.content.DialogInterface

internal class CacheClearDialogListener : DialogInterface.OnClickListener {
    val fragment: SettingFragment

    constructor(fragment: SettingFragment) {
        this.fragment = fragment
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (which) {
            0 -> dialog.dismiss()
            1 -> {
                dialog.dismiss()
                fragment.showLoadingDialog()
                SettingFragment.getCacheCleanHelper(fragment).clearCache(CacheClearedCallback(this))
            }
        }
    }
}
