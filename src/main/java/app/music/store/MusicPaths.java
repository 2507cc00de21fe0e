/*
 * Holds the fixed location of the local music library, built from the shared storage root.
 */
package app.music.store;

import app.common.StoragePaths;

import java.io.File;

public class MusicPaths {
    // 本地音乐库存储位置
    public static final String localMusicDir = StoragePaths.rootDir + File.separator + "fd" + File.separator + "LocalMusicPaths";
}
