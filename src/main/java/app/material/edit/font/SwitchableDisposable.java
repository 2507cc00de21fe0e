/*
 * Wraps a replaceable Disposable; dispose disposes and drops it, so repeat calls do nothing, and
 * with no delegate it reports itself disposed.
 */
package app.material.edit.font;

import io.reactivex.disposables.Disposable;

public class SwitchableDisposable implements Disposable {
    public Disposable delegate;

    @Override
    public void dispose() {
        if (delegate != null) {
            delegate.dispose();
            delegate = null;
        }
    }

    @Override
    public boolean isDisposed() {
        return delegate != null ? delegate.isDisposed() : true;
    }
}
