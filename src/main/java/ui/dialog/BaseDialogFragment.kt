/*
 * Dialog fragment base whose show and dismiss guard against common fragment-state failures and log
 * errors instead of throwing. show drops a call made while a view is still being created, or when
 * the manager's state is saved or destroyed. It also re-shows or removes an instance that is
 * already attached before showing it anew. The isCreatingView and isShowing flags are set by show
 * and cleared by dismissal and by the view and detach callbacks.
 */
package ui.dialog

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.fragment.app.Fragment
import app.handler.EventBus
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.yy.mobile.util.log.MLog

open class BaseDialogFragment : DialogFragment() {
    //检测fragment 是否准备好显示或者异常错误
    private var isCreatingView = false
    private var isShowing = false
    companion object {
    }
    fun show(fragment: Fragment, tag: String) {
        try {
            // Uses the child manager, so that fragment owns the dialog; exceptions here, including
            // those from the overridden show, are only logged.
            val manager = fragment.childFragmentManager
            show(manager,tag)
        } catch (e: Exception) {
            MLog.error("BaseDialogFragment", "Dialog show failed:$e")
        }
    }

    override fun dismiss() {
        try {
            // Cleared before the super call, so the flag drops even if dismissing throws; the
            // super call reaches DialogFragment's own method, not this class's override.
            isShowing = false
            super.dismissAllowingStateLoss()
        } catch (e: Throwable) {
            MLog.info("BaseDialogFragment", "Dismiss Error! Dismiss now Hash: %d TAG:%s", hashCode(), tag)
        }
    }

    override fun dismissAllowingStateLoss() {
        try {
            isShowing = false
            super.dismissAllowingStateLoss()
        } catch (e: Throwable) {
            MLog.info(
                "BaseDialogFragment",
                "DismissAllowingStateLoss Error! Dismiss now Hash: %d TAG:%s",
                hashCode(),
                tag
            )
        }

    }

    fun isShowing(): Boolean {
        return isShowing
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        MLog.debug("BaseDialogFragment", "onAttach! ")
    }
    override fun onDestroyView() {
        // Unregistering here matches the register in onViewCreated, giving one registration per
        // view lifetime.
        EventBus.unregister(this)
        super.onDestroyView()
        this.isCreatingView = false
        this.isShowing = false
        MLog.info("BaseDialogFragment", "Dialog had destroyed! Hash: %d TAG:%s", hashCode(), tag)
    }

    override fun onDetach() {
        super.onDetach()
        this.isCreatingView = false
        this.isShowing = false
        MLog.debug("BaseDialogFragment", "onDetach! ")
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.isCreatingView = false
        EventBus.register(this)
        MLog.info("BaseDialogFragment", "onViewCreated created!!")
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // A show still in flight has not reached onViewCreated yet, so a repeat call is dropped
        // and its stack trace is logged.
        if (isCreatingView) {
            MLog.warn(
                "BaseDialogFragment",
                "Maybe Something Error! Fragment is Creating!!!! Trace: %s",
                Log.getStackTraceString(Exception()))
            return
        }
        // Committing after the state is saved, or on a destroyed manager, throws
        // IllegalStateException, so the call returns without showing.
        if (manager.isStateSaved || manager.isDestroyed) {
            MLog.warn(
                "BaseDialogFragment",
                "Fragment Manager State Invalid!show now Hash: %d TAG:%s",
                hashCode(),
                tag)
            return
        }
        if (this.isAdded || manager.fragments.contains(this)) {
            if (this.dialog != null) {
                // 对话框仍存在，重新提交当前 fragment
                manager.beginTransaction().show(this).commit()
                MLog.info("BaseDialogFragment", "Fragment had Added! show now Hash: %d TAG:%s", hashCode(), tag)
                return
            }
            // 移除之前已销毁的对话框
            manager.beginTransaction().remove(this).commitAllowingStateLoss()
            MLog.info(
                "BaseDialogFragment",
                "Remove pre destoryed dialog! show now Hash: %d TAG:%s",
                hashCode(),
                tag
            )
        }
        try {
            MLog.info("BaseDialogFragment", "Start create View! Hash:%d TAG:%s", hashCode(), tag)
             super.show(manager, tag)
            // super.show commits its transaction asynchronously, so onViewCreated runs after these
            // flags are set and clears isCreatingView at that point.
            this.isCreatingView = true
            this.isShowing = true

        } catch (e: Throwable) {
            MLog.info(
                "BaseDialogFragment",
                "Remove pre destoryed dialog! show now Hash: %d TAG:%s",
                hashCode(),
                tag
            )
        }

    }

}
