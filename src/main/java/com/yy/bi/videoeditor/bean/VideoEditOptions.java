package com.yy.bi.videoeditor.bean;

import java.io.File;

/**
 * The options of one template edit: where its resources lie.
 */
public class VideoEditOptions {

    /**
     * The absolute path of a file given relative to a template's resource directory; a leading
     * "/" still means inside the directory, a path already inside it stays as it is, null stays null.
     */
    public static String getResAbsolutePath(String resourceDir, String relativePath) {
        if (relativePath == null || resourceDir == null) {
            return relativePath;
        }
        if (relativePath.startsWith(new File(resourceDir).getAbsolutePath() + File.separator)) {
            return relativePath;
        }
        return new File(resourceDir, relativePath).getAbsolutePath();
    }
}
