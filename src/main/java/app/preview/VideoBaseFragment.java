/*
 * Base fragment that owns a lazily created main-thread Handler, a loading dialog made on first
 * show, and one reusable delayed task that shows it. cancelAndDismiss removes that task and hides
 * the dialog, and onDestroy unregisters the fragment from the event bus.
 */
package app.preview;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import app.dialog2.LoadingDialog2;
import app.handler.EventBus;
import log.util.KLog;

public class VideoBaseFragment extends Fragment {

    public Handler mainHandler;

    public Runnable pendingTask;

    public LoadingDialog2 loadingDialog;

    public void dismissLoading(LoadingDialog2 dialog) {
        if (dialog != null && !dialog.isHidden()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
            }
        }
    }

    public void showLoading(LoadingDialog2.EventListener listener) {
        Activity activity = getActivity();
        if (loadingDialog == null) {
            // No dialog is created when there is no activity or it is finishing, but an existing
            // dialog is still shown.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            loadingDialog = new LoadingDialog2();
        }
        try {
            loadingDialog.show(this, "ve base fragment loading show");
            loadingDialog.setEventListener(listener);
        } catch (Exception e) {
            KLog.error("VEBaseFragment", e.toString());
        }
    }

    public void showLoadingDelayed(int delayMs, LoadingDialog2.EventListener l) {
        // The task is built once and captures the first listener; later calls reuse it, so a
        // different listener is ignored until cancelAndDismiss clears the task.
        if (pendingTask == null) {

            pendingTask = () -> {
                showLoading(l);
            };

        }

        // Removing before posting restarts the delay, so repeated calls show the dialog once,
        // delayMs after the last call.
        getMainHandler().removeCallbacks(pendingTask);
        getMainHandler().postDelayed(pendingTask, delayMs);
    }

    public Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public void cancelAndDismiss() {
        if (pendingTask != null) {
            getMainHandler().removeCallbacks(pendingTask);
            pendingTask = null;
        }

        dismissLoading(loadingDialog);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.INSTANCE.unregister(this);
    }
}
