/*
 * Wraps an export result observer for the edit fragment. Subscription, progress and failure are
 * forwarded to the delegate when one is set, and a result is forwarded together with the
 * fragment's effect parameters. Success and failure are also counted through the stats service,
 * and a failure first resumes the fragment if it is visible.
 */
package app.preview;

import com.yy.bi.videoeditor.VideoEditFragment;
import com.yy.bi.videoeditor.report.VESrvMgr;

import app.videoeditor.export.ExportResultObserver;

import io.reactivex.disposables.Disposable;

import log.util.KLog;

public class SaveResultAdapter extends ExportResultObserver {

    public final VideoEditFragment fragment;
    public final ExportResultObserver delegate;

    public SaveResultAdapter(VideoEditFragment fragment, ExportResultObserver delegate) {
        this.fragment = fragment;
        this.delegate = delegate;
    }

    @Override
    public void onSubscribe(Disposable d) {
        if (delegate != null) {
            delegate.onSubscribe(d);
        }
    }

    @Override
    public void onResult(Object result) {
        if (delegate != null) {
            // Results that are not strings are passed on as an empty string, so the delegate never
            // receives a null path here.
            delegate.onResultWithExtras(result instanceof String ? (String) result : "", VideoEditFragment.accessEffectParams(fragment));
        }
        VESrvMgr.getInstance().getStatSrv().onEvent("MaterialLocalVideoEditResultSuccess", VESrvMgr.getInstance().getMaterialName());
    }

    @Override
    public void onFailure(Throwable error) {
        KLog.errorWithCause("VideoEditFragment", "saveVideo onFailure", error);
        VideoEditFragment.accessResumeIfVisible(fragment);
        if (delegate != null) {
            delegate.onFailure(error);
        }

        // The failure stat takes the material name from the edit options, while the success stat
        // takes it from the service.
        VESrvMgr.getInstance().getStatSrv().onEvent("MaterialLocalVideoEditResultFail", VideoEditFragment.accessEditViewModel(fragment).getOptions().materialName);
        VESrvMgr.getInstance().getReportEventSrv().onReportEvent("素材本地化视频制作", VESrvMgr.getInstance().getMaterialName(), "生成视频失败，错误：" + error.toString());
    }

    @Override
    public void onProgressPercent(int percent) {
        if (delegate != null) {
            delegate.onProgressPercent(percent);
        }
    }
}
