/*
 * Settings reach the fragment in two ways. Builder writes them into the one ConfirmDialog it
 * returns from build, and the long show overload writes the actions, message, confirm text and
 * title just before showing. onCreateDialog binds those fields into dialog_confirm and hands the
 * buttons and key events to listener objects built on this fragment. Only setConfirmed(true), made
 * before the dialog goes away, keeps onDismiss from running the cancel action.
 */
package app.dialog2

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.bi.baseui.R

/**
 * Confirm dialog with a title, an optional message and cancel / confirm buttons. Confirming runs
 * the confirm action (see ConfirmClickListener); any other way out (cancel button, back key,
 * touch outside) runs the cancel action once the dialog is gone.
 */
class ConfirmDialog : DialogFragment() {

    private var title: String? = null
    private var message: String? = null
    private var cancelText: String? = null
    private var confirmText: String? = null
    private var confirmAction: Runnable? = null
    private var cancelAction: Runnable? = null
    private var canceledOnTouchOutside = true
    private var fullScreen = false
    /**
     * Stays false unless setConfirmed changes it. onDismiss reads it to decide whether
     * cancelAction runs.
     */
    private var confirmed = false

    interface ConfirmCallback {
        fun onConfirm()

        fun onCancel()
    }

    class Builder {
        /**
         * Each Builder owns a single dialog, so calling build twice returns the same instance.
         */
        private val dialog = ConfirmDialog()

        fun title(title: String?) = apply { dialog.title = title }

        fun cancelText(text: String?) = apply { dialog.cancelText = text }

        fun confirmText(text: String?) = apply { dialog.confirmText = text }

        fun confirmListener(action: Runnable?) = apply { dialog.confirmAction = action }

        fun canceledOnTouchOutside(cancel: Boolean) = apply { dialog.canceledOnTouchOutside = cancel }

        fun showFullScreen(fullScreen: Boolean) = apply { dialog.fullScreen = fullScreen }

        fun build(): ConfirmDialog = dialog
    }

    /**
     * Exposes the private confirm action to the button listeners constructed with this fragment.
     */
    fun getConfirmAction(): Runnable? = confirmAction

    fun setConfirmed(confirmed: Boolean) {
        this.confirmed = confirmed
    }

    fun show(activity: FragmentActivity?) {
        if (activity == null || activity.isFinishing) {
            return
        }
        show(activity.supportFragmentManager, TAG)
    }

    /**
     * Shows [message] under [title], the confirm button reading [confirmText]. The three numbers
     * the caller passes change nothing in the dialog.
     */
    @Suppress("UNUSED_PARAMETER")
    fun show(manager: FragmentManager, confirmAction: Runnable?, cancelAction: Runnable?, message: String?,
             confirmText: String?, arg1: Int, arg2: Int, arg3: Long, title: String?) {
        // These overwrite whatever a Builder set earlier on the same instance.
        this.confirmAction = confirmAction
        this.cancelAction = cancelAction
        this.message = message
        this.confirmText = confirmText
        this.title = title
        show(manager, TAG)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext(), R.style.bi_dialog)
        dialog.setContentView(R.layout.dialog_confirm)
        // The !! throws if dialog_confirm lacks these views. Both title and message go through
        // bindText, so an empty one is hidden.
        bindText(dialog.findViewById(R.id.confirm_dialog_title)!!, title)
        bindText(dialog.findViewById(R.id.confirm_dialog_message)!!, message)
        val cancel = dialog.findViewById<TextView>(R.id.confirm_dialog_cancel)!!
        val confirm = dialog.findViewById<TextView>(R.id.confirm_dialog_confirm)!!
        cancelText?.let { cancel.text = it }
        confirmText?.let { confirm.text = it }
        cancel.setOnClickListener(CancelClickListener(this))
        confirm.setOnClickListener(ConfirmClickListener(this))
        // Set on the Dialog itself, so it applies from the first show, whichever way the fragment
        // was configured.
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside)
        dialog.setOnKeyListener(DialogKeyListener(this, dialog))
        if (fullScreen) {
            dialog.window?.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
        return dialog
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // onDismiss runs on every way out, including a confirm. Skipping the cancel action when
        // confirmed keeps one tap from running both actions, and with no cancelAction set nothing
        // runs.
        if (!confirmed) {
            cancelAction?.run()
        }
    }

    companion object {
        private const val TAG = "ConfirmDialog"

        /** Shows [text] in [view], or hides the view when there is none. */
        internal fun bindText(view: TextView, text: String?) {
            // For example, null or "" hides the view, while " " keeps it visible with a blank
            // line.
            view.text = text
            view.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
    }
}
