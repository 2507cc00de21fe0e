/*
 * Reports an input component's processing to the user-input fragment. onStart resets the cancel
 * flag, posts the callback's onFinished on the main thread and shows a loading dialog whose
 * listener sets that flag, while the caller polls isCanceled. Errors become a retry dialog, and
 * results cancel the other components and hand a video path to the callback through passVideoPath.
 */
package app.preview;

import android.util.Log;

import com.bi.baseapi.media.VideoEditException;
import com.bi.basesdk.pojo.InputBean;
import com.yy.bi.videoeditor.UserInputFragment;
import com.yy.bi.videoeditor.report.VESrvMgr;

import app.videoedit.input.InputCameraComponent;
import app.videoedit.input.InputComponent;
import app.videoedit.input.InputDropdownComponent;
import app.videoedit.input.InputHandler;
import app.videoedit.input.TaskCallback;

import log.util.KLog;

public class MaterialHandleListener implements TaskCallback {
    public final UserInputFragment fragment;
    public boolean canceled;

    public MaterialHandleListener(UserInputFragment inputFragment) {
        this.fragment = inputFragment;
        canceled = false;
    }

    @Override
    public void onStart() {
        KLog.info("UserInputFragment", "onPreHandle");
        canceled = false;
        if (fragment.callback != null) {
            // The callback is checked again inside the posted task because it can be cleared
            // before the main thread runs it.
            fragment.getMainHandler().post(() -> {
                if (fragment.callback != null) {
                    fragment.callback.onFinished();
                }
            });
        }
        // The dialog's listener only sets the cancel flag, and isCanceled reports it to the
        // caller.
        fragment.showLoading(dialog -> canceled = true);
    }

    @Override
    public boolean isCanceled() {
        // A detached fragment counts as canceled even when the user never canceled.
        return fragment.isDetached() || canceled;
    }

    @Override
    public void onCancel() {
        Log.i("UserInputFragment", "OnHandleListener onCancel()");
    }

    @Override
    public void onError(InputComponent inputComponent, VideoEditException e) {
        // All of this runs on the main thread: stats, hiding the loading dialog, and a retry
        // dialog whose button cancels the failed component.
        fragment.getMainHandler().post(() -> {
            VESrvMgr.getInstance().getStatSrv().onEvent("MaterialLocalVideoInputComponentFail", e.toString());
            VESrvMgr.getInstance().getReportEventSrv().onReportEvent("素材本地化视频制作UI输入器操作", VESrvMgr.getInstance().getMaterialName(), e.toString());

            fragment.cancelAndDismiss();
            fragment.showRetryDialog(e.getUiTips(), (dialog, which) -> inputComponent.cancel());

            KLog.errorWithCause("UserInputFragment", inputComponent + " Handle Failed!", e);
        });
    }

    @Override
    public void onResult(InputComponent inputComponent, InputHandler handler, boolean isCanceled) {
        KLog.info("UserInputFragment", inputComponent + " Handle Success!");
        // A dropdown result cancels every non-dropdown component and passes the selected entry's
        // video path, returning before the dismiss below.
        if (inputComponent instanceof InputDropdownComponent && !isCanceled) {
            for (InputComponent c : fragment.components) {
                if (!(c instanceof InputDropdownComponent)) {
                    c.cancel();
                }
            }
            String selectedVideoPath = ((InputDropdownComponent) inputComponent).getSelected().videoPath;
            passVideoPath(selectedVideoPath);
            return;
        } else if (inputComponent instanceof InputCameraComponent && !isCanceled) {
            for (InputComponent c : fragment.components) {
                if (!(c instanceof InputCameraComponent)) {
                    c.cancel();
                }
            }

            //查找对应的输出视频
            String videoPath = null;
            // Only the first camera input bean is examined: its first multi-camera entry supplies
            // the output path, and if it has none the search still stops there.
            for (InputBean bean : fragment.inputBeans) {
                if (bean.type.equals("camera")) {
                    if (bean.multiCameraInfo != null && !bean.multiCameraInfo.isEmpty()) {
                        videoPath = bean.multiCameraInfo.get(0).output_path;
                    }
                    break;
                }
            }
            // Without a camera output path the code falls through to the generic ending, which
            // hides loading and passes null.
            if (videoPath != null) {
                passVideoPath(videoPath);
                return;
            }
        }
        fragment.cancelAndDismiss();

        // A canceled result passes nothing, so the callback hears of no path.
        if (!isCanceled) {
            passVideoPath(null);
        }
    }

    public void passVideoPath(String videoPath) {
        if (fragment.callback != null) {
            fragment.getMainHandler().post(() -> {
                if (fragment.callback != null) {
                    fragment.callback.onPathSelected(videoPath);
                }
            });
        }
    }
}
