/* Stand-in for the record SDK's com.zalsaza.api.videorecord.MediaRecordErrorListener (not served). */
package com.zalsaza.api.videorecord;

public interface MediaRecordErrorListener {
    void onVideoRecordError(int errorType, String message);
}
