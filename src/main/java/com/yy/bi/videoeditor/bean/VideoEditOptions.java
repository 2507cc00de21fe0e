package com.yy.bi.videoeditor.bean;

import java.io.File;

public class VideoEditOptions {
    /**
     * A template-relative path made absolute under resDir; an absolute path stays as it is, null stays null.
     */
    public static String getResAbsolutePath(String resDir, String relativePath) {
        if (relativePath == null) {
            return null;
        }
        if (relativePath.startsWith(File.separator) || resDir == null) {
            return relativePath;
        }
        return resDir + File.separator + relativePath;
    }
}
