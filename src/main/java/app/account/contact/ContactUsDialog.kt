/*
 * Builds the contact dialog: it sets the layout, sizes the window to part of the screen width, and
 * wires the contact button to the WhatsApp listener and the close icon to a dismissing listener.
 */
package app.account.contact

import android.app.Dialog
import android.content.Context
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import app.files.ScreenMetrics
import com.ai.fly.R

class ContactUsDialog : Dialog {

    constructor(context: Context) : super(context, R.style.com_dialog) {
        setContentView(R.layout.setting_contact_us_dialog)

        val wlp = window!!.attributes
        val width = ScreenMetrics.getMetrics().widthPixels.toDouble()
        // The width is 83% of the screen width, so a 1080-pixel screen gives 896 (1080 × 0.83 =
        // 896.4, truncated).
        wlp.width = (width * 0.83).toInt()
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT
        // The changed attributes are assigned back to the window so the new size takes effect.
        window!!.attributes = wlp

        setCanceledOnTouchOutside(true)
        setCancelable(true)

        findViewById<TextView>(R.id.mContactUsBtn).setOnClickListener(
            ContactWhatsAppListener(this, context)

        )
        findViewById<ImageView>(R.id.mBtnCloseIv).setOnClickListener(CloseClickListener(this))
    }

    companion object {
        /**
         * This is the package that ContactWhatsAppListener checks and launches, and as a shared
         * var it applies to every dialog.
         */
        var whatsappPackage = "com.whatsapp"
    }
}
