/*
 * Receives the watermark image file from an RxJava stream and starts the task's scale-then-overlay
 * pipeline with it.
 */
package e.z.d.b.watermark;

import com.dralavo.commonutil.system.RuntimeContext;
import com.yy.bi.videoeditor.R;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;

public class WatermarkObserver implements Observer<File> {
    public WatermarkTask task;
    public String videoPath;
    public String outputPath;

    @Override
    public void onSubscribe(Disposable d) {
        // Creates the task's CompositeDisposable on the first subscription and adds each
        // subscription to it, so the task's release can dispose them.
        if(WatermarkTask.getDisposables(task)==null){
            WatermarkTask.setDisposables(task, new CompositeDisposable());
        }
        WatermarkTask.getDisposables(task).add(d);
    }

    @Override
    public void onNext(File file) {
        WatermarkTask.startWatermark(task, videoPath, file, outputPath);
    }

    @Override
    public void onError(Throwable e) {
        // Any stream error becomes a type 0 error carrying the generic share failure string.
        WatermarkTask.postErrorFromTask(task, 0, RuntimeContext.getContext().getString(R.string.str_share_fail));
    }

    @Override
    public void onComplete() {

    }
}
