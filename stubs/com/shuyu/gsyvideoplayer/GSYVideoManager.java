// Stand-in for GSYVideoPlayer (not served): the manager of the players that are playing.
package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class GSYVideoManager {
    private static final Set<StandardGSYVideoPlayer> PLAYERS = new LinkedHashSet<>();

    public static synchronized void register(StandardGSYVideoPlayer player) {
        PLAYERS.add(player);
    }

    public static synchronized void unregister(StandardGSYVideoPlayer player) {
        PLAYERS.remove(player);
    }

    /** Stops every player and frees its media player. */
    public static void releaseAllVideos() {
        ArrayList<StandardGSYVideoPlayer> players;
        synchronized (GSYVideoManager.class) {
            players = new ArrayList<>(PLAYERS);
        }
        for (StandardGSYVideoPlayer player : players) {
            player.release();
        }
    }
}
