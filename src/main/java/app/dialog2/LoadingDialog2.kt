package app.dialog2

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.bi.baseui.R

/**
 * Modal loading dialog: a spinner and an optional message, which can be changed while it shows.
 * Backing out of it cancels it and tells the event listener.
 */
class LoadingDialog2 : DialogFragment() {

    private var message: String? = null
    private var eventListener: EventListener? = null
    // Shown but not yet added: the show's transaction runs on a later pass of the main looper.
    private var showPending = false
    private var pendingManager: FragmentManager? = null

    interface EventListener {
        fun onEvent(dialog: LoadingDialog2)
    }

    fun setMessage(message: String?) {
        this.message = message
        dialog?.let { bindMessage(it) }
    }

    private fun bindMessage(dialog: Dialog) {
        ConfirmDialog.bindText(dialog.findViewById(R.id.loading_dialog2_message) ?: return, message)
    }

    fun setEventListener(listener: EventListener?) {
        eventListener = listener
    }

    fun setListener(listener: EventListener?) {
        eventListener = listener
    }

    fun show(activity: FragmentActivity, tag: String?) {
        show(activity.supportFragmentManager, tag, activity.isFinishing)
    }

    fun show(fragment: Fragment, tag: String?) {
        show(fragment.childFragmentManager, tag, fragment.activity?.isFinishing != false)
    }

    private fun show(manager: FragmentManager, tag: String?, finishing: Boolean) {
        // A second show while this one is still up (or on its way) keeps the one on screen.
        if (finishing || isAdded || showPending || manager.isStateSaved) {
            return
        }
        showPending = true
        pendingManager = manager
        show(manager, tag)
    }

    fun isShowing(): Boolean = dialog?.isShowing == true

    fun dismissDialog() {
        if (isAdded) {
            dismissAllowingStateLoss()
        } else if (showPending) {
            // The show's add has not run yet: queue a remove behind it.
            showPending = false
            pendingManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
            pendingManager = null
        }
    }

    override fun onAttach(context: android.content.Context) {
        super.onAttach(context)
        showPending = false
        pendingManager = null
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext(), R.style.bi_dialog)
        dialog.setContentView(R.layout.dialog_loading2)
        dialog.setCanceledOnTouchOutside(false)
        bindMessage(dialog)
        return dialog
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        eventListener?.onEvent(this)
    }
}
