/*
 * Handles the logout confirmation dialog. On button value 1 it closes the dialog, asks the
 * fragment's AccountViewModel to log out, shows a toast and hides the logout button without
 * waiting for any result.
 */
package app.account

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import com.ai.fly.R
import app.ui.util.ToastUtil

internal class LogoutDialogListener : DialogInterface.OnClickListener {

    val fragment: SettingFragment

    constructor(fragment: SettingFragment) {
        this.fragment = fragment
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (which) {
            0 -> dialog.dismiss()
            1 -> {
                dialog.dismiss()
                SettingFragment.getViewModel(fragment).logout()
                ToastUtil.show(R.string.setting_logout_tips)

                // requireView throws IllegalStateException if the fragment's view no longer exists
                // when the button is pressed.
                val logoutTv = fragment.requireView().findViewById<TextView>(R.id.mBtnLogout)
                logoutTv.visibility = View.GONE
            }
        }
    }
}
