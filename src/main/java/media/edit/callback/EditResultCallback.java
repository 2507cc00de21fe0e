/*
 * Callback contract for an edit: finish, cancel, and a success flag with its result observer.
 */
package media.edit.callback;

import app.videoeditor.export.ExportResultObserver;

public interface EditResultCallback {

    void onFinish();

    void onCancel();

    /**
     * save success or fail
     */
    void onResult(boolean success, ExportResultObserver<String> res);
}
