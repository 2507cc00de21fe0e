/*
 * Callbacks for a transfer's lifecycle, each naming the task by its key.
 */
package app.transfer;

public interface DownloadListener {

    void onStart(String key);
    void onProgress(String key, int progress);
    void onSuccess(String key, String filePath);
    void onFailure(String key, String error);
}
