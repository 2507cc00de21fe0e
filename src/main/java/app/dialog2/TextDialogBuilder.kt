/*
 * Builder writes its settings straight into one TextDialogBuilder fragment. onCreateDialog then
 * lays them onto the shared dialog_confirm layout, using ConfirmDialog.bindText for the title and
 * leaving the message view hidden. The cancel button only dismisses; the confirm button dismisses
 * and then calls the listener. Touching outside or pressing back closes the dialog without any
 * callback from this class.
 */
package app.dialog2

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.bi.baseui.R

/**
 * Text dialog built by [Builder]: a title, a cancel button (can be hidden) and a confirm button
 * whose listener runs after the dialog closes.
 */
class TextDialogBuilder : DialogFragment() {

    private var title: String? = null
    private var cancelText: String? = null
    private var confirmText: String? = null
    private var confirmListener: Builder.ConfirmListener? = null
    private var canceledOnTouchOutside = true
    private var fullScreen = false
    private var hideCancel = false

    class Builder {
        private val dialog = TextDialogBuilder()

        interface ConfirmListener {
            fun onConfirm()
        }

        fun title(title: String?) = apply { dialog.title = title }

        fun cancelText(text: String?) = apply { dialog.cancelText = text }

        fun confirmText(text: String?) = apply { dialog.confirmText = text }

        fun confirmListener(listener: ConfirmListener?) = apply { dialog.confirmListener = listener }

        fun canceledOnTouchOutside(cancel: Boolean) = apply { dialog.canceledOnTouchOutside = cancel }

        fun showFullScreen(fullScreen: Boolean) = apply { dialog.fullScreen = fullScreen }

        fun hideCancel(hide: Boolean) = apply { dialog.hideCancel = hide }

        fun build(): TextDialogBuilder = dialog
    }

    /**
     * Builder.ConfirmListener has a single method. ConfirmAdapter gives it an empty body, so a
     * subclass of the adapter does nothing on confirm unless it overrides onConfirm.
     */
    abstract class ConfirmCallback : Builder.ConfirmListener

    class Callbacks {
        abstract class ConfirmCallback : Builder.ConfirmListener
    }

    class Listeners {
        open class ConfirmAdapter : Builder.ConfirmListener {
            override fun onConfirm() {
            }
        }
    }

    fun show(activity: FragmentActivity?) {
        if (activity == null || activity.isFinishing) {
            return
        }
        show(activity.supportFragmentManager, TAG)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext(), R.style.bi_dialog)
        dialog.setContentView(R.layout.dialog_confirm)
        ConfirmDialog.bindText(dialog.findViewById(R.id.confirm_dialog_title)!!, title)
        // Passing null hides the message view, so this dialog shows only the title above the
        // buttons.
        ConfirmDialog.bindText(dialog.findViewById(R.id.confirm_dialog_message)!!, null)
        val cancel = dialog.findViewById<TextView>(R.id.confirm_dialog_cancel)!!
        val confirm = dialog.findViewById<TextView>(R.id.confirm_dialog_confirm)!!
        cancelText?.let { cancel.text = it }
        confirmText?.let { confirm.text = it }
        cancel.visibility = if (hideCancel) View.GONE else View.VISIBLE
        // dismissAllowingStateLoss lets a tap after the activity saved its state still close the
        // dialog without throwing.
        cancel.setOnClickListener { dismissAllowingStateLoss() }
        confirm.setOnClickListener {
            // The dismiss comes first, so onConfirm runs while this fragment is already on its way
            // out. The listener should not rely on the dialog's views.
            dismissAllowingStateLoss()
            confirmListener?.onConfirm()
        }
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside)
        if (fullScreen) {
            dialog.window?.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
        return dialog
    }

    companion object {
        private const val TAG = "TextDialogBuilder"
    }
}
