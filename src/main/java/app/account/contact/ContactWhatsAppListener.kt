/*
 * Handles the contact button: it closes the dialog, then opens WhatsApp with the account string
 * from resources if that package is installed, or shows a not-installed toast otherwise.
 */
package app.account.contact

import android.content.Context
import android.view.View
import download.resources.StringResolver
import app.util.PackageUtils
import app.util.WhatsAppLauncher
import com.ai.fly.R
import app.ui.util.ToastUtil

class ContactWhatsAppListener : View.OnClickListener {

    private val dialog: ContactUsDialog
    private val context: Context

    constructor(dialog: ContactUsDialog, context: Context) {
        this.dialog = dialog
        this.context = context
    }

    override fun onClick(v: View?) {
        // Dismissing first means the dialog closes in both branches, whether WhatsApp opens or the
        // toast appears.
        dialog.dismiss()

        //chat with whatsApp
        if (PackageUtils.isPackageInstalled(dialog.context, ContactUsDialog.whatsappPackage, 0)) {
            PackageUtils.launchPackage(dialog.context, ContactUsDialog.whatsappPackage)
            WhatsAppLauncher.launch(
                dialog.context,
                StringResolver
                    .getString(R.string.setting_whatsapp_account)
            )
        } else {

            // This branch uses the context passed to the constructor, while the branch above uses
            // the dialog's own context.
            ToastUtil.show(context.getString(R.string.setting_uninstall_whatsapp_tips))
        }
    }
}
