/*
 * Chain of handlers that passes one component along in order. handle checks the callback for
 * cancellation and then calls process. Each process implementation calls forward, which hands on
 * to nextHandler with a copy of the canceled flag, or ends the chain with callback.onResult.
 */
package app.videoedit.input;

import androidx.annotation.NonNull;

/**
 * 组件处理器
 */

public abstract class InputHandler<T extends InputComponent> {

    public InputHandler<T> nextHandler;
    public boolean canceled = false;

    public abstract void process(@NonNull T component, TaskCallback callback);


    /**
     * 保证调用process前task被canceled 由外层处理
     */

    public void forward(@NonNull T component, TaskCallback callback) {
        if (callback.isCanceled()) {
            callback.onCancel();
            return;
        }
        if (nextHandler != null) {
            nextHandler.canceled = canceled;
            nextHandler.handle(component, callback);
        } else {
            callback.onResult(component, this, canceled);

        }
    }

    /**
     * 保证调用process前task被canceled 由外层处理
     */
    public final void handle(@NonNull T component, TaskCallback callback) {
        if (callback.isCanceled()) {
            callback.onCancel();
            return;
        }

        process(component, callback);
    }


    /**
     * Returns the next handler, so a.linkNext(b).linkNext(c) builds a three-step chain.
     */
    public InputHandler<T> linkNext(InputHandler<T> next) {
        this.nextHandler = next;
        return this.nextHandler;
    }

}
