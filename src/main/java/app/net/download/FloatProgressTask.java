/*
 * RxTask that, when complete, passes a fixed fraction to ProgressObserver.setProgress, which
 * ignores values not above the current maximum.
 */
package app.net.download;

import app.network.rx.RxTask;

public class FloatProgressTask extends RxTask<Object> {
    public final ProgressObserver observer;
    public final float progress;

    public FloatProgressTask(ProgressObserver observer, Object tag, float progress) {
        super(tag);
        this.observer = observer;
        this.progress = progress;
    }

    @Override
    public void onComplete() {
        observer.setProgress(progress);
    }
}
