/*
 * Runs one command per subscription: it points the shared executor's media listener at this
 * subscriber's emitter, then starts the command.
 */
package app.tailor.ui;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class TaskSubscriber implements ObservableOnSubscribe<Float> {

    private final FfmpegExecutor executor;
    private final String command;

    public TaskSubscriber(FfmpegExecutor executor, String command) {
        this.executor = executor;
        this.command = command;
    }

    @Override
    public void subscribe(ObservableEmitter<Float> emitter) {
        // The listener must be set before execute so that progress and end callbacks reach this
        // emitter.
        executor.setMediaListener(new CropProgressCallback(this, emitter));
        FfmpegExecutor.execute(executor, command);
    }
}
