/* Stand-in for the record SDK's com.zalsaza.api.videorecord.IPreviewSnapshotListener (not served): a preview snapshot was written (result 0) at path. */
package com.zalsaza.api.videorecord;

public interface IPreviewSnapshotListener {
    void onScreenSnapshot(int result, String path);
}
