/*
 * Callback contract a download reports through, every event tagged with the download's URL.
 */
package download.core;

/**
 * 下载的监听器
 */
public interface DownloadListener {
    void onStart(String url);

    // 当下载进度发生改变时调用
    void onProgress(String url, int progress);

    // 当下载产生错误时调用
    void onError(String url, String errorInfo);

    // 当下载完成时调用
    void onSuccess(String url, String filePath);
}
