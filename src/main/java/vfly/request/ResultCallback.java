/*
 * Callback that receives a numeric result code and a message string.
 */
package vfly.request;

public interface ResultCallback {
    void onResult(int code, String msg);
}
