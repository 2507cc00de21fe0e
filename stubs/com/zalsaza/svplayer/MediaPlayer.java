/* Stand-in for the media SDK's com.zalsaza.svplayer.MediaPlayer (not served): the player's error callback, the one member the code uses. */
package com.zalsaza.svplayer;

public class MediaPlayer {
    public interface OnErrorListener {
        boolean onError(MediaPlayer player, int what, int extra);
    }
}
