/* Stand-in for the record SDK's com.zalsaza.api.videorecord.IVideoRecordListener (not served): record progress, start and stop. */
package com.zalsaza.api.videorecord;

public interface IVideoRecordListener {
    void onProgress(float progress);

    void onStart(boolean isSuccess);

    void onStop(boolean isSuccess);
}
