/* Stand-in for the record SDK's com.zalsaza.api.videorecord.IAudioRecordListener (not served): microphone volume. */
package com.zalsaza.api.videorecord;

public interface IAudioRecordListener {
    void onVolume(int volume, int level);
}
