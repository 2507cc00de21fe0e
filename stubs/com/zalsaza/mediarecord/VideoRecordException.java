/* Stand-in for the media SDK's com.zalsaza.mediarecord.VideoRecordException (not served): a recorder that can't start. */
package com.zalsaza.mediarecord;

public class VideoRecordException extends Exception {
    public VideoRecordException(String message) {
        super(message);
    }
}
