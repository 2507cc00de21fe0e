// Stand-in for com.zalsaza.svplayer.MediaExtractorCompositorListener (not served): told when the
// compositor moves on to its next clip.
package com.zalsaza.svplayer;

import android.media.MediaFormat;

public interface MediaExtractorCompositorListener {
    void onExtractorChanged(String path, MediaFormat format);
}
